package com.miribex.libcollage.widget.collage;

import android.view.KeyEvent;

/**
 * A panel that takes the Back key before the screen does; true when it used the key.
 */
public interface CollageKeyHandler {
    boolean onKeyEvent(int keyCode, KeyEvent event);
}
