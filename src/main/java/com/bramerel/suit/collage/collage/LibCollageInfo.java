package com.bramerel.suit.collage.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.bramerel.suit.collage.util.ResUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bitmap.BitmapUtils;

/**
 * One photo cell of a template: a polygon in the 3060-unit template space, its mask and the frame
 * widths around it. An edge on the canvas border is inset by the outer width, an edge shared with
 * another cell by the inner width.
 */
public class LibCollageInfo {
    public static final int TEMPLATE_SIZE = 3060;

    private List<LibCollagePoint> originPoints = new ArrayList<>();
    private String maskUri;
    private int innerFrameWidth;
    private int outFrameWidth;
    private int radius;
    private boolean showShadow = true;
    private boolean canCorner = true;
    private boolean showFrame = true;

    public void setOriginPoints(List<LibCollagePoint> points) {
        this.originPoints = points == null ? new ArrayList<LibCollagePoint>() : points;
    }

    public String getMaskUri() {
        return maskUri;
    }

    public void setMaskUri(String maskUri) {
        this.maskUri = maskUri;
    }

    /**
     * The mask as a drawable of that name, or else as an asset path; null when neither exists.
     */
    public Bitmap getMaskBitmap(Context context) {
        if (maskUri == null || context == null) {
            return null;
        }
        int id = ResUtil.getResIdByFieldName(maskUri);
        if (id != -1) {
            return BitmapFactory.decodeResource(context.getResources(), id);
        }
        return BitmapUtils.loadBitmap(context.getResources(), maskUri);
    }

    public int getInnerFrameWidth() {
        return innerFrameWidth;
    }

    public void setInnerFrameWidth(int innerFrameWidth) {
        this.innerFrameWidth = innerFrameWidth;
    }

    public int getOutFrameWidth() {
        return outFrameWidth;
    }

