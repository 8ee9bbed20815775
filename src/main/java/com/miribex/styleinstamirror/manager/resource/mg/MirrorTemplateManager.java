/*
 * Builds a fixed, ordered list of photo-compose templates from asset images and serves them by
 * position or by name through the TManager interface. The constructor fills the list by calling
 * CreatResList with frame width 3 and radius 10. Each entry is built by initAssetItem and gets an
 * index equal to its list position. Lookups by name scan the list in order, and isRes answers
 * false for every name.
 */
package com.miribex.styleinstamirror.manager.resource.mg;

import android.content.Context;
import android.graphics.Rect;

import org.obvivex.sysresource.resource.WBRes;
import com.miribex.styleinstamirror.manager.resource.TManager;
import com.miribex.styleinstamirror.manager.resource.TPhotoComposeInfo;
import com.miribex.styleinstamirror.manager.resource.model.ImageRes;

import java.util.ArrayList;
import java.util.List;

public class MirrorTemplateManager implements TManager
{
    /**
     * Shared with subclasses, which rebuild its contents in their own CreatResList. It is
     * initialised before the constructor body runs, so an override called from the constructor can
     * already use it.
     */
    List<TPhotoComposeInfo> resList = new ArrayList<TPhotoComposeInfo>();
    Context mContext;
    public MirrorTemplateManager(Context context)
    {
        mContext = context;
        // This call goes to a subclass override if one exists, and that override runs before the
        // subclass's own fields are initialised.
        CreatResList(3,10,2);
    }

    /**
     * The icon and the main image both point at the same asset path, both with location ASSERT,
     * and the context is stored on the item.
     */
    protected TPhotoComposeInfo initAssetItem(String name, ImageRes.FitType type, String iconName, List<Rect> rcs, int radius,int index,int framewidth)
    {
        TPhotoComposeInfo item = new TPhotoComposeInfo ();
        item.setName(name);
        item.setIconFileName(iconName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setRoundRadius(radius);
        item.setIndex(index);
        item.setFrameWidth(framewidth);
        item.setImage(iconName);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setScaleType(type);
        item.setContext(mContext);
        return item;
    }

    @Override
    public int getCount()
    {
        return resList.size();
    }

    @Override
    public TPhotoComposeInfo getRes(int pos)
    {
        // Throws IndexOutOfBoundsException for a pos below 0 or at least getCount().
        return (TPhotoComposeInfo) resList.get(pos);
    }

    @Override
    public WBRes getRes(String name)
    {
        WBRes res = null;
        // Linear scan that returns the first entry whose name equals the argument exactly, or null
        // when none matches; a null name throws as soon as the list is non-empty.
        for (int i = 0; i < resList.size(); i++)
        {
            WBRes r = resList.get(i);
            if (r.getName().compareTo(name) == 0)
            {
                res = r;
                break;
            }
        }
        return res;
    }
    @Override
    public boolean isRes(String name) {
        return false;
    }

    public  void CreatResList(int framewidth,int Radius,int imgCount) {
        // Clearing first makes repeated calls replace the templates rather than append duplicates.
        resList.clear();
        List<Rect> rcs = new ArrayList<Rect>();
        int i = 0;
        List<Rect> PhotoFrameArray = null;


        // i counts up after each add, so the fourteen entries get indexes 0 through 13 that match
        // their positions; for example "g4_1" is index 3.
        resList.add((TPhotoComposeInfo) initAssetItem("g2_2", ImageRes.FitType.TITLE, "cltl/girl/g2_2.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g2_2_2", ImageRes.FitType.TITLE, "cltl/girl/g2_2_2.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g2_3", ImageRes.FitType.TITLE, "cltl/girl/g2_3_2.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g4_1", ImageRes.FitType.TITLE, "cltl/girl/g4_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g4_2", ImageRes.FitType.TITLE, "cltl/girl/g4_2.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g4_3", ImageRes.FitType.TITLE, "cltl/girl/g4_3.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g4_4", ImageRes.FitType.TITLE, "cltl/girl/g4_4.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g4_5", ImageRes.FitType.TITLE, "cltl/girl/g4_5.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g4_6", ImageRes.FitType.TITLE, "cltl/girl/g4_6.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g2_1", ImageRes.FitType.TITLE, "cltl/girl/g2_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g2_1_2", ImageRes.FitType.TITLE, "cltl/girl/g2_1_2.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g2_3_2", ImageRes.FitType.TITLE, "cltl/girl/g2_3.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g6_1_1", ImageRes.FitType.TITLE, "cltl/girl/g6_1.png", PhotoFrameArray, Radius, i, framewidth));
        i++;
        resList.add((TPhotoComposeInfo) initAssetItem("g6_1_2", ImageRes.FitType.TITLE, "cltl/girl/g6_2.png", PhotoFrameArray, Radius, i, framewidth));
    }
}
