package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the background bar: blur (type 0), photo (1), colour (2), gradient (3) or image
 * group (4). A group with children holds them in childList; an online group's children are the
 * ".data" files unpacked into <external files>/bg/<uniqId>_data.
 */
public class CollageBGGroupRes {
    public String name;
    public String uniqId;
    public int sort_num;
    public boolean isHot;
    public boolean isNew;
    public int type;
    public boolean isOnline;
    public String icon;
    public String zip;
    public int iconId;
    public int colorValue;
    public boolean hasChild;
    public List<WBRes> childList;

    private File dataDir(Context context) {
        return new File(context.getExternalFilesDir(null), "bg/" + uniqId + "_data");
    }

    private File[] dataFiles(Context context) {
        File[] files = dataDir(context).listFiles((dir, n) -> n.endsWith(".data"));
        return files == null ? new File[0] : files;
    }

    public boolean isContentExits(Context context) {
        return uniqId != null && dataFiles(context).length > 0;
    }

    /**
     * Fills childList from the unpacked files, each one background whose icon and image are
     * that file.
     */
    public void itemReady(Context context) {
        List<WBRes> list = new ArrayList<>();
        for (File f : dataFiles(context)) {
            CollageBgRes res = new CollageBgRes();
            res.setName(f.getName());
            res.setIconFileName(f.getAbsolutePath());
            res.setImageFileName(f.getAbsolutePath());
            res.setScaleType(WBImageRes.FitType.SCALE);
            res.setImageType(WBRes.LocationType.ONLINE);
            list.add(res);
        }
        hasChild = true;
        childList = list;
    }
}
