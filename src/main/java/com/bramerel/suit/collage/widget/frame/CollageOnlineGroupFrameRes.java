package com.bramerel.suit.collage.widget.frame;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One frame group of the frame feed (fastjson bean). The bundled group has uniqid "localassets"
 * and carries its frames in frameBorderResList; an online group's frame N lies in
 * <external files>/frame/<uniqid>/NN once its zip is unpacked.
 */
public class CollageOnlineGroupFrameRes {
    private String uniqid;
    private String name;
    private int sort_num;
    private String icon;
    private int is_new;
    private String thumbs;
    private String data_zip;
    private int data_num;
    private List<CollageFrameBorderRes> frameBorderResList = new ArrayList<>();

    public boolean isLocalRes() {
        return CollageOnlineFrameManager.LOCALGROUPID.equals(uniqid);
    }

    /**
     * For the bundled group the count is the number of bundled frames.
     */
    public int getData_num() {
        return isLocalRes() && frameBorderResList != null ? frameBorderResList.size() : data_num;
    }

    /**
     * Whether frame pos (0-based) is on the device: always for the bundled group.
     */
    public boolean isResExist(Context context, int pos) {
        if (isLocalRes()) {
            return true;
        }
        File dir = new File(context.getExternalFilesDir(null),
                "frame/" + uniqid + "/" + String.format(Locale.ENGLISH, "%02d", pos + 1));
        return dir.isDirectory() && new File(dir, "t.png").isFile();
    }

    public String getUniqid() { return uniqid; }
    public void setUniqid(String uniqid) { this.uniqid = uniqid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getSort_num() { return sort_num; }
    public void setSort_num(int sort_num) { this.sort_num = sort_num; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public int getIs_new() { return is_new; }
    public void setIs_new(int is_new) { this.is_new = is_new; }
    public String getThumbs() { return thumbs; }
    public void setThumbs(String thumbs) { this.thumbs = thumbs; }
    public String getData_zip() { return data_zip; }
    public void setData_zip(String data_zip) { this.data_zip = data_zip; }
    public void setData_num(int data_num) { this.data_num = data_num; }
    public List<CollageFrameBorderRes> getFrameBorderResList() { return frameBorderResList; }
    public void setFrameBorderResList(List<CollageFrameBorderRes> list) { this.frameBorderResList = list; }
}
