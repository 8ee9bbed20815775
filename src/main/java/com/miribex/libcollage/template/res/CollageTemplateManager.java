package com.miribex.libcollage.template.res;

import org.obvivex.lib.collagelib.resource.TemplateRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates the template list shows, by index.
 */
public class CollageTemplateManager {
    protected final List<TemplateRes> resList = new ArrayList<>();

    public int getCount() {
        return resList.size();
    }

    /** Null outside the list. */
    public TemplateRes getRes(int index) {
        if (index < 0 || index >= resList.size()) {
            return null;
        }
        return resList.get(index);
    }
}
