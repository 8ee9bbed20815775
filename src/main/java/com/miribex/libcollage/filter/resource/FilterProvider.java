/*
 * Builds the fixed list of six filter resources the filter panel shows, one per entry of TYPES and
 * in that order, and serves them by index.
 */
package com.miribex.libcollage.filter.resource;

import android.content.Context;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of the template collage's filter panel, "original" first. Each icon is the panel's
 * source picture (or filter/mm.jpg) with the filter applied.
 */
public class FilterProvider {
    public static final String PREVIEW_IMAGE = "filter/mm.jpg";
    /**
     * The order here is the panel's order; NOFILTER comes first, so position 0 is the unfiltered
     * photo.
     */
    private static final GPUFilterType[] TYPES = {GPUFilterType.NOFILTER, GPUFilterType.GRAYSCALE,
            GPUFilterType.SEPIA, GPUFilterType.AMARO, GPUFilterType.VALENCIA, GPUFilterType.INVERT};
    /**
     * Filled once in the constructor and never changed, so getCount is always 6.
     */
    private final List<FilterRes> resList = new ArrayList<>();

    public FilterProvider(Context context) {
        for (GPUFilterType type : TYPES) {
            FilterRes res = new FilterRes();
            res.setContext(context);
            // Any other name is the lower-cased enum constant, so SEPIA shows as "sepia".
            res.setName(type == GPUFilterType.NOFILTER ? "Original" : type.name().toLowerCase());
            res.setFilterType(type);
            res.setIconType(WBRes.LocationType.FILTERED);
            res.setIconFileName(PREVIEW_IMAGE);
            resList.add(res);
        }
    }

    public int getCount() {
        return resList.size();
    }

    /** Null outside the list. */
    public FilterRes getRes(int index) {
        return index >= 0 && index < resList.size() ? resList.get(index) : null;
    }
}
