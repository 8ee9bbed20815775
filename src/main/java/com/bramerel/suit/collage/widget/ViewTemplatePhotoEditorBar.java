/*
 * Editing bar for a single photo in a collage template. It inflates its layout and turns taps on
 * its items into calls on one OnViewFreePhotoEditorBarListener. Each handler reads the listener at
 * tap time, so taps before setOnViewFreePhotoEditorBarListener, or after it is given null, are
 * ignored. setFilterVisible shows or removes the filter item.
 */
package com.bramerel.suit.collage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bramerel.suit.collage.R;

public class ViewTemplatePhotoEditorBar extends RelativeLayout {

    /**
     * onViewDisappear is fired by taps on menu_view, onReversalClicked by the mirror item, and
     * onUpdownClicked by the up/down flip item.
     */
    public interface OnViewFreePhotoEditorBarListener
    {
        void onViewDisappear();
        void onFilterClicked();
        void onUpdownClicked();
        void onReversalClicked();
        void onRotateLeftClicked();
        void onRotateRightClicked();
        void onItemDelete();
    }

    private OnViewFreePhotoEditorBarListener mListener = null;

    private View item_delete;
    private View item_filter;
    private View item_mirror; //镜像
    private View item_updown;// 上下翻转
    private View item_rotate_left;
    private View item_rotate_right;



    public ViewTemplatePhotoEditorBar(Context context) {
        super(context);
        init(context);
    }

    public ViewTemplatePhotoEditorBar(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }


    private void init(Context context){

        // Both constructors route here; the layout is attached to this view, so the findViewById
        // calls below search it.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_photoeditor, this, true);

        // menu_view is looked up without being stored; tapping it calls onViewDisappear.
        findViewById(R.id.menu_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onViewDisappear();
                }
            }
        });

        item_filter = findViewById(R.id.item_filter);
        item_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onFilterClicked();
                }
            }
        });

        item_updown = findViewById(R.id.item_updown);
        item_updown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onUpdownClicked();
                }
            }
        });

        // The mirror item reports through onReversalClicked; the interface has no method named for
        // mirroring.
        item_mirror = findViewById(R.id.item_mirror);
        item_mirror.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onReversalClicked();
                }
            }
        });

        item_rotate_left = findViewById(R.id.item_rotate_left);
        item_rotate_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onRotateLeftClicked();
                }
            }
        });

        item_rotate_right = findViewById(R.id.item_rotate_right);
        item_rotate_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onRotateRightClicked();
                }
            }
        });

        item_delete = findViewById(R.id.item_delete);
        item_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onItemDelete();
                }
            }
        });
    }

    public void dispose(){

    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden filter item takes no space. Returns early if
     * item_filter was not found during init.
     */
    public void setFilterVisible(boolean b)
    {
        if(item_filter == null)
            return;
        if(b){
            item_filter.setVisibility(View.VISIBLE);
        }
        else{
            item_filter.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any previous listener; passing null makes every item ignore taps.
     */
    public void setOnViewFreePhotoEditorBarListener(OnViewFreePhotoEditorBarListener l){
        mListener = l;
    }




}
