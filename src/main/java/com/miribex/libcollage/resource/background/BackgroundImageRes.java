package com.miribex.libcollage.resource.background;

import org.obvivex.sysresource.resource.WBImageRes;

/**
 * An image background, tiled over the collage; its icon is the image itself.
 */
public class BackgroundImageRes extends WBImageRes {

    public BackgroundImageRes(String name, int drawableId) {
        setName(name);
        setImageType(LocationType.RES);
        setImageID(drawableId);
        setIconType(LocationType.RES);
        setIconID(drawableId);
        setScaleType(FitType.TITLE);
    }
}
