/*
 * Builds a media selector URL by appending each parameter as a '/key/value' pair to the base URL
 * in parameter order, e.g. base B with version=2.0 gives 'B/version/2.0'.
 */
package uk.co.quarator.mediaselector.request;

class MediaSelectorUrlBuilder {

    public static String urlForWithRequestAndConfig(String mediaSelectorBaseUrl, MediaSelectorRequestParameters parameters) {
        StringBuilder sb = new StringBuilder();
        sb.append(mediaSelectorBaseUrl);

        for (MediaSelectorRequestParameters.KeyValuePair keyValuePair : parameters.getKeyValuePairs()) {
            sb.append("/");
            sb.append(keyValuePair.getKey());
            sb.append("/");
            sb.append(keyValuePair.getValue());
        }

        return sb.toString();
    }

}
