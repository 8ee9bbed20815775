package org.obvivex.lib.bitmap.output.save;

import android.net.Uri;

/** The outcome of BitmapSaver.save, on the main thread. */
public interface OnSaveListener {
    /** path: the file's place on external storage; uri: the MediaStore entry. */
    void onSaved(String path, Uri uri);

    void onSaveFailed(Exception e);
}
