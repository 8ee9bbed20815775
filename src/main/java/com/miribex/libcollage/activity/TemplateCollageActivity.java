/*
 * Runs a photo collage editor. It reads image URIs from the launching intent and decodes them at a
 * size chosen from the photo count. It fits them into a template on a canvas sized to the screen,
 * then lets the user change layout, borders, background, blur, shadow, frames, text and snap tags
 * before saving the result and opening a share screen. The bottom bar, top bar and TemplateView
 * callbacks route into show methods, most of which call hideAllPanels first, so opening a panel
 * closes the others and tapping the same item again just closes it. Canvas size, template, frame,
 * blur source and shadow state live in fields so that onResume, setCanvasScale and
 * onTemplateChanged can reapply them to the TemplateView. Several empty hooks leave stickers,
 * filters, hidden bottom items and item reporting to a subclass.
 */
package com.miribex.libcollage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.miribex.libcollage.CollageConfig;
import com.miribex.libcollage.R;
import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.bramerel.suit.collage.util.BitmapCropUtil;
import com.miribex.libcollage.resource.background.BackgroundGradientRes;
import com.miribex.libcollage.resource.background.BackgroundImageRes;
import com.miribex.libcollage.template.manager.TemplateManager;
import com.miribex.libcollage.view.TemplateView;
import com.miribex.libcollage.widget.background.CollageBackgroundView;
import com.miribex.libcollage.widget.collage.CollageKeyHandler;
import com.miribex.libcollage.widget.collage.CommonBarView;
import com.miribex.libcollage.widget.collage.TemplateTopBar;
import com.miribex.libcollage.widget.collage.ViewShadowBar;
import com.miribex.libcollage.widget.collage.ViewTemplateAdjust;
import com.miribex.libcollage.widget.collage.ViewTemplateBottomBar;
import com.miribex.libcollage.widget.collage.ViewTemplateFilter;
import com.miribex.libcollage.widget.collage.ViewTemplateFrame;
import com.miribex.libcollage.widget.collage.ViewTemplateHorizonList;
import com.miribex.libcollage.widget.collage.ViewTemplatePhotoEditorBar;
import com.miribex.libcollage.widget.gradient.GradientBarView;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instatextview.res.manager.FontManager;
import org.obvivex.instatextview.textview.InstaTextConfig;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.syssnap.DragSnapView;
import org.obvivex.syssnap.KeyboardLayout;
import org.obvivex.syssnap.TagNewBarView;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.collagelib.resource.TemplateRes;
import org.obvivex.lib.collagelib.resource.TemplateXmlParser;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import org.obvivex.lib.io.FileLocation;
import org.obvivex.lib.io.IntentUriReader;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnSaveListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import com.miribex.styleinstamirror.share.ShareActivity;
import util.ScreenUtil;
import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.sticker.enumoperations.StickerTypeOperation;
import org.obvivex.lib.sticker.res.StickerResManager;
import bitmap.BitmapLoader;
import bitmap.BitmapUtils;
import org.obvivex.lib.util.AssetUtil;

/**
 * Acts as its own listener for three callbacks: common bar clicks arrive in onCommonClicked,
 * template strip picks arrive in onTemplateChanged, and the TemplateView's filter-bar close
 * arrives in onFilterBarClosed.
 */
public class TemplateCollageActivity extends FragmentActivityTemplate implements CommonBarView.OnCommonClickListener, ViewTemplateHorizonList.OnTemplateChangedListener, TemplateView.FilterOnClickListener {
    /**
     * Static, so it outlives the activity. onCommonClicked clears it just before launching the
     * gallery picker for a blur background, and no code in this class sets it back to true.
     */
    public static boolean sShowIntro = true;
    /**
     * True only from the moment removeSeekBars finds the blur slider attached until the next
     * clearPanels. onCommonClicked reads it to treat a second blur tap as a request to pick a new
     * image.
     */
    protected boolean blurVisible;
    protected TemplateTopBar topBar;
    CollageKeyHandler keyHandler;
    List<Uri> imageUris;
    /**
     * Decoded photos delivered by the asynchronous crop in onCreate, and null until that callback
     * runs. Many methods read element 0 as the default blur source and as the filler photo for the
     * asset template.
     */
    protected List<Bitmap> srcBitmaps;
    TemplateRes currentTemplate;
    EditText tagEditText;
    public ViewTemplateBottomBar bottomBar;
    TagNewBarView tagBar;
    /**
     * Holds "FrameUse_" plus the chosen frame's name once a frame is picked; shareCollage only
     * checks that it is non-empty. templateUse is built the same way in onTemplateChanged with a
     * "template_" prefix.
     */
    protected String frameUse;
    private CollageBackgroundView collageBackground;
    private ViewTemplateFrame frameBar;
    private ViewTemplateFilter filterSelector;
    private ViewTemplatePhotoEditorBar photoEditorBar;
    private ViewTemplateHorizonList templateList;
    public RelativeLayout subFunctionLayout;
    private ViewTemplateAdjust adjustBar;
    private GradientBarView gradientBar;
    private ViewShadowBar shadowBar;
    protected RelativeLayout rootLayout;
    private Bitmap cachedBitmap;
    private View imageContainer;
    DragSnapView snapView;
    private View backContainer;
    private FrameLayout seekBarLayout;
    private FrameLayout photoEditorLayout;
    private FrameLayout snapLayout;
    private InputMethodManager inputMethodManager;
    private KeyboardLayout keyboardLayout;
    private TextView messageText;
    /**
     * Set in onActivityResult from a returned result code and consumed once in onResume, which
     * reopens the background bar. pendingSticker works the same way for the sticker hook.
     */
    private boolean pendingBackground;
    private InstaTextView textView;
    private boolean pendingSticker;
    private String templateUse;
    /**
     * Pixel height left for the canvas after the bars reserved in initViews are subtracted.
     * Compared with screenWidth, it decides whether the canvas is limited by width or by height.
     */
    int availableHeight;
    int screenWidth;
    protected SeekBar blurSeekBar;
    protected SeekBar shadowSeekBar;
    protected boolean shadowEnabled;
    private TemplateManager templateManager;
    /**
     * Canvas size in pixels passed to every setCollageStyle call. It starts at 720 by 720, and
     * initViews and setCanvasScale replace it to match the TemplateView's layout params.
     */
    private int canvasWidth;
    /**
     * Passed to getCanvasSize, but every branch there assigns its own size, so this value never
     * reaches the decode size.
     */
    int baseSize;
    /**
     * Request code that onActivityResult matches to route a returned sticker to
     * addStickerFromIntent; request code 3 is used for the gallery pick instead.
     */
    private int stickerRequestCode;
    /**
     * True while a sub-panel or the photo editor bar is open. onKeyDown uses it so that Back
     * closes panels before offering the exit dialog, and clearPanels resets it.
     */
    public boolean editorOpen;
    protected CommonBarView commonBar;
    /**
     * Output of the last share request. It is recycled before the next share request and in
     * onDestroy.
     */
    Bitmap shareBitmap;
    /**
     * Last frame chosen in the frame bar, kept so that onResume and setCanvasScale can apply it
     * again after the view is refreshed or resized.
     */
    protected FrameBorderRes frameRes;
    public TemplateView templateView;
    int canvasHeight;
    /**
     * Height-to-width ratio of the canvas: 1.0, 1.3333334 or 0.75 as cycled by onCommonClicked.
     * That method compares it with ==, so any other value makes the next tap return to 1.0.
     */
    float canvasScale;
    /**
     * Duration in milliseconds of the slide-up animation that each panel plays when it is added.
     */
    int animDuration;
    /**
     * Template parsed from the bundled asset. When it is non-null, applyTemplateLayout uses it
     * instead of the TemplateManager.
     */
    TemplateRes initialTemplate;
    /**
     * Image the blurred background is made from. It may be the same object as srcBitmaps.get(0),
     * which is why the recycle checks in onActivityResult compare against that element.
     */
    protected Bitmap sourceBitmap;
    /**
     * Built with the no-argument Handler constructor during construction, so it posts to the
     * looper of the thread that creates the activity. setCanvasScale uses it for the delayed frame
     * resize.
     */
    protected Handler mainHandler;
    /**
     * Last blur slider value, out of 100. applyBlur receives it divided by 100, so the default of
     * 20 gives 0.2.
     */
    protected int blurProgress = 20;
    /**
     * Last shadow slider value, out of 25, reapplied whenever the shadow slider is rebuilt.
     */
    protected int shadowProgress = 10;

