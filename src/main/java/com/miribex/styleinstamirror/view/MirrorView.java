/*
 * Lays out a user picture as a mirror collage: an interactive pan-and-zoom view (m_vw1) shows the
 * picture, and up to five ImageViews (m_iv1 to m_iv5) show flipped or rotated copies of what it
 * displays, placed by the current LayoutType. Callers set the picture with setPictureImageBitmap,
 * choose a layout with setLayoutType, then call setMirrorStyle or updateMirrorSize so
 * layoutCompose sizes and places the tiles. Whenever m_vw1 reports a move it hands over a bitmap,
 * and setMirrorImageBitmap paints that bitmap into the tiles; drags on a tile are sent back to
 * m_vw1 with their signs inverted to match that tile's flip. A filter result, a shape overlay
 * built by createShapeFinal, and a border view sit on top, and getOutputImage redraws the whole
 * arrangement off screen at a requested width. Bitmaps are owned by this view and recycled on
 * replacement or in dispose.
 */
package com.miribex.styleinstamirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.io.InputStream;

import com.miribex.instafilter.GPUFilter;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.sysresource.border.res.WBBorderRes;
import com.miribex.lib.border.view.WBBorderViewProcess;
import com.miribex.lib.filter.gpu.GPUImageView;
import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.ShapeRes;
import com.miribex.styleinstamirror.manager.resource.TPhotoComposeInfo;
import com.sephiroth.android.library.imagezoom.MaskScrollImageViewTouch;

/**
 * Every constructor inflates the same child layout through initView, so the child views exist as
 * soon as the object is built.
 */
public class MirrorView extends RelativeLayout {

    int KMaxPix = 612;
    /**
     * picBitmap is the source picture; changedpicBitmap is the flipped or copied version fed to
     * m_vw1 for FOUR and SIX layouts; bmpOri is the last bitmap passed to setMirrorImageBitmap.
     * This view recycles all three when they are replaced and in dispose.
     */
    Bitmap picBitmap,changedpicBitmap,bmpOri;
    LayoutType mlayouttype;
    /**
     * Stays -1 until changeCornerRadius stores a value; only getRadius reads it.
     */
    private float radius = -1.0f;
    int finalRadius;
    public String m_vOriginalfilename;
    FrameLayout imgvwlayout ;
    int mWidth;
    int mHeight;
    Context mContext;
    public Boolean imgExchanger = false;

    /**
     * Set by setMirrorStyle and read by getFrameWidth, so getFrameWidth needs setMirrorStyle to
     * have run first.
     */
    TPhotoComposeInfo mComposeInfo;


    /**
     * Shows mShapeFinal, the shape overlay, above the picture on screen.
     */
    ImageView img_fg;
    ImageView m_iv1;
    ImageView m_iv2;
    ImageView m_iv3;
    ImageView m_iv4;
    ImageView m_iv5;
    /**
     * The one interactive view; its displayed image drives every mirror tile and every tile of
     * getOutputImage.
     */
    MaskScrollImageViewTouch m_vw1;
    /**
     * Border overlay; its bitmap is drawn last, stretched over the whole output, in
     * getOutputImage.
     */
    private WBBorderViewProcess mBorderView;
    private StickerCanvasView stickerCanvasView;//stickers layer
    /**
     * Last filter passed to setFilter; a null value leaves filtredBmp as it was.
     */
    private FilterRes currentFilterRes;
    /**
     * Filter result of picBitmap. While non-null it replaces picBitmap as the picture that is
     * shown and mirrored. It is recycled only when it is a different object from picBitmap, so a
     * filter that hands back its input is never recycled twice.
     */
    private Bitmap filtredBmp;
    private GPUImageView filtered;
    private Bitmap src, layer;
    /**
     * Mix value from 0 to 1 derived from viewAlpha in setLightAlpha.
     */
    private float mFilterPercent;

    /**
     * shape相关参数
     */
    private Bitmap mShapePattern, mShapeFinal;
    /**
     * While non-null, a shape is composited over the picture on screen and in getOutputImage.
     * createShapeFinal dereferences it, so it must be set before that method runs.
     */
    private ShapeRes currentShapeRes;
    private WBRes currentForeRes;
    /**
     * Static, so every MirrorView instance shares it. setLightAlpha and setShapeAlpha both write
     * it, and getOutputImage uses it as the paint alpha for the shape and the border.
     */
    private static int viewAlpha = 255;
    private static final int alpha = 255;   //default alpha
    /**
     * Side in pixels of the square shape bitmap built for the on-screen overlay; getOutputImage
     * builds its own at the output width when no cached overlay exists.
     */
    private int shapeSize = 960;
    //背景属性
    private boolean bgIsTile = true;
    /**
     * Background mode for createShapeFinal: 1 fills with layerColor, 2 draws the image from
     * currentForeRes, and any other value draws a centre crop of mShapePattern. setForeground
     * chooses it from the resource kind.
     */
    private int groundMode = 1;
    /**
     * Fill colour for the shape background; createShapeFinal always paints it first, so it also
     * shows through any transparent parts of an image background.
     */
    public int layerColor = Color.WHITE;
    //当前背景是否是图片
    public boolean bgIsBitmap = false;

    /**
     * Receives true on every touch of a mirror tile and on every click of m_vw1.
     */
    public OnfocusChangedListener mFocusListener;
    /**
     * Code selects behaviour by constant name. A THREE_ prefix switches to the masked 3D path, the
     * rest of the name in lower case is the mask asset name, and an _R suffix flips that mask.
     * Renaming a THREE_ constant therefore changes which asset is loaded.
     */
    public enum LayoutType {
        LEFTRIGHT,RIGHTLEFT,TOPBOTTOM,BOTTOMTOP,LEFTBOTTOM,TOPRIGHT,FOURLEFTRIGHT,
        FOURRIGHTLEFT,FOURTOPBOTTOM,FOURBOTTOMTOP,FOURTOPTOP,FOURBOTTOMBOTTOM,SIXLEFTRIGHT,SIXRIGHTLEFT,
        THREE_APPLE,THREE_APPLE_R,THREE_PAGES,THREE_PAGES_R,THREE_COVER,THREE_COVER_R,THREE_WINDOW,
        THREE_WINDOW_R,THREE_SIYE,THREE_CLOCK,THREE_CLOCK_R,THREE_FLY,THREE_FLY_R,THREE_BOOK,THREE_BOOK_R,
        THREE_HEART,THREE_HEART_R,THREE_DOUBLE_HEART,THREE_DOUBLE_HEART_R,THREE_HEART2,THREE_HEART2_R,
        THREE_YEZI,THREE_YEZI_R,THREE_CIRCLE,THREE_CIRCLE_R,THREE_DOUBLE_CIRCLE,THREE_DOUBLE_CIRCLE_R,
        THREE_TRIANGLE,THREE_TRIANGLE_R,THREE_SCREEN,THREE_SCREEN_R,THREE_SHIELD,THREE_SHIELD_R
    }

    /**
     * Output aspect ratio (width : height), given by the ratio bar through the activity.
     */
    private int ratioWidth = 1;
    /**
     * Both parts default to 1, so getOutputImage renders a square until setRatio is called.
     */
    private int ratioHeight = 1;

    /**
     * 3D layouts: the picture fills the view and a mirrored copy of it shows inside the template's
     * mask (assets 3d/mask/NAME.png, a shape on transparent), over a shadow of the mask that gives
     * depth. An _R layout uses its base's mask flipped left to right. threeMask caches the mask of
     * threeMaskName; threeLayer is the layer shown in m_iv1.
     */
    private Bitmap threeMask, threeLayer;
    /**
     * Mask name that threeMask was loaded for, used as the cache key in getThreeMask.
     */
    private String threeMaskName;

    /**
     * Callers are told about focus only with the value true; no code here ever reports false.
     */
    public interface OnfocusChangedListener {
        void onFocusChange(boolean hasFocus);
    }

