// Stand-in for a logging library that ships in shrunk form (com.b.a.f): static calls and a tag
// printer, with only the members the app calls. It writes to android.util.Log.
package com.b.a;

import android.util.Log;

public final class f {

    private static final String DEFAULT_TAG = "Logger";

    /** Tagged printer. */
    public static Printer a(String tag) {
        return new Printer(tag);
    }

    public static void a(String message, Object... args) {
        a(DEFAULT_TAG).a(message, args);
    }

    public static void c(String message, Object... args) {
        a(DEFAULT_TAG).c(message, args);
    }

    public static void d(String message, Object... args) {
        a(DEFAULT_TAG).d(message, args);
    }

    public static final class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void a(String message, Object... args) {
            Log.d(tag, format(message, args));
        }

        public void b(String message, Object... args) {
            Log.e(tag, format(message, args));
        }

        public void c(String message, Object... args) {
            Log.i(tag, format(message, args));
        }

        public void d(String message, Object... args) {
            Log.v(tag, format(message, args));
        }

        private static String format(String message, Object... args) {
            return args == null || args.length == 0 ? message : String.format(message, args);
        }
    }
}
