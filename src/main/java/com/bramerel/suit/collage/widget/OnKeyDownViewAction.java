/*
 * Contract for a view that handles a key press passed to it.
 */
package com.bramerel.suit.collage.widget;

import android.view.KeyEvent;

public interface OnKeyDownViewAction {
    boolean onMyKeyDown(int keyCode, KeyEvent event);
}
