package com.bramerel.suit.collage.collage;

import android.graphics.Point;

/**
 * One corner of a collage cell in the 3060-unit template space. hLineMode is the id of the divider
 * that moves this point horizontally, vLineMode the id of the one that moves it vertically; 0 means
 * the point lies on no draggable divider in that direction.
 */
public class LibCollagePoint {
    private Point oriPoint = new Point();
    private int hLineMode;
    private int vLineMode;

    public Point getOriPoint() {
        return oriPoint;
    }

    /**
     * Keeps a copy, so that dragging a divider never changes the parsed template.
     */
    public void setOriPoint(Point point) {
        this.oriPoint = point == null ? new Point() : new Point(point.x, point.y);
    }

    public int gethLineMode() {
        return hLineMode;
    }

    public void sethLineMode(int hLineMode) {
        this.hLineMode = hLineMode;
    }

    public int getvLineMode() {
        return vLineMode;
    }

    public void setvLineMode(int vLineMode) {
        this.vLineMode = vLineMode;
    }
}
