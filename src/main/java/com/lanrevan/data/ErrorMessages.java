package com.lanrevan.data;

import java.text.MessageFormat;

/**
 * 提示文字表，按编号取
 */
public class ErrorMessages {
    /**
     * Only the indices set below hold text; any other index from 0 to 48 returns null.
     */
    private static final String[] TEXTS = new String[49];

    static {
        TEXTS[0] = "OK";
        TEXTS[1] = "Cancel";
        TEXTS[6] = "Loading...";
        TEXTS[15] = "Payment failed";
        TEXTS[18] = "Payment succeeded";
        TEXTS[20] = "Time out";
        TEXTS[25] = "Payment cancelled";
        TEXTS[29] = "No payment information";
        TEXTS[30] = "Connection error: {0}";
        TEXTS[45] = "Unknown error";
        TEXTS[48] = "Confirm this payment?";
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a negative index or one above 48.
     */
    public static String getText(byte index) {
        return TEXTS[index];
    }

    public static String getMessage(byte index) {
        return getText(index);
    }

    public static String formatText(byte index, Object[] args) {
        return format(getText(index), args);
    }

    /**
     * @return the text with its {n} places filled, or the text as it is when there is nothing to fill
     */
    public static String format(String text, Object... args) {
        if (args == null || args.length == 0) {
            return text;
        }
        // MessageFormat treats single quotes as escapes. For example, index 30 with "timeout"
        // gives "Connection error: timeout".
        return MessageFormat.format(text, args);
    }
}