    /**
     * Defaults to LEFTRIGHT, so the two-half split applies until setLayoutType is called.
     */
    public MirrorView(Context context) {
        super(context);
        mContext        = context;
        mlayouttype     = LayoutType.LEFTRIGHT;
        initView();
    }



    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext        = context;
        mlayouttype     = LayoutType.LEFTRIGHT;
        initView();
    }
    public MirrorView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        mContext        = context;
        mlayouttype     = LayoutType.LEFTRIGHT;
        initView();
    }
    /**
     * Callback for createShapeFinal. It receives the composited square, a blank square when the
     * resource supplies no image, or null when loading fails.
     */
    public interface OnShapeFinishedListener {
        void onXorImage(Bitmap shapeBmp);
    }
    public interface OnXorImageListener {
        void onXorImage(Bitmap shapeBmp);
    }

    /**
     * Forwarded from this view's onSizeChanged when a listener has been set with setSizeChanged.
     */
    public interface OnSizeChanged {

        public void onSizeChanged(int w, int h, int oldw, int oldh);
    }
    public AdapterView.OnItemClickListener mItemlistener;



    /**
     * Takes ownership of pBitmap. The previous picture is recycled only when it is a different
     * object, and m_vw1 is cleared first so it never draws a recycled bitmap. Any filtered copy is
     * dropped because it was made from the old picture, so passing the same bitmap again still
     * discards the filter.
     */
    public void setPictureImageBitmap(Bitmap pBitmap){
         if (pBitmap!=picBitmap&&null!=picBitmap&&!picBitmap.isRecycled()){
             m_vw1.setImageBitmap(null);
             picBitmap.recycle();
             picBitmap = null;
         }
        // filtredBmp is compared with picBitmap so that a filter which returned its input is not
        // recycled along with it.
        if (null!=filtredBmp&&filtredBmp!=picBitmap&&!filtredBmp.isRecycled()){
            filtredBmp.recycle();
        }
        filtredBmp  = null;
        picBitmap   = pBitmap;
         m_vw1.setImageBitmap(pBitmap,true,null,2.5F);
    }



    //mirr_view   mirror图片严格按照fitscreen比例显示
    private void setPictureWithMirrStyleChange(Bitmap bmp){
        m_vw1.setImageBitmap(bmp,true,null,2.5F);
    }
    //mirr_viewContainer 换filter bitmap时候不清空mirror bitmap



    private void setFilterBitmapNoReset(Bitmap bmp){
        m_vw1.setImageBitmapWithStatKeep(null);
        setPictureImageBitmap(mlayouttype,true);
        m_vw1.invalidate();
    }

    /**
     * Releases every bitmap this view owns and clears the tiles, overlay and 3D caches. It also
     * nulls mBorderView, which setBorderRes and getOutputImage dereference, so dispose must be the
     * last call on the view.
     */
    public void dispose(){

        if (null !=mBorderView){
            mBorderView.changeRes(null,false);
            mBorderView.dispose();
        }
        mBorderView = null;
        if (null!=picBitmap&&!picBitmap.isRecycled()){
            picBitmap.recycle();
        }
        picBitmap = null;
        m_vw1.setImageBitmap(null,true,null,2.5F);
        if (null!=changedpicBitmap&&!changedpicBitmap.isRecycled()){
            changedpicBitmap.recycle();
        }
        changedpicBitmap = null;
        // Passing null recycles bmpOri and blanks all five tiles.
        setMirrorImageBitmap(null);
        if (null!=filtredBmp&&filtredBmp!=picBitmap&&!filtredBmp.isRecycled()){
            filtredBmp.recycle();
        }
        filtredBmp  = null;
        img_fg.setImageBitmap(null);
        if (null!=mShapeFinal&&!mShapeFinal.isRecycled()){
            mShapeFinal.recycle();
        }
        mShapeFinal = null;
        if (null!=mShapePattern&&!mShapePattern.isRecycled()){
            mShapePattern.recycle();
        }
        mShapePattern = null;
        m_iv1.setImageBitmap(null);
        if (null!=threeLayer&&!threeLayer.isRecycled()){
            threeLayer.recycle();
        }
        threeLayer = null;
        if (null!=threeMask&&!threeMask.isRecycled()){
            threeMask.recycle();
        }
        threeMask = null;
        threeMaskName = null;
    }
    /**
     * Public entry that rebuilds m_vw1's picture for the given type and resets its display state.
     */
    public void setPictureImageBitmap(MirrorView.LayoutType type){
        setPictureImageBitmap(type,false);
    }
    /**
     * Works on filtredBmp when present, else picBitmap. FOUR and SIX types get a new bitmap in
     * changedpicBitmap, while two-tile and THREE types get none. For those types m_vw1 is updated
     * only on the keep-state path, where the source itself is shown.
     */
    private void setPictureImageBitmap(MirrorView.LayoutType type,boolean isKeepStat){
        Bitmap oper_bmp = picBitmap;
        if (null!=filtredBmp){
            oper_bmp    = filtredBmp;
        }
        if (null!=oper_bmp&&!oper_bmp.isRecycled()){
            // Bitmap.createBitmap can return the source itself for an unchanged, immutable bitmap,
            // so changedpicBitmap is recycled only when it is not picBitmap, and m_vw1 drops it
            // first.
            if (null!=changedpicBitmap&&!changedpicBitmap.isRecycled()&&changedpicBitmap!=picBitmap){
                m_vw1.setImageBitmap(null,true,null,2.5F);
                changedpicBitmap.recycle();
            }
            changedpicBitmap    = null;
            Bitmap bmp_a=null;
            Matrix matrix = new Matrix();
            if (type==MirrorView.LayoutType.FOURRIGHTLEFT || type==MirrorView.LayoutType.FOURBOTTOMBOTTOM){
                int width           = oper_bmp.getWidth();
                int height          = oper_bmp.getHeight();
                // A vertical flip followed by a 180-degree turn is a left-right mirror: (x, y)
                // becomes (x, -y) and then (-x, y). createBitmap shifts the result back to the
                // origin, so the copy keeps the source size.
                matrix.postScale(1.0f, -1.0f);
                matrix.postRotate(180.0f);
                bmp_a   = Bitmap.createBitmap(oper_bmp, 0, 0, width, height, matrix, true);
                changedpicBitmap = bmp_a;

            }else if (type== MirrorView.LayoutType.FOURTOPBOTTOM){
                int width           = oper_bmp.getWidth();
                int height          = oper_bmp.getHeight();
                // A vertical flip alone, so the picture m_vw1 shows is upside down but not
                // mirrored.
                matrix.postScale(1.0f, -1.0f);
                bmp_a   = Bitmap.createBitmap(oper_bmp, 0, 0, width, height, matrix, true);
                changedpicBitmap = bmp_a;
            }
            else if (type== MirrorView.LayoutType.FOURBOTTOMTOP){
                int width           = oper_bmp.getWidth();
                int height          = oper_bmp.getHeight();
                matrix.postRotate(180.0f);
                bmp_a   = Bitmap.createBitmap(oper_bmp, 0, 0, width, height, matrix, true);
                changedpicBitmap = bmp_a;
            }else if (type== MirrorView.LayoutType.FOURLEFTRIGHT || type==MirrorView.LayoutType.FOURTOPTOP){
                int width           = oper_bmp.getWidth();
                int height          = oper_bmp.getHeight();
                // The identity matrix makes a plain same-size copy, so m_vw1 shows the picture
                // unchanged for these types.
                bmp_a   = Bitmap.createBitmap(oper_bmp, 0, 0, width, height, matrix, true);
                changedpicBitmap = bmp_a;
            }else if (type == MirrorView.LayoutType.SIXLEFTRIGHT){
                int width           = oper_bmp.getWidth();
                int height          = oper_bmp.getHeight();
                bmp_a   = Bitmap.createBitmap(oper_bmp, 0, 0, width, height, matrix, true);
                changedpicBitmap = bmp_a;
            }else  if (type == MirrorView.LayoutType.SIXRIGHTLEFT){
                int width           = oper_bmp.getWidth();
                int height          = oper_bmp.getHeight();
                matrix.postScale(1.0f, -1.0f);
                matrix.postRotate(180.0f);
                bmp_a   = Bitmap.createBitmap(oper_bmp, 0, 0, width, height, matrix, true);
                changedpicBitmap = bmp_a;
            }
            // The four-argument call resets m_vw1's view of the picture; the keep-state path uses
            // the two-argument overload instead.
            if (null!=changedpicBitmap&&!changedpicBitmap.isRecycled()){
                if (!isKeepStat){
                    m_vw1.setImageBitmap(changedpicBitmap, true, null, 2.5F);
                }else{
                    m_vw1.setImageBitmap(changedpicBitmap, false);
                }
            }
           // Types that produce no transformed copy still show the operating bitmap on the
           // keep-state path.
           if (isKeepStat&&null==changedpicBitmap){
               m_vw1.setImageBitmap(oper_bmp,false);
           }

        }
    }
    /**
     * Takes ownership of bmp, the image m_vw1 hands over when it moves. The previous bitmap is
     * recycled only after all five tiles drop it. Each tile then shows the same bitmap through its
     * own matrix. The matrices pivot at the bitmap centre so the flip stays in place: with width
     * 400, scaling by (1, -1) and then turning 180 degrees about (200, h/2) moves a pixel at x =
     * 100 to x = 300 on the same row.
     */
    public void setMirrorImageBitmap(Bitmap bmp){
        if(bmpOri!=bmp&&null!=bmpOri&&!bmpOri.isRecycled()){
            m_iv1.setImageBitmap(null);
            m_iv2.setImageBitmap(null);
            m_iv3.setImageBitmap(null);
            m_iv4.setImageBitmap(null);
            m_iv5.setImageBitmap(null);
            bmpOri.recycle();
        }
        bmpOri = null;
        if (null!=bmp){
            bmpOri  = bmp;
            int width  = bmp.getWidth();
            int height = bmp.getHeight();
            // createThreeLayer returns null when the mask cannot be read, and m_iv1 then shows
            // nothing over the picture.
            if (isThreeLayout()) {
                // The source tile fills the view; m_iv1 lies over it with the mirrored copy in the
                // mask. The previous layer is recycled only after m_iv1 holds the new one.
                Bitmap oldLayer = threeLayer;
                threeLayer = createThreeLayer(bmp, width, height);
                // FIT_XY stretches the layer onto m_iv1, which layoutCompose sizes to the whole
                // view, the same size the layer is built at.
                m_iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                m_iv1.setImageBitmap(threeLayer);
                if (null != oldLayer && oldLayer != threeLayer && !oldLayer.isRecycled()) {
                    oldLayer.recycle();
                }
            } else if (mlayouttype == MirrorView.LayoutType.LEFTRIGHT) {
                // The right half shows the left half mirrored left to right.
                Matrix matrix = new Matrix();
                //水平和垂直翻转
                matrix.postScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                matrix.postRotate(180.0f, width / 2.0f, height / 2.0f);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bmp);
            } else if (mlayouttype == MirrorView.LayoutType.RIGHTLEFT) {
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                matrix.postRotate(180.0f, width / 2.0f, height / 2.0f);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bmp);
            } else if (mlayouttype == MirrorView.LayoutType.TOPBOTTOM) {

                // A vertical flip about the centre, so the lower half reflects the upper one.
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bmp);

            } else if (mlayouttype == MirrorView.LayoutType.BOTTOMTOP) {

                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bmp);

            } else if (mlayouttype == MirrorView.LayoutType.LEFTBOTTOM) {

                // A 180-degree turn about the centre, which flips both axes at once.
                Matrix matrix = new Matrix();
                matrix.postRotate(180.0f, width / 2.0F, height / 2.0F);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bmp);

            } else if (mlayouttype == MirrorView.LayoutType.TOPRIGHT) {

                Matrix matrix = new Matrix();
                matrix.postRotate(180.0f, width / 2.0F, height / 2.0F);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bmp);

            } else if (mlayouttype == MirrorView.LayoutType.FOURLEFTRIGHT || mlayouttype == MirrorView.LayoutType.FOURRIGHTLEFT
                    || mlayouttype == MirrorView.LayoutType.FOURTOPBOTTOM || mlayouttype == MirrorView.LayoutType.FOURBOTTOMTOP) {

                // Quadrant tiles: m_iv1 at top right is mirrored left to right, m_iv2 at bottom
                // left is flipped vertically, and m_iv3 at bottom right is turned 180 degrees. All
                // four FOUR types share these matrices and differ only in the picture m_vw1 shows,
                // which comes from changedpicBitmap.
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                matrix.postRotate(180.0f, width / 2.0F, height / 2.0F);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bmp);

                Matrix matrix1 = new Matrix();
                matrix1.postScale(1.0f, -1.0f, width / 2.0F, height / 2.0F);
                m_iv2.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv2.setImageMatrix(matrix1);
                m_iv2.setImageBitmap(bmp);

                Matrix matrix2 = new Matrix();
                matrix2.postRotate(180.0f, width / 2.0F, height / 2.0F);
                m_iv3.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv3.setImageMatrix(matrix2);
                m_iv3.setImageBitmap(bmp);

            } else if (mlayouttype == MirrorView.LayoutType.FOURTOPTOP || mlayouttype == MirrorView.LayoutType.FOURBOTTOMBOTTOM) {
                // m_iv1 and m_iv2 share one matrix object, a left-right mirror, so the top-right
                // and bottom-left tiles match. m_iv3 at bottom right uses the identity and repeats
                // the source.
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                matrix.postRotate(180.0f, width / 2.0F, height / 2.0F);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bmp);

                m_iv2.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv2.setImageMatrix(matrix);
                m_iv2.setImageBitmap(bmp);

                Matrix matrix1 = new Matrix();
                m_iv3.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv3.setImageMatrix(matrix1);
                m_iv3.setImageBitmap(bmp);
            } else if (mlayouttype == MirrorView.LayoutType.SIXLEFTRIGHT) {

                //上
                Matrix matrix = new Matrix();
                // In the 2 x 3 grid the right column (m_iv1, m_iv3, m_iv5) is mirrored left to
                // right, and the left column (m_vw1, m_iv2, m_iv4) shows the picture unchanged.
                matrix.postScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                matrix.postRotate(180.0f, width / 2.0F, height / 2.0F);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bmp);

                Matrix matrix1 = new Matrix();
                m_iv2.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv2.setImageMatrix(matrix1);
                m_iv2.setImageBitmap(bmp);

                //中
                Matrix matrix2 = new Matrix();
                matrix2.postScale(1.0f, -1.0f, width / 2.0F, height / 2.0F);
                matrix2.postRotate(180.0f, width / 2.0F, height / 2.0F);
                m_iv3.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv3.setImageMatrix(matrix2);
                m_iv3.setImageBitmap(bmp);

                Matrix matrix3 = new Matrix();
                m_iv4.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv4.setImageMatrix(matrix3);
                m_iv4.setImageBitmap(bmp);

                //下
                Matrix matrix4 = new Matrix();
                matrix4.postScale(1.0f, -1.0f, width / 2.0F, height / 2.0F);
                matrix4.postRotate(180.0f, width / 2.0F, height / 2.0F);
                m_iv5.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv5.setImageMatrix(matrix4);
                m_iv5.setImageBitmap(bmp);

            } else if (mlayouttype == MirrorView.LayoutType.SIXRIGHTLEFT) {

                //上
                Matrix matrix = new Matrix();
                // The same column pattern as SIXLEFTRIGHT; the two SIX types differ only in
                // changedpicBitmap, which is mirrored for SIXRIGHTLEFT.
                matrix.postScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                matrix.postRotate(180.0f, width / 2.0F, height / 2.0F);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bmp);

                Matrix matrix1 = new Matrix();
                m_iv2.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv2.setImageMatrix(matrix1);
                m_iv2.setImageBitmap(bmp);

                //中
                Matrix matrix2 = new Matrix();
                matrix2.postScale(1.0f, -1.0f, width / 2.0F, height / 2.0F);
                matrix2.postRotate(180.0f, width / 2.0F, height / 2.0F);
                m_iv3.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv3.setImageMatrix(matrix2);
                m_iv3.setImageBitmap(bmp);

                Matrix matrix3 = new Matrix();
                m_iv4.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv4.setImageMatrix(matrix3);
                m_iv4.setImageBitmap(bmp);

                //下
                Matrix matrix4 = new Matrix();
                matrix4.postScale(1.0f, -1.0f, width / 2.0F, height / 2.0F);
                matrix4.postRotate(180.0f, width / 2.0F, height / 2.0F);
                m_iv5.setScaleType(ImageView.ScaleType.MATRIX);   //required
                m_iv5.setImageMatrix(matrix4);
                m_iv5.setImageBitmap(bmp);

            }
        }else{
            // Null blanks every tile; bmpOri was already released above.
            m_iv1.setImageBitmap(null);
            m_iv2.setImageBitmap(null);
            m_iv3.setImageBitmap(null);
            m_iv4.setImageBitmap(null);
            m_iv5.setImageBitmap(null);
        }
       
    }

    /**
     * Only stores the type. Tiles move only when layoutCompose runs from setMirrorStyle or
     * updateMirrorSize, and m_vw1's picture is rebuilt only by setPictureImageBitmap(type), so
     * callers must follow this with those calls.
     */
    public void setLayoutType(MirrorView.LayoutType layouttype){
        mlayouttype = layouttype;
    }
    public MirrorView.LayoutType getLayoutType(){return mlayouttype;}


    /**
     * Inflates R.layout.view_mirror into this layout and binds the child views. Each tile gets its
     * own listener instance, but all of them share the outer touch fields (mode, mStart, oldDist),
     * so a gesture is tracked across tiles.
     */
    private void initView(){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_mirror, this, true);
        imgvwlayout = (FrameLayout)findViewById(R.id.imgvwlayout);

        img_fg = (ImageView) findViewById(R.id.img_fg);

        m_iv1 = (ImageView) findViewById(R.id.imageView2);
        m_iv1.setOnTouchListener(new ImageViewOnTouchListener());

        m_iv2 = (ImageView)findViewById(R.id.imageView3);
        m_iv2.setOnTouchListener(new ImageViewOnTouchListener());

        m_iv3 = (ImageView)findViewById(R.id.imageView4);
        m_iv3.setOnTouchListener(new MirrorView.ImageViewOnTouchListener());

        m_iv4 = (ImageView)findViewById(R.id.imageView5);
        m_iv4.setOnTouchListener(new MirrorView.ImageViewOnTouchListener());

        m_iv5 = (ImageView)findViewById(R.id.imageView6);
        m_iv5.setOnTouchListener(new MirrorView.ImageViewOnTouchListener());

        m_vw1 = (MaskScrollImageViewTouch) findViewById(R.id.img_effect);

        // A click on the main view counts as focus, the same as a touch on a tile.
        m_vw1.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {
            @Override
            public void CustomeClick(int index) {
                if (mFocusListener != null)
                    mFocusListener.onFocusChange(true);
            }
        };

        // This is the link that keeps the tiles in step with m_vw1: every reported move repaints
        // all the mirrors from the bitmap it delivers.
        m_vw1.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener() {
            @Override
            public void OnMove(Bitmap bmp) {
                setMirrorImageBitmap(bmp);

            }
        };

        // Double-tap zoom is turned off, so scale changes only come from Zoom or the two-finger
        // gesture on the tiles.
        m_vw1.setDoubleTapToZoomEnabled(false);
        mBorderView = (WBBorderViewProcess) findViewById(R.id.frame_fv);
        stickerCanvasView = (StickerCanvasView) findViewById(R.id.sticker_canvas_view);
        // The sticker layer starts rendering as soon as the view is built and stays visible.
        stickerCanvasView.startRender();
        stickerCanvasView.setVisibility(View.VISIBLE);
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Only stores the value; nothing here redraws with it.
     */
    public void changeCornerRadius( final int radius){

        this.radius = radius;


    }



    /**
     * Stores the compose info, resets m_vw1 and lays out the tiles for mlayouttype at the given
     * size, then shows the current picture fitted again. filtredBmp takes precedence when present.
     */
    public void setMirrorStyle(TPhotoComposeInfo composeInfo,int width,int height){
        mComposeInfo = composeInfo;
        m_vw1.ResetImageView();

        mHeight = height;
        mWidth = width;
        layoutCompose(mWidth, mHeight);

        requestLayout();
        m_vw1.resetDisplayMatrix();
        m_vw1.setFitToScreen(true);
        m_vw1.setVisibility(View.VISIBLE);
        invalidate();
        Bitmap bmp  = picBitmap;
        if (null!=filtredBmp){
            bmp = filtredBmp;
        }
       setPictureWithMirrStyleChange(bmp);
    }

    /**
     * The same re-layout as setMirrorStyle without changing the compose info, requesting layout or
     * changing visibility.
     */
    public void updateMirrorSize(int width,int height){
        m_vw1.ResetImageView();
        mHeight = height;
        mWidth = width;
        layoutCompose(mWidth, mHeight);
        Bitmap bmp  = picBitmap;
        if (null!=filtredBmp){
            bmp = filtredBmp;
        }
        setPictureWithMirrStyleChange(bmp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (null != sizeChanged)
            sizeChanged.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Maps the 0 to 255 value onto the filter mix range 0 to 1, so 128 gives about 0.502. The mix
     * is pushed only when src, layer and filtered are all set. Because viewAlpha is static, the
     * value also becomes the shape and border alpha in getOutputImage.
     */
    public void setLightAlpha(int alpha) {
        viewAlpha = alpha;
        //viewAlpha,0~255,filtereffect,0~1
        if (null != src && null != layer && null != filtered) {
            mFilterPercent = viewAlpha / 255f;
            filtered.getFilter().setMix(mFilterPercent);
            filtered.requestRender();
        }
    }

    /**
     * Always filters the original picBitmap, so filters replace each other rather than stack. The
     * result is shown with m_vw1's pan and zoom kept. A null filter only clears currentFilterRes
     * and leaves the last filtered picture in place.
     */
    public void setFilter(FilterRes filterRes){
        currentFilterRes        = filterRes;
        if (null!=currentFilterRes){
            if (null!=filtredBmp&&filtredBmp!=picBitmap&&!filtredBmp.isRecycled()){
                filtredBmp.recycle();
            }
            filtredBmp  = null;
           filtredBmp =  GPUFilter.filterForType(getContext(),picBitmap,currentFilterRes.getFilterType());
            setFilterBitmapNoReset(filtredBmp);
        }
    }


    /**
     * A resource named "ori" and a null resource both make the border view show no border; any
     * other name is passed through.
     */
    public void setBorderRes(WBBorderRes wbBorderRes,boolean isLowMemDevice) {
        if(null != wbBorderRes){
            if(wbBorderRes.getName().compareTo("ori")==0) {
                mBorderView.changeRes(null,isLowMemDevice);
            }else {
                mBorderView.changeRes(wbBorderRes,isLowMemDevice);
            }
        }else{
            mBorderView.changeRes(wbBorderRes,isLowMemDevice);
        }

    }
    /**
     * Renders the final picture off screen. The width is squaresize and the height follows the
     * ratio given by setRatio: squaresize 960 with ratio width 3, height 4 gives 960 x
     * 1280. Tiles come from m_vw1.getDispalyImage at tile size and are flipped like the on-screen
     * copies. The shape and then the border are drawn over the whole canvas afterwards.
     */
    public Bitmap getOutputImage(int squaresize) {


        Bitmap result;
        {
            Paint paint = new Paint();

            int widthRatio = ratioWidth;
            int heightRatio = ratioHeight;

            // Example: a 16 : 9 ratio at squaresize 1080 gives 1080 x 0.5625 = 607.5, and adding
            // 0.5 before the cast rounds it to 608.
            float ratioHW = (float)heightRatio/(float)widthRatio;
            int out_width = squaresize;
            int out_height = (int)(out_width*ratioHW + 0.5);
            result = Bitmap.createBitmap(out_width, out_height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(result);

            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);

            // The picture fills the canvas, and the masked, mirrored layer is built at full output
            // size and drawn over it. Both bitmaps are recycled here because they exist only for
            // this render.
            if (isThreeLayout()) {
                Bitmap b1 = m_vw1.getDispalyImage(out_width, out_height);
                if (b1 != null) {
                    c.drawBitmap(b1, 0, 0, paint);
                    Bitmap layer = createThreeLayer(b1, out_width, out_height);
                    if (null != layer) {
                        c.drawBitmap(layer, 0, 0, paint);
                        layer.recycle();
                    }
                    b1.recycle();
                }
            }
            else if (mlayouttype == MirrorView.LayoutType.LEFTRIGHT) {

                // Halves round up, so out_width 960 gives two 480-wide tiles. The mirrored copy is
                // placed at b1's real width, not at width1.
                int width1 = (int) (out_width / 2.0F + 0.5F);
                int height1 = out_height;

                Bitmap b1 = m_vw1.getDispalyImage(width1,height1);
                if (b1 != null) {
                    c.drawBitmap(b1, 0, 0, paint);
                    Matrix matrix = new Matrix();

                    matrix.postScale(1.0f, -1.0f);
                    matrix.postRotate(180);
                    int width = b1.getWidth();
                    int height = b1.getHeight();
                   Bitmap bmp_a = null;
                    // When a full-size flipped copy cannot be made, each retry flips a smaller
                    // top-left region, half and then a quarter of each side, so a smaller mirror
                    // is drawn rather than none.
                    try{
                        bmp_a = Bitmap.createBitmap(b1,0, 0, width, height, matrix, true);
                    }catch (Exception e){
                        e.printStackTrace();
                        try{
                            bmp_a = Bitmap.createBitmap(b1,0, 0, width/2, height/2, matrix, true);
                        }catch (Exception e1){
                            try{
                                bmp_a   = Bitmap.createBitmap(b1, 0,  0,  width/4,  height/4, matrix, true);
                            }catch (Exception e2){
                               e2.printStackTrace();
                            }

                        }
                    }

                    if (null!=bmp_a){
                        c.drawBitmap(bmp_a, width, 0, paint);
                        b1.recycle();
                        bmp_a.recycle();
                    }

                }
            }
            else if (mlayouttype == MirrorView.LayoutType.RIGHTLEFT){
                // The original goes in the right half at x = width1 and the mirrored copy at the
                // left edge. This branch has a fourth fallback of a 100 x 100 region.
                int width1 = (int)(out_width/2.0F + 0.5F);
                int height1 = out_height;
                Bitmap b1 = m_vw1.getDispalyImage(width1,height1);
                if (b1 != null) {
                    c.drawBitmap(b1, width1, 0, paint);
                    Matrix matrix = new Matrix();

                    matrix.postScale(1.0f, -1.0f);
                    matrix.postRotate(180);
                    int width = b1.getWidth();
                    int height = b1.getHeight();
                    Bitmap  bmp_a = null;

                    try{
                        bmp_a = Bitmap.createBitmap(b1,0, 0, width, height, matrix, true);
                    }catch (Exception e){
                        e.printStackTrace();
                        try{
                            bmp_a = Bitmap.createBitmap(b1,0, 0, width/2, height/2, matrix, true);
                        }catch (Exception e1){
                            e1.printStackTrace();
                            try{
                                bmp_a   = Bitmap.createBitmap(b1, 0,  0,  width/4,  height/4, matrix, true);
                            }catch (Exception e2){
                               e2.printStackTrace();
                                try {
                                    bmp_a   = Bitmap.createBitmap(b1, 0, 0,  100,  100, matrix, true);
                                }catch (Exception e3){
                                    e3.printStackTrace();
                                }
                            }

                        }
                    }
                    if (null!=bmp_a){
                        c.drawBitmap(bmp_a, 0, 0, paint);
                    }
                    b1.recycle();
                    if (null!=bmp_a){
                        bmp_a.recycle();
                    }

                }

            } else if (mlayouttype == MirrorView.LayoutType.TOPBOTTOM) {
                // The source fills the top half, and its vertical flip is drawn directly below at
                // b1's height.
                int width1 = out_width;
                int height1 = (int)(out_height/2.0F + 0.5F);
                Bitmap b1 = m_vw1.getDispalyImage(width1,height1);
                if (b1 != null) {
                    c.drawBitmap(b1, 0, 0, paint);
                    Matrix matrix = new Matrix();

                    matrix.postScale(1.0f, -1.0f);
                    int width = b1.getWidth();
                    int height = b1.getHeight();

                    Bitmap  bmp_a = Bitmap.createBitmap(b1,0, 0, width, height, matrix, true);
                    c.drawBitmap(bmp_a, 0, height, paint);
                    b1.recycle();
                    bmp_a.recycle();

                }

            } else if (mlayouttype == MirrorView.LayoutType.BOTTOMTOP) {
                // The source fills the bottom half at y = height1, and its vertical flip is drawn
                // at the top.
                int width1 = out_width;
                int height1 = (int)(out_height/2.0F + 0.5F);
                Bitmap b1 = m_vw1.getDispalyImage(width1,height1);
                if (b1 != null) {
                    c.drawBitmap(b1, 0, height1, paint);
                    Matrix matrix = new Matrix();

                    matrix.postScale(1.0f, -1.0f);
                    int width = b1.getWidth();
                    int height = b1.getHeight();
                    Bitmap bmp_a = Bitmap.createBitmap(b1,0, 0, width, height, matrix, true);
                    c.drawBitmap(bmp_a, 0, 0, paint);

                    b1.recycle();
                    bmp_a.recycle();

                }


            } else if (mlayouttype == MirrorView.LayoutType.LEFTBOTTOM) {
                // A 180-degree copy fills the right half beside the source.
                int width1 = (int)(out_width/2.0F + 0.5F);
                int height1 = out_height;

                Bitmap b1 = m_vw1.getDispalyImage(width1,height1);
                if (b1 != null) {
                    c.drawBitmap(b1, 0, 0, paint);
                    Matrix matrix = new Matrix();

                    matrix.postRotate(180);
                    int width = b1.getWidth();
                    int height = b1.getHeight();

                    Bitmap bmp_a = Bitmap.createBitmap(b1,0, 0, width, height, matrix, true);
                    c.drawBitmap(bmp_a, width, 0, paint);

                    b1.recycle();
                    bmp_a.recycle();
                }

            } else if (mlayouttype == MirrorView.LayoutType.TOPRIGHT) {
                // A 180-degree copy fills the bottom half below the source.
                int width1 = out_width;
                int height1 = (int)(out_height/2.0F + 0.5F);
                Bitmap b1 = m_vw1.getDispalyImage(width1,height1);
                if (b1 != null) {
                    c.drawBitmap(b1, 0, 0, paint);
                    Matrix matrix = new Matrix();

                    matrix.postRotate(180);
                    int width = b1.getWidth();
                    int height = b1.getHeight();

                    Bitmap bmp_a = Bitmap.createBitmap(b1,0, 0, width, height, matrix, true);
                    c.drawBitmap(bmp_a, 0, height, paint);

                    b1.recycle();
                    bmp_a.recycle();
                }


            } else if (mlayouttype == MirrorView.LayoutType.FOURLEFTRIGHT
                    || mlayouttype == MirrorView.LayoutType.FOURRIGHTLEFT
                    || mlayouttype == MirrorView.LayoutType.FOURTOPBOTTOM
                    || mlayouttype == MirrorView.LayoutType.FOURBOTTOMTOP) {

                // Quadrant tiles. At 960 x 960 each tile is 480 x 480, and the mirror, vertical
                // flip and 180-degree copies go at (480, 0), (0, 480) and (480, 480), matching the
                // on-screen tiles. The same flipped bitmap variable is reused, each copy being
                // recycled before the next is made.
                int outwidth = (int) (out_width/2.0F + 0.5F);
                int outheight = (int) (out_height/2.0F + 0.5F);

                Bitmap b1 = m_vw1.getDispalyImage(outwidth,outheight);

                if (b1 != null) {
                    c.drawBitmap(b1, 0, 0, paint);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0f, -1.0f);
                    matrix.postRotate(180);
                    int width = b1.getWidth();
                    int height = b1.getHeight();
                    Bitmap bmp_a = Bitmap.createBitmap(b1,0, 0, width, height, matrix, true);
                    c.drawBitmap(bmp_a, width, 0, paint);
                    bmp_a.recycle();

                    Matrix matrix1 = new Matrix();
                    matrix1.postScale(1.0f, -1.0f);
                    bmp_a = Bitmap.createBitmap(b1,0, 0, width, height, matrix1, true);
                    c.drawBitmap(bmp_a, 0, height, paint);
                    bmp_a.recycle();

                    Matrix matrix2 = new Matrix();
                    matrix2.postRotate(180);
                    bmp_a = Bitmap.createBitmap(b1,0, 0, width, height, matrix2, true);
                    c.drawBitmap(bmp_a, width, height, paint);
                    bmp_a.recycle();

                    b1.recycle();
                }

            } else if (mlayouttype == MirrorView.LayoutType.FOURTOPTOP
                    || mlayouttype == MirrorView.LayoutType.FOURBOTTOMBOTTOM) {


                // One mirrored copy fills both the top-right and bottom-left quadrants, and b1
                // itself is drawn again at bottom right before being recycled.
                int outwidth = (int) (out_width/2.0F + 0.5F);
                int outheight = (int) (out_height/2.0F + 0.5F);
                Bitmap b1 = m_vw1.getDispalyImage(outwidth,outheight);

                if (b1 != null) {
                    c.drawBitmap(b1, 0, 0, paint);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0f, -1.0f);
                    matrix.postRotate(180);
                    int width = b1.getWidth();
                    int height = b1.getHeight();
                    Bitmap bmp_a = Bitmap.createBitmap(b1,0, 0, width, height, matrix, true);
                    c.drawBitmap(bmp_a, width, 0, paint);

                    c.drawBitmap(bmp_a, 0, height, paint);
                    bmp_a.recycle();

                    c.drawBitmap(b1, width, height, paint);

                    b1.recycle();
                }
            } else if (mlayouttype == MirrorView.LayoutType.SIXLEFTRIGHT
                    || mlayouttype == MirrorView.LayoutType.SIXRIGHTLEFT) {

                // Three rows of two. At 960 x 960 each tile is 480 x 320 and the rows start at y =
                // 0, 320 and 640. Scaling by (-1, 1) is the same left-right mirror the screen
                // tiles make with a flip plus a 180-degree turn.
                int outwidth = (int) (out_width/2.0F + 0.5F);
                int outheight = (int) (out_height/3.0F + 0.5F);

                Bitmap b1 = m_vw1.getDispalyImage(outwidth,outheight);

                if (b1 != null) {
                    c.drawBitmap(b1, 0, 0, paint);
                    Matrix matrix = new Matrix();
                    matrix.postScale(-1.0f, 1.0f);
                    int width = b1.getWidth();
                    int height = b1.getHeight();
                    Bitmap bmp_a = Bitmap.createBitmap(b1,0, 0, width, height, matrix, true);
                    c.drawBitmap(bmp_a, width, 0, paint);

                    c.drawBitmap(b1, 0, outheight, paint);

                    c.drawBitmap(bmp_a, width, outheight, paint);
                    c.drawBitmap(b1, 0, outheight*2, paint);
                    c.drawBitmap(bmp_a, width, outheight*2, paint);

                    bmp_a.recycle();
                    b1.recycle();
                }
            }

            //将变换的图片进行合成（shape,背景,边框）
            if (currentShapeRes != null) {
                // The paint alpha set here stays on the paint, so the border drawn afterwards uses
                // the same alpha.
                paint.setAlpha(viewAlpha);
                // A cached overlay built at shapeSize is stretched to the output. Without one, a
                // fresh overlay is built at squaresize and drawn inside the callback, so it
                // reaches result only once createShapeFinal has called back.
                if (mShapeFinal!=null&&!mShapeFinal.isRecycled()){
                        c.drawBitmap(mShapeFinal, null, new Rect(0, 0, out_width, out_height), paint);
                    }else {
                        createShapeFinal(squaresize, new OnShapeFinishedListener() {
                            @Override
                            public void onXorImage(Bitmap shapeBmp) {
                                if (null != shapeBmp) {
                                    Bitmap fgout = shapeBmp;
                                    c.drawBitmap(fgout, null, new Rect(0, 0, out_width, out_height), paint);
                                    if (!fgout.isRecycled()){
                                        fgout.recycle();
                                    }
                                }
                            }
                        });
                    }
            }

            // The border is drawn last, stretched over the whole output, so it sits above the
            // tiles and the shape.
            if (mBorderView.getBitmap() != null) {
                c.drawBitmap(mBorderView.getBitmap(), null, new Rect(0, 0, out_width, out_height), paint);
            }
        }
        return result;
    }




    /**
     * Lays v out at 0, 0, width, height and draws it into a new ARGB_8888 bitmap, which the caller
     * owns. The log line reads v.getLayoutParams(), so v must already have layout params.
     */
    public  static Bitmap loadBitmapFromView(View v, int width, int height) {
        Log.v("lb", "LayoutParams width = " + v.getLayoutParams().width + " height = " + v.getLayoutParams().height);

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, width, height);

        v.draw(c);
        return b;
    }


    /**
     * Sizes and places m_vw1 and the tiles inside their FrameLayout using top and left margins
     * with LEFT gravity. m_iv2 to m_iv5 are hidden first and shown again only by the FOUR and SIX
     * branches, while m_iv1 is never hidden here. Halves round up: width 720 gives 360 and puts
     * the mirror at left margin 360.
     */
    private void layoutCompose(int width, int height){
        m_iv2.setVisibility(View.INVISIBLE);
        m_iv3.setVisibility(View.INVISIBLE);
        m_iv4.setVisibility(View.INVISIBLE);
        m_iv5.setVisibility(View.INVISIBLE);

        // Both views share the same full-size box, so the mask layer in m_iv1 lies exactly over
        // the picture.
        if (isThreeLayout()){
            // The source tile and the mask layer both cover the whole view.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.setMargins(0, 0, 0, 0);
            lp.gravity = Gravity.LEFT;
            m_vw1.setLayoutParams(lp);
            m_vw1.resetDisplayMatrix();
            m_vw1.setFitToScreen(true);

            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width, height);
            lp1.setMargins(0, 0, 0, 0);
            lp1.gravity = Gravity.LEFT;
            m_iv1.setLayoutParams(lp1);

        }else if (mlayouttype == LayoutType.LEFTRIGHT){
            int width1 = (int) (width/2.0F+0.5F);
            int height1 = (int)(height);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width1, height1);
            lp.setMargins(0, 0, 0, 0);
            lp.gravity = Gravity.LEFT;
            m_vw1.setLayoutParams(lp);
            m_vw1.resetDisplayMatrix();
            m_vw1.setFitToScreen(true);

            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width1, height1);
            lp1.setMargins(width1, 0, 0, 0);
            lp1.gravity = Gravity.LEFT;
            m_iv1.setLayoutParams(lp1);

        }else if (mlayouttype == LayoutType.RIGHTLEFT){
            // The mirror of LEFTRIGHT: m_vw1 takes the right half and m_iv1 the left.
            int width1 = (int) (width/2.0F+0.5F);
            int height1 = (int)(height);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width1, height1);
            lp.setMargins(width1, 0, 0, 0);
            lp.gravity = Gravity.LEFT;
            m_vw1.setLayoutParams(lp);
            m_vw1.resetDisplayMatrix();
            m_vw1.setFitToScreen(true);

            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width1, height1);
            lp1.setMargins(0, 0, 0, 0);
            lp1.gravity = Gravity.LEFT;
            m_iv1.setLayoutParams(lp1);

        }else if (mlayouttype == LayoutType.TOPBOTTOM){
            // m_vw1 takes the top half and m_iv1 the bottom half, starting at y = height1.
            int width1 = width;
            int height1 = (int)(height/2.0F+0.5F);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width1, height1);
            lp.setMargins(0, 0, 0, 0);
            lp.gravity = Gravity.LEFT;
            m_vw1.setLayoutParams(lp);
            m_vw1.resetDisplayMatrix();
            m_vw1.setFitToScreen(true);

            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width1, height1);
            lp1.setMargins(0, height1, 0, 0);
            lp1.gravity = Gravity.LEFT;
            m_iv1.setLayoutParams(lp1);

        }else if (mlayouttype == LayoutType.BOTTOMTOP){
            // m_vw1 takes the bottom half and m_iv1 the top half.
            int width1 = width;
            int height1 = (int)(height/2.0F+0.5F);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width1, height1);
            lp.setMargins(0, height1, 0, 0);
            lp.gravity = Gravity.LEFT;
            m_vw1.setLayoutParams(lp);
            m_vw1.resetDisplayMatrix();
            m_vw1.setFitToScreen(true);

            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width1, height1);
            lp1.setMargins(0, 0, 0, 0);
            lp1.gravity = Gravity.LEFT;
            m_iv1.setLayoutParams(lp1);

        }else if (mlayouttype == LayoutType.LEFTBOTTOM){
            int width1 = (int)(width/2.0F+0.5F);
            int height1 = (int)(height);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width1, height1);
            lp.setMargins(0, 0, 0, 0);
            lp.gravity = Gravity.LEFT;
            m_vw1.setLayoutParams(lp);
            m_vw1.resetDisplayMatrix();
            m_vw1.setFitToScreen(true);

            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width1, height1);
            lp1.setMargins(width1, 0, 0, 0);
            lp1.gravity = Gravity.LEFT;
            m_iv1.setLayoutParams(lp1);

        }else if (mlayouttype == LayoutType.TOPRIGHT){
            int width1 = width;
            int height1 = (int)(height/2.0F+0.5F);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width1, height1);
            lp.setMargins(0, 0, 0, 0);
            lp.gravity = Gravity.LEFT;
            m_vw1.setLayoutParams(lp);
            m_vw1.resetDisplayMatrix();
            m_vw1.setFitToScreen(true);

            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width1, height1);
            lp1.setMargins(0, height1, 0, 0);
            lp1.gravity = Gravity.LEFT;
            m_iv1.setLayoutParams(lp1);

        }else if (mlayouttype == LayoutType.FOURLEFTRIGHT
                || mlayouttype == LayoutType.FOURRIGHTLEFT
                || mlayouttype == LayoutType.FOURTOPBOTTOM
                || mlayouttype == LayoutType.FOURBOTTOMTOP
                || mlayouttype == LayoutType.FOURTOPTOP
                || mlayouttype == LayoutType.FOURBOTTOMBOTTOM ){

            m_iv2.setVisibility(View.VISIBLE);
            m_iv3.setVisibility(View.VISIBLE);

            // A 2 x 2 grid shared by all six FOUR types: m_vw1 at top left, m_iv1 at top right,
            // m_iv2 at bottom left and m_iv3 at bottom right.
            int width1 = (int)(width/2.0F+0.5F);
            int height1 = (int)(height/2.0F+0.5F);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width1, height1);
            lp.setMargins(0, 0, 0, 0);
            lp.gravity = Gravity.LEFT;
            m_vw1.setLayoutParams(lp);
            m_vw1.resetDisplayMatrix();
            m_vw1.setFitToScreen(true);

            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width1, height1);
            lp1.setMargins(width1, 0, 0, 0);
            lp1.gravity = Gravity.LEFT;
            m_iv1.setLayoutParams(lp1);

            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(width1, height1);
            lp2.setMargins(0, height1, 0, 0);
            lp2.gravity = Gravity.LEFT;
            m_iv2.setLayoutParams(lp2);

            FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(width1, height1);
            lp3.setMargins(width1, height1, 0, 0);
            lp3.gravity = Gravity.LEFT;
            m_iv3.setLayoutParams(lp3);

        }else if (mlayouttype == LayoutType.SIXLEFTRIGHT
                || mlayouttype == LayoutType.SIXRIGHTLEFT){
            m_iv2.setVisibility(View.VISIBLE);
            m_iv3.setVisibility(View.VISIBLE);
            m_iv4.setVisibility(View.VISIBLE);
            m_iv5.setVisibility(View.VISIBLE);

            // A 2 x 3 grid. Height 960 gives rows 320 high at y = 0, 320 and 640, with m_vw1,
            // m_iv2 and m_iv4 in the left column.
            int width1 = (int) (width/2.0F+0.5F);
            int height1 = (int)(height/3.0F+0.5F);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width1, height1);
            lp.setMargins(0, 0, 0, 0);
            lp.gravity = Gravity.LEFT;
            m_vw1.setLayoutParams(lp);
            m_vw1.resetDisplayMatrix();
            m_vw1.setFitToScreen(true);

            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width1, height1);
            lp1.setMargins(width1, 0, 0, 0);
            lp1.gravity = Gravity.LEFT;
            m_iv1.setLayoutParams(lp1);

            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(width1, height1);
            lp2.setMargins(0, height1, 0, 0);
            lp2.gravity = Gravity.LEFT;
            m_iv2.setLayoutParams(lp2);

            FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(width1, height1);
            lp3.setMargins(width1, height1, 0, 0);
            lp3.gravity = Gravity.LEFT;
            m_iv3.setLayoutParams(lp3);

            FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(width1, height1);
            lp4.setMargins(0, height1*2, 0, 0);
            lp4.gravity = Gravity.LEFT;
            m_iv4.setLayoutParams(lp4);

            FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(width1, height1);
            lp5.setMargins(width1, height1*2, 0, 0);
            lp5.gravity = Gravity.LEFT;
            m_iv5.setLayoutParams(lp5);


        }
    }

    /**
     * Returns a new bitmap the size of src. background is drawn unscaled at the origin, then src
     * is drawn over it with XOR, so only pixels covered by exactly one of the two keep colour. The
     * paint colour's alpha of 240 also makes both bitmaps draw at 240/255 opacity.
     */
    public Bitmap createXORImage(Bitmap src, Bitmap background) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        int color = Color.argb(240, 255, 255, 255);
        paint.setColor(color);
        paint.setDither(false);

        Canvas canvas2 = new Canvas(output);
        paint.setAntiAlias(true);

        //draw background
        canvas2.drawBitmap(background, 0, 0, paint);
        //Xor
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas2.drawBitmap(src, 0, 0, paint);
        return output;
    }

    /**
     * Sets the output aspect ratio (width : height) that getOutputImage renders; zero parts are
     * ignored.
     */
    public void setRatio(int width, int height) {
        if (width > 0 && height > 0) {
            ratioWidth = width;
            ratioHeight = height;
        }
    }

    private boolean isThreeLayout() {
        return mlayouttype.name().startsWith("THREE_");
    }

    /**
     * THREE_DOUBLE_HEART and THREE_DOUBLE_HEART_R both use 3d/mask/double_heart.png.
     */
    private String getThreeMaskName() {
        // Example: THREE_HEART2_R becomes heart2_r, then heart2 once the _r suffix is cut.
        String name = mlayouttype.name().substring("THREE_".length()).toLowerCase();
        if (name.endsWith("_r")) {
            name = name.substring(0, name.length() - 2);
        }
        return name;
    }

    /**
     * Returns the cached mask while the name matches. Otherwise it recycles the old mask and
     * decodes 3d/mask/NAME.png from assets, closing the stream in every case. A failed read leaves
     * threeMask null, so the next call tries the file again.
     */
    private Bitmap getThreeMask() {
        String name = getThreeMaskName();
        if (null != threeMask && !threeMask.isRecycled() && name.equals(threeMaskName)) {
            return threeMask;
        }
        if (null != threeMask && !threeMask.isRecycled()) {
            threeMask.recycle();
        }
        threeMask = null;
        threeMaskName = name;
        try {
            InputStream in = getContext().getAssets().open("3d/mask/" + name + ".png");
            try {
                threeMask = android.graphics.BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return threeMask;
    }

    /**
     * A width x height layer for the current 3D layout: the mask's shadow (black at 45 %, moved
     * 1.5 % right and down), then src mirrored left to right and scaled to the layer, kept only
     * inside the mask. Null when the mask cannot be read.
     */
    private Bitmap createThreeLayer(Bitmap src, int width, int height) {
        Bitmap mask = getThreeMask();
        if (null == mask || null == src || src.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        Matrix maskMatrix = new Matrix();
        // Stretches the mask to the layer size, so masks need not match the view's aspect.
        maskMatrix.postScale((float) width / mask.getWidth(), (float) height / mask.getHeight());
        if (mlayouttype.name().endsWith("_R")) {
            // For _R layouts the scaled mask is mirrored about the layer centre, so one asset
            // serves both directions.
            maskMatrix.postScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f);
        }

        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layer);
        Paint shadowPaint = new Paint(paint);
        // SRC_IN keeps the mask's own alpha but replaces its colour with translucent black. The
        // canvas shift is 1.5 % of each side, so a 1000 x 800 layer casts its shadow 15 px right
        // and 12 px down.
        shadowPaint.setColorFilter(new PorterDuffColorFilter(Color.argb(115, 0, 0, 0), PorterDuff.Mode.SRC_IN));
        canvas.save();
        canvas.translate(width * 0.015f, height * 0.015f);
        canvas.drawBitmap(mask, maskMatrix, shadowPaint);
        canvas.restore();

        Bitmap inner = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas innerCanvas = new Canvas(inner);
        Matrix flip = new Matrix();
        // Scales src to the layer and then mirrors it about the centre. A 500-wide source in a
        // 1000-wide layer is doubled, and then x becomes 1000 - x.
        flip.postScale((float) width / src.getWidth(), (float) height / src.getHeight());
        flip.postScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f);
        innerCanvas.drawBitmap(src, flip, paint);
        Paint maskPaint = new Paint(paint);
        // DST_IN keeps the mirrored picture only where the mask is opaque, leaving it transparent
        // elsewhere so the shadow and the picture beneath show through.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        innerCanvas.drawBitmap(mask, maskMatrix, maskPaint);

        // The masked copy goes on top of the shadow. The temporary bitmap is recycled, and the
        // caller owns the returned layer.
        canvas.drawBitmap(inner, 0, 0, paint);
        inner.recycle();
        return layer;
    }

    /**
     * Throws if setMirrorStyle has not yet stored compose info.
     */
    public int getFrameWidth(){
        return mComposeInfo.getFrameWidth();
    }

    /**
     * Passes the offset straight to m_vw1, with none of the sign inversion that drags on tiles
     * get.
     */
    public void ImageMove(float dx,float dy){
        m_vw1.PostTranslate(dx, dy);
    }

    public void Zoom(float scale){
        m_vw1.Zoom(scale);
    }

    /**
     * Touch state shared by every tile listener. mode starts at 0 and becomes DRAG (1), JUMP (2)
     * or ZOOM (3); oldDist is the finger spacing at the last zoom step.
     */
    float oldDist = 1f;
    float oldDegree = 0f ;
    PointF mStart = new PointF();
    PointF mMid   = new PointF();

    int mode = 0;

    /**
     * Turns touches on the mirror tiles into moves and zooms of m_vw1. A tile showing a flipped
     * copy sees motion reversed on the flipped axis, so that delta is negated. For example,
     * dragging 10 px right on the LEFTRIGHT mirror calls PostTranslate(-10, dy), which moves the
     * source left so its reflection follows the finger.
     */
    private class ImageViewOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (null != mFocusListener)
                mFocusListener.onFocusChange(true);

            final int DRAG = 1;
            final int JUMP = 2;
            final int ZOOM = 3;

             try{
                // Masking the action leaves only the action kind, so a second finger going down or
                // up is matched whatever its pointer index.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mode = DRAG;
                        mStart.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    // When one finger of a pinch lifts, JUMP makes the next move only reset
                    // mStart. Without it, the gap between the old point and the remaining finger
                    // would jerk the picture.
                    case MotionEvent.ACTION_POINTER_UP:

                        mode = JUMP;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) {
                            if(isThreeLayout()){
                                // The mask layer covers the source tile, so a drag on it moves
                                // the picture itself.
                                m_vw1.PostTranslate(event.getX() - mStart.x,event.getY() - mStart.y);
                            }else if(mlayouttype == MirrorView.LayoutType.LEFTRIGHT){
                                m_vw1.PostTranslate(mStart.x - event.getX(),event.getY() - mStart.y);
                            }else if(mlayouttype == MirrorView.LayoutType.RIGHTLEFT){
                                m_vw1.PostTranslate(mStart.x - event.getX(),event.getY() - mStart.y);
                            }else if(mlayouttype == MirrorView.LayoutType.TOPBOTTOM){
                                m_vw1.PostTranslate(event.getX() - mStart.x,mStart.y - event.getY());
                            }
                            else if(mlayouttype == LayoutType.BOTTOMTOP){
                                m_vw1.PostTranslate(event.getX() - mStart.x,mStart.y - event.getY());
                            }else if(mlayouttype == LayoutType.LEFTBOTTOM){
                                m_vw1.PostTranslate(mStart.x - event.getX(),mStart.y - event.getY());
                            }
                            else if(mlayouttype == LayoutType.TOPRIGHT){
                                m_vw1.PostTranslate(mStart.x - event.getX(),mStart.y - event.getY());
                            }
                            else if(mlayouttype == LayoutType.FOURLEFTRIGHT
                                    || mlayouttype == LayoutType.FOURRIGHTLEFT
                                    || mlayouttype == LayoutType.FOURTOPBOTTOM
                                    || mlayouttype == LayoutType.FOURBOTTOMTOP){

                                // Each quadrant inverts the axes its own copy flips: m_iv1
                                // (mirror) negates x, m_iv2 (vertical flip) negates y, and m_iv3
                                // (180 degrees) negates both.
                                if(v == m_iv1){
                                    m_vw1.PostTranslate(mStart.x - event.getX(),event.getY() - mStart.y);
                                }else if(v == m_iv2){
                                    m_vw1.PostTranslate(event.getX()- mStart.x,mStart.y -  event.getY());
                                }else if(v == m_iv3){
                                    m_vw1.PostTranslate(mStart.x - event.getX() ,mStart.y - event.getY());
                                }
                            }
                            else if(mlayouttype == LayoutType.FOURTOPTOP
                                    || mlayouttype == LayoutType.FOURBOTTOMBOTTOM){
                                // m_iv1 and m_iv2 are both mirrored copies, so only x is negated;
                                // m_iv3 repeats the source, so the drag passes through unchanged.
                                if(v == m_iv1){
                                    m_vw1.PostTranslate(mStart.x - event.getX(),event.getY() - mStart.y);
                                }else if(v == m_iv2){
                                    m_vw1.PostTranslate(mStart.x-  event.getX(),event.getY() - mStart.y);
                                }else if(v == m_iv3){
                                    m_vw1.PostTranslate(event.getX()- mStart.x,event.getY() - mStart.y);
                                }
                            }
                            else if(mlayouttype == LayoutType.SIXLEFTRIGHT
                                    || mlayouttype == LayoutType.SIXRIGHTLEFT) {
                                // The mirrored right-column tiles (m_iv1, m_iv3, m_iv5) negate x;
                                // the left-column tiles m_iv2 and m_iv4 pass the drag through.
                                if (v == m_iv1) {

                                    m_vw1.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);

                                } else if (v == m_iv2) {
                                    m_vw1.PostTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
                                } else if (v == m_iv3) {
                                    m_vw1.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
                                } else if (v == m_iv3) {
                                    m_vw1.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
                                } else if (v == m_iv4) {
                                    m_vw1.PostTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
                                }else if (v == m_iv5) {
                                    m_vw1.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
                                }

                            }
                            // The start point moves on every step so each PostTranslate gets only
                            // the increment since the last event.
                            mStart.set(event.getX(), event.getY());
                        }

                        else if (mode == JUMP) {
                            mode = DRAG;
                            mStart.set(event.getX(), event.getY());
                        }

                        else if (mode == ZOOM) {
                            // The scale is the ratio of the current spacing to the previous one,
                            // so fingers moving from 200 px to 220 px apart zoom by 1.1. oldDist
                            // is updated each time, so the steps compound.
                            float newDist = spacing(event);
                            float scale = newDist/oldDist;
                            // When only one finger remains, the gesture drops back to dragging
                            // instead of zooming.
                            if (event.getPointerCount() > 1){

                                m_vw1.Zoom(scale);
                            }
                            else {

                                mode = DRAG;
                            }

                            oldDist = newDist;

                            return true;
                        }
                        // no break: a move outside zoom mode re-measures the pointers like a pointer down
                    case MotionEvent.ACTION_POINTER_DOWN:

                        // Records the starting spacing and midpoint for the pinch that follows.
                        oldDist = spacing(event);
                        oldDegree = rotation(event);
                        mode = ZOOM;
                        midPoint(mMid, event);
                        break;
                }

            } catch (Exception e) {
                // Any failure while handling the event is only printed, and the event is still
                // consumed.
                System.out.println("error:" + e.getMessage());
            }

            // Consuming every event, ACTION_DOWN included, keeps the following move events coming
            // to this tile.
            return true;
        }
    }


    @SuppressWarnings("deprecation")
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * Writes the average of the first two pointers into point, leaving no allocation per event.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // angle in degrees of the line between the first two pointers
    private float rotation(MotionEvent event) {
        // Example: pointer 0 one pixel right of and one pixel below pointer 1 gives atan2(1, 1),
        // which is 45 degrees.
        double deltax = event.getX(0) - event.getX(1);
        double deltay = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltay, deltax);
        double degree = Math.toDegrees(radians);
        return (float) degree;
    }


    /**
     * 设置形状信息
     */
    public void setShape(final WBRes wbRes, String uxsid) {
        // wbRes must be a ShapeRes or the cast throws; null is ignored. The old overlay is cleared
        // from img_fg before it is recycled, then a new one is built at shapeSize. It is stored in
        // mShapeFinal for reuse by getOutputImage.
        if (null != wbRes) {
            ShapeRes r = ((ShapeRes)wbRes);
            currentShapeRes = r;
            img_fg.setImageBitmap(null);
            if (null != mShapeFinal && !mShapeFinal.isRecycled()){
                mShapeFinal.recycle();
                mShapeFinal = null;
            }
            createShapeFinal(shapeSize, new OnShapeFinishedListener() {
                @Override
                public void onXorImage(final Bitmap shapeBmp) {
                    mShapeFinal = shapeBmp;
                    img_fg.setImageBitmap(mShapeFinal);
                }
            });

        }
    }
    /**
     * 设置背景
     */
    public void setForeground(final WBRes wbRes, final String uxsid) {
        // "ColorRes" selects colour mode and needs a WBColorRes; "ImageRes" selects image mode.
        // Any other uxsid keeps the previous mode but still stores the resource. The overlay is
        // rebuilt only when a shape has already been set.
        if (null != wbRes) {

            currentForeRes = wbRes;

            if ("ColorRes".equals(uxsid)) {

                groundMode = 1;
                WBColorRes colorRes = (WBColorRes) currentForeRes;
                layerColor = colorRes.getColorValue();


            } else if ("ImageRes".equals(uxsid)) {
                groundMode = 2;
            }

            // The pattern bitmap is dropped on every background change, so a later pattern-mode
            // build has no pattern to read.
            if (null != mShapePattern && !mShapePattern.isRecycled()) {
                mShapePattern.recycle();
                mShapePattern = null;
            }

            if (null != currentShapeRes) {

                img_fg.setImageBitmap(null);
                if (null != mShapeFinal && !mShapeFinal.isRecycled()){
                    mShapeFinal.recycle();
                    mShapeFinal = null;
                }
                createShapeFinal(shapeSize, new OnShapeFinishedListener() {
                    @Override
                    public void onXorImage(final Bitmap shapeBmp) {
                        mShapeFinal = shapeBmp;
                        img_fg.setImageBitmap(mShapeFinal);
                    }
                });

            }

        }
    }

    /**
     * 创建背景图片
     */
    public Bitmap createBgImage(Bitmap src, int squareside) {
        //填充模式
        if (bgIsTile) {
            return createTileFgImage(src, squareside);
        } else {
            return Bitmap.createScaledBitmap(src, squareside, squareside, false);
        }
    }

    /**
     * The counts round up: squareside 960 with a 300-wide source gives (960 + 299) / 300 = 4
     * columns at x = 0, 300, 600 and 900. Canvas clipping cuts the last column to 60 px. The outer
     * loop draws row 0 and the inner loop draws rows 1 and below.
     */
    private Bitmap createTileFgImage(Bitmap src, int squareside) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int wcount = (squareside + srcWidth - 1) / srcWidth;
        int hcount = (squareside + srcHeight - 1) / srcHeight;

        Bitmap bitmap = Bitmap.createBitmap(squareside, squareside, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int idx = 0; idx < wcount; idx++) {
            canvas.drawBitmap(src, idx * srcWidth, 0, null);
            for (int idy = 1; idy < hcount; idy++) {
                canvas.drawBitmap(src, idx * srcWidth, idy * srcHeight, null);
            }
        }
        return bitmap;
    }


    /**
     * 设置图片透明度
     */
    public void setShapeAlpha(int alpha) {
        // Besides the on-screen overlay, the shared static viewAlpha also sets the shape and
        // border alpha in getOutputImage.
        viewAlpha = alpha;
        img_fg.setAlpha(viewAlpha);
    }

    /**
     * Asks currentShapeRes for its image, which must be set, and composites it in the load
     * callback. A square of side size is filled with the chosen background, and the scaled shape
     * then cuts into it. OPAQUE shapes use XOR, which clears the background wherever the shape is
     * opaque and leaves a hole. Other shapes use DST_IN, which keeps the background only inside
     * the shape. The listener owns the bitmap it receives.
     */
    public void createShapeFinal(final int size, final OnShapeFinishedListener listener) {

        currentShapeRes.getImageBitmap(getContext(), new WBImageRes.OnResImageLoadListener() {
            @Override
            public void onImageLoadFinish(Bitmap shape) {
                Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

                // With no shape image the listener still gets a bitmap: a fully transparent square
                // of side size.
                if (null == shape) {
                    if (listener != null){
                        listener.onXorImage(output);
                    }
                    return;
                }

                Paint paint = new Paint();
                paint.setDither(false);
                paint.setAntiAlias(true);

                Canvas canvas = new Canvas(output);

                // layerColor is always painted first, so it also fills any transparent areas of an
                // image or pattern background.
                canvas.drawColor(layerColor);
                if(groundMode == 1){
                    canvas.drawColor(layerColor);
                }else if(groundMode == 2){
                    if (null != currentForeRes){
                        WBImageRes r = (WBImageRes)currentForeRes;
                        Bitmap baseImage = r.getLocalImageBitmap();
                        // The local image is tiled or scaled to the square and then recycled,
                        // along with its scaled copy, once it has been drawn.
                        Bitmap xorBg = createBgImage(baseImage,size);
                        baseImage.recycle();
                        canvas.drawBitmap(xorBg,0,0,paint);
                        xorBg.recycle();
                    }
                }else{

                    int width =  mShapePattern.getWidth();
                    int height = mShapePattern.getHeight();

                    int left,top,right,bottom;
                    // Centre-crops the pattern to a square. An 800 x 600 pattern gives left 100
                    // and the source rect (100, 0, 700, 600), which is then drawn into a shapeSize
                    // square.
                    if (width >= height){
                        left = (width - height)/2;
                        top = 0;
                        right = left + height;
                        bottom = height;
                    }else {
                        left = 0;
                        top =  (height - width)/2;
                        right = width;
                        bottom = top + width;

                    }
                    canvas.drawBitmap(mShapePattern, new Rect(left,top,right,bottom), new Rect(0,0,shapeSize,shapeSize),paint);
                }


                if (null != currentShapeRes && shape != null) {

                    // createScaledBitmap can return its input when the size already matches, so
                    // the original is recycled only when a new bitmap was made.
                    Bitmap xorShape = Bitmap.createScaledBitmap(shape, size, size, false);
                    if (xorShape != shape) {
                        shape.recycle();
                    }

                    if (currentShapeRes.getShapeMode() == ShapeRes.ShapeMode.OPAQUE) {
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                    }else {
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    }


                    canvas.drawBitmap(xorShape, 0, 0, paint);
                    xorShape.recycle();
                }

                if (listener != null) {
                    listener.onXorImage(output);
                }
            }

            @Override
            public void onImageLoadFaile() {
                // A failed load hands null to the listener; setShape and setForeground then store
                // null as mShapeFinal and clear img_fg.
                if (listener != null) {
                    listener.onXorImage(null);
                }
            }
        });
    }



    private OnSizeChanged sizeChanged;

    public OnSizeChanged getSizeChanged() {
        return sizeChanged;
    }

    public void setSizeChanged(OnSizeChanged sizeChanged) {
        this.sizeChanged = sizeChanged;
    }


    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvasView;
    }

    /**
     * Only replaces the reference returned by getStickerCanvasView; the view inflated in initView
     * stays in the layout.
     */
    public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }
}
