/*
 * Holds one template as deserialized data: a name, a shape code and a list of masks, each with its
 * polygon points. getTemplateRes converts it into the LibTemplateRes model. shape selects the
 * template mode, and the mode decides whether each mask name becomes a mask URI.
 */
package com.bramerel.suit.collage.widget.template;

import android.graphics.Point;

import com.bramerel.suit.collage.collage.LibCollageInfo;
import com.bramerel.suit.collage.collage.LibCollagePoint;
import com.bramerel.suit.collage.collage.LibTemplateRes;
import com.bramerel.suit.collage.util.ResUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewTemplateInfo implements Serializable {
    public String name;
    public int shape;
    public List<MaskPointInfo> points;

    public List<MaskPointInfo> getPoints() {
        return points;
    }

    public String getName() {
        return name;
    }

    public int getShape() {
        return shape;
    }

    public void setPoints(List<MaskPointInfo> points) {
        this.points = points;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    /**
     * One polygon vertex. h and v are copied unchanged into the collage point's horizontal and
     * vertical line modes.
     */
    public static class MaskPoint {
        public Point point;
        public int h;
        public int v;
    }

    public LibTemplateRes getTemplateRes() {
        LibTemplateRes res = new LibTemplateRes();

        List<LibCollageInfo> collageInfos = new ArrayList<>();
        LibTemplateRes.TemplateModeEnum mode = templateMode();
        res.setIconFileName(getName());
        res.setMode(mode);
        for (MaskPointInfo pointInfo : points) {
            LibCollageInfo collage = new LibCollageInfo();
            // Normal-mode templates never get a mask URI, and null or empty names are skipped in
            // every mode.
            if (mode != LibTemplateRes.TemplateModeEnum.TEMPLATE_MODE_NORMAL) {
                String maskName = pointInfo.getName();
                if (maskName != null && !maskName.isEmpty()) {
                    // A name that is not a drawable field is treated as a path. Here this.points
                    // is the field, so with 3 masks and the name heart the URI is
                    // template/3/heart.png.
                    if (ResUtil.getResIdByFieldName(maskName) == -1) {
                        collage.setMaskUri("template/" + this.points.size() + "/" + maskName + ".png");
                    } else {
                        collage.setMaskUri(maskName);
                    }
                }
            }
            // This local list shadows the points field for the rest of the loop body.
            List<LibCollagePoint> points = new ArrayList<>();
            for (MaskPoint point : pointInfo.getPoint()) {
                LibCollagePoint collagePoint = new LibCollagePoint();
                collagePoint.setOriPoint(point.point);
                collagePoint.sethLineMode(point.h);
                collagePoint.setvLineMode(point.v);
                points.add(collagePoint);
            }
            collage.setOriginPoints(points);
            collageInfos.add(collage);
        }
        res.setCollageInfo(collageInfos);
        return res;
    }

    public LibTemplateRes.TemplateModeEnum templateMode() {
        // Only 0 and 1 are mapped explicitly; every other value, negatives included, gives the
        // line-shape mode.
        if (shape == 0) {
            return LibTemplateRes.TemplateModeEnum.TEMPLATE_MODE_NORMAL;
        }
        if (shape == 1) {
            return LibTemplateRes.TemplateModeEnum.TEMPLATE_MODE_SHAPE;
        }
        return LibTemplateRes.TemplateModeEnum.TEMPLATE_MODE_LINE_SHAPE;
    }

    public static class MaskPointInfo implements Serializable {
        public String name;

        public String getName() {
            return name;
        }

        public List<MaskPoint> point;

        public List<MaskPoint> getPoint() {
            return point;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPoint(List<MaskPoint> point) {
            this.point = point;
        }


    }
}
