/*
 * Shows a horizontal list of collage background choices and turns each tap into a listener
 * callback: no background, a solid color, a gradient, or a patterned image set. The list is built
 * once in the constructor, and onItemClick maps the tapped position to an action, so the array
 * order in setupBgList and the position checks must stay in step. The color and gradient dialogs
 * are built on first use and reused on later taps. Image choices attach a ViewTemplateImageBg
 * panel inside the pager container, which its own back button or handleBack removes again. The
 * stored bgColor is the starting color each time the color picker opens.
 */
package com.miribex.libcollage.widget.collage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.resource.background.ImageBgManager;

import org.obvivex.lib.color.listener.OnColorChangedListener;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBListAdapter;
import org.obvivex.lib.widget.colorgradient.ColorGradientDialogView;
import org.obvivex.lib.widget.colorpicker.ColorPickerDialogView;

public class ViewTemplateBg extends FrameLayout implements AdapterView.OnItemClickListener, CollageKeyHandler {

    /**
     * bg item listener.
     */
    public interface BgSelectorListener {
        /**
         * Called when item none select.
         */
        void onNoneSelected();

        /**
         * Called when item color change.
         *
         * @param color
         */
        void onColorChanged(int color);

        /**
         * Called when item gradient.
         *
         * @param GradientDrawableObj
         */
        void onGradientChanged(Drawable GradientDrawableObj);

        /**
         * Called when item image select.
         *
         * @param res
         */
        void onImageSelected(WBRes res);
    }

    /**
     * Host for the image sub-panel; showImageBg adds the panel here and the back paths remove it
     * from here.
     */
    private FrameLayout container;
    /**
     * Non-null only while an image panel is attached; showImageBg, the panel's back callback and
     * handleBack all test or clear it.
     */
    private ViewTemplateImageBg imageBgView;
    private WBHorizontalListView listView;
    /**
     * Disposed before it is replaced and again in release.
     */
    WBListAdapter adapter;
    /**
     * May stay null; every call site checks it before calling.
     */
    private BgSelectorListener selectorListener;

    private ViewTemplateColorBg colorBgView;

