package com.miribex.libcollage.frame.res;

import org.obvivex.sysresource.resource.WBImageRes;

/**
 * A frame drawn around the whole collage: its image stretched along the four edges, borderWidth
 * dp wide. A frame without an image is "no frame".
 */
public class FrameBorderRes extends WBImageRes {
    private int borderWidth;

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public boolean isNone() {
        return getImageFileName() == null;
    }
}
