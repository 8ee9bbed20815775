package com.miribex.styleinstamirror.manager.resource;

import com.miribex.lib.onlinestore.resource.WBMaterialRes;

/**
 * An effect template: the folder of its PuzzleInfo.xml and pieces (in the assets, or on the device
 * for a downloaded one, which getImageType() tells), its icon, and for an online template not yet
 * downloaded the local path its icon is fetched to.
 */
public class PuzzleRes extends WBMaterialRes {
    private String puzzlePath;
    private int photoAmount;
    private int mode;
    private int ratio;
    private String iconWebToLocalPath;

    /** The folder with its trailing separator, e.g. "fragment/m1/". */
    public String getPuzzlePath() {
        return puzzlePath;
    }

    public void setPuzzlePath(String puzzlePath) {
        this.puzzlePath = puzzlePath;
    }

    public void setPhotoAmount(int photoAmount) {
        this.photoAmount = photoAmount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    /** The path set for an online template's icon, else the material's own. */
    @Override
    public String getIconWebToLocalPath() {
        return iconWebToLocalPath != null ? iconWebToLocalPath : super.getIconWebToLocalPath();
    }

    public void setIconWebToLocalPath(String iconWebToLocalPath) {
        this.iconWebToLocalPath = iconWebToLocalPath;
    }
}
