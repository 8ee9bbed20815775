/*
 * Holds one parsed template: its display name, icon file, mode, one LibCollageInfo per cell and a
 * corner radius that setRoundRadius pushes into each cell already in the list.
 */
package com.bramerel.suit.collage.collage;

import java.util.ArrayList;
import java.util.List;

/**
 * One collage template: its icon name, its mode and one LibCollageInfo per photo cell.
 */
public class LibTemplateRes {

    public enum TemplateModeEnum {
        TEMPLATE_MODE_NORMAL, TEMPLATE_MODE_SHAPE, TEMPLATE_MODE_LINE_SHAPE
    }

    private String name;
    private String iconFileName;
    private TemplateModeEnum mode = TemplateModeEnum.TEMPLATE_MODE_NORMAL;
    private List<LibCollageInfo> collageInfo = new ArrayList<>();
    private int roundRadius;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
        // The name falls back to the icon file name only if setName has not run yet; a later
        // setName still replaces it.
        if (name == null) {
            name = iconFileName;
        }
    }

    public TemplateModeEnum getMode() {
        return mode;
    }

    public void setMode(TemplateModeEnum mode) {
        this.mode = mode;
    }

    /**
     * Returns the live list, so changes by callers change the template.
     */
    public List<LibCollageInfo> getCollageInfo() {
        return collageInfo;
    }

    public void setCollageInfo(List<LibCollageInfo> collageInfo) {
        // Replaces the list without applying roundRadius, so set the list before setRoundRadius; a
        // null list makes setRoundRadius throw.
        this.collageInfo = collageInfo;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    /**
     * Stored with the template and passed to every cell, so a later layout keeps the corners.
     */
    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        // Only cells in the list at this moment get the radius.
        for (LibCollageInfo info : collageInfo) {
            info.setRadius(roundRadius);
        }
    }
}
