/*
 * Builds a fixed catalogue of six named filter groups, each holding a list of adjustable filter
 * entries, and serves the groups by position. The constructor creates each group, fills its list
 * through initAssetItem, and appends the group to resList. initAssetItem reads its resources
 * through mContext, so mContext is assigned first. After construction, callers use getCount and
 * getRes to walk the groups by index.
 */
package com.bramerel.suit.collage.widget.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.bramerel.suit.collage.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBRes;

import bitmap.BitmapUtils;

/**
 * Every group and filter entry is created once in the constructor, so each manager instance holds
 * its own copies of the entries and their thumbnails.
 */
public class CollageGroupFiltersManager {
    // 存放所有的素材文件
    private List<GPUAdjustGroupFilterRes> resList = new ArrayList<>();

    /**
     * This is assigned before any initAssetItem call, because that method loads the thumbnail and
     * the text color through this context's resources.
     */
    private Context mContext;
    /**
     * This is written and read only by getDesStringValue.
     */
    private String strValue;
    public CollageGroupFiltersManager(Context context) {
        // This assignment must come before the first initAssetItem call below, or that call would
        // read resources through a null context.
        mContext = context;
        GPUAdjustGroupFilterRes adjustGroupRes = null;
        resList.clear();

        //初始化滤镜素材
        adjustGroupRes = new GPUAdjustGroupFilterRes();
        // Groups are appended in the order Classic, Story, B&W, Food, Vintage, Lomo, so getRes(0)
        // returns Classic and getRes(5) returns Lomo.
        adjustGroupRes.setName("Classic");
        List<AdjustableFilterRes> assets = new ArrayList<>();
        // Within a group, every entry shares the same thumbnail asset path and text background
        // color and differs only in name and filter type. The value 100 is passed as alpha, which
        // initAssetItem stores as the mix value.
        assets.add(initAssetItem("C1", "collage_filter/image/mode5.webp", GPUFilterType.FILM_LUST, 100,-16777216));
        assets.add(initAssetItem("C2", "collage_filter/image/mode5.webp", GPUFilterType.FILM_CP_12,100,-16777216));
        assets.add(initAssetItem("C3", "collage_filter/image/mode5.webp", GPUFilterType.BRANNAN,100,-16777216));

        assets.add(initAssetItem("C4", "collage_filter/image/mode5.webp", GPUFilterType.WALDEN,100,-16777216));

        assets.add(initAssetItem("C5", "collage_filter/image/mode5.webp", GPUFilterType.HEFE,100,-16777216));

        assets.add(initAssetItem("C6", "collage_filter/image/mode5.webp", GPUFilterType.KELVIN,100,-16777216));

        adjustGroupRes.setContentList(assets);
        resList.add(adjustGroupRes);

        // Each later group reassigns adjustGroupRes and assets to fresh objects, so the lists
        // already handed to earlier groups are not changed.
        adjustGroupRes = new GPUAdjustGroupFilterRes();
        adjustGroupRes.setName("Story");
        assets = new ArrayList<>();
        assets.add(initAssetItem("M1", "collage_filter/image/mode2.webp", GPUFilterType.FILM_16,100,-1543424));
        assets.add(initAssetItem("M2", "collage_filter/image/mode2.webp", GPUFilterType.FILM_3,100,-1543424));
        assets.add(initAssetItem("M3", "collage_filter/image/mode2.webp", GPUFilterType.FILM_CARINA,100,-1543424));
        assets.add(initAssetItem("M4", "collage_filter/image/mode2.webp", GPUFilterType.FILM_COOL_BREEZE,100,-1543424));
        assets.add(initAssetItem("M5", "collage_filter/image/mode2.webp", GPUFilterType.FILM_FREE_SPIRIT,100,-1543424));
        assets.add(initAssetItem("M6", "collage_filter/image/mode2.webp", GPUFilterType.FILM_PAPRIKA,100,-1543424));

        adjustGroupRes.setContentList(assets);
        resList.add(adjustGroupRes);

        adjustGroupRes = new GPUAdjustGroupFilterRes();
        adjustGroupRes.setName("B&W");
        assets = new ArrayList<>();
        assets.add(initAssetItem("B1", "collage_filter/image/mode7.webp", GPUFilterType.GINGHAM,100,-5533786));
        assets.add(initAssetItem("B2", "collage_filter/image/mode7.webp", GPUFilterType.CHARMES,100,-5533786));
        assets.add(initAssetItem("B3", "collage_filter/image/mode7.webp", GPUFilterType.WILLOW,100,-5533786));
        assets.add(initAssetItem("B4", "collage_filter/image/mode7.webp", GPUFilterType.ASHBY, 100,-5533786));
        assets.add(initAssetItem("B5", "collage_filter/image/mode7.webp", GPUFilterType.BWRetro,100,-5533786));
        assets.add(initAssetItem("B6", "collage_filter/image/mode7.webp", GPUFilterType.CLARENDON, 100,-5533786));
        assets.add(initAssetItem("B7", "collage_filter/image/mode7.webp", GPUFilterType.INKWELL, 100,-5533786));
        assets.add(initAssetItem("B8", "collage_filter/image/mode7.webp", GPUFilterType.DOGPATCH, 100,-5533786));

        adjustGroupRes.setContentList(assets);
        resList.add(adjustGroupRes);



        adjustGroupRes = new GPUAdjustGroupFilterRes();
        adjustGroupRes.setName("Food");
        assets = new ArrayList<>();
        assets.add(initAssetItem("F1", "collage_filter/image/mode8.webp", GPUFilterType.FOOD_ADJUST_TONE_COOL_SHADOWS,100,-2398540));
        assets.add(initAssetItem("F2", "collage_filter/image/mode8.webp", GPUFilterType.FOOD_BRIGHTEN_MIDTONES,100,-2398540));
        assets.add(initAssetItem("F3", "collage_filter/image/mode8.webp", GPUFilterType.FOOD_CONTRAST_HIGH_KEY,100,-2398540));
        assets.add(initAssetItem("F4", "collage_filter/image/mode8.webp", GPUFilterType.FOOD_DETAILS_PAINT_IN_SATURATION,100,-2398540));
        assets.add(initAssetItem("F5", "collage_filter/image/mode8.webp", GPUFilterType.FOOD_FIRST_CLASS,100,-2398540));
        assets.add(initAssetItem("F6", "collage_filter/image/mode8.webp", GPUFilterType.FOOD_ORTON,100,-2398540));
        assets.add(initAssetItem("F7", "collage_filter/image/mode8.webp", GPUFilterType.FOOD_RESTORE_COLOR,100,-2398540));

        adjustGroupRes.setContentList(assets);
        resList.add(adjustGroupRes);

        adjustGroupRes = new GPUAdjustGroupFilterRes();
        adjustGroupRes.setName("Vintage");
        assets = new ArrayList<>();
        assets.add(initAssetItem("V1", "collage_filter/image/mode11.webp", GPUFilterType.Y1970,100,-472320));
        assets.add(initAssetItem("V2", "collage_filter/image/mode11.webp", GPUFilterType.Y1977, 100,-472320));
        assets.add(initAssetItem("V3", "collage_filter/image/mode11.webp", GPUFilterType.LOFI,100,-472320));
        assets.add(initAssetItem("V4", "collage_filter/image/mode11.webp", GPUFilterType.XPRO2,100,-472320));
        assets.add(initAssetItem("V5", "collage_filter/image/mode11.webp", GPUFilterType.EARLYBIRD,100,-472320));
        assets.add(initAssetItem("V6", "collage_filter/image/mode11.webp", GPUFilterType.SUTRO,100,-472320));

        adjustGroupRes.setContentList(assets);
        resList.add(adjustGroupRes);


        adjustGroupRes = new GPUAdjustGroupFilterRes();
        adjustGroupRes.setName("Lomo");
        assets = new ArrayList<>();

        // Unlike the other groups, the Lomo entries each pass their own mix value instead of 100.
        // For example, L1 gets setMix(40) and L6 gets setMix(90).
        assets.add(initAssetItem("L1", "collage_filter/image/mode4.webp", GPUFilterType.LOMO1,40,-5300000));
        assets.add(initAssetItem("L2", "collage_filter/image/mode4.webp", GPUFilterType.LOMO6, 80,-5300000));
        assets.add(initAssetItem("L3", "collage_filter/image/mode4.webp", GPUFilterType.LOMO3,60,-5300000));
        assets.add(initAssetItem("L4", "collage_filter/image/mode4.webp", GPUFilterType.LOMO11,80,-5300000));
        assets.add(initAssetItem("L5", "collage_filter/image/mode4.webp", GPUFilterType.LOMO5,80,-5300000));

        assets.add(initAssetItem("L6", "collage_filter/image/mode4.webp", GPUFilterType.LOMO27, 90,-5300000));

        adjustGroupRes.setContentList(assets);
        resList.add(adjustGroupRes);
    }