    /**
     * Sets defaults before onCreate runs: a 720 by 720 canvas at ratio 1.0, and empty usage
     * strings so that shareCollage skips them until a frame or template is picked.
     */
    public TemplateCollageActivity() {
        EnumAd adType = EnumAd.TopAD;
        this.frameUse = "";
        this.templateUse = "";
        this.initialTemplate = null;
        this.shadowEnabled = false;
        this.blurVisible = false;
        this.canvasWidth = 720;
        this.baseSize = 960;
        this.stickerRequestCode = 291;
        this.editorOpen = false;
        this.shareBitmap = null;
        this.frameRes = null;
        this.canvasHeight = 720;
        this.canvasScale = 1.0F;
        this.animDuration = 300;
        this.mainHandler = new Handler();
    }

    /**
     * Opens the per-photo editor bar that TemplateView requests through onShowEditorBar. It calls
     * clearPanels(false) so the selected photo stays in edit mode, wires each button to a
     * TemplateView transform, and slides the bar up from its own height.
     */
    private void addPhotoEditorBar() {
        Log.d("TemplateCollageActivity", "AddPhotoEditor()");
        clearPanels(false);
        this.editorOpen = true;
        this.photoEditorBar = new ViewTemplatePhotoEditorBar(this, null);
        this.photoEditorBar.setOnViewFreePhotoEditorBarListener(new ViewTemplatePhotoEditorBar.OnPhotoEditorBarListener() {
            @Override
            public void onFilterChanged(WBRes res, String message, int width, int height) {
                Log.d("TemplateCollageActivity", "resourceFilterChanged");
                TemplateCollageActivity.this.templateView.setFilter((FilterRes) res);
            }

            @Override
            public void onFilterHide() {
                TemplateCollageActivity.this.hideAllPanels();
            }

            @Override
            public void onReversal() {
                // onReversal and onUpDown both call flipImage, with -180 and 0 respectively.
                // onChangeImage and onRotateLeft rotate by -90 and 90 degrees.
                TemplateCollageActivity.this.templateView.flipImage(-180.0F);
            }

            @Override
            public void onChangeImage() {
                TemplateCollageActivity.this.templateView.rotateImage(-90.0F);
            }

            @Override
            public void onUpDown() {
                TemplateCollageActivity.this.templateView.flipImage(0.0F);
            }

            @Override
            public void onRotateLeft() {
                TemplateCollageActivity.this.templateView.rotateImage(90.0F);
            }
        });
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.photoEditorBar.getLayoutParams();
        // The bar is 111 dp tall, or 141 dp when isCollapsedLayout returns true. The same pixel
        // height is the animation's starting offset, so the bar slides in from just below its
        // final place.
        int barHeight = ScreenUtil.dip2px(this, 111.0F);
        if (this.isCollapsedLayout()) {
            barHeight = ScreenUtil.dip2px(this, 141.0F);
        }

        // Existing params are reused unchanged; new ones use -1 (MATCH_PARENT) for the width and
        // the computed bar height.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(-1, barHeight);
        }

