package unnamed;

/**
 * String checks in the form Kotlin's kotlin.text functions take (the callers were compiled from
 * Kotlin). contains(..., mask, marker) is the default-argument form: bit 2 of the mask means
 * ignoreCase was left out and is false.
 */
public final class StringUtil2 {

    private StringUtil2() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for null, "" or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Whether other occurs in s; null on either side is false. */
    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase) {
        if (s == null || other == null) {
            return false;
        }
        String haystack = s.toString();
        String needle = other.toString();
        if (ignoreCase) {
            return regionMatch(haystack, needle);
        }
        return haystack.contains(needle);
    }

    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return contains(s, other, ignoreCase);
    }

    private static boolean regionMatch(String haystack, String needle) {
        int last = haystack.length() - needle.length();
        for (int i = 0; i <= last; i++) {
            if (haystack.regionMatches(true, i, needle, 0, needle.length())) {
                return true;
            }
        }
        return false;
    }
}
