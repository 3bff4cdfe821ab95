package com.teltetia.util;

import com.teltetia.global.Global;

import java.io.File;

/** Files of the app's own cache. */
public class FileUtil {
    /** A file of the cache named after the given name (a fresh name when there is none), to copy a picked document into. */
    public static File getTempFile(String name) {
        File dir = new File(Global.getInstance().context.getCacheDir(), "tmp");
        // Creates the folder on first use; when it already exists, mkdirs just returns false.
        dir.mkdirs();
        return new File(dir, name != null ? name : "file-" + System.currentTimeMillis());
    }
}
