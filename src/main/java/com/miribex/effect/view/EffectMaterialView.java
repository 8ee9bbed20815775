/*
 * Shows the icon of a PuzzleRes, plus a download hint when that resource has no icon bitmap in
 * memory. setMaterialRes copies the icon path, type and URI into a private WBMaterialRes. setIcon
 * then uses the in-memory bitmap, a bitmap from an existing local file, or an async download.
 * Bitmaps set synchronously are owned here: dispose recycles the one currently shown before it is
 * replaced.
 */
package com.miribex.effect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.lib.onlinestore.asyncload.AsyncDownloadFileLoad;
import com.miribex.lib.onlinestore.resource.WBMaterialRes;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.PuzzleRes;

import java.io.File;

public class EffectMaterialView extends RelativeLayout {

    private ImageView iconImage;
    private ImageView hintImage;


    private PuzzleRes puzzleRes;
    private WBMaterialRes wbRes;

    public EffectMaterialView(Context con) {
        super(con);
        iniView();
    }

    public EffectMaterialView(Context con, AttributeSet attset) {
        super(con, attset);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.effect_manager_view, this, true);
        iconImage = (ImageView) this.findViewById(R.id.store_m_icon_img);
        hintImage = (ImageView) this.findViewById(R.id.material_download_hint);
        // One WBMaterialRes is made per view and reused by every setMaterialRes call; it carries
        // the icon details used for loading or downloading.
        wbRes = new WBMaterialRes();
    }

    /**
     * wRes must not be null. The icon file name is copied only when the resource has a local path,
     * while type and URI are always copied.
     */
    public void setMaterialRes(PuzzleRes wRes) {
        puzzleRes = wRes;
        if (puzzleRes.getIconWebToLocalPath() != null) {
            wbRes.setIconFileName(puzzleRes.getIconWebToLocalPath());
        }
        wbRes.setIconType(puzzleRes.getIconType());
        wbRes.setIconUriPath(puzzleRes.getIconUriPath());
        updateManagerView();
    }


    /**
     * The hint is chosen only from puzzleRes's in-memory bitmap, so a completed download does not
     * hide it.
     */
    private void updateManagerView() {
        if (puzzleRes != null) {
            setIcon();
            if (puzzleRes.getIconBitmap() != null) {
                hintImage.setVisibility(INVISIBLE);
            } else
                hintImage.setVisibility(VISIBLE);
        }
    }


    private void setIcon() {

        Bitmap icon = puzzleRes.getIconBitmap();
        // A recycled bitmap cannot be drawn, so it is treated like a missing one.
        if (icon == null || (icon != null && icon.isRecycled())) {
            String localPath = puzzleRes.getIconWebToLocalPath();
            // No local path, or a path whose file is not on disk, means the icon must be fetched;
            // otherwise the existing file is used.
            if (localPath == null || !new File(localPath).exists()) {
                wbRes.downloadIconOnlineRes(getContext(), new AsyncDownloadFileLoad.AsyncDownloadFileListener() {
                    @Override
                    public void onPostExecute(Object result) {
                        // Runs when the download finishes; the bitmap is set only if wbRes returns
                        // one that is not recycled, while failure and progress are ignored.
                        if (iconImage != null) {
                            Bitmap newicon = wbRes.getIconBitmap();
                            if (newicon != null && !newicon.isRecycled()) {
                                iconImage.setImageBitmap(newicon);
                            }
                        }
                    }

                    @Override
                    public void onImageDownLoadFaile() {

                    }

                    @Override
                    public void onProgressUpdate(Integer... values) {

                    }
                });
            } else {
                Bitmap wbIcon = wbRes.getIconBitmap();
                if (iconImage != null && wbIcon != null) {
                    dispose();
                    iconImage.setImageBitmap(wbIcon);
                }
            }
        } else {
            if (iconImage != null) {
                dispose();
                iconImage.setImageBitmap(icon);
            }
        }

    }

    public void dispose() {
        recycleImageView(iconImage);
    }

    private void recycleImageView(ImageView imageView) {
        if (imageView != null) {
            Drawable d = imageView.getDrawable();
            imageView.setImageBitmap(null);
            if (d != null) {
                // The cast expects the image view to hold a BitmapDrawable, which is what
                // setImageBitmap produces.
                BitmapDrawable db = (BitmapDrawable) d;
                db.setCallback(null);
                Bitmap bitmapLogo = db.getBitmap();
                if (bitmapLogo != null && !bitmapLogo.isRecycled()) {
                    bitmapLogo.recycle();
                }
            }
        }
    }

}
