/*
 * Singleton created on first getInstance call. It holds a fixed list of 14 canvas ratio choices,
 * each with an icon resource, a width-to-height factor and a label. List order defines the adapter
 * positions, and so the position values that CollageRatioView stores and scrolls to.
 */
package com.bramerel.suit.collage.widget.ratio;

import com.bramerel.suit.collage.R;

import java.util.ArrayList;
import java.util.List;

public class CollageRatioManager {
    private static CollageRatioManager _instance;
    private List<RatioBean> mScaleSizeList = null;

    private CollageRatioManager() {
        initData();
    }

    /**
     * Builds the instance and its list on the first call; later calls return the same object.
     */
    public static CollageRatioManager getInstance() {
        if (_instance == null) {
            _instance = new CollageRatioManager();
        }
        return _instance;
    }

    /**
     * Each ratio is width divided by height, for example "4:5" gives 0.8 and "16:9" gives 1.7778
     * after rounding. For the named entries the factor is written directly rather than derived
     * from the label.
     */
    private void initData() {
        mScaleSizeList = new ArrayList<>();
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_11, 1f, "1:1"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_45, 0.8f, "4:5"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_54, 1.25f, "5:4"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_34, 0.75f, "3:4"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_43, 1.3333f, "4:3"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_fb, 2.64f, "cover(fb)"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_23, 0.6667f, "2:3"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_32, 1.5f, "3:2"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_916, 0.5625f, "9:16"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_169, 1.7778f, "16:9"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_12, 0.5f, "1:2"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_a4, 0.7075f, "A4"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_21, 2f, "2:1"));
        mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_wallpaper, 0.4734f, "wallpaper"));
    }

    /**
     * Returns the field itself, so every caller shares one list and any change made through it or
     * through a bean's setters.
     */
    public List<RatioBean> getScaleSizeList() {
        return mScaleSizeList;
    }

    /**
     * Mutable holder. Because the singleton shares its beans, setters change the entry for every
     * user of the list.
     */
    public static class RatioBean {
        private int resId;
        private float ratio;
        private String name;

        public RatioBean(int resId, float ratio, String name) {
            this.resId = resId;
            this.ratio = ratio;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public float getRatio() {
            return ratio;
        }

        public int getResId() {
            return resId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }
    }
}
