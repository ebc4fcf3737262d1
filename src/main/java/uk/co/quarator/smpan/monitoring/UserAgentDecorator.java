/*
 * Builds a new user agent from the given one and adds the PRODUCT token at the version from
 * smpVersionProvider. It also adds a comment with the platform version, for example
 * "android_os/23" for version 23.
 */
package uk.co.quarator.smpan.monitoring;

import uk.co.quarator.httpclient.useragent.UserAgent;

public class UserAgentDecorator {
    private static final String ANDROID_OS = "android_os/%s";
    private static final String PRODUCT = "smpAndroid";

    public UserAgent decorate(SMPVersionProvider smpVersionProvider,
                              AndroidSDKVersionProvider smpPlatformVersionProvider,
                              UserAgent userAgent) {

        UserAgent decoratedUserAgent = new UserAgent(userAgent);
        decoratedUserAgent = decoratedUserAgent.product(PRODUCT, smpVersionProvider.getVersion());
        decoratedUserAgent = decoratedUserAgent.comment(String.format(ANDROID_OS, smpPlatformVersionProvider.getVersion()));
        return decoratedUserAgent;
    }

}
