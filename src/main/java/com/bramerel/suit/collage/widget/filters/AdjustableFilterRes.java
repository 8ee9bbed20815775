package com.bramerel.suit.collage.widget.filters;

import org.obvivex.instafilter.resource.FilterRes;

/**
 * A collage filter with its strength (mix, 0..100, full by default) and the colours of its label.
 * A new one with nothing set is the "original": NOFILTER at full strength.
 */
public class AdjustableFilterRes extends FilterRes {

    private int mix = 100;

    private int txt_back_color;

    private int textColor;

    public int getMix() {
        return mix;
    }

    public void setMix(int mix) {
        this.mix = mix;
    }

    public int getTxt_back_color() {
        return txt_back_color;
    }

    public void setTxt_back_color(int txt_back_color) {
        this.txt_back_color = txt_back_color;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