    public void setOutFrameWidth(int outFrameWidth) {
        this.outFrameWidth = outFrameWidth;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public boolean getIsCanCorner() {
        return canCorner;
    }

    public void setIsCanCorner(boolean canCorner) {
        this.canCorner = canCorner;
    }

    public boolean getIsShowFrame() {
        return showFrame;
    }

    public void setIsShowFrame(boolean showFrame) {
        this.showFrame = showFrame;
    }

    /**
     * The cell's bounding rectangle with y scaled by yRatio, inset by the frame widths. For a cell
     * 0..1530 × 0..3060 with outer 20 and inner 10 at yRatio 1 this is 20..1520 × 20..3040.
     */
    public Rect GetRect(float yRatio) {
        if (originPoints.isEmpty()) {
            return new Rect();
        }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (LibCollagePoint p : originPoints) {
            Point pt = p.getOriPoint();
            minX = Math.min(minX, pt.x);
            maxX = Math.max(maxX, pt.x);
            minY = Math.min(minY, pt.y);
            maxY = Math.max(maxY, pt.y);
        }
        Rect rect = new Rect();
        rect.left = minX + (minX <= 0 ? outFrameWidth : innerFrameWidth);
        rect.right = maxX - (maxX >= TEMPLATE_SIZE ? outFrameWidth : innerFrameWidth);
        rect.top = (int) (minY * yRatio + 0.5f) + (minY <= 0 ? outFrameWidth : innerFrameWidth);
        rect.bottom = (int) (maxY * yRatio + 0.5f) - (maxY >= TEMPLATE_SIZE ? outFrameWidth : innerFrameWidth);
        if (rect.right < rect.left) {
            rect.right = rect.left;
        }
        if (rect.bottom < rect.top) {
            rect.bottom = rect.top;
        }
        return rect;
    }

    /**
     * The cell outline relative to its rectangle (see GetRect): each corner is clamped into the
     * inset rectangle, moved to (left, top) and scaled by sx, sy.
     */
    public Path getPath(float sx, float sy, int left, int top, float ratio) {
        Rect rect = GetRect(ratio);
        Path path = new Path();
        boolean first = true;
        for (LibCollagePoint p : originPoints) {
            Point pt = p.getOriPoint();
            float x = Math.max(rect.left, Math.min(rect.right, pt.x));
            float y = Math.max(rect.top, Math.min(rect.bottom, pt.y * ratio));
            x = (x - left) * sx;
            y = (y - top) * sy;
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    /**
     * One handle per draggable divider on this cell's outline, at the middle of the points that
     * carry it: touch state 0 for a divider that moves horizontally, 1 for one that moves
     * vertically. New objects each call, so they hold the current positions.
     */
    public List<LibCollageTouchPoint> getTouchCollagePoints() {
        List<LibCollageTouchPoint> result = new ArrayList<>();
        Map<Integer, int[]> hLines = new LinkedHashMap<>();
        Map<Integer, int[]> vLines = new LinkedHashMap<>();
        for (LibCollagePoint p : originPoints) {
            Point pt = p.getOriPoint();
            if (p.gethLineMode() > 0) {
                extend(hLines, p.gethLineMode(), pt);
            }
            if (p.getvLineMode() > 0) {
                extend(vLines, p.getvLineMode(), pt);
            }
        }
        for (Map.Entry<Integer, int[]> e : hLines.entrySet()) {
            int[] b = e.getValue();
            LibCollageTouchPoint tp = new LibCollageTouchPoint();
            tp.touchPoint = new Point((b[0] + b[1]) / 2, (b[2] + b[3]) / 2);
            tp.touchState = 0;
            tp.hLineMode = e.getKey();
            result.add(tp);
        }
        for (Map.Entry<Integer, int[]> e : vLines.entrySet()) {
            int[] b = e.getValue();
            LibCollageTouchPoint tp = new LibCollageTouchPoint();
            tp.touchPoint = new Point((b[0] + b[1]) / 2, (b[2] + b[3]) / 2);
            tp.touchState = 1;
            tp.vLineMode = e.getKey();
            result.add(tp);
        }
        return result;
    }

    private static void extend(Map<Integer, int[]> lines, int id, Point pt) {
        int[] b = lines.get(id);
        if (b == null) {
            lines.put(id, new int[]{pt.x, pt.x, pt.y, pt.y});
        } else {
            b[0] = Math.min(b[0], pt.x);
            b[1] = Math.max(b[1], pt.x);
            b[2] = Math.min(b[2], pt.y);
            b[3] = Math.max(b[3], pt.y);
        }
    }

    /**
     * Moves every point on divider lineId: direction 0 moves x, 1 moves y, by delta units.
     */
    public void createNewPoint(int lineId, int direction, int delta) {
        if (lineId <= 0) {
            return;
        }
        for (LibCollagePoint p : originPoints) {
            Point pt = p.getOriPoint();
            if (direction == 0 && p.gethLineMode() == lineId) {
                pt.x += delta;
            } else if (direction == 1 && p.getvLineMode() == lineId) {
                pt.y += delta;
            }
        }
    }

    /**
     * How far divider lineId may move before it meets this cell's opposite edge: sets the area
     * minimum (negative) and maximum on tp and returns it. A cell not on that divider allows
     * ±3060.
     */
    public LibCollageTouchPoint getPointArea(int lineId, int direction, LibCollageTouchPoint tp) {
        int min = -TEMPLATE_SIZE;
        int max = TEMPLATE_SIZE;
        Integer line = null;
        for (LibCollagePoint p : originPoints) {
            int id = direction == 0 ? p.gethLineMode() : p.getvLineMode();
            if (id == lineId) {
                Point pt = p.getOriPoint();
                line = direction == 0 ? pt.x : pt.y;
                break;
            }
        }
        if (line != null && lineId > 0) {
            for (LibCollagePoint p : originPoints) {
                int id = direction == 0 ? p.gethLineMode() : p.getvLineMode();
                if (id == lineId) {
                    continue;
                }
                int v = direction == 0 ? p.getOriPoint().x : p.getOriPoint().y;
                int d = v - line;
                if (d < 0) {
                    min = Math.max(min, d);
                } else if (d > 0) {
                    max = Math.min(max, d);
                }
            }
        }
        tp.areaMinValue = min;
        tp.areaMaxValue = max;
        return tp;
    }

    /**
     * A drag handle: its position in template units, its direction and the limits of the drag.
     */
    public static class LibCollageTouchPoint {
        private Point touchPoint = new Point();
        private int touchState;
        private int hLineMode;
        private int vLineMode;
        private int index;
        private int pointMaxValue = TEMPLATE_SIZE;
        private int pointMinValue = -TEMPLATE_SIZE;
        private int areaMinValue = -TEMPLATE_SIZE;
        private int areaMaxValue = TEMPLATE_SIZE;

        public Point getTouchPoint() {
            return touchPoint;
        }

        public int getTouchState() {
            return touchState;
        }

        public int gethLineMode() {
            return hLineMode;
        }

        public int getvLineMode() {
            return vLineMode;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getPointMaxValue() {
            return pointMaxValue;
        }

        public void setPointMaxValue(int pointMaxValue) {
            this.pointMaxValue = pointMaxValue;
        }

        public int getPointMinValue() {
            return pointMinValue;
        }

        public void setPointMinValue(int pointMinValue) {
            this.pointMinValue = pointMinValue;
        }

        public int getAreaMinValue() {
            return areaMinValue;
        }

        public int getAreaMaxValue() {
            return areaMaxValue;
        }
    }
}
