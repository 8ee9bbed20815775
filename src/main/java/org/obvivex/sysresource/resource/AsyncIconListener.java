package org.obvivex.sysresource.resource;

import android.graphics.Bitmap;

/**
 * Told, on the main thread, an icon that was made off the main thread (null when none could be
 * made).
 */
public interface AsyncIconListener {
    void postIcon(Bitmap bitmap);
}
