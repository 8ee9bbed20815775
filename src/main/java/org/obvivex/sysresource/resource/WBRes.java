package org.obvivex.sysresource.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import bitmap.BitmapUtils;

/**
 * A named resource with an icon. Where the icon lives is told by its LocationType:
 * RES is a drawable id, ASSERT a path inside the assets, CACHE a file path on the device and
 * ONLINE a URL whose downloaded copy lies in the files dir (see WBImageRes.getLocalFile).
 */
public class WBRes {

    /**
     * FILTERED is an asset icon that a filter resource shows with its filter applied; the base
     * class loads the plain asset.
     */
    public enum LocationType {
        RES, ASSERT, ONLINE, CACHE, FILTERED
    }

    protected Context context;

    private String name;

    private String showText;

    private boolean isShowText = false;

    private String iconFileName;

    private int iconID;

    private LocationType iconType;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The resources of the context set by setContext; null before it is set.
     */
    public Resources getResources() {
        if (context == null) {
            return null;
        }
        return context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean isShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    /**
     * Decodes the icon from where its type says; null without a context, without a type, or when
     * the icon is missing (an ONLINE icon counts only once it has been downloaded).
     */
    public Bitmap getIconBitmap() {
        if (context == null || iconType == null) {
            return null;
        }
        return loadBitmap(context, iconType, iconFileName, iconID);
    }

    static Bitmap loadBitmap(Context context, LocationType type, String fileName, int resId) {
        switch (type) {
            case RES:
                if (resId != 0) {
                    return BitmapFactory.decodeResource(context.getResources(), resId);
                }
                if (fileName == null) {
                    return null;
                }
                // a RES name without an id is looked up among the drawables
                int id = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
                return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
            case ASSERT:
            case FILTERED:
                if (fileName == null) {
                    return null;
                }
                return BitmapUtils.loadBitmap(context.getResources(), fileName);
            case CACHE:
                return fileName == null ? null : decodeFile(new File(fileName));
            case ONLINE:
                return fileName == null ? null : decodeFile(WBImageRes.getLocalFile(context, fileName));
            default:
                return null;
        }
    }

    static Bitmap decodeFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
