/*
 * Runs the home screen, where the user opens a gallery picker, the camera, an effect screen, a
 * rating dialog or a settings popup. A picked or captured image reaches TemplateMirrorActivity
 * either as a "uri" string extra or, when the picker returns only a bitmap, through the
 * application's shared bitmap slot. The camera writes to .tmpb/capture.jpg on external storage,
 * and the result handler rebuilds that same path, so the two must stay in step. Background bitmaps
 * are decoded in onStart and recycled in onStop, so they live only while the screen is visible.
 */
package com.miribex.mirror.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import bitmap.BitmapUtils;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.io.IntentUriReader;
import c8.PreferenceHelper;
import com.miribex.lib.feedback.Feedback;
import com.miribex.lib.onlinestore.resource.manager.ClearCacheMaterial;
import com.miribex.lib.onlinestore.resource.manager.ClearSDMaterialFile;
import com.miribex.lib.rate.RateAgent;
import com.miribex.lib.rate.pop.AppRate;
import com.miribex.lib.reqdata.RecData_Dynamic;
import com.miribex.mirror.activity.templateMirror.EffectEntryActivityNew;
import com.miribex.mirror.activity.templateMirror.TemplateMirrorActivity;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.menu.MenuPopWindow;
import com.flurry.android.FlurryAgent;

import java.io.File;

public class HomeActivity extends FragmentActivityTemplate {

    protected static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the two
     * values must stay distinct.
     */
    static final int MIRROR_PICK_IMAGE = 1;
    static final int SIZE_CAMERA_IMAGE = 2;
    /**
     * Set by the camera listener to the capture target; imageForCamera rebuilds the same path
     * instead of reading this field.
     */
    File mCurrentPhotoFile;
    private ImageView home_bg1;
    private ImageView home_bg2;
    Bitmap mWarningBitmap;
    Bitmap bg1;
    Bitmap bg2;
    private View ly_mirror;
    private View ly_camera;
    private View ly_rate;

    private ImageView img_heart;
    ImageView img_setting;
    private View ly_effect;
    TextView tx_text;
    ImageView button_image;
    ImageView bt_image;

    private Feedback feedback;
    /**
     * Taken from the stored preference in initView and handed to MenuPopWindow when it is built.
     */
    private boolean hasOpenFeedbackAlready = false;
    private boolean isAcitivResult = false;
    private MenuPopWindow popMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // Feedback must exist before initView runs, because initView passes it to MenuPopWindow.
        feedback = new Feedback(this);
        feedback.getMessage();
        initView();
        try {
            // The analytics session opened here is closed in onDestroy; any exception is swallowed
            // so a failure cannot stop the screen from loading.
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
            FlurryAgent.logEvent("active");
        } catch (Exception e) {
        }

