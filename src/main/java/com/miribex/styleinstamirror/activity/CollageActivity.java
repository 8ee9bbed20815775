/*
 * Extends the library's collage editor in two ways. configureOnlineMaterials is static and needs
 * only a context: it reads the material server address from resources, then gives the frame,
 * background and sticker managers their feed addresses, the shared key and their asset folders.
 * onShareClick takes the editor's finished bitmap, saves it as a JPEG through BitmapSaver and,
 * once the save succeeds, opens ShareActivity with the file's uri.
 */
package com.miribex.styleinstamirror.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.bramerel.suit.collage.activity.CollagePicActivity;
import com.bramerel.suit.collage.widget.frame.CollageOnlineFrameManager;
import com.bramerel.suit.collage.widget.groupbg.CollageOnlineBgManager;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickerConfig;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickersManager;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.share.ShareActivity;

import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnSaveListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;

/**
 * The app's collage editor: CollagePicActivity with saving and sharing, and the setup of the
 * collage's online materials (frames, backgrounds, stickers) that Home runs at start.
 */
public class CollageActivity extends CollagePicActivity {

    /**
     * The public key the feed requests are encrypted with (the one CollageOnlineFrameManager
     * carries for its reloads).
     */
    static final String FEED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n"
            + "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n"
            + "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n"
            + "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n"
            + "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n"
            + "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n"
            + "7QIDAQAB";

    /**
     * Points the three material managers at the material server (material_server_url +
     * feed/frames, feed/backgrounds, feed/stickers) and at the bundled assets.
     */
    public static void configureOnlineMaterials(Context context) {
        String server = context.getString(R.string.material_server_url);
        // Adds a trailing slash when one is missing, so the feed paths join cleanly: a value
        // ending in "api" becomes "api/", which gives "api/feed/frames".
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        CollageOnlineFrameManager frames = CollageOnlineFrameManager.getInstance(context);
        frames.setFrameNetUrl(server + "feed/frames");
        frames.setPublicKey(FEED_PUBLIC_KEY);
        frames.setAssetsGroupResPath("collage_frame");
        // Local adjust is switched on for the frame manager only; the background and sticker
        // managers get no such setting here.
        frames.setLocalAdjust(true);

        CollageOnlineBgManager backgrounds = CollageOnlineBgManager.getInstance();
        backgrounds.setBgNetUrl(server + "feed/backgrounds");
        backgrounds.setPublicKey(FEED_PUBLIC_KEY);
        backgrounds.setAssetResGroup1Path("collage_bg/group1");
        backgrounds.setAssetResGroup2Path("collage_bg/group2");

        // Clears the stored sticker path before the sticker manager is given its new addresses.
        CollageStickerConfig.clearStickerPath(context);
        CollageStickersManager stickers = CollageStickersManager.getInstance(context);
        stickers.setStickerNetUrl(server + "feed/stickers");
        stickers.setPublicKey(FEED_PUBLIC_KEY);
        stickers.setAssetsGroupResPath("stickers");
        stickers.setAssetsGroupIconPath("sticker_icons");
    }

    /**
     * Saves the finished collage to Pictures/MirrorPic and opens the share screen with its uri.
     */
    @Override
    public void onShareClick(Bitmap shareBitmap) {
        // A missing or recycled bitmap cannot be compressed, so the user sees the failure toast
        // and nothing is saved or opened.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // The save_anim view from this activity's layout stays visible until one of the two
        // callbacks below hides it.
        final View saving = findViewById(R.id.save_anim);
        saving.setVisibility(View.VISIBLE);
        BitmapSaver.save(this, shareBitmap, SaveDIR.PICTURES, "MirrorPic", Bitmap.CompressFormat.JPEG,
                new OnSaveListener() {
                    @Override
                    public void onSaved(String path, Uri fileUri) {
                        saving.setVisibility(View.GONE);
                        Intent intent = new Intent();
                        intent.setClass(CollageActivity.this, ShareActivity.class);
                        // The share screen receives the uri as a string under "uri", not as a Uri
                        // extra.
                        intent.putExtra("uri", fileUri.toString());
                        startActivity(intent);
                    }

                    @Override
                    public void onSaveFailed(Exception error) {
                        // The indicator is hidden on failure too, so it never stays on screen, and
                        // the editor stays open for another try.
                        saving.setVisibility(View.GONE);
                        Toast.makeText(CollageActivity.this, "Save failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