    /**
     * After construction this returns 6, one for each group the constructor appends.
     */
    public int getCount(){
        if(resList == null){
            return 0;
        }
        return resList.size();
    }

    /**
     * The argument is stored in strValue and the same reference is returned unchanged, so a null
     * input gives a null result.
     */
    public String getDesStringValue(String setValue) {

        strValue = setValue;

        return strValue;
    }

    /**
     * Valid indices run from 0 to getCount() - 1. Any other index makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public GPUAdjustGroupFilterRes getRes(int index) {
        return resList.get(index);
    }
    /**
     * Loads the thumbnail bitmap from fileName and builds one filter entry configured with it.
     * Because each call loads its own bitmap, the six Classic entries load mode5.webp six separate
     * times.
     */
    protected AdjustableFilterRes initAssetItem(String name, String fileName, GPUFilterType filterType, int alpha,int txt_back_color) {
        Bitmap thb = BitmapUtils.loadBitmap(mContext.getResources(), fileName);

        AdjustableFilterRes filter = new AdjustableFilterRes();
        filter.setContext(mContext);
        filter.setName(name);
        filter.setFilterType(filterType);
        // The same path is kept as the icon file name alongside the decoded bitmap, so the entry
        // carries both the path and the loaded image.
        filter.setIconFileName(fileName);
        // The icon location type and the image location type are set to different values here.
        filter.setIconType(WBRes.LocationType.FILTERED);
        filter.setImageType(WBRes.LocationType.ASSERT);
        // The entry name doubles as its label, and the flag on the next line turns that label on.
        filter.setShowText(name);
        filter.setIsShowText(true);
        // The text color is the same resource color for every entry, whichever group the entry
        // belongs to.
        filter.setTextColor(mContext.getResources().getColor(R.color.black));

        // The alpha parameter is stored as the mix value. It is not applied to the bitmap or to
        // the text color.
        filter.setMix(alpha);
        filter.setSRC(thb);
        // The group-level background color passed by the constructor is stored unchanged on each
        // entry.
        filter.setTxt_back_color(txt_back_color);
        return filter;
    }
}
