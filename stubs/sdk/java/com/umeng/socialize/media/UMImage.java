// Stand-in for the Umeng social SDK (not the real SDK), written from the app's calls, for local
// runs and tests.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/** An image to share: either a file on disk or a drawable resource id. */
public class UMImage {
    private final File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public UMImage(Context context, int resourceId) {
        this.file = null;
    }

    /** The file given to the constructor, or null when built from a resource id. */
    public File getFile() {
        return file;
    }
}
