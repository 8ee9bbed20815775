/*
 * Builds the ordered list of collage background choices that a picker can show. The order is:
 * single entries for blur, photo, white and black; then groups with child lists for solid colors,
 * gradients and two image sets; then whatever groups the online background singleton supplies. The
 * constructor calls init, which clears and refills mGroupResList, so rebuilding never leaves
 * duplicates behind. The two image groups read file names from an asset folder whose path comes
 * from CollageOnlineBgManager, and fall back to hard-coded asset lists when that path is empty,
 * holds no files or cannot be listed. Color and gradient items turn resource ids into color ints
 * through the Context while the list is built.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.bramerel.suit.collage.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.WBColorRes;

public class CollageBgGroupManager {
    /**
     * Top-level entries in display order, as filled by init. Entries built with hasChild false
     * carry a null childList, so code that reads them must check hasChild before using the
     * children.
     */
    List<CollageBGGroupRes> mGroupResList = new ArrayList<>();

    /**
     * Everything is built eagerly here, so the Context must already be able to resolve color
     * resources and open assets when the manager is constructed.
     */
    public CollageBgGroupManager(Context context) {
        init(context);
    }

    /**
     * Appends the online groups in the order the singleton returns them. They are read once, at
     * this moment, and are only read again if init runs again.
     */
    private void initOnlineBg() {
        mGroupResList.addAll(CollageOnlineBgManager.getInstance().getResList());
    }

    /**
     * Clearing first makes init safe to call again: each call rebuilds the whole list from
     * scratch. The type codes set here and in the helpers are 0 for blur, 1 for photo, 2 for a
     * solid color, 3 for gradients and 4 for image groups.
     */
    void init(Context context) {
        mGroupResList.clear();
        mGroupResList.add(initBlurItem(R.drawable.bg_item_blur));
        mGroupResList.add(initPhotoItem(R.drawable.bg_item_photo));
        mGroupResList.add(initColorItem(Color.WHITE));
        mGroupResList.add(initColorItem(Color.BLACK));
        {
            CollageBGGroupRes res = new CollageBGGroupRes();
            res.name = "color";
            res.hasChild = true;
            res.childList = initColorGroup(context);
            // This shares type 2 with the single white and black entries. Only hasChild and
            // childList set this color group apart from them.
            res.type = 2;
            res.iconId = R.drawable.icon_bg_group_color;
            mGroupResList.add(res);
        }
        {
            CollageBGGroupRes res = new CollageBGGroupRes();
            res.name = "gradient";
            res.hasChild = true;
            res.childList = initGradientGroup(context);
            res.type = 3;
            res.iconId = R.drawable.icon_bg_group_gradient;
            mGroupResList.add(res);
        }

        {
            CollageBGGroupRes res = new CollageBGGroupRes();
            res.name = "group1";
            res.hasChild = true;
            res.childList = initImageGroup1(context);
            // Both image groups use type 4, so name, iconId and childList are what tell group1
            // from group2.
            res.type = 4;
            res.iconId = R.drawable.icon_bg_group_img1;
            res.isOnline = false;
            mGroupResList.add(res);
        }

        {
            CollageBGGroupRes res = new CollageBGGroupRes();
            res.name = "group2";
            res.hasChild = true;
            res.childList = initImageGroup2(context);
            res.type = 4;
            res.iconId = R.drawable.icon_bg_group_img2;
            res.isOnline = false;
            mGroupResList.add(res);
        }
        // Online groups are added only after all local groups, so the indices of the local entries
        // stay the same whatever the online manager returns.
        initOnlineBg();
    }

    protected CollageBgRes initAssetItem(String name,
                                         WBImageRes.FitType scle, String iconName, String imageName, int value) {
        CollageBgRes res = new CollageBgRes();
        res.setName(name);
        res.setIconFileName("file:///android_asset/" + iconName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(imageName);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setScaleType(scle);
        return res;
    }

    /**
     * The blur entry has no children and uses type 0. Unlike the photo entry, it is given a name.
     */
    protected CollageBGGroupRes initBlurItem(int iconId) {
        CollageBGGroupRes res = new CollageBGGroupRes();
        res.hasChild = false;
        res.childList = null;
        res.type = 0;
        res.iconId = iconId;
        res.name = "blur";
        return res;
    }

    /**
     * Builds 28 solid-color swatches, in the listed order. The caption comes from the value
     * argument, not from the resource name. The first item (value 2) shows "C1", and bg_fresh27
     * (value 27) shows "C26", so the captions run without gaps from C1 to C28.
     */
    List<WBRes> initColorGroup(Context context) {
        List<WBRes> mColorList = new ArrayList<WBRes>();
        mColorList.add(initItem(context, "bg_fresh1", R.color.collage_bg_fresh1, 2));
        mColorList.add(initItem(context, "bg_fresh2", R.color.collage_bg_fresh2, 3));
        mColorList.add(initItem(context, "bg_fresh3", R.color.collage_bg_fresh3, 4));
        mColorList.add(initItem(context, "bg_fresh4", R.color.collage_bg_fresh4, 5));
        mColorList.add(initItem(context, "bg_fresh5", R.color.collage_bg_fresh5, 6));
        mColorList.add(initItem(context, "bg_fresh6", R.color.collage_bg_fresh6, 7));
        mColorList.add(initItem(context, "bg_fresh7", R.color.collage_bg_fresh7, 8));
        mColorList.add(initItem(context, "bg_fresh8", R.color.collage_bg_fresh8, 9));
        mColorList.add(initItem(context, "bg_fresh9", R.color.collage_bg_fresh9, 10));
        mColorList.add(initItem(context, "bg_fresh10", R.color.collage_bg_fresh10, 11));
        mColorList.add(initItem(context, "bg_fresh11", R.color.collage_bg_fresh11, 12));
        mColorList.add(initItem(context, "bg_fresh12", R.color.collage_bg_fresh12, 13));
        mColorList.add(initItem(context, "bg_fresh13", R.color.collage_bg_fresh13, 14));
        mColorList.add(initItem(context, "bg_fresh14", R.color.collage_bg_fresh14, 15));
        mColorList.add(initItem(context, "bg_fresh15", R.color.collage_bg_fresh15, 16));
        mColorList.add(initItem(context, "bg_fresh16", R.color.collage_bg_fresh16, 17));
        mColorList.add(initItem(context, "bg_fresh17", R.color.collage_bg_fresh17, 18));
        mColorList.add(initItem(context, "bg_fresh18", R.color.collage_bg_fresh18, 19));
        mColorList.add(initItem(context, "bg_fresh19", R.color.collage_bg_fresh19, 20));
        mColorList.add(initItem(context, "bg_fresh20", R.color.collage_bg_fresh20, 21));
        mColorList.add(initItem(context, "bg_fresh21", R.color.collage_bg_fresh21, 22));
        mColorList.add(initItem(context, "bg_fresh22", R.color.collage_bg_fresh22, 23));
        mColorList.add(initItem(context, "bg_fresh23", R.color.collage_bg_fresh23, 24));
        mColorList.add(initItem(context, "bg_fresh24", R.color.collage_bg_fresh24, 25));
        mColorList.add(initItem(context, "bg_fresh25", R.color.collage_bg_fresh25, 26));
        mColorList.add(initItem(context, "bg_fresh27", R.color.collage_bg_fresh27, 27));
        mColorList.add(initItem(context, "bg_fresh28", R.color.collage_bg_fresh28, 28));
        mColorList.add(initItem(context, "bg_fresh29", R.color.collage_bg_fresh29, 29));
        return mColorList;
    }

    /**
     * Only an exact match with Color.BLACK gets the black icon and the name "black". Every other
     * color, white included, gets the white icon and the name "white", even though colorValue
     * keeps the color that was passed in.
     */
    protected CollageBGGroupRes initColorItem(int color) {
        CollageBGGroupRes res = new CollageBGGroupRes();
        res.hasChild = false;
        res.childList = null;
        res.type = 2;
        res.colorValue = color;
        if (color == Color.BLACK) {
            res.iconId = R.drawable.bg_item_black;
            res.name = "black";
        } else {
            res.iconId = R.drawable.bg_item_white;
            res.name = "white";
        }
        return res;
    }

    /**
     * Hard-coded fallback for the first image group: 15 asset backgrounds. Each entry uses either
     * TITLE or SCALE fit, as listed. The icon and the full image are separate files, told apart by
     * the "_i.png" suffix.
     */
    List<WBRes> initDefaultGroup1(Context context) {
        List<WBRes> mList = new ArrayList<WBRes>();
        mList.add(initAssetItem("basic_01", WBImageRes.FitType.TITLE, "common_bg/basic/basic_61_i.png", "common_bg/basic/basic_61.jpg", 0));
        mList.add(initAssetItem("basic_02", WBImageRes.FitType.TITLE, "common_bg/basic/basic_62_i.png", "common_bg/basic/basic_62.jpg", 1));
        mList.add(initAssetItem("basic_03", WBImageRes.FitType.TITLE, "common_bg/basic/basic_7_i.png", "common_bg/basic/basic_7.jpg", 2));
        mList.add(initAssetItem("basic_04", WBImageRes.FitType.TITLE, "common_bg/basic/basic_70_i.png", "common_bg/basic/basic_70.jpg", 3));
        mList.add(initAssetItem("basic_05", WBImageRes.FitType.TITLE, "common_bg/basic/basic_71_i.png", "common_bg/basic/basic_71.jpg", 4));
        mList.add(initAssetItem("basic_06", WBImageRes.FitType.SCALE, "common_bg/basic/basic_16_i.png", "common_bg/basic/basic_16.jpg", 5));
        mList.add(initAssetItem("basic_07", WBImageRes.FitType.SCALE, "common_bg/basic/basic_33_i.png", "common_bg/basic/basic_33.jpg", 6));
        mList.add(initAssetItem("basic_08", WBImageRes.FitType.SCALE, "common_bg/basic/basic_32_i.png", "common_bg/basic/basic_32.jpg", 7));
        mList.add(initAssetItem("basic_09", WBImageRes.FitType.TITLE, "common_bg/basic/basic_50_i.png", "common_bg/basic/basic_50.jpg", 8));
        mList.add(initAssetItem("basic_10", WBImageRes.FitType.TITLE, "common_bg/basic/basic_51_i.png", "common_bg/basic/basic_51.jpg", 9));
        mList.add(initAssetItem("basic_11", WBImageRes.FitType.TITLE, "common_bg/basic/basic_52_i.png", "common_bg/basic/basic_52.jpg", 10));
        mList.add(initAssetItem("basic_12", WBImageRes.FitType.TITLE, "common_bg/basic/basic_53_i.png", "common_bg/basic/basic_53.jpg", 11));
        mList.add(initAssetItem("basic_13", WBImageRes.FitType.TITLE, "common_bg/basic/basic_60_i.png", "common_bg/basic/basic_60.jpg", 12));
        mList.add(initAssetItem("basic_14", WBImageRes.FitType.SCALE, "common_bg/basic/basic_46_i.png", "common_bg/basic/basic_46.jpg", 27));
        mList.add(initAssetItem("basic_15", WBImageRes.FitType.SCALE, "common_bg/basic/basic_30_i.png", "common_bg/basic/basic_30.jpg", 28));
        return mList;
    }

    /**
     * Hard-coded fallback for the second image group: 14 asset backgrounds, all with SCALE fit.
     * Like group1, each has an "_i.png" icon and a ".jpg" image.
     */
    List<WBRes> initDefaultGroup2(Context context) {
        List<WBRes> mList = new ArrayList<WBRes>();

        mList.add(initAssetItem("basic_16", WBImageRes.FitType.SCALE, "common_bg/basic/basic_20_i.png", "common_bg/basic/basic_20.jpg", 13));
        mList.add(initAssetItem("basic_17", WBImageRes.FitType.SCALE, "common_bg/basic/basic_21_i.png", "common_bg/basic/basic_21.jpg", 14));
        mList.add(initAssetItem("basic_18", WBImageRes.FitType.SCALE, "common_bg/basic/basic_22_i.png", "common_bg/basic/basic_22.jpg", 15));
        mList.add(initAssetItem("basic_19", WBImageRes.FitType.SCALE, "common_bg/basic/basic_23_i.png", "common_bg/basic/basic_23.jpg", 16));
        mList.add(initAssetItem("basic_20", WBImageRes.FitType.SCALE, "common_bg/basic/basic_24_i.png", "common_bg/basic/basic_24.jpg", 17));
        mList.add(initAssetItem("basic_21", WBImageRes.FitType.SCALE, "common_bg/basic/basic_25_i.png", "common_bg/basic/basic_25.jpg", 18));
        mList.add(initAssetItem("basic_22", WBImageRes.FitType.SCALE, "common_bg/basic/basic_26_i.png", "common_bg/basic/basic_26.jpg", 19));
        mList.add(initAssetItem("basic_23", WBImageRes.FitType.SCALE, "common_bg/basic/basic_31_i.png", "common_bg/basic/basic_31.jpg", 20));
        mList.add(initAssetItem("basic_24", WBImageRes.FitType.SCALE, "common_bg/basic/basic_40_i.png", "common_bg/basic/basic_40.jpg", 21));
        mList.add(initAssetItem("basic_25", WBImageRes.FitType.SCALE, "common_bg/basic/basic_41_i.png", "common_bg/basic/basic_41.jpg", 22));
        mList.add(initAssetItem("basic_26", WBImageRes.FitType.SCALE, "common_bg/basic/basic_42_i.png", "common_bg/basic/basic_42.jpg", 23));
        mList.add(initAssetItem("basic_27", WBImageRes.FitType.SCALE, "common_bg/basic/basic_43_i.png", "common_bg/basic/basic_43.jpg", 24));
        mList.add(initAssetItem("basic_28", WBImageRes.FitType.SCALE, "common_bg/basic/basic_44_i.png", "common_bg/basic/basic_44.jpg", 25));
        mList.add(initAssetItem("basic_29", WBImageRes.FitType.SCALE, "common_bg/basic/basic_45_i.png", "common_bg/basic/basic_45.jpg", 26));
        return mList;
    }

    /**
     * Builds 30 two-color gradients in the listed order. Some entries pass their _2 color before
     * their _1 color (gradient3, for example), so the _2 resource becomes the start color. Only
     * gradient15 passes graType 1; every other entry passes 0.
     */
    List<WBRes> initGradientGroup(Context context) {
        List<WBRes> mGradientList = new ArrayList<WBRes>();
        mGradientList.add(initGradientItem(context, "gradient1", R.color.collage_bg_gradient_1_1, R.color.collage_bg_gradient_1_2, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        mGradientList.add(initGradientItem(context, "gradient2", R.color.collage_bg_gradient_2_1, R.color.collage_bg_gradient_2_2, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        mGradientList.add(initGradientItem(context, "gradient3", R.color.collage_bg_gradient_3_2, R.color.collage_bg_gradient_3_1, GradientDrawable.Orientation.TR_BL, 0));
        mGradientList.add(initGradientItem(context, "gradient4", R.color.collage_bg_gradient_4_1, R.color.collage_bg_gradient_4_2, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        mGradientList.add(initGradientItem(context, "gradient5", R.color.collage_bg_gradient_5_2, R.color.collage_bg_gradient_5_1, GradientDrawable.Orientation.TL_BR, 0));
        mGradientList.add(initGradientItem(context, "gradient6", R.color.collage_bg_gradient_6_1, R.color.collage_bg_gradient_6_2, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        mGradientList.add(initGradientItem(context, "gradient7", R.color.collage_bg_gradient_7_1, R.color.collage_bg_gradient_7_2, GradientDrawable.Orientation.TL_BR, 0));
        mGradientList.add(initGradientItem(context, "gradient8", R.color.collage_bg_gradient_8_2, R.color.collage_bg_gradient_8_1, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        mGradientList.add(initGradientItem(context, "gradient9", R.color.collage_bg_gradient_9_1, R.color.collage_bg_gradient_9_2, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        mGradientList.add(initGradientItem(context, "gradient10", R.color.collage_bg_gradient_10_2, R.color.collage_bg_gradient_10_1, GradientDrawable.Orientation.TL_BR, 0));
        mGradientList.add(initGradientItem(context, "gradient11", R.color.collage_bg_gradient_11_1, R.color.collage_bg_gradient_11_2, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        mGradientList.add(initGradientItem(context, "gradient12", R.color.collage_bg_gradient_12_1, R.color.collage_bg_gradient_12_2, GradientDrawable.Orientation.TL_BR, 0));
        mGradientList.add(initGradientItem(context, "gradient13", R.color.collage_bg_gradient_13_2, R.color.collage_bg_gradient_13_1, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        mGradientList.add(initGradientItem(context, "gradient14", R.color.collage_bg_gradient_14_1, R.color.collage_bg_gradient_14_2, GradientDrawable.Orientation.TL_BR, 0));
        mGradientList.add(initGradientItem(context, "gradient15", R.color.collage_bg_gradient_15_2, R.color.collage_bg_gradient_15_1, GradientDrawable.Orientation.TR_BL, 1));
        mGradientList.add(initGradientItem(context, "gradient16", R.color.collage_bg_gradient_16_1, R.color.collage_bg_gradient_16_2, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        mGradientList.add(initGradientItem(context, "gradient17", R.color.collage_bg_gradient_17_1, R.color.collage_bg_gradient_17_2, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        mGradientList.add(initGradientItem(context, "gradient18", R.color.collage_bg_gradient_18_1, R.color.collage_bg_gradient_18_2, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        mGradientList.add(initGradientItem(context, "gradient19", R.color.collage_bg_gradient_19_1, R.color.collage_bg_gradient_19_2, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        mGradientList.add(initGradientItem(context, "gradient20", R.color.collage_bg_gradient_20_1, R.color.collage_bg_gradient_20_2, GradientDrawable.Orientation.TR_BL, 0));
        mGradientList.add(initGradientItem(context, "gradient21", R.color.collage_bg_gradient_21_1, R.color.collage_bg_gradient_21_2, GradientDrawable.Orientation.TL_BR, 0));
        mGradientList.add(initGradientItem(context, "gradient22", R.color.collage_bg_gradient_22_1, R.color.collage_bg_gradient_22_2, GradientDrawable.Orientation.TL_BR, 0));
        mGradientList.add(initGradientItem(context, "gradient23", R.color.collage_bg_gradient_23_1, R.color.collage_bg_gradient_23_2, GradientDrawable.Orientation.TR_BL, 0));
        mGradientList.add(initGradientItem(context, "gradient24", R.color.collage_bg_gradient_24_1, R.color.collage_bg_gradient_24_2, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        mGradientList.add(initGradientItem(context, "gradient25", R.color.collage_bg_gradient_25_1, R.color.collage_bg_gradient_25_2, GradientDrawable.Orientation.TR_BL, 0));
        mGradientList.add(initGradientItem(context, "gradient26", R.color.collage_bg_gradient_26_1, R.color.collage_bg_gradient_26_2, GradientDrawable.Orientation.TR_BL, 0));
        mGradientList.add(initGradientItem(context, "gradient27", R.color.collage_bg_gradient_27_1, R.color.collage_bg_gradient_27_2, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        mGradientList.add(initGradientItem(context, "gradient28", R.color.collage_bg_gradient_28_1, R.color.collage_bg_gradient_28_2, GradientDrawable.Orientation.TL_BR, 0));
        mGradientList.add(initGradientItem(context, "gradient29", R.color.collage_bg_gradient_29_1, R.color.collage_bg_gradient_29_2, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        mGradientList.add(initGradientItem(context, "gradient30", R.color.collage_bg_gradient_30_1, R.color.collage_bg_gradient_30_2, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        return mGradientList;
    }

    /**
     * Both color resource ids are resolved to color ints at build time, with startColor at index 0
     * and endColor at index 1. The same orientation is written as both the current and the
     * original orientation, so the two are equal when the item is created.
     */
    protected CollageGradientRes initGradientItem(Context context, String name,
                                                  int startColor, int endColor, GradientDrawable.Orientation origin, int graType) {
        int[] colors = new int[]{context.getResources().getColor(startColor),
                context.getResources().getColor(endColor)};
        CollageGradientRes res = new CollageGradientRes();
        res.setName(name);
        res.setColors(colors);
        res.setOrientation(origin);
        res.setOriginalOrientation(origin);
        res.setGraType(graType);
        return res;
    }

    /**
     * Picks the source for the first image group. A null or empty path from the online manager, a
     * folder with no files, or any exception all lead to the hard-coded defaults. Otherwise each
     * file in the folder becomes one SCALE item, named after the file, in the order the asset
     * listing returns.
     */
    List<WBRes> initImageGroup1(Context context) {
        List<WBRes> mList = new ArrayList<WBRes>();
        try {
            String assetPath = CollageOnlineBgManager.getInstance().getAssetResGroup1Path();
            if (TextUtils.isEmpty(assetPath)) {
                mList.addAll(initDefaultGroup1(context));
            } else {
                // This listing can throw an IOException, which the catch below turns into the
                // default list.
                String[] files = context.getAssets().list(assetPath);
                if (files != null && files.length > 0) {
                    // Items are collected in a separate list and only added to mList once the loop
                    // has finished. That way, an exception partway through leaves mList holding
                    // only the defaults added by the catch, not a partial folder list followed by
                    // the defaults.
                    List<WBRes> assList = new ArrayList<WBRes>();
                    for (int i = 0; i < files.length; i++) {
                        assList.add(initAssetItem(files[i], WBImageRes.FitType.SCALE,
                                assetPath + "/" + files[i], assetPath + "/" + files[i], i));
                    }
                    mList.addAll(assList);
                } else {
                    mList.addAll(initDefaultGroup1(context));
                }
            }

        } catch (Exception e) {
            // The trace is printed and the exception is not rethrown, so a failure here never
            // stops init from finishing.
            e.printStackTrace();
            mList.addAll(initDefaultGroup1(context));
        }
        return mList;
    }

    /**
     * Works the same way as initImageGroup1, but reads the group2 asset path and falls back to
     * initDefaultGroup2.
     */
    List<WBRes> initImageGroup2(Context context) {
        List<WBRes> mList = new ArrayList<WBRes>();
        try {
            String assetPath = CollageOnlineBgManager.getInstance().getAssetResGroup2Path();
            if (TextUtils.isEmpty(assetPath)) {
                mList.addAll(initDefaultGroup2(context));
            } else {
                String[] files = context.getAssets().list(assetPath);
                if (files != null && files.length > 0) {
                    List<WBRes> assList = new ArrayList<WBRes>();
                    // Every folder file gets SCALE fit, unlike the default list, where each entry
                    // has its own fit type.
                    for (int i = 0; i < files.length; i++) {
                        assList.add(initAssetItem(files[i], WBImageRes.FitType.SCALE,
                                assetPath + "/" + files[i], assetPath + "/" + files[i], i));
                    }
                    mList.addAll(assList);
                } else {
                    mList.addAll(initDefaultGroup2(context));
                }
            }

        } catch (Exception e) {
            // Any failure while reading the folder falls back to the 14 default entries.
            e.printStackTrace();
            mList.addAll(initDefaultGroup2(context));
        }
        return mList;
    }

    /**
     * Resolves the color resource id to a color int through the Context and turns the caption on.
     * The caption is "C" followed by value minus one, so value 2 gives "C1" and value 29 gives
     * "C28".
     */
    protected WBColorRes initItem(Context context, String name,
                           int color, int value) {
        WBColorRes res = new WBColorRes();
        res.setName(name);
        res.setColorValue(context.getResources().getColor(color));
        res.setShowText("C" + (value - 1));
        res.setIsShowText(true);
        return res;
    }

    /**
     * The photo entry uses type 1 and has no children. No name is assigned here, unlike the blur,
     * white and black entries.
     */
    protected CollageBGGroupRes initPhotoItem(int iconId) {
        CollageBGGroupRes res = new CollageBGGroupRes();
        res.hasChild = false;
        res.childList = null;
        res.type = 1;
        res.iconId = iconId;
        return res;
    }
}
