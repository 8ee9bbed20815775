/*
 * Supplies an alternate set of the same templates that differ only in their asset image paths. It
 * reuses the parent's list, item builder and lookups, and replaces CreatResList, which the parent
 * constructor invokes with frame width 3 and radius 10.
 */
package com.miribex.styleinstamirror.manager.resource.mg;

import android.content.Context;
import android.graphics.Rect;

import com.miribex.styleinstamirror.manager.resource.model.ImageRes;

import java.util.ArrayList;
import java.util.List;

public class MirrorTemplateSelectManager extends MirrorTemplateManager{

    public MirrorTemplateSelectManager(Context context) {
        // The parent constructor calls the override below, so the list is built with this class's
        // paths before this constructor returns.
        super(context);
    }

    @Override
    public void CreatResList(int framewidth,int Radius,int imgCount){
        // At construction there is nothing to discard, but clearing keeps later calls from
        // stacking entries.
        resList.clear();
        List<Rect> rcs = new ArrayList<Rect>();
        int i = 0;
        List<Rect> PhotoFrameArray = null;


        // Names and order match the parent's list entry for entry, so a name or index found in one
        // manager locates the corresponding template in the other; i again runs from 0 through 13.
        resList.add(initAssetItem("g2_2", ImageRes.FitType.TITLE, "cltl/girl/g2_2_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add(initAssetItem("g2_2_2", ImageRes.FitType.TITLE, "cltl/girl/g2_2_2_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add(initAssetItem("g2_3", ImageRes.FitType.TITLE, "cltl/girl/g2_3_2_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add(initAssetItem("g4_1", ImageRes.FitType.TITLE, "cltl/girl/g4_1_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add(initAssetItem("g4_2", ImageRes.FitType.TITLE, "cltl/girl/g4_2_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add(initAssetItem("g4_3", ImageRes.FitType.TITLE, "cltl/girl/g4_3_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add(initAssetItem("g4_4", ImageRes.FitType.TITLE, "cltl/girl/g4_4_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add(initAssetItem("g4_5", ImageRes.FitType.TITLE, "cltl/girl/g4_5_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add(initAssetItem("g4_6", ImageRes.FitType.TITLE, "cltl/girl/g4_6_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add(initAssetItem("g2_1", ImageRes.FitType.TITLE, "cltl/girl/g2_1_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add(initAssetItem("g2_1_2", ImageRes.FitType.TITLE, "cltl/girl/g2_1_2_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add(initAssetItem("g2_3_2", ImageRes.FitType.TITLE, "cltl/girl/g2_3_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        // The last two entries use paths ending in _press rather than _1, while their names are
        // unchanged.
        resList.add(initAssetItem("g6_1_1", ImageRes.FitType.TITLE, "cltl/girl/g6_1_press.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add(initAssetItem("g6_1_2", ImageRes.FitType.TITLE, "cltl/girl/g6_2_press.png", PhotoFrameArray, Radius, i, framewidth));
    }

}
