package uk.co.quarator.echo.util;

public class StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean areStringsEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Compares dotted version numbers part by part, numerically: "17.10.0" is above "17.5.0". A
     * missing part counts as 0. Returns a negative number, zero or a positive number.
     */
    public static int versionCompare(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? parsePart(as[i]) : 0;
            int y = i < bs.length ? parsePart(bs[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