    public ViewTemplateBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_bg, this, true);

        container = (FrameLayout) findViewById(R.id.layout_pager);
        listView = (WBHorizontalListView) findViewById(R.id.bgList);

        // Must follow the findViewById calls above, because it sets the adapter on listView.
        setupBgList();

    }

    private void setupBgList() {
        // Color picker entry; its icon comes from a drawable resource, while the image entries
        // below load their icons from asset paths.
        WBImageRes resColorPick = new WBImageRes();
        resColorPick.setName("resColorPick");
        resColorPick.setIconType(WBRes.LocationType.RES);
        resColorPick.setIconID(R.drawable.bj_2);
        resColorPick.setIconFileName("");

        resColorPick.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes resNone = new WBImageRes();
        resNone.setName("resNone");
        resNone.setIconType(WBRes.LocationType.RES);
        resNone.setIconID(R.drawable.bj_1);
        resNone.setIconFileName("");
        resNone.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes resGradient = new WBImageRes();
        resGradient.setName("resImgBg");
        resGradient.setIconType(WBRes.LocationType.ASSERT);
        resGradient.setIconFileName("bg/total/gradient.png");
        resGradient.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes resPoint = new WBImageRes();
        resPoint.setName("resImgBg");
        resPoint.setIconType(WBRes.LocationType.ASSERT);
        resPoint.setIconFileName("bg/total/dot.png");
        resPoint.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes resLine = new WBImageRes();
        resLine.setName("resImgLine");
        resLine.setIconType(WBRes.LocationType.ASSERT);
        resLine.setIconFileName("bg/total/line.png");
        resLine.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes resSimple = new WBImageRes();
        resSimple.setName("resImgSimple");
        resSimple.setIconType(WBRes.LocationType.ASSERT);
        resSimple.setIconFileName("bg/total/simple.png");
        resSimple.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes resGrid = new WBImageRes();
        resGrid.setName("resImgGrid");
        resGrid.setIconType(WBRes.LocationType.ASSERT);
        resGrid.setIconFileName("bg/total/grid.png");
        resGrid.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes resGraph = new WBImageRes();
        resGraph.setName("resImgGraph");
        resGraph.setIconType(WBRes.LocationType.ASSERT);
        resGraph.setIconFileName("bg/total/graph.png");
        resGraph.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes resCircle = new WBImageRes();
        resCircle.setName("resImgTexture");
        resCircle.setIconType(WBRes.LocationType.ASSERT);
        resCircle.setIconFileName("bg/total/texture.png");
        resCircle.setImageType(WBRes.LocationType.ASSERT);

        // Array order defines the positions onItemClick tests: index 0 is no background, 1 the
        // color picker, 2 the gradient, and 3 to 8 the image sets. Reordering this array without
        // changing onItemClick sends taps to the wrong action.
        WBRes[] resList = {resNone, resColorPick, resGradient, resPoint, resLine, resSimple, resGrid, resGraph, resCircle};

        //adapter
        if (adapter != null) {
            // Only reached if the list is rebuilt while an adapter exists; the old adapter is
            // disposed before it is dropped.
            adapter.dispose();
        }
        adapter = null;

        adapter = new WBListAdapter(getContext(), resList);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // The highlight moves before the action runs, so a cancelled dialog still leaves the
        // tapped item marked.
        adapter.setSelectPosition(position);

        // The checks are separate ifs, but the positions exclude each other, so at most one action
        // runs; a position past 8 only moves the highlight.
        if (position == 0) {
            selectNone();
        }
        if (position == 1) {
            showColorPicker();
        }
        if (position == 2) {//gradient
            showGradientDialog();
        }
        if (position == 3) {//image
            // Each image position passes its own fixed code to showImageBg, which hands it to
            // ImageBgManager.
            showImageBg(65282);
        }
        if (position == 4) {
            showImageBg(65285);
        }
        if (position == 5) {
            showImageBg(65283);
        }

        if (position == 6) {
            showImageBg(65281);
        }

        if (position == 7) {
            showImageBg(65284);
        }

        if (position == 8) {
            showImageBg(65286);
        }
    }

    /**
     * Starts as opaque white (0xFFFFFFFF); setBackgroundColor updates it and showColorPicker reads
     * it.
     */
    private int bgColor = 0xFFFFFFFF;

    protected void selectNone() {
        if (selectorListener != null) {
            selectorListener.onNoneSelected();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Does not call super, so this view's own background stays unchanged; the value is only
        // stored to seed the color picker.
        this.bgColor = color;
    }

    /**
     * set selector listener.
     *
     * @param listener
     */
    public void setOnTemplateBgSeletorListener(BgSelectorListener listener) {
        this.selectorListener = listener;
    }

    ColorPickerDialogView colorPickerView;
    AlertDialog colorDialog;

    protected void showColorPicker() {
        // The picker and dialog are built on first use and kept, so later calls only reset and
        // show them.
        if (colorDialog == null) {
            colorPickerView = new ColorPickerDialogView(getContext(), bgColor);
            colorPickerView.setOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    // Stores the reported color so the next opening starts from it, then forwards
                    // it to the selector listener if one is set.
                    setBackgroundColor(color);
                    if (selectorListener != null) {
                        selectorListener.onColorChanged(color);
                    }
                }
            });
            // The alpha slider and hex entry are turned off in this picker.
            colorPickerView.setAlphaSliderVisible(false);
            colorPickerView.setHexValueEnabled(false);
            colorDialog = new AlertDialog.Builder(getContext())
                    .setTitle(null)
                    .setView(colorPickerView)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // OK hands off to the picker's confirmColor; the cancel button below
                            // has an empty handler, so it only closes the dialog.
                            colorPickerView.confirmColor();
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).create();
        } else {
            // On reuse the picker is reset to the last stored color before it is shown.
            colorPickerView.setColor(bgColor);
        }
        colorDialog.show();
    }

    ColorGradientDialogView gradientView;
    AlertDialog gradientDialog;

    protected void showGradientDialog() {
        if (gradientDialog == null) {
            // The first gradient is built from the two collage gradient color resources.
            gradientView = new ColorGradientDialogView(getContext(), new int[]{getResources().getColor(R.color.collage_gradient_start_color), getResources().getColor(R.color.collage_gradient_end_color)});
            gradientDialog = new AlertDialog.Builder(getContext())
                    .setTitle(null)
                    .setView(gradientView)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Only OK reports the gradient to the listener; cancel only closes the
                            // dialog.
                            if (selectorListener != null)
                                selectorListener.onGradientChanged(gradientView.getGradientDrawable());
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).create();
        } else {
            // On reuse the gradient view is reset rather than rebuilt.
            gradientView.reset();
        }
        gradientDialog.show();
    }

    protected void showImageBg(int res) {
        // Only one image panel exists at a time: while one is attached, this call does nothing and
        // the passed code is not used.
        if (imageBgView == null) {
            imageBgView = new ViewTemplateImageBg(getContext(), null);
            // The manager gets the code chosen in onItemClick; the panel shows whatever that
            // manager supplies.
            ImageBgManager manager = new ImageBgManager(getContext(), res);
            imageBgView.setBgImageManager(manager);
            imageBgView.setOnTemplateImageBgSeletorListener(new ViewTemplateImageBg.OnTemplateImageBgSelectedListener() {
                @Override
                public void onImageBgSelected(WBRes res) {//copy one new to do this.
                    // Only the name and, for asset location types, the image and icon file names
                    // are carried over; for any other location type those fields stay unset on the
                    // new item.
                    WBImageRes item = new WBImageRes();
                    item.setName(res.getName());
                    // The cast requires the panel to report a WBImageRes; any other WBRes type
                    // throws ClassCastException.
                    WBImageRes theRes = (WBImageRes) res;
                    if (theRes.getImageType() == WBRes.LocationType.ASSERT) {
                        item.setImageType(WBRes.LocationType.ASSERT);
                        item.setImageFileName(theRes.getImageFileName());
                    }
                    if (theRes.getIconType() == WBRes.LocationType.ASSERT) {
                        item.setIconType(WBRes.LocationType.ASSERT);
                        item.setIconFileName(theRes.getIconFileName());
                    }
                    if (selectorListener != null) {
                        selectorListener.onImageSelected(item);
                    }
                }

                @Override
                public void onBackClicked() {
                    // Detaches the panel and clears the field so the next image tap builds a fresh
                    // one.
                    container.removeView(imageBgView);
                    imageBgView = null;
                }
            });
            container.addView(imageBgView);
        }
    }

    @Override
    public boolean handleBack(int keycode, KeyEvent event) {
        // Closes an attached sub-panel and returns true to consume the back key; returns false
        // when none is open so the caller can handle it.
        if (imageBgView != null) {
            container.removeView(imageBgView);
            imageBgView = null;
            return true;
        }
        if (colorBgView != null) {
            container.removeView(colorBgView);
            colorBgView = null;
            return true;
        }
        return false;
    }

    /**
     * release some resource.
     */
    public void release() {
        // Releases the sub-panels, detaches and drops the list, then disposes the adapter;
        // listView is null afterwards, so setupBgList cannot run again.
        if (imageBgView != null) {
            imageBgView.release();
        }
        if (colorBgView != null) {
            colorBgView.release();
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        //adapter
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }
}