        this.photoEditorBar.setLayoutParams(layoutParams);
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, (float) barHeight, 0.0F);
        animation.setDuration((long) this.animDuration);
        this.photoEditorLayout.addView(this.photoEditorBar);
        this.photoEditorBar.startAnimation(animation);
    }

    /**
     * Passes the subclass's list of bottom items to hide. The default getUnShowItems returns null,
     * which leaves every item visible.
     */
    private void hideUnusedBottomItems() {
        List<ViewTemplateBottomBar.TemplateBottomItem> items = this.getUnShowItems();
        if (items != null) {
            bottomBar.setUnShowItems(items);
        }
    }

    /**
     * Parses the bundled template XML from assets into a new TemplateRes marked with the SDCARD
     * file location. Any exception, including a missing asset, is printed and yields null, which
     * sends applyTemplateLayout to the TemplateManager path.
     */
    private TemplateRes loadTemplateInfo() {
        try {
            TemplateRes template = TemplateXmlParser.parse(
                    AssetUtil.openAsset(this, "collagetemplate/TemplateInfo.xml"), new TemplateRes());
            template.setFileLocation(FileLocation.SDCARD);
            return template;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wires text-tag editing: double taps on snaps, the edit field's Done and Back keys, and
     * keyboard size changes. It reads templateView, so onCreate calls it after initViews. If the
     * layout has no snap_layout or the view has no DragSnapView, it returns before tagEditText and
     * inputMethodManager are assigned.
     */
    private void initTagEditor() {
        ScreenUtil.dip2px(this, 103.0F);
        if (findViewById(R.id.snap_layout) == null) {
            return;
        }
        snapLayout = (FrameLayout) findViewById(R.id.snap_layout);
        snapView = templateView.getDragSnapView();
        if (snapView == null) {
            return;
        }
        snapView.setOnSnapListener(new DragSnapView.OnSnapListener() {
            // On a double tap, a text snap copies its text into the edit field and puts the cursor
            // at the end. An editable snap then opens the tag bar with that text kept and raises
            // the keyboard without clearing it.
            @Override
            public void doubleTapSnap(TextView view) {
                if (snapView.isTextSnap(view)) {
                    tagEditText.setText("");
                    tagEditText.setText(view.getText());
                    EditText editText = tagEditText;
                    editText.setSelection(editText.length());
                }

                if (snapView.isEditableSnap(view)) {
                    tagEditText.setVisibility(View.VISIBLE);
                    showTagEditor();
                    showKeyboard(false);
                }

            }

            @Override
            public void longPressSnap() {
                onTagCanceled();
            }
        });
        this.tagEditText = (EditText) this.findViewById(R.id.edit_tag_text);
        this.tagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Action id 6 is EditorInfo.IME_ACTION_DONE. It closes the tag bar and editor only
                // when a tag bar is open, and the action is consumed in every case.
                if (actionId == 6 && tagBar != null) {
                    tagBar.hideBar();
                    hideTagEditor();
                    hideAllPanels();
                }

                return true;
            }
        });
        this.tagEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Key code 4 is KEYCODE_BACK. While the field has focus, Back closes the tag bar,
                // commits the text and clears the panels, and the key is consumed here.
                if (keyCode == 4) {
                    if (tagBar != null) {
                        tagBar.hideBar();
                    }
                    hideTagEditor();
                    hideAllPanels();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // "input_method" is the Context.INPUT_METHOD_SERVICE name.
        this.inputMethodManager = (InputMethodManager) this.tagEditText.getContext().getSystemService("input_method");
        this.keyboardLayout = (KeyboardLayout) this.findViewById(R.id.root_tag_text);
        this.keyboardLayout.setOnSizeChangedListener(new KeyboardLayout.OnSizeChangedListener() {
            // Forwards size changes of the tag root layout, such as the keyboard opening, to the
            // open tag bar if there is one.
            @Override
            public void onBraydenChanged(boolean shown, int oldWidth, int oldHeight, int height) {
                if (tagBar != null) {
                    tagBar.onKeyboardSizeChanged(oldWidth, oldHeight, height);
                }

            }
        });
        // Gravity 17 is Gravity.CENTER. The field is then placed at a fixed top margin given in
        // pixels.
        this.tagEditText.setGravity(17);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.tagEditText.getLayoutParams();
        layoutParams.topMargin = 433;
        this.tagEditText.setLayoutParams(layoutParams);
    }

    /**
     * Produces the final image. It recycles the previous share output and asks TemplateView for a
     * bitmap at getLayoutMode's size. After a 100 ms delay it draws the snap tags onto that bitmap
     * and hands it to onCollageBitmap, which saves it and opens the share screen.
     */
    private void shareCollage() {
        if (this.frameUse != null && this.frameUse != "") {
            HashMap frameParams = new HashMap();
            frameParams.put("FrameUse", this.frameUse);
        }

        if (this.templateUse != null && this.templateUse != "") {
            HashMap templateParams = new HashMap();
            templateParams.put("TemplateUse", this.templateUse);
        }

        // Despite the method name, the value is an output size, taken from the "middle" preset by
        // default.
        int outputSize = this.getLayoutMode();
        if (this.shareBitmap != null) {
            if (!this.shareBitmap.isRecycled()) {
                this.shareBitmap.recycle();
            }

            this.shareBitmap = null;
        }

        this.templateView.getOutputBitmap(outputSize, new TemplateView.OnOutputBitmapListener() {
            @Override
            public void onBitmapOutput(Bitmap bitmap) {
                shareBitmap = bitmap;
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Snaps are drawn only onto a live bitmap; a null or recycled one still
                        // goes to onCollageBitmap, which reports the failure with a toast.
                        if (shareBitmap != null && !shareBitmap.isRecycled()) {
                            Canvas canvas = new Canvas(shareBitmap);
                            if (snapView != null) {
                                snapView.drawSnaps(canvas);
                            }
                        }

                        onCollageBitmap(shareBitmap);
                    }
                }, 100L);
            }
        });
    }

    /**
     * Turns the shadow off and resets the canvas background to white; used by common-bar item 0.
     */
    private void resetShadow() {
        this.shadowEnabled = false;
        this.templateView.setShadow(false);
        this.templateView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Puts the decoded photos into a template. With the asset template, imageCount comes from the
     * template and every slot gets the first photo: for a 4-slot template and 2 photos, the list
     * holds photo 0 four times. Otherwise the first TemplateManager template for the photo count
     * is applied, but only when it exists and at least one photo was decoded.
     */
    private void applyTemplateLayout() {
        if (this.initialTemplate != null) {
            this.templateView.imageCount = this.initialTemplate.getImageCount();
            List bitmapList = new ArrayList();

            for (int index = 0; index < this.templateView.imageCount; ++index) {
                bitmapList.add(this.srcBitmaps.get(0));
            }

            this.templateView.setCollageStyle(this.initialTemplate, this.canvasHeight, this.canvasWidth);
            this.templateView.setBitmapList(bitmapList);
            this.templateView.setCollageImages(bitmapList, true);
        } else {
            // initViews builds the manager only for more than one URI, and the crop callback only
            // for exactly one photo; this covers the case where neither built one.
            if (this.templateManager == null) {
                this.templateManager = new TemplateManager(this, this.srcBitmaps.size());
            }

            this.currentTemplate = this.templateManager.getRes(0);
            if (this.currentTemplate == null) {
                HashMap params = new HashMap();
                params.put("TemplateResIsNull", "TemplateResIsNull_" + this.srcBitmaps.size());
            }

            if (this.currentTemplate != null && this.srcBitmaps.size() > 0) {
                this.templateView.imageCount = this.srcBitmaps.size();
                this.templateView.setCollageStyle(this.currentTemplate, this.canvasHeight, this.canvasWidth);
                this.templateView.setBitmapList(this.srcBitmaps);
                this.templateView.setCollageImages(this.srcBitmaps, true);
            }
        }
    }

    protected void removeSeekBars() {
        // blurVisible becomes true only when a blur bar was showing at this point. onCommonClicked
        // uses this to tell a second tap from a first.
        if (blurSeekBar != null) {
            blurVisible = seekBarLayout.indexOfChild(this.blurSeekBar) >= 0;
            blurSeekBar.destroyDrawingCache();
            seekBarLayout.removeView(this.blurSeekBar);
            if (this.commonBar != null) {
                this.commonBar.setImgAddVisible(false);
            }

            blurSeekBar = null;
        } else {
            blurVisible = false;
        }

        // The shadow slider and shadow bar are detached and dropped too, so the next showShadowBar
        // builds a fresh slider from shadowProgress.
        if (shadowSeekBar != null) {
            shadowSeekBar.destroyDrawingCache();
            seekBarLayout.removeView(this.shadowSeekBar);
            shadowSeekBar = null;
        }

        if (shadowBar != null) {
            shadowBar.destroyDrawingCache();
            seekBarLayout.removeView(this.shadowBar);
            shadowBar = null;
        }

    }

    /**
     * Enables the shadow and shows a 0 to 25 slider starting at shadowProgress; each move stores
     * the value and sends it straight to TemplateView. The slider object is reused while the field
     * holds it, and the indexOfChild check keeps it from being added twice.
     */
    protected void showShadowBar() {
        this.shadowEnabled = true;
        if (shadowSeekBar == null) {
            shadowSeekBar = new SeekBar(this);
            shadowSeekBar.setMax(25);
            shadowSeekBar.setProgress(this.shadowProgress);
            shadowSeekBar.setThumb(this.getResources().getDrawable(R.drawable.collage_xml_seekthumb));
            shadowSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.collage_xml_seekbar));
            shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    shadowProgress = progress;
                    templateView.setShadowValue(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shadowSeekBar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        }

        if (this.seekBarLayout.indexOfChild(this.shadowSeekBar) < 0) {
            this.seekBarLayout.addView(this.shadowSeekBar, layoutParams);
        }

        this.templateView.setShadow(this.shadowEnabled);
    }

    protected void resetTopBar() {
        this.hideAllPanels();
        this.topBar.setVisibility(View.VISIBLE);
    }

    /**
     * Layout for the no-ad case: 134 dp bottom margins for the image container and the slider
     * area. The banner is set INVISIBLE, so it still takes up its space.
     */
    protected void adjustLayoutForNoAd() {
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) this.imageContainer.getLayoutParams();
        if (containerParams != null) {
            containerParams.bottomMargin = ScreenUtil.dip2px(this, 134.0F);
        }

        View seekBarContainer = this.findViewById(R.id.seekbarlayout);
        RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams) seekBarContainer.getLayoutParams();
        if (seekBarParams != null) {
            seekBarParams.bottomMargin = ScreenUtil.dip2px(this, 134.0F);
        }

        seekBarContainer.setLayoutParams(seekBarParams);
        this.findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
    }

    /**
     * Commits non-empty text to the current snap, makes the field unfocusable and hidden, and
     * hides the soft keyboard when the input method is active. Empty text leaves the snap
     * unchanged.
     */
    public void hideTagEditor() {
        if (this.tagEditText.getText() != null && this.tagEditText.getText().length() > 0) {
            this.snapView.setSnapText(this.tagEditText.getText());
        }

        this.tagEditText.setFocusable(false);
        this.tagEditText.setFocusableInTouchMode(false);
        this.tagEditText.setVisibility(View.INVISIBLE);
        if (this.inputMethodManager != null && this.inputMethodManager.isActive()) {
            this.inputMethodManager.hideSoftInputFromWindow(this.tagEditText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Default ad placement. onCreate and initViews branch on it, so overriding it changes both the
     * reserved height and which layout adjuster runs.
     */
    public EnumAd getAdType() {
        return EnumAd.TopAD;
    }

    /**
     * Output size for shareCollage, taken from CollageConfig's "middle" preset.
     */
    protected int getLayoutMode() {
        return CollageConfig.getOutputSize("middle");
    }

    /**
     * Looks up the containers, wires the bottom bar, top bar, back button and TemplateView
     * callbacks, then sizes the canvas. imageUris must already be filled, because the manager
     * choice and the message visibility read it.
     */
    protected void initViews() {
        this.subFunctionLayout = (RelativeLayout) this.findViewById(R.id.ly_sub_function);
        this.seekBarLayout = (FrameLayout) this.findViewById(R.id.seekbarlayout);
        this.photoEditorLayout = (FrameLayout) this.findViewById(R.id.ly_photoeditor);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.root_layout);
        if (this.imageUris.size() > 1) {
            this.templateManager = new TemplateManager(this, this.imageUris.size());
        }

        this.bottomBar = (ViewTemplateBottomBar) this.findViewById(R.id.viewTemplateBottomBar1);
        this.bottomBar.setOnTemplateBottomBarItemClickListener(new ViewTemplateBottomBar.BottomBarItemClickListener() {
            @Override
            public void onItemSelected(ViewTemplateBottomBar.TemplateBottomItem item) {
                // Each bottom item opens its panel and reports a name to onBottomItemSelected.
                // Filter only calls the onFilterSelected hook, and Sticker only calls the
                // onStickerResult hook; both are empty here.
                if (item == ViewTemplateBottomBar.TemplateBottomItem.Template) {
                    showTemplateList();
                    onBottomItemSelected("layout");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Adjust) {
                    showAdjustBar();
                    onBottomItemSelected("adjuest");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Background) {
                    showBackgroundBar();
                    onBottomItemSelected("border");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.label) {
                    showTextBar();
                    onBottomItemSelected("text");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Frame) {
                    showFrameBar();
                    onBottomItemSelected("frame");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Sticker) {
                    onStickerResult();
                    onBottomItemSelected("sticker");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Common) {
                    showCommonBar();
                    onBottomItemSelected("popular");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Snap) {
                    showTagBar(false);
                    onBottomItemSelected("snap");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Filter) {
                    onFilterSelected();
                }

            }
        });
        this.topBar = (TemplateTopBar) this.findViewById(R.id.templateTopBar);
        this.topBar.setOnTemplateTopBarListener(new TemplateTopBar.OnTemplateTopBarListener() {
            @Override
            public void onTopBarClick(TemplateTopBar.TemplateTopBarType type) {
                // Only the share button is handled; other top-bar types are ignored.
                if (type == TemplateTopBar.TemplateTopBarType.TOP_SHARE) {
                    shareCollage();
                }

            }
        });
        this.backContainer = this.findViewById(R.id.ly_back_container);
        this.backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        this.templateView = (TemplateView) this.findViewById(R.id.templateView);
        this.templateView.setFilterOnClickListener(this);
        this.messageText = (TextView) this.findViewById(R.id.txtmessage);
        // The swap hint stays hidden for a single photo, and onExchangeStart shows it only when
        // the URI count is not 1.
        if (this.imageUris != null && this.imageUris.size() == 1) {
            this.messageText.setVisibility(View.INVISIBLE);
        }

        this.templateView.exchangeEndListener = new TemplateView.OnExchangeEndListener() {
            @Override
            public void onExchangeEnd(View view, String tag) {
                messageText.setVisibility(View.INVISIBLE);
            }
        };
        this.templateView.exchangeStartListener = new TemplateView.OnExchangeStartListener() {
            @Override
            public void onExchangeStart(View view, int index, String tag) {
                String message = TemplateCollageActivity.this.getString(R.string.exchangeimage);
                messageText.setText(message);
                if (imageUris != null && imageUris.size() != 1) {
                    messageText.setVisibility(View.VISIBLE);
                }

            }
        };
        this.templateView.editorBarListener = new TemplateView.OnEditorBarListener() {
            @Override
            public void onHideEditorBar(RelativeLayout layout) {
                hideAllPanels();
            }

            @Override
            public void onShowEditorBar(RelativeLayout layout) {
                Log.d("TemplateCollageActivity", "addEditorBar");
                addPhotoEditorBar();
            }
        };
        this.imageContainer = this.findViewById(R.id.collage_image_container);
        // Vertical space taken by the bars around the collage, in dp.
        int reservedHeight = 175;

        // Any ad type other than NoAD reserves 225 dp instead of 175, and an extra bar adds 120 dp
        // more.
        if (this.getAdType() != TemplateCollageActivity.EnumAd.NoAD) {
            reservedHeight = 225;
        }

        if (CollageConfig.hasExtraBar(this)) {
            reservedHeight += 120;
        }

        // Example: with 1150 px available on a 1080 px wide screen, the height wins, so the canvas
        // is a 1080 by 1080 square. With 900 px available it becomes 900 by 900. Both branches
        // give a square because the scale starts at 1.0.
        this.availableHeight = ScreenUtil.dip2px(this, (float) (ScreenUtil.getScreenHeightDp(this) - reservedHeight));
        this.screenWidth = ScreenUtil.getScreenWidth(this);
        if (this.availableHeight > (int) ((float) this.screenWidth + 0.5F)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.templateView.getLayoutParams();
            layoutParams.width = this.screenWidth;
            layoutParams.height = (int) ((float) this.screenWidth + 0.5F);
            this.canvasScale = 1.0F;
            this.canvasWidth = this.screenWidth;
            this.canvasHeight = (int) ((float) this.screenWidth + 0.5F);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.templateView.getLayoutParams();
            layoutParams.width = (int) ((float) this.availableHeight + 0.5F);
            layoutParams.height = this.availableHeight;
            this.canvasScale = 1.0F;
            this.canvasWidth = (int) ((float) this.availableHeight + 0.5F);
            this.canvasHeight = this.availableHeight;
        }

    }

    /**
     * Toggles the border, corner and rotation panel; a second tap only hides it. The sliders start
     * from TemplateView's current outer width, inner width, radius and rotation, with rotation
     * offset by 15 so that 0 degrees sits at slider value 15.
     */
    public void showAdjustBar() {
        if (this.adjustBar != null) {
            this.hideAllPanels();
            this.bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Adjust, false);
        } else {
            this.hideAllPanels();
            this.editorOpen = true;
            this.bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Adjust, true);
            this.adjustBar = new ViewTemplateAdjust(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.adjustBar.getLayoutParams();
            int barHeight = ScreenUtil.dip2px(this, 80.0F);
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(-1, barHeight);
            }

            this.adjustBar.setLayoutParams(layoutParams);
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, (float) barHeight, 0.0F);
            animation.setDuration((long) this.animDuration);
            this.subFunctionLayout.addView(this.adjustBar);
            this.adjustBar.setOuterValue((int) this.templateView.getOuterWidth());
            this.adjustBar.setInnerValue((int) this.templateView.getInnerWidth());
            this.adjustBar.setCornerValue((int) this.templateView.getRadius());
            this.adjustBar.setRotationValue(this.templateView.getRotaitonDegree() + 15);
            this.adjustBar.adjustListener = new ViewTemplateAdjust.OnAdjustChangedListener() {
                @Override
                public void onAdjustChanged(int type, int value) {
                    // Any change drops the current photo selection first.
                    TemplateCollageActivity.this.templateView.cancelSelection();
                    int first;
                    int second;
                    // Type 1 sets the first border value and doubles it for the third, leaving the
                    // second at -1: value 5 sends (5, -1, 10). Type 2 sends (value, value, -1).
                    // Both reapply the current rotation afterwards.
                    if (type == 1) {
                        first = value;
                        second = -1;
                        value *= 2;
                        TemplateCollageActivity.this.templateView.setBorderValues(first, second, value);
                        TemplateCollageActivity.this.templateView.setRotationDegree(TemplateCollageActivity.this.templateView.getRotaitonDegree());
                    } else if (type == 2) {
                        second = value;
                        first = value;
                        value = -1;
                        TemplateCollageActivity.this.templateView.setBorderValues(second, first, value);
                        TemplateCollageActivity.this.templateView.setRotationDegree(TemplateCollageActivity.this.templateView.getRotaitonDegree());
                    } else if (type == 3) {
                        // Type 3 treats the slider value as dp and converts it to pixels for the
                        // corner radius.
                        int radius = ScreenUtil.dip2px(TemplateCollageActivity.this, (float) value);
                        TemplateCollageActivity.this.templateView.setCornerRadius(radius);
                    } else {
                        // Values close to the middle snap to no rotation.
                        second = value;
                        // Slider values 13 to 17 snap to 15, so the rotation becomes 0. Value 20
                        // gives 5 degrees and value 8 gives -7.
                        if (value >= 13) {
                            if (value <= 17) {
                                second = 15;
                            } else {
                                second = value;
                            }
                        }

                        TemplateCollageActivity.this.templateView.setRotationDegree(second - 15);
                    }

                }
            };
            this.adjustBar.startAnimation(animation);
        }

    }

    /**
     * The positive button, labelled with the cancel text, only dismisses. The negative button,
     * labelled with the confirm text, dismisses and finishes the activity.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.com_back_title));
        builder.setMessage(this.getResources().getString(R.string.com_back_message));
        builder.setPositiveButton(this.getResources().getString(R.string.com_back_canel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(this.getResources().getString(R.string.com_back_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                TemplateCollageActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Toggles the common bar. On open it is created with this activity as its listener and slid in
     * only if it is not already attached. It gets the blur source as its preview, defaulting to
     * the first photo, and the add-image button starts hidden.
     */
    protected void showCommonBar() {
        if (this.commonBar != null) {
            this.hideAllPanels();
            this.commonBar = null;
        } else {
            this.hideAllPanels();
            if (this.commonBar == null) {
                this.commonBar = new CommonBarView(this);
                this.commonBar.setOnCommonClickedListener(this);
            }

            this.editorOpen = true;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.commonBar.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            }

            if (this.subFunctionLayout.indexOfChild(this.commonBar) < 0) {
                int barHeight = ScreenUtil.dip2px(this, 70.0F);
                TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, (float) barHeight, 0.0F);
                animation.setDuration((long) this.animDuration);
                this.subFunctionLayout.addView(this.commonBar, layoutParams);
                this.commonBar.startAnimation(animation);
            }

            this.bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Common, true);
            if (this.sourceBitmap == null) {
                this.sourceBitmap = this.srcBitmaps.get(0);
            }

            this.commonBar.setBlurImage(this.sourceBitmap);
            this.commonBar.setImgAddVisible(false);
        }

    }

    /**
     * With RESULT_OK, handles two request codes: the sticker code and 3, the gallery pick from
     * onCommonClicked. For the pick, the URI comes from getData, or else from IntentUriReader; if
     * both are absent, the "data" extra bitmap becomes the blur source. The old sourceBitmap is
     * recycled only when it is not srcBitmaps.get(0), which the collage still draws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.stickerRequestCode) {
                this.addStickerFromIntent(data);
            } else if (requestCode == 3) {
                Uri uri = data.getData();
                if (this.srcBitmaps != null) {
                    Bitmap firstBitmap = this.srcBitmaps.get(0);
                    if (uri == null && data.getExtras() != null) {
                        uri = IntentUriReader.readUri(data);
                        if (uri == null) {
                            Bundle extras = data.getExtras();
                            if (this.sourceBitmap != firstBitmap && this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
                                this.sourceBitmap.recycle();
                                this.sourceBitmap = null;
                            }

                            this.sourceBitmap = (Bitmap) extras.get("data");
                            this.showBlurSeekBar();
                            return;
                        }
                    }

                    if (uri != null) {
                        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
                            if (firstBitmap != null && this.sourceBitmap != firstBitmap) {
                                this.sourceBitmap.recycle();
                                this.sourceBitmap = null;
                            }

                            // When the first photo is null, the old source is recycled without the
                            // identity check.
                            if (firstBitmap == null) {
                                this.sourceBitmap.recycle();
                                this.sourceBitmap = null;
                            }
                        }

                        // The picked image is loaded through BitmapLoader, passing 400, and
                        // applied at once through showBlurSeekBar.
                        this.sourceBitmap = BitmapLoader.load(this, uri, 400);
                        this.showBlurSeekBar();
                    } else {
                        Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // Runs for every result: both pending flags are cleared, then result code 256 or 257 sets
        // the sticker or background flag for onResume to act on.
        this.pendingBackground = false;
        this.pendingSticker = false;
        if (resultCode == 256) {
            this.pendingSticker = true;
        }

        if (resultCode == 257) {
            this.pendingBackground = true;
        }

    }

    /**
     * Setup order matters: window features and the layout come first. Then the URIs from the
     * "uris" string list extra, the typeface list, the views, the tag editor and the asset
     * template are set up. Last comes the asynchronous crop, whose callback fills srcBitmaps and
     * builds the collage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN. The feature
        // request has to come before setContentView, as the platform requires.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.libcollage_activity_template);
        this.getWindow().setFlags(1024, 1024);
        CollageConfig.init(this);
        List imagePathList = this.getIntent().getStringArrayListExtra("uris");
        this.imageUris = new ArrayList();

        for (int i = 0; i < imagePathList.size(); ++i) {
            this.imageUris.add(Uri.parse((String) imagePathList.get(i)));
        }

        // Loads every font that FontManager lists, skipping any whose typeface is null, into a
        // synchronized list handed statically to InstaTextView.
        List<Typeface> typefaces = Collections.synchronizedList(new LinkedList<Typeface>());
        FontManager fontManager = new FontManager(this);
        int fontCount = fontManager.getCount();

        for (int i = 0; i < fontCount; ++i) {
            Typeface typeface = fontManager.getRes(i).getTypeface(this);
            if (typeface != null) {
                typefaces.add(typeface);
            }
        }

        InstaTextView.setTfList(typefaces);
        this.initViews();
        this.initTagEditor();
        this.initialTemplate = this.loadTemplateInfo();
        // The decode size depends only on the URI count: three photos decode at 700, or 500 in
        // low-memory mode.
        int canvasSize = this.getCanvasSize(this.baseSize, this.imageUris.size());
        BitmapCropUtil.asyncBitmapCrop(this, this.imageUris, canvasSize, new BitmapCropUtil.OnCollageBitmapCropListener() {
            @Override
            public void onBitmapCropSuccess(List<Bitmap> bitmaps) {
                srcBitmaps = bitmaps;
                if (bitmaps != null && bitmaps.size() >= 1) {
                    // A single photo gets a TemplateManager that also receives its width and
                    // height, unless the bitmap is null or has no width. For several photos,
                    // initViews already built one.
                    if (srcBitmaps.size() == 1) {
                        if (bitmaps.get(0) == null || bitmaps.get(0).getWidth() <= 0) {
                            templateManager = new TemplateManager(TemplateCollageActivity.this, srcBitmaps.size());
                        } else {
                            templateManager = new TemplateManager(TemplateCollageActivity.this, srcBitmaps.size(), bitmaps.get(0).getWidth(), bitmaps.get(0).getHeight());
                        }
                    }

                    // After layout, the template strip opens first. The progress dialog from
                    // onBitmapCropStart is dismissed on success, on an empty result and on
                    // failure.
                    applyTemplateLayout();
                    showTemplateList();
                    dismissProcessDialog();
                } else {
                    Toast.makeText(TemplateCollageActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
                    dismissProcessDialog();
                }

            }

            @Override
            public void onBitmapCropStart() {
                showProcessDialog();
            }

            @Override
            public void onBitmapCropFail() {
                dismissProcessDialog();
            }
        });
        // The text overlay draws onto the TemplateView's sticker surface, and TemplateView keeps a
        // reference back to the overlay's text view.
        this.textView = (InstaTextView) this.findViewById(R.id.instaTextView);
        InstaTextConfig.init(this);
        this.textView.getShowTextView().setStickerCanvasView(this.templateView.getSfcView_faces());
        this.templateView.setShowTextView(this.textView.getShowTextView());
        // With the default TopAD this runs adjustLayoutForTopAd; BottomAD runs neither adjuster.
        if (this.getAdType() == TemplateCollageActivity.EnumAd.NoAD) {
            this.adjustLayoutForNoAd();
        } else if (this.getAdType() == TemplateCollageActivity.EnumAd.TopAD) {
            this.adjustLayoutForTopAd();
        }

        this.hideUnusedBottomItems();
    }

    /**
     * Releases TemplateView first, then recycles each bitmap it still lists, the share output, the
     * blur source and every decoded photo, skipping any already recycled. hideAllPanels runs last
     * because it still uses templateView and the layouts.
     */
    @Override
    protected void onDestroy() {
        if (this.templateView != null) {
            this.templateView.releaseBitmaps();
            this.templateView.releaseViews();
            if (this.templateView.bitmaps != null) {
                for (int index = 0; index < this.templateView.bitmaps.size(); ++index) {
                    Bitmap bitmap = this.templateView.bitmaps.get(index);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        if (this.shareBitmap != null) {
            if (!this.shareBitmap.isRecycled()) {
                this.shareBitmap.recycle();
            }

            this.shareBitmap = null;
        }

        if (this.sourceBitmap != null) {
            if (!this.sourceBitmap.isRecycled()) {
                this.sourceBitmap.recycle();
            }

            this.sourceBitmap = null;
        }

        if (this.srcBitmaps != null) {
            for (int index = 0; index < this.srcBitmaps.size(); ++index) {
                if (this.srcBitmaps.get(index) != null && !this.srcBitmaps.get(index).isRecycled()) {
                    this.srcBitmaps.get(index).recycle();
                }
            }

            this.srcBitmaps.clear();
            this.srcBitmaps = null;
        }

        if (this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
            this.cachedBitmap.recycle();
        }

        this.cachedBitmap = null;
        this.hideAllPanels();
        super.onDestroy();
    }

    /**
     * Back (key code 4) goes first to the text overlay, then to keyHandler, which clearPanels sets
     * to null. If neither takes it, an open panel is closed; otherwise the exit dialog appears.
     * The method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            if (this.textView != null && this.textView.handleBackKey()) {
                return false;
            }

            if (this.keyHandler == null || !this.keyHandler.onKeyEvent(keyCode, event)) {
                if (this.editorOpen) {
                    this.hideAllPanels();
                } else {
                    this.showExitDialog();
                }
            }
        }

        return false;
    }

    /**
     * Reapplies the saved frame and refreshes the view; rotation is reapplied only once photos and
     * a manager exist. The pending flags from onActivityResult then reopen the sticker hook or the
     * background bar, each after clearing the panels.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.frameRes != null) {
            this.templateView.setFrameBorder(this.frameRes);
        }

        this.templateView.refresh();
        if (this.srcBitmaps != null && this.templateManager != null && this.templateView != null) {
            this.templateView.setRotationDegree(this.templateView.getRotaitonDegree());
        }

        if (this.pendingSticker) {
            this.hideAllPanels();
            this.onStickerResult();
            this.pendingSticker = false;
        }

        if (this.pendingBackground) {
            this.hideAllPanels();
            this.showBackgroundBar();
            this.pendingBackground = false;
        }

    }

    /**
     * Adds the gradient bar on top of whatever is open, without calling hideAllPanels. The bar is
     * built once and kept until its onClose. Detaching it from any old parent first avoids the
     * platform's error on adding a view that already has a parent.
     */
    protected void showGradientBar() {
        if (this.gradientBar == null) {
            this.gradientBar = new GradientBarView(this, null);
            this.gradientBar.setOnGradientBgChangedListener(new GradientBarView.GradientBgChangedListener() {
                @Override
                public void onClose() {
                    if (gradientBar != null) {
                        subFunctionLayout.removeView(gradientBar);
                        subFunctionLayout.removeView(gradientBar);
                        gradientBar = null;
                    }

                }

                // Both the change and the select callbacks clear the photo selection and set the
                // chosen gradient as the canvas background.
                @Override
                public void onGradientChanged(WBRes res) {
                    templateView.cancelSelection();
                    BackgroundGradientRes gradientRes = (BackgroundGradientRes) res;
                    templateView.setViewGradientBackground(gradientRes.getGradient());
                }

                @Override
                public void onRotationChanged(float value) {
                    // A hue change only stores the value, so refreshBackground is needed to redraw
                    // with it.
                    templateView.setHueValue(value);
                    templateView.refreshBackground();
                }

                @Override
                public void onGradientSelected(WBRes res) {
                    templateView.cancelSelection();
                    BackgroundGradientRes gradientRes = (BackgroundGradientRes) res;
                    templateView.setViewGradientBackground(gradientRes.getGradient());
                }
            });
        }

        ScreenUtil.dip2px(this, 120.0F);
        ViewGroup parent = (ViewGroup) this.gradientBar.getParent();
        if (parent != null) {
            parent.removeView(this.gradientBar);
        }

        this.subFunctionLayout.addView(this.gradientBar);
    }

    /**
     * Opens the tag bar and keeps the field text, for example the text a double tap just copied
     * from a snap.
     */
    public void showTagEditor() {
        this.showTagBar(true);
    }

    /**
     * Toggles the frame picker. A chosen frame is remembered in frameRes and frameUse, and a null
     * pick is ignored.
     */
    public void showFrameBar() {
        if (this.frameBar != null) {
            this.hideAllPanels();
            this.bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Frame, false);
        } else {
            this.hideAllPanels();
            this.bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Frame, true);
            this.editorOpen = true;
            this.frameBar = new ViewTemplateFrame(this, null);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.frameBar.getLayoutParams();
            int barHeight = ScreenUtil.dip2px(this, 70.0F);
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(-1, barHeight);
            }

            this.frameBar.setLayoutParams(layoutParams);
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, (float) barHeight, 0.0F);
            animation.setDuration((long) this.animDuration);
            this.subFunctionLayout.addView(this.frameBar);
            this.frameBar.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnTemplateFrameSelectedListener() {
                @Override
                public void onFrameSelected(WBRes res) {
                    templateView.cancelSelection();
                    if (res != null) {
                        frameRes = (FrameBorderRes) res;
                        templateView.setFrameBorder(frameRes);
                        frameUse = "FrameUse_" + res.getName();
                    }
                }
            });
            this.frameBar.startAnimation(animation);
        }

    }

    /**
     * Adds a text item and highlights the label item for only 500 ms, since text editing happens
     * in the overlay rather than in a panel. Exceptions from the delayed reset are printed and
     * ignored.
     */
    public void showTextBar() {
        this.hideAllPanels();
        this.bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.label, true);
        if (this.textView != null) {
            this.textView.addText();
        }

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.label, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500L);
    }

    /**
     * Toggles the background picker. Colors and gradients clear the photo selection first; an
     * image resource is passed with type 1 and leaves the selection as it is.
     */
    public void showBackgroundBar() {
        if (this.collageBackground != null) {
            this.hideAllPanels();
            this.bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Background, false);
        } else {
            this.hideAllPanels();
            this.bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Background, true);
            this.editorOpen = true;
            this.collageBackground = new CollageBackgroundView(this, null);
            int barHeight = ScreenUtil.dip2px(this, 120.0F);
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, (float) barHeight, 0.0F);
            animation.setDuration((long) this.animDuration);
            this.subFunctionLayout.addView(this.collageBackground);
            this.collageBackground.setOnNewBgItemClickListener(new CollageBackgroundView.OnNewBgItemListener() {
                @Override
                public void onBgItemSelected(WBRes res, int position) {
                    if (res instanceof WBColorRes) {
                        WBColorRes colorRes = (WBColorRes) res;
                        templateView.cancelSelection();
                        templateView.setBackgroundColor(colorRes.getColorValue());
                    } else if (res instanceof BackgroundGradientRes) {
                        BackgroundGradientRes gradientRes = (BackgroundGradientRes) res;
                        templateView.cancelSelection();
                        templateView.setViewGradientBackground(gradientRes.getGradient());
                    } else if (res instanceof BackgroundImageRes) {
                        BackgroundImageRes imageRes = (BackgroundImageRes) res;
                        templateView.setBackground(1, imageRes);
                    }

                }
            });
            this.collageBackground.startAnimation(animation);
        }

    }

    /**
     * Toggles the layout strip. It is given the shared templateManager, so it lists templates for
     * the current photo count, and it reports picks to onTemplateChanged.
     */
    public void showTemplateList() {
        Log.d("TemplateCollageActivity", "onTemplateItemClicked");
        if (this.templateList != null) {
            this.hideAllPanels();
            this.bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Template, false);
        } else {
            this.hideAllPanels();
            this.editorOpen = true;
            this.bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Template, true);
            this.templateList = new ViewTemplateHorizonList(this, null);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.templateList.getLayoutParams();
            int barHeight = ScreenUtil.dip2px(this, 70.0F);
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(-1, barHeight);
            }

            this.templateList.setLayoutParams(layoutParams);
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, (float) barHeight, 0.0F);
            animation.setDuration((long) this.animDuration);
            this.subFunctionLayout.addView(this.templateList);
            this.templateList.setManager(this.templateManager);
            this.templateList.setOnTemplateChangedListener(this);
            this.templateList.startAnimation(animation);
        }

    }

    /**
     * Closes every panel and also leaves photo edit mode; addPhotoEditorBar calls
     * clearPanels(false) instead so that it stays in edit mode.
     */
    public void hideAllPanels() {
        this.clearPanels(true);
    }

    /**
     * Top-ad layout: the image container gets a 100 dp top margin and a 134 dp bottom margin, the
     * slider area a 134 dp bottom margin, and the banner a 60 dp height placed 50 dp from the top.
     */
    protected void adjustLayoutForTopAd() {
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) this.imageContainer.getLayoutParams();
        if (containerParams != null) {
            containerParams.bottomMargin = ScreenUtil.dip2px(this, 134.0F);
            containerParams.topMargin = ScreenUtil.dip2px(this, 100.0F);
        }

        View seekBarContainer = this.findViewById(R.id.seekbarlayout);
        RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams) seekBarContainer.getLayoutParams();
        if (seekBarParams != null) {
            seekBarParams.bottomMargin = ScreenUtil.dip2px(this, 134.0F);
        }

        seekBarContainer.setLayoutParams(seekBarParams);
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) this.findViewById(R.id.ad_banner).getLayoutParams();
        bannerParams.topMargin = ScreenUtil.dip2px(this, 50.0F);
        bannerParams.height = ScreenUtil.dip2px(this, 60.0F);
    }

    /**
     * Shows a 0 to 100 blur slider for sourceBitmap and applies the stored blurProgress at once,
     * so reopening it restores the last blur. clearPanels detaches the slider but keeps the
     * object, and it is re-added here. The common bar's add-image button appears only when the
     * slider is newly attached.
     */
    protected void showBlurSeekBar() {
        if (this.sourceBitmap != null && this.commonBar != null) {
            this.commonBar.setBlurImage(this.sourceBitmap);
        }

        if (blurSeekBar == null) {
            blurSeekBar = new SeekBar(this);
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(this.blurProgress);
            blurSeekBar.setThumb(this.getResources().getDrawable(R.drawable.collage_xml_seekthumb));
            blurSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.collage_xml_seekbar));
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Only the unblurred state is applied live; other values apply on release.
                    float blurValue = (float) blurSeekBar.getProgress() / 100.0F;
                    if (blurValue == 0.0F) {
                        applyBlur(blurValue);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                // Releasing the thumb saves the value and renders the blur, so the blur runs once
                // per drag rather than on every step.
                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    blurProgress = blurSeekBar.getProgress();
                    float blurValue = (float) blurSeekBar.getProgress() / 100.0F;
                    applyBlur(blurValue);
                }
            });
        }

        ViewGroup.LayoutParams layoutParams = blurSeekBar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(-1, -2);
        }

        if (this.seekBarLayout.indexOfChild(blurSeekBar) < 0) {
            this.seekBarLayout.addView(blurSeekBar, layoutParams);
            if (this.commonBar != null) {
                this.commonBar.setImgAddVisible(true);
            }
        }

        this.applyBlur((float) this.blurProgress / 100.0F);
    }

    /**
     * Central teardown that most panel methods call first. It detaches all panel containers,
     * releases and nulls each panel field so the next toggle reopens it, recycles cachedBitmap,
     * clears the bottom highlight and restores the top bar. TemplateView leaves edit mode only
     * when an editor bar was open and exitEditMode is true.
     */
    public void clearPanels(boolean exitEditMode) {
        this.templateView.cancelSelection();
        this.subFunctionLayout.removeAllViews();
        if (this.photoEditorBar != null) {
            this.photoEditorBar.release();
            this.photoEditorBar = null;
            if (exitEditMode) {
                this.templateView.exitEditMode();
            }
        }

        this.photoEditorLayout.removeAllViews();
        this.seekBarLayout.removeAllViews();
        // onSeekBarHidden is an empty hook here; it receives the blur slider, whose field is kept.
        this.onSeekBarHidden(this.blurSeekBar);
        this.shadowBar = null;
        if (this.adjustBar != null) {
            this.adjustBar = null;
        }

        if (this.templateList != null) {
            // Exceptions thrown by the template strip's release are swallowed so that the rest of
            // the teardown still runs.
            try {
                this.templateList.release();
                this.templateList = null;
            } catch (Throwable ignored) {
            }
        }

        if (this.frameBar != null) {
            this.frameBar.release();
            this.frameBar = null;
        }

        if (this.collageBackground != null) {
            this.collageBackground.releaseAdapters();
            this.collageBackground = null;
        }

        if (this.commonBar != null) {
            this.commonBar = null;
        }

        if (this.filterSelector != null) {
            this.filterSelector.release();
            this.filterSelector = null;
        }

        // The tag bar is removed from snapLayout and then told to hide.
        if (this.tagBar != null) {
            this.snapLayout.removeView(this.tagBar);
            this.tagBar.hideBar();
            this.tagBar = null;
        }

        if (this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
            this.cachedBitmap.recycle();
        }

        this.cachedBitmap = null;
        this.bottomBar.clearSelection();
        this.editorOpen = false;
        this.keyHandler = null;
        this.seekBarLayout.removeAllViews();
        this.blurVisible = false;
        this.topBar.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the tag field focusable again, since hideTagEditor turns that off, and requests the
     * soft keyboard for it; clearText empties the field first.
     */
    public void showKeyboard(boolean clearText) {
        if (clearText) {
            this.tagEditText.setText("");
        }

        this.tagEditText.setFocusable(true);
        this.tagEditText.setFocusableInTouchMode(true);
        this.tagEditText.requestFocus();
        this.inputMethodManager.showSoftInput(this.tagEditText, 0);
    }

    /**
     * Toggles the tag bar in snapLayout; with keepText false the field is emptied first. The bar's
     * keyboard button reopens input without clearing, and its Done button commits the text and
     * closes everything.
     */
    public void showTagBar(boolean keepText) {
        if (this.tagBar != null) {
            this.hideAllPanels();
        } else {
            this.hideAllPanels();
            this.tagBar = new TagNewBarView(this, this.tagEditText, this.inputMethodManager);
            this.topBar.setVisibility(View.INVISIBLE);
            if (!keepText) {
                this.clearTagText();
            }

            this.tagBar.setOnTagNewListenerListener(new TagNewBarView.OnTagNewListener() {
                @Override
                public void onTagNewBarKeyboardClicked() {
                    showTagInput(false);
                }

                @Override
                public void onTagNewBarDoneClicked() {
                    tagBar.hideBar();
                    hideTagEditor();
                    hideAllPanels();
                }
            });
            this.snapLayout.addView(this.tagBar);
            this.topBar.setVisibility(View.VISIBLE);
            this.tagBar.showBar();
        }

    }

    public void clearTagText() {
        this.tagEditText.setText("");
    }

    /**
     * Returns the size each photo is decoded at, based on the photo count; smaller in low-memory mode.
     */
    public int getCanvasSize(int size, int imageCount) {
        boolean highQuality = true;
        if (CollageConfig.lowMemory) {
            highQuality = false;
        }

        // Examples: 1 photo gives 960, or 800 in low-memory mode; 9 photos give 400 or 260. Zero
        // photos, or more than 9, fall to 612 in both modes.
        switch (imageCount) {
            case 1:
                if (highQuality) {
                    size = 960;
                } else {
                    size = 800;
                }
                break;
            case 2:
                if (highQuality) {
                    size = 800;
                } else {
                    size = 600;
                }
                break;
            case 3:
                if (highQuality) {
                    size = 700;
                } else {
                    size = 500;
                }
                break;
            case 4:
                if (highQuality) {
                    size = 600;
                } else {
                    size = 400;
                }
                break;
            case 5:
                if (highQuality) {
                    size = 520;
                } else {
                    size = 340;
                }
                break;
            case 6:
                if (highQuality) {
                    size = 460;
                } else {
                    size = 300;
                }
                break;
            case 7:
                if (highQuality) {
                    size = 450;
                } else {
                    size = 300;
                }
                break;
            case 8:
                if (highQuality) {
                    size = 430;
                } else {
                    size = 280;
                }
                break;
            case 9:
                if (highQuality) {
                    size = 400;
                } else {
                    size = 260;
                }
                break;
            default:
                size = 612;
        }

        return size;
    }

    /**
     * A pick from the strip applies the new style at the current canvas size, resets rotation to
     * 0, keeps the shadow state, and records "template_" plus the resource name.
     */
    @Override
    public void onTemplateChanged(Bitmap icon, WBRes res) {
        this.templateView.cancelSelection();
        this.currentTemplate = (TemplateRes) res;
        this.templateUse = "template_" + res.getName();
        this.templateView.setCollageStyle(this.currentTemplate, this.canvasHeight, this.canvasWidth);
        this.templateView.setRotationDegree(0);
        this.templateView.setShadow(this.shadowEnabled);
    }

    /**
     * Loads an image resource and adds it as a sticker only if the sticker surface exists; a load
     * failure shows a toast.
     */
    protected void loadImageRes(WBImageRes res) {
        res.getImageBitmap(this, new WBImageRes.OnResImageLoadListener() {
            @Override
            public void onImageLoadFinish(Bitmap bitmap) {
                if (templateView.getSfcView_faces() != null) {
                    templateView.addSticker(bitmap);
                }

            }

            @Override
            public void onImageLoadFaile() {
                Toast.makeText(TemplateCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the sticker name and numeric type from the result. An unparsable type, or one outside
     * 1 to 3, shows a failure toast. Type 0, empty extras or no manager for the type return
     * silently. The manager is initialized and loaded before the named resource is fetched.
     */
    private void addStickerFromIntent(Intent data) {
        this.hideAllPanels();
        String stickerName = data.getStringExtra("stickerResName");
        String stickerTypeText = data.getStringExtra("stickerType");
        if (stickerName != null && stickerName.length() > 0 && stickerTypeText != null && stickerTypeText.length() > 0) {
            int stickerTypeValue;
            try {
                stickerTypeValue = Integer.valueOf(stickerTypeText);
            } catch (Exception e) {
                Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
                return;
            }

            if (stickerTypeValue == 0) {
                return;
            }

            // Types 1, 2 and 3 map to EMOJI, HEART and CUTE.
            StickerTypeOperation.StickerType stickerType = StickerTypeOperation.StickerType.EMOJI;
            switch (stickerTypeValue) {
                case 1:
                    stickerType = StickerTypeOperation.StickerType.EMOJI;
                    break;
                case 2:
                    stickerType = StickerTypeOperation.StickerType.HEART;
                    break;
                case 3:
                    stickerType = StickerTypeOperation.StickerType.CUTE;
                    break;
                default:
                    Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
                    return;
            }

            StickerTypeOperation operation = new StickerTypeOperation(this);
            StickerResManager stickerManager = operation.getStickerManager(stickerType);
            if (stickerManager == null) {
                return;
            }

            stickerManager.init(this);
            stickerManager.load();
            stickerManager.getRes(stickerName).getImageBitmap(this, new WBImageRes.OnResImageLoadListener() {
                @Override
                public void onImageLoadFinish(Bitmap bitmap) {
                    templateView.addSticker(bitmap);
                }

                @Override
                public void onImageLoadFaile() {
                    Toast.makeText(TemplateCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Removes the filter layout that TemplateView reports as closed from the sub-panel container.
     */
    @Override
    public void onFilterBarClosed(RelativeLayout layout) {
        this.subFunctionLayout.removeView(layout);
    }

    /**
     * Resizes the canvas to the given ratio and reapplies the template. When screenWidth times
     * scale fits, the canvas is width-limited: 1080 px at 0.75 gives 1080 by 810. Otherwise it is
     * height-limited: with 1150 px available, scale 1.3333334 gives 863 by 1150. The frame resize
     * and a second rotation pass are posted 10 ms later.
     */
    public void setCanvasScale(float scale) {
        this.canvasScale = scale;
        if (this.availableHeight > (int) ((float) this.screenWidth * scale + 0.5F)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.templateView.getLayoutParams();
            layoutParams.width = this.screenWidth;
            layoutParams.height = (int) ((float) this.screenWidth * this.canvasScale + 0.5F);
            this.canvasWidth = this.screenWidth;
            this.canvasHeight = (int) ((float) this.screenWidth * this.canvasScale + 0.5F);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.templateView.getLayoutParams();
            layoutParams.width = (int) ((float) this.availableHeight / this.canvasScale + 0.5F);
            layoutParams.height = this.availableHeight;
            this.canvasWidth = (int) ((float) this.availableHeight / this.canvasScale + 0.5F);
            this.canvasHeight = this.availableHeight;
        }

        this.templateView.setCollageStyle(this.currentTemplate, this.canvasHeight, this.canvasWidth);
        this.templateView.setRotationDegree(this.templateView.getRotaitonDegree());
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (frameRes != null) {
                    templateView.resizeFrameBorder(frameRes, canvasWidth, canvasHeight);
                }

                templateView.setRotationDegree(templateView.getRotaitonDegree());
            }
        }, 10L);
    }

    /**
     * removeSeekBars runs first so that at most one slider remains, and it sets blurVisible for
     * the blur branch.
     */
    @Override
    public void onCommonClicked(int index) {
        this.removeSeekBars();
        if (index == 0) {
            this.resetShadow();
        }

        if (index == 1) {
            // Cycles the canvas ratio 1:1 -> 3:4 -> 4:3 -> 1:1.
            if (this.canvasScale == 1.0F) {
                this.setCanvasScale(1.3333334F);
            } else if (this.canvasScale == 1.3333334F) {
                this.setCanvasScale(0.75F);
            } else {
                this.setCanvasScale(1.0F);
            }
        } else if (index == 2) {
            // A second blur tap with a source present opens the gallery with request code 3; a
            // first tap only shows the slider.
            if (this.sourceBitmap != null && this.blurVisible) {
                sShowIntro = false;
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResultSafely(this, intent, 3);
            } else {
                this.showBlurSeekBar();
            }
        } else if (index == 3) {
            Log.d("wei", "CommonClicked: gradient is called");
            this.showGradientBar();
        } else if (index == 4) {
            // The shadow item toggles: when off it turns on with its slider, and when on it turns
            // off.
            if (!this.shadowEnabled) {
                this.showShadowBar();
            } else {
                this.shadowEnabled = false;
                this.templateView.setShadow(false);
            }
        }

    }

    /**
     * Builds the blurred background from a 300 by 300 scaled copy of sourceBitmap, falling back to
     * the first photo when the source is missing or recycled. The radius is blurValue times 55,
     * cast to int: 0.2 gives 11 and 1.0 gives 55, while 0 skips the blur. Nothing happens before
     * the photos are decoded.
     */
    protected void applyBlur(float blurValue) {
        if (this.srcBitmaps != null && this.srcBitmaps.size() > 0) {
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                sourceBitmap = this.srcBitmaps.get(0);
            }

            Bitmap bitmap = BitmapUtils.scale(this.sourceBitmap, 300, 300);
            Log.i("blur", "BlurStart");
            if (blurValue != 0.0F) {
                bitmap = FastBlurFilter.blur(bitmap, (int) (blurValue * 55.0F), true);
            }

            Log.i("blur", "BlurEnd");
            if (bitmap != null && !bitmap.isRecycled()) {
                BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
                drawable.setDither(true);
                this.templateView.setBackgroundBitmapDrawable(drawable, bitmap);
            }
        }

    }

    /**
     * Sets the snap text color to -1 (Color.WHITE) and the snap background to a fixed ARGB color,
     * then shows the field and raises the keyboard.
     */
    public void showTagInput(boolean clearText) {
        this.snapView.setSnapTextColor(-1);
        this.snapView.setSnapBgColor(Color.parseColor("#88000000"));
        this.tagEditText.setVisibility(View.VISIBLE);
        this.showKeyboard(clearText);
    }

    /**
     * Logs the call and then forwards to startActivityForResult; a null intent is ignored.
     */
    public static void startActivityForResultSafely(FragmentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Empty hook for the Filter bottom item, which a subclass can override.
     */
    protected void onFilterSelected() {
    }

    public void onCollageBitmap(Bitmap bitmap) {
        // The collage is saved to Pictures/MirrorPic and the Share screen opens with it, as in the
        // other editors.
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // Saved as JPEG. On success the file URI goes to ShareActivity as the "uri" string extra;
        // a save failure shows the same toast as a bad bitmap.
        BitmapSaver.save(this, bitmap, SaveDIR.PICTURES, "MirrorPic", Bitmap.CompressFormat.JPEG, new OnSaveListener() {
            @Override
            public void onSaved(String path, Uri fileUri) {
                Intent intent = new Intent(TemplateCollageActivity.this, ShareActivity.class);
                intent.putExtra("uri", fileUri.toString());
                startActivity(intent);
            }

            @Override
            public void onSaveFailed(Exception error) {
                Toast.makeText(TemplateCollageActivity.this, "Save failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void onSeekBarHidden(SeekBar seekBar) {
    }

    protected void onBottomItemSelected(String item) {
    }

    /**
     * Null means no bottom item is hidden; see hideUnusedBottomItems.
     */
    public List<ViewTemplateBottomBar.TemplateBottomItem> getUnShowItems() {
        return null;
    }

    /**
     * Returning true makes the photo editor bar 141 dp tall instead of 111.
     */
    public boolean isCollapsedLayout() {
        return false;
    }

    /**
     * Called on a long press on a snap; empty here.
     */
    public void onTagCanceled() {
    }

    /**
     * Called from the Sticker bottom item and from onResume after a sticker result; empty here.
     */
    public void onStickerResult() {
    }

    /**
     * Ad placements read by initViews and onCreate. NoAD reserves less height and hides the
     * banner. TopAD moves the banner and the container down. BottomAD reserves the ad height but
     * runs neither layout adjuster.
     */
    public enum EnumAd {
        TopAD,
        BottomAD,
        NoAD
    }
}
