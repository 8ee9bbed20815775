package org.obvivex.lib.sticker.res;

import android.content.Context;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one set: the images in one assets folder, named by file name.
 */
public class StickerResManager {
    private final String folder;
    private Context context;
    private final List<WBImageRes> resList = new ArrayList<>();

    public StickerResManager(String folder) {
        this.folder = folder;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Lists the folder; an empty or missing folder gives no stickers. */
    public void load() {
        resList.clear();
        try {
            String[] files = context.getAssets().list(folder);
            if (files == null) {
                return;
            }
            for (String file : files) {
                WBImageRes res = new WBImageRes();
                res.setContext(context);
                res.setName(file);
                res.setImageType(WBRes.LocationType.ASSERT);
                res.setImageFileName(folder + "/" + file);
                res.setIconType(WBRes.LocationType.ASSERT);
                res.setIconFileName(folder + "/" + file);
                resList.add(res);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return resList.size();
    }

    /** The sticker with that file name, else the first one; null when the set is empty. */
    public WBImageRes getRes(String name) {
        for (WBImageRes res : resList) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return resList.isEmpty() ? null : resList.get(0);
    }
}
