/*
 * Gates Android logging by level behind static flags, always using the fixed tag "LanreVan". Each
 * level method checks its allow flag first. It then sends the message to customLogger if one is
 * set, and to android.util.Log if not. on() and off() set every level flag at once. Each flag is
 * public and can also be set on its own. The class also has stack-frame helpers and a tag builder
 * for naming call sites.
 */
package com.lanrevan.sdk.log;

import android.text.TextUtils;

public class Trace {
    private static boolean enabled = false;
    public static String customTagPrefix = "";

    private static String buildTag(StackTraceElement caller) {
        String tag = caller.getClassName();
        // lastIndexOf returns -1 when the name has no dot, so +1 keeps the whole name.
        tag = tag.substring(tag.lastIndexOf(".") + 1);
        tag = String.format("%s.%s(L:%d)", tag, caller.getMethodName(), caller.getLineNumber());
        return TextUtils.isEmpty(customTagPrefix) ? tag : (customTagPrefix + ":" + tag);
    }

    public static StackTraceElement getCallerStackTraceElement() {
        // The index counts fixed frames from the top of the stack. Index 4 is one frame deeper
        // than getCurrentStackTraceElement's 3, so it gives the caller of whatever called the
        // current frame. Adding or removing a wrapper method shifts which frame is returned.
        return Thread.currentThread().getStackTrace()[4];
    }

    public static StackTraceElement getCurrentStackTraceElement() {
        return Thread.currentThread().getStackTrace()[3];
    }

    public static void off() {
        enabled = false;
        // The chained assignment overwrites every per-level flag, so any level set on its own
        // before this is reset.
        allowD = allowE = allowI = allowV = allowW = allowWtf = enabled;
    }

    public static void on() {
        enabled = true;
        // The same chained assignment turns all six levels on together.
        allowD = allowE = allowI = allowV = allowW = allowWtf = enabled;
    }

    /**
     * This is a replacement sink for every level. It gets the same tag, message and throwable that
     * would otherwise go to android.util.Log.
     */
    public static interface CustomLogger {
        void d(String tag, String content);

        void d(String tag, String content, Throwable tr);

        void e(String tag, String content);

        void e(String tag, String content, Throwable tr);

        void i(String tag, String content);

        void i(String tag, String content, Throwable tr);

        void v(String tag, String content);

        void v(String tag, String content, Throwable tr);

        void w(String tag, String content);

        void w(String tag, String content, Throwable tr);

        void w(String tag, Throwable tr);

        void wtf(String tag, String content);

        void wtf(String tag, String content, Throwable tr);

        void wtf(String tag, Throwable tr);
    }

    private static final String TAG = "LanreVan";
    /**
     * When this is non-null, every level sends output here instead of to android.util.Log.
     */
    public static CustomLogger customLogger;
    /**
     * All levels start off, so nothing is logged until on() runs or a flag is set directly.
     */
    public static boolean allowD = false;
    public static boolean allowE = false;
    public static boolean allowI = false;
    public static boolean allowV = false;
    public static boolean allowW = false;
    public static boolean allowWtf = false;

    public static void d(String content) {
        // Every level method follows this pattern. The allow flag is checked first, so a disabled
        // level returns before either sink is touched.
        if (allowD) {
            if (customLogger != null) {
                customLogger.d(TAG, content);
            } else {
                android.util.Log.d(TAG, content);
            }
        }
    }

    public static void d(String content, Throwable tr) {
        if (allowD) {
            if (customLogger != null) {
                customLogger.d(TAG, content, tr);
            } else {
                android.util.Log.d(TAG, content, tr);
            }
        }
    }

    public static void e(String content) {
        if (allowE) {
            if (customLogger != null) {
                customLogger.e(TAG, content);
            } else {
                android.util.Log.e(TAG, content);
            }
        }
    }

    public static void e(String content, Throwable tr) {
        if (allowE) {
            if (customLogger != null) {
                customLogger.e(TAG, content, tr);
            } else {
                android.util.Log.e(TAG, content, tr);
            }
        }
    }

    public static void i(String content) {
        if (allowI) {
            if (customLogger != null) {
                customLogger.i(TAG, content);
            } else {
                android.util.Log.i(TAG, content);
            }
        }
    }

    public static void i(String content, Throwable tr) {
        if (allowI) {
            if (customLogger != null) {
                customLogger.i(TAG, content, tr);
            } else {
                android.util.Log.i(TAG, content, tr);
            }
        }
    }

    public static void v(String content) {
        if (allowV) {
            if (customLogger != null) {
                customLogger.v(TAG, content);
            } else {
                android.util.Log.v(TAG, content);
            }
        }
    }

    public static void v(String content, Throwable tr) {
        if (allowV) {
            if (customLogger != null) {
                customLogger.v(TAG, content, tr);
            } else {
                android.util.Log.v(TAG, content, tr);
            }
        }
    }

    public static void w(String content) {
        if (allowW) {
            if (customLogger != null) {
                customLogger.w(TAG, content);
            } else {
                android.util.Log.w(TAG, content);
            }
        }
    }

    public static void w(String content, Throwable tr) {
        if (allowW) {
            if (customLogger != null) {
                customLogger.w(TAG, content, tr);
            } else {
                android.util.Log.w(TAG, content, tr);
            }
        }
    }

    /**
     * This logs the throwable alone, with no message text.
     */
    public static void w(Throwable tr) {
        if (allowW) {
            if (customLogger != null) {
                customLogger.w(TAG, tr);
            } else {
                android.util.Log.w(TAG, tr);
            }
        }
    }

    public static void wtf(String content) {
        if (allowWtf) {
            if (customLogger != null) {
                customLogger.wtf(TAG, content);
            } else {
                android.util.Log.wtf(TAG, content);
            }
        }
    }

    public static void wtf(String content, Throwable tr) {
        if (allowWtf) {
            if (customLogger != null) {
                customLogger.wtf(TAG, content, tr);
            } else {
                android.util.Log.wtf(TAG, content, tr);
            }
        }
    }

    /**
     * This is the throwable-only wtf variant, gated by allowWtf like the others.
     */
    public static void wtf(Throwable tr) {
        if (allowWtf) {
            if (customLogger != null) {
                customLogger.wtf(TAG, tr);
            } else {
                android.util.Log.wtf(TAG, tr);
            }
        }
    }
}
