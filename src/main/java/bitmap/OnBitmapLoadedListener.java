package bitmap;

import android.graphics.Bitmap;

/** Receives a bitmap loaded by BitmapLoader.loadAsync, on the main thread; null on failure. */
public interface OnBitmapLoadedListener {
    void onBitmapLoaded(Bitmap bitmap);
}
