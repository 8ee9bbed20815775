package com.miribex.styleinstamirror.manager.resource;

import org.obvivex.sysresource.resource.WBImageRes;

/**
 * A shape laid over the mirror. OPAQUE cuts the shape out of the coloured layer (a window onto
 * the picture); TRANSPARENT keeps the layer only inside the shape.
 */
public class ShapeRes extends WBImageRes {

    public enum ShapeMode {
        OPAQUE, TRANSPARENT
    }

    private ShapeMode shapeMode = ShapeMode.OPAQUE;

    public ShapeMode getShapeMode() {
        return shapeMode;
    }

    public void setShapeMode(ShapeMode shapeMode) {
        this.shapeMode = shapeMode;
    }
}
