/*
 * Row of five aspect-ratio buttons: 1:1, 4:3, 3:4, 16:9 and 9:16. Each button clears all five,
 * selects itself, calls setRatio and stores its index, 0 to 4, in selectItem, so at most one
 * button is selected at a time. setRatio forwards the width and height to whichever of the two
 * editor activities has been attached; if both are attached, both are told. setSelectItem redraws
 * the same highlight from an index without calling setRatio.
 */
package com.miribex.styleinstamirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.miribex.styleinstamirror.activity.MirrorActivity;

import com.miribex.mirror.activity.templateMirror.TemplateMirrorActivity;
import com.miribex.styleinstamirror.R;

public class RatioBarView extends FrameLayout {

    private View layoutMask;
    private View bgFunctionArea;
    private OnClickLayoutMask onMask;
    private LinearLayout button11;
    private LinearLayout  button43;
    private LinearLayout  button34;
    private LinearLayout  button916;
    private LinearLayout  button169;

    /**
     * Receives ratios through updateMirrorSize. Either activity may stay null; with neither
     * attached, a tap only moves the highlight and stores the index.
     */
    private MirrorActivity tmActivity = null;
    /** The older mirror editor, told through setMirrorRatio. */
    private TemplateMirrorActivity templateActivity = null;

    /**
     * The index order differs from the field order: 0 is 1:1, 1 is 4:3, 2 is 3:4, 3 is 16:9 and 4
     * is 9:16. setSelectItem uses the same mapping.
     */
    private int selectItem = 0;


    public RatioBarView(Context context) {
        super(context);
        iniView();
    }

    public RatioBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView(){
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_mirror_ratio, this, true);
        bgFunctionArea = findViewById(R.id.ratio_bg_function_area);
        // The empty listener makes the area clickable, so taps on it are consumed rather than
        // passed below.
        bgFunctionArea.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

            }
        });

        button11 = (LinearLayout)findViewById(R.id.bottom_ratio_11);
        button11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all five first keeps at most one button selected. The index is stored
                // only after setRatio returns.
                invalidButtons();
                button11.setSelected(true);
                setRatio(1, 1);
                selectItem = 0;
            }
        });
        button43 = (LinearLayout)findViewById(R.id.bottom_ratio_43);
        button43.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidButtons();
                button43.setSelected(true);
                // The ratio is sent as its two terms: for 4:3 the activity receives width 4 and
                // height 3, not pixel sizes.
                setRatio(4, 3);
                selectItem = 1;
            }
        });
        button34 = (LinearLayout)findViewById(R.id.bottom_ratio_34);
        button34.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidButtons();
                button34.setSelected(true);
                setRatio(3, 4);
                selectItem = 2;
            }
        });
        button169 = (LinearLayout)findViewById(R.id.bottom_ratio_169);
        button169.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidButtons();
                button169.setSelected(true);
                setRatio(16, 9);
                selectItem = 3;
            }
        });
        button916 = (LinearLayout)findViewById(R.id.bottom_ratio_916);
        button916.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidButtons();
                button916.setSelected(true);
                setRatio(9, 16);
                selectItem = 4;
            }
        });
    }

    /**
     * Deselects all five buttons; every caller then selects at most one.
     */
    private void invalidButtons(){
        button11.setSelected(false);
        button34.setSelected(false);
        button43.setSelected(false);
        button169.setSelected(false);
        button916.setSelected(false);
    }


    /**
     * Tells each attached activity, MirrorActivity first and then TemplateMirrorActivity, passing
     * the ratio terms such as 16 and 9 as width and height.
     */
    private void setRatio(int width, int height){
        if(tmActivity != null){
            tmActivity.updateMirrorSize(width, height);
        }
        if(templateActivity != null){
            templateActivity.setMirrorRatio(width, height);
        }
    }

    public void setTMirrorActivity(MirrorActivity tmActivity){
        this.tmActivity = tmActivity;
    }

    /**
     * This overload shares its name with the MirrorActivity one. The argument's static type
     * decides which field is set, and setting one never clears the other.
     */
    public void setTMirrorActivity(TemplateMirrorActivity templateActivity){
        this.templateActivity = templateActivity;
    }

    private void clickMask() {
        if (onMask != null) {
            onMask.onClickLayoutMask();
        }
    }

    public void setOnMask(OnClickLayoutMask onMask) {
        this.onMask = onMask;
    }

    public OnClickLayoutMask getOnMask() {
        return onMask;
    }

    public void dispose(){

    }

    public int getSelectItem(){
        return selectItem;
    }

    /**
     * Restores the highlight only; setRatio is not called, so no activity is told. An index
     * outside 0 to 4 is stored but leaves every button unselected.
     */
    public void setSelectItem(int pos){
        selectItem = pos;
        invalidButtons();
        switch (selectItem){
            case 0:{
                button11.setSelected(true);
                break;
            }
            case 1:{
                button43.setSelected(true);
                break;
            }
            case 2:{
                button34.setSelected(true);
                break;
            }
            case 3:{
                button169.setSelected(true);
                break;
            }
            case 4:{
                button916.setSelected(true);
                break;
            }
            default:
                break;
        }

    }
}
