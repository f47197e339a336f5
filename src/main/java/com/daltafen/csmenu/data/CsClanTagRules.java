package com.daltafen.csmenu.data;

/** Clan tag rules of the tag box: letters, digits and a few marks, 12 at most. */
public final class CsClanTagRules {

    private static final int MAX_LENGTH = 12;
    private static final String MARKS = "_-.!?*#";

    private CsClanTagRules() {}

    /** Letters of any alphabet, digits and the marks above; spaces and formatting codes are not. */
    public static boolean allowed(char c) {
        return Character.isLetterOrDigit(c) || MARKS.indexOf(c) >= 0;
    }

    /** Drops the characters that are not allowed and cuts to MAX_LENGTH; null gives "". */
    public static String sanitize(String raw) {
        if (raw == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length() && sb.length() < MAX_LENGTH; i++) {
            char c = raw.charAt(i);
            if (allowed(c)) sb.append(c);
        }
        return sb.toString();
    }
}
