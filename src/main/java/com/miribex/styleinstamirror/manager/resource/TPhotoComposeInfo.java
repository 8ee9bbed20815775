/*
 * Holds the settings of one 2D mirror template on top of the fields of TemplateRes: its position
 * in the template list, corner radius, frame width and the fit type for its image. Callers set
 * these values through the setters; the image file name is stored on TemplateRes itself.
 */
package com.miribex.styleinstamirror.manager.resource;

import com.miribex.styleinstamirror.manager.resource.model.ImageRes;

import template.TemplateRes;

/**
 * A 2D mirror template: its place in the list, corner radius, frame width and how its image is
 * fitted.
 */
public class TPhotoComposeInfo extends TemplateRes {

    private int roundRadius;
    private int index;
    private int frameWidth;
    private ImageRes.FitType scaleType;

    public int getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    /**
     * Passes the name to setImageFileName of TemplateRes, so the image name lives in the inherited
     * field and this class keeps no copy.
     */
    public void setImage(String imageFileName) {
        setImageFileName(imageFileName);
    }

    public void setScaleType(ImageRes.FitType scaleType) {
        this.scaleType = scaleType;
    }

}
