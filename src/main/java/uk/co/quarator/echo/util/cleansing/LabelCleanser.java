package uk.co.quarator.echo.util.cleansing;

/**
 * Makes label values and counter names safe to report.
 */
public class LabelCleanser {
    private static final int MAX_VALUE_LENGTH = 250;

    /**
     * A value keeps its text but loses control characters, runs of whitespace become one space,
     * and it is trimmed and cut to 250 characters. Null stays null.
     */
    public String cleanLabelValue(String key, String value) {
        if (value == null) {
            return null;
        }
        String clean = value.replaceAll("\\p{Cntrl}", " ").replaceAll("\\s+", " ").trim();
        if (clean.length() > MAX_VALUE_LENGTH) {
            clean = clean.substring(0, MAX_VALUE_LENGTH);
        }
        return clean;
    }

    /**
     * A counter name is lower case, with whitespace runs as "_", only letters, digits and
     * "_-.~" kept, no empty dot-separated parts: " My Page..Home " gives "my_page.home".
     */
    public String cleanCountername(String counterName) {
        if (counterName == null) {
            return null;
        }
        String clean = counterName.trim().toLowerCase().replaceAll("\\s+", "_")
                .replaceAll("[^a-z0-9_\\-.~]", "")
                .replaceAll("\\.{2,}", ".")
                .replaceAll("^\\.|\\.$", "");
        return clean;
    }
}
