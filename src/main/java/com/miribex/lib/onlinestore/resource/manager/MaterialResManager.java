/*
 * Keeps the packs a store grid shows in one list and answers WBManager lookups by position or by
 * name over it; setMaterialRess keeps the caller's list itself, not a copy.
 */
package com.miribex.lib.onlinestore.resource.manager;

import android.content.Context;

import com.miribex.lib.onlinestore.resource.WBMaterialRes;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The material packs a store grid shows, in the order they were set.
 */
public class MaterialResManager implements WBManager {
    private final Context context;
    private List<WBMaterialRes> ress = new ArrayList<WBMaterialRes>();

    public MaterialResManager(Context context) {
        this.context = context;
    }

    public void setMaterialRess(List<WBMaterialRes> ress) {
        this.ress = ress;
    }

    @Override
    public int getCount() {
        return ress.size();
    }

    @Override
    public WBMaterialRes getRes(int pos) {
        // A position outside 0..size-1 gives null instead of throwing: with 3 packs, pos 3 or -1
        // returns null.
        return pos >= 0 && pos < ress.size() ? ress.get(pos) : null;
    }

    @Override
    public WBMaterialRes getRes(String name) {
        for (WBMaterialRes res : ress) {
            // Matches on getName(), not the unique name; the first match wins and a null name
            // matches nothing.
            if (name != null && name.equals(res.getName())) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}
