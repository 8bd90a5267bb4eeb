// Stand-in for an outside tag logger (com.logging.core.TagLogger): tag(..).d(..), written to
// android.util.Log.
package com.logging.core;

import android.util.Log;

public final class TagLogger {

    private final String tag;

    private TagLogger(String tag) {
        this.tag = tag;
    }

    public static TagLogger tag(String tag) {
        return new TagLogger(tag);
    }

    public void d(String message, Object... args) {
        Log.d(tag, args.length == 0 ? message : String.format(message, args));
    }
}
