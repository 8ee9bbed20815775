package com.miribex.styleinstamirror.manager.resource;

import android.content.Context;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.sysresource.resource.WBImageRes;

/**
 * A light-leak image blended over the picture with blendType, at defaultAlpha (0..255) until the
 * user changes it.
 */
public class LightRes extends WBImageRes {

    private GPUFilterType blendType = GPUFilterType.BLEND_SCREEN;
    private int defaultAlpha = 255;

    public GPUFilterType getBlendType() {
        return blendType;
    }

    public int getDefaultAlpha() {
        return defaultAlpha;
    }

    /**
     * The filter resource that blends this light: same name and image, the light's blend type.
     */
    public static FilterRes toGupFilterRes(Context context, LightRes light) {
        FilterRes res = new FilterRes();
        res.setContext(context);
        res.setName(light.getName());
        res.setIconFileName(light.getIconFileName());
        res.setIconType(light.getIconType());
        res.setImageFileName(light.getImageFileName());
        res.setImageType(light.getImageType());
        res.setFilterType(light.getBlendType());
        return res;
    }
}
