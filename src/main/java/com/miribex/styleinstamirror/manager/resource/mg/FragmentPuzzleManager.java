/*
 * Holds the ordered list of fourteen built-in puzzle layouts, followed by downloaded online
 * layouts, and answers lookups by position or by name. Every entry comes from initItem, whose icon
 * file is the entry path plus "aurona.png". Online entries then switch their image and icon type
 * to ONLINE and always report a photo amount of 3.
 */
package com.miribex.styleinstamirror.manager.resource.mg;

import android.content.Context;

import com.miribex.lib.onlinestore.resource.WBMaterialRes;
import org.obvivex.sysresource.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;
import com.miribex.styleinstamirror.manager.resource.PuzzleRes;

import java.util.ArrayList;
import java.util.List;

public class FragmentPuzzleManager implements WBManager {
    private Context mContext;
    private List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
    private int mRatio = 1;

    /**
     * Built-ins follow the same order as the effect list minus its leading "2016b1" template, so
     * built-in position i here is position i+1 there.
     */
    public FragmentPuzzleManager(Context ctx, List<WBMaterialRes> wbRess) {
        this.mContext = ctx;
        resList.clear();
        resList.add(initItem("m1", "fragment/m1/", 2, mRatio));
        resList.add(initItem("m2", "fragment/m2/", 2, mRatio));
        resList.add(initItem("m13", "fragment/m13/", 2, mRatio));
        resList.add(initItem("m14", "fragment/m14/", 2, mRatio));
        resList.add(initItem("m3", "fragment/m3/", 2, mRatio));
        resList.add(initItem("m4", "fragment/m4/", 2, mRatio));
        resList.add(initItem("m5", "fragment/m5/", 2, mRatio));
        resList.add(initItem("m6", "fragment/m6/", 2, mRatio));
        resList.add(initItem("m7", "fragment/m7/", 4, mRatio));
        resList.add(initItem("m8", "fragment/m8/", 4, mRatio));
        resList.add(initItem("m9", "fragment/m9/", 4, mRatio));
        resList.add(initItem("m10", "fragment/m10/", 4, mRatio));
        resList.add(initItem("m11", "fragment/m11/", 2, mRatio));
        resList.add(initItem("m12", "fragment/m12/", 2, mRatio));
        // A null list leaves exactly the fourteen built-ins.
        if (wbRess == null) {
            return;
        }
        for (WBMaterialRes wbRes : wbRess) {
            PuzzleRes puzzleRes = puzzleResAdapter(wbRes);
            if (puzzleRes != null) {
                resList.add(puzzleRes);
            }
        }
    }

    private PuzzleRes puzzleResAdapter(WBMaterialRes res) {
        PuzzleRes puzzleRes = null;
        // Only materials with content on the device are converted; the rest return null and the
        // constructor drops them. The path is root folder, slash, unique name, slash: root "r" and
        // name "p1" give "r/p1/" and icon "r/p1/aurona.png".
        if (res.isContentExist()) {
            puzzleRes = initItem(res.getUniqueName(),
                    res.getRootFileName() + "/" + res.getUniqueName() + "/", 3, mRatio);

            puzzleRes.setImageType(WBRes.LocationType.ONLINE);
            puzzleRes.setIconType(WBRes.LocationType.ONLINE);
        }
        return puzzleRes;
    }

    /**
     * The mode argument goes to setMode, while the ratio always comes from the field.
     */
    public PuzzleRes initItem(String name, String path, int photoAmount, int mode) {
        PuzzleRes item = new PuzzleRes();
        item.setContext(mContext);
        item.setName(name);
        item.setPuzzlePath(path);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setPhotoAmount(photoAmount);
        item.setMode(mode);
        item.setRatio(mRatio);

        item.setIconFileName(path + "aurona.png");
        return item;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return resList.get(pos);
    }

    @Override
    public WBRes getRes(String name) {
        // Linear scan that returns the first entry whose name compares equal, or null when none
        // does.
        for (int i = 0; i < resList.size(); i++) {
            WBRes r = resList.get(i);
            if (r.getName().compareTo(name) == 0) {
                return r;
            }
        }

        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Returns false for every name.
        return false;
    }

}
