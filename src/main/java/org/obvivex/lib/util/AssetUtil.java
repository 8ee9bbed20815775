/*
 * Opens a file by its path within the app's assets; the caller closes the stream.
 */
package org.obvivex.lib.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens files under src/main/assets.
 */
public class AssetUtil {

    public static InputStream openAsset(Context context, String path) throws IOException {
        return context.getAssets().open(path);
    }
}