        // The material cache is cleared only when isFitTimeConditon reports that the time
        // condition is met.
        if (ClearCacheMaterial.isFitTimeConditon(this)) {
            ClearCacheMaterial.clearCache(this);
        }
        // one-time cleanup of downloaded store material on the SD card
        if (PreferenceHelper.getValue(this, "temp", "online_store_sd_material_clear") == null) {

            ClearSDMaterialFile.clearFile(this);
            // Storing "yes" makes the null check above fail on later launches, so the SD clear
            // runs once until app data is wiped.
            PreferenceHelper.setValue(this, "temp", "online_store_sd_material_clear", "yes");
        }
    }

    @Override
    public void onDestroy() {
        FlurryAgent.onEndSession(this);
        super.onDestroy();
    }

    /**
     * Created while the activity is built on the main thread, so its posts run there;
     * imageForCamera uses it to leave its worker thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        isAcitivResult = false;


        // Runs on every resume, not only when the activity is first created.
        RecData_Dynamic.loadRecData("android_InstaMirror", this);
    }

    @Override
    protected void onStart() {
        // A sample size of 4 decodes a quarter of each dimension, so a 1080x1920 image becomes
        // 270x480; high-memory devices use 2 and get 540x960.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 4;
        if (InstaMirrorApplication.highMemory) {
            opt.inSampleSize = 2;
        }
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bg1 = BitmapUtils.loadBitmap(getResources(), "ui/home_bg1.jpg", opt);
        home_bg1.setImageBitmap(bg1);
        bg2 = BitmapUtils.loadBitmap(getResources(), "ui/home_bg2.jpg", opt);
        home_bg2.setImageBitmap(bg2);

        super.onStart();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackground16(View ly_rate, Drawable draw_rate) {
        ly_rate.setBackground(draw_rate);
    }


    @Override
    protected void onStop() {
        // Each ImageView is detached before its bitmap is recycled so it never draws a recycled
        // bitmap; nulling the fields lets onStart load fresh ones.
        home_bg1.setImageBitmap(null);
        if (bg1 != null && bg1.isRecycled() == false) {
            bg1.recycle();
        }
        bg1 = null;
        home_bg2.setImageBitmap(null);
        if (bg2 != null && bg2.isRecycled() == false) {
            bg2.recycle();
        }
        bg2 = null;
        // Only a hint to collect the memory just released; the runtime may ignore it.
        System.gc();
        super.onStop();

    }

    /**
     * Opens the app's store page through the market: scheme and, when no activity handles that,
     * falls back to the web URL; other exceptions are swallowed.
     */
    protected void loadAppStore(String appid) {

        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appid));
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appid)));
        } catch (Exception e) {

        }
    }

    public void initView() {
        home_bg1 = (ImageView) findViewById(R.id.home_bg1);
        home_bg2 = (ImageView) findViewById(R.id.home_bg2);
        img_setting = (ImageView) findViewById(R.id.img_setting);
        img_setting.setOnClickListener(new BtnSettingOnClickListener());
        ImageView img_settingWarn = (ImageView) findViewById(R.id.imgSetting_warn);
        // The warning badge is hidden only when the stored value equals "Opend" exactly; a missing
        // value counts as not yet opened.
        String isFeedbackOnFirstLaunch = PreferenceHelper.getValue(InstaMirrorApplication.getAppContext(), "feedback_time", "saveValue");

        if (isFeedbackOnFirstLaunch != null && (isFeedbackOnFirstLaunch.compareTo("Opend") == 0)) {
            img_settingWarn.setVisibility(View.INVISIBLE);
            hasOpenFeedbackAlready = true;
        } else {
            img_settingWarn.setVisibility(View.VISIBLE);
            hasOpenFeedbackAlready = false;
        }

        // The menu is built once with the flag's value at this moment, so later changes to the
        // preference are not seen by this instance.
        popMenu = new MenuPopWindow(this, feedback, hasOpenFeedbackAlready);


        ly_rate = (View) findViewById(R.id.ly_rate);
        ly_rate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new rating dialog is built on each tap with its texts read from string
                // resources.
                AppRate _rate = new AppRate(HomeActivity.this);
                _rate.setMessage(getString(R.string.rate_msg));
                _rate.setBtOkText(getString(R.string.rate_ok));
                _rate.setBtCandelText(getString(R.string.rate_dismiss));
                _rate.setTitle(getString(R.string.rate_title));
                _rate.showRate();
            }
        });
        ly_mirror = (View) findViewById(R.id.ly_mirror);
        ly_mirror.setOnClickListener(new BtnMirrorOnClickListener());
        // The cast requires ly_camera to be a LinearLayout in the layout, otherwise initView
        // throws ClassCastException.
        ly_camera = (LinearLayout) findViewById(R.id.ly_camera);
        ly_camera.setOnClickListener(new BtnCameraOnClickListener());
        ly_effect = (View) findViewById(R.id.ly_effect);
        ly_effect.setOnClickListener(new BtnEffectOnClickListener());


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isAcitivResult = true;
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SIZE_CAMERA_IMAGE:
                    // The returned intent is not used here because the camera was told to write
                    // its image to a file.
                    imageForCamera();

                    break;
                case MIRROR_PICK_IMAGE:
                    if (data == null) {
                        break;
                    }
                    Uri galleryUri = data.getData();

                    // With no data URI, a URI is looked for in the extras; an exception from the
                    // reader is treated as no URI.
                    if (galleryUri == null) {
                        if (data.getExtras() != null) {
                            try {
                                galleryUri = IntentUriReader.readUri(data);
                            } catch (Exception e) {

                            }
                            if (galleryUri == null) {  // no uri: use the bitmap passed in the extras
                                Intent intentCamera = new Intent(HomeActivity.this, TemplateMirrorActivity.class);
                                // This path starts TemplateMirrorActivity without a "uri" extra;
                                // the image travels only through the shared slot.
                                Bitmap bitmaptmp = (Bitmap) data.getExtras().get("data");
                                InstaMirrorApplication.setSharedBitmap(bitmaptmp);
                                startActivity(intentCamera);
                            }
                        }
                    }

                    // galleryUri is non-null only when it came from getData or the reader, so at
                    // most one activity starts per result.
                    if (galleryUri != null) {
                        Intent intent = new Intent(HomeActivity.this, TemplateMirrorActivity.class);
                        intent.putExtra("uri", galleryUri.toString());
                        startActivity(intent);
                    }

                    break;
            }
        }
    }

    private void imageForCamera() {
        // The dialog is shown on the main thread and dismissed inside the runnable posted back to
        // it.
        final Dialog dialog = ProgressDialog.show(
                this,
                "",
                getResources().getString(
                        R.string.processing));
        new Thread() {
            public void run() {

                // Must match the directory and file name that BtnCameraOnClickListener passes as
                // EXTRA_OUTPUT.
                final File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
                Uri galleryUri = Uri.fromFile(photoFile);
                try {
                    // Waits 1.2 seconds with the dialog showing before launching; an interrupt is
                    // only logged and the launch still proceeds.
                    sleep(1200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                final Uri newImageUri = galleryUri;

                // startActivity and dismiss touch the UI, so they run on the main thread through
                // the handler; a failing dismiss, such as when the window is gone, is only logged.
                handler.post(new Runnable() {
                    public void run() {
                        Intent homeMirrorActivity_mainIntent = new Intent(HomeActivity.this,
                                TemplateMirrorActivity.class);
                        homeMirrorActivity_mainIntent.putExtra("uri", newImageUri.toString());
                        startActivity(homeMirrorActivity_mainIntent);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            FlurryAgent.logEvent("HomeActivity_dialog_dismiss_Error");
                        }
                    }
                });
            }
        }.start();
    }

    class BtnCameraOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            String status = Environment.getExternalStorageState();
            // When external storage is not mounted the tap does nothing.
            if (status.equals(Environment.MEDIA_MOUNTED)) {

                final File path = new File(
                        Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");

                // The mkdirs result is not checked; it creates .tmpb when missing and has no
                // effect when it exists.
                path.mkdirs();
                mCurrentPhotoFile = new File(path, "capture.jpg");
                Uri outputFileUri = Uri.fromFile(mCurrentPhotoFile);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                // The result returns as SIZE_CAMERA_IMAGE and is handled by imageForCamera.
                startActivityForResult(takePictureIntent, SIZE_CAMERA_IMAGE);

            }

        }
    }

    class BtnEffectOnClickListener implements OnClickListener {


        @Override
        public void onClick(View v) {


            // The effect screen opens only when active2 returns false; on true this listener does
            // nothing more.
            boolean rate = RateAgent.active2(HomeActivity.this, feedback);
            if (rate == false) {
                Intent intent = new Intent(HomeActivity.this, EffectEntryActivityNew.class);
                startActivity(intent);
            }

        }
    }

    class BtnMirrorOnClickListener implements OnClickListener {


        @Override
        public void onClick(View v) {
            // Same gate as the effect button: the picker opens only when active2 returns false.
            boolean rate = RateAgent.active2(HomeActivity.this, feedback);
            if (rate == false) {
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                intent.setType("image/*");
                // The chosen image comes back as MIRROR_PICK_IMAGE in onActivityResult.
                startActivityForResult(intent, MIRROR_PICK_IMAGE);
            }
        }
    }

    class BtnSettingOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tap toggles the popup, which opens below the settings icon shifted 200 pixels
            // to the right.
            if (popMenu.isShowing()) {
                popMenu.dismiss();
            } else {
                popMenu.showAsDropDown(v, 200, 0);
            }
        }
    }
}
