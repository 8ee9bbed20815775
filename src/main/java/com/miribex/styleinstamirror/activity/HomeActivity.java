/*
 * Home screen that sends the user to the mirror, camera, effect, collage and sticker features and
 * to sharing, and turns returned images into a launch of MirrorActivity or EffectActivity. Feature
 * tiles first go through PermissionHelper, using a separate call on API 33 and up; permission
 * results come back through onRequestPermissionsResult, while the open methods do the actual
 * launches. Returned images are routed by request code in onActivityResult: 1 and 2 lead to
 * MirrorActivity, 3 to EffectActivity. actionCount is raised by every user action and read when
 * the app exits, and puzzleItemName is forwarded into each selector and editor intent. The
 * background bitmap is decoded in onStart and recycled in onStop, so it only exists while the
 * screen is visible, and onCreate must bind the views through initView before onStart runs.
 */
package com.miribex.styleinstamirror.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import appbase.AppContext;
import appbase.EventReporter;
import bitmap.BitmapUtils;
import eventlog.EventLogger;
import eventtrack.EventTracker;
import homeutil.AdManager;
import nativead.StatisticsManager;
import remoteconfig.RemoteConfigHelper;
import util.ScreenUtil;
import sysutil.StartupHelper;
import tracker.ActionTracker;
import tracker.TrackerHolder;
import com.miribex.lib.feedback.Feedback;
import com.miribex.lib.share.ShareOtherApp;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;
import com.miribex.styleinstamirror.menu.MenuPopWindow;
import com.miribex.styleinstamirror.widget.sticker.LibMaterialsActivity;

import java.io.File;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.io.IntentUriReader;
import c8.PreferenceHelper;


public class HomeActivity extends FragmentActivityTemplate {
    /**
     * Cleared just before the system camera is launched in openCamera and set back in onResume.
     */
    public static boolean isNormalResume = true;
    /**
     * Handed to the settings popup in initView, so onCreate creates it before calling initView.
     */
    private Feedback helper;
    private ImageView backgroundImage;
    Bitmap backgroundBitmap;


    private View mirrorButton;
    private View cameraButton;

    private View effectButton;
    private View collageButton;

    private View stickersButton;

    private ImageView recImage;
    private TextView recText;
    private View recLayout;

    File captureFile;
    ViewGroup nativeAdContainer;
    private String puzzleItemName;


    /**
     * Cleared in onResume; onCreate runs before any onResume of the same instance, so it sees true
     * there.
     */
    private boolean firstLaunch = true;
    private boolean feedbackOpened = false;
    /**
     * Set in onActivityResult and cleared in onResume, so it is true only between a delivered
     * result and the resume that follows it.
     */
    private boolean hasActivityResult = false;
    private Handler uiHandler = new Handler();
    /**
     * Launch counter read back from preferences and raised by one in each onCreate.
     */
    private int useCount = 1;
    /**
     * Placeholder until onCreate replaces it with the screen height.
     */
    private int topContainerHeight = 720;
    private boolean isProcessing = false;


    /**
     * Builds <external files dir>/tmpb/capture.jpg and creates the folder if it is missing.
     * Because the name is fixed, each capture overwrites the previous one, and openCamera and
     * openCapturedMirror find the same file only because both call this. The separator check
     * avoids a doubled slash: "/x/files" and "/x/files/" both become "/x/files/tmpb".
     */
    private File getCaptureFile() {
        File captureDir;
        String cachePath = getExternalFilesDir(null).getAbsolutePath();
        if (cachePath.endsWith(File.separator)) {
            cachePath += "tmpb";
        } else {
            cachePath = cachePath + File.separator + "tmpb";
        }
        captureDir = new File(cachePath);
        if (!captureDir.exists()) {
            captureDir.mkdirs();
        }

        File img = new File(captureDir, "capture.jpg");

        return img;
    }

    /**
     * Called after the camera returns with request code 2. It shows a progress dialog, waits 1.2 s
     * on a worker thread, then opens MirrorActivity with the captured file's URI as the "uri"
     * extra. It counts as one action for the exit report.
     */
    private void openCapturedMirror() {
        actionCount++;
        final Dialog dialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.processing));
        Thread t1 = new Thread() {
            @Override
            public void run() {
                final Uri uri = Uri.fromFile(getCaptureFile());

                try {
                    Thread.sleep(1200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // uiHandler was created during activity construction on the main thread, so
                // posting here moves startActivity and the dialog dismissal back onto that thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeActivity.this, MirrorActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivity(intent);
                        // The launch has already been issued, so any exception from dismissing the
                        // dialog is ignored without affecting navigation.
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        t1.start();
    }


    private String recDirPath = "";

    /**
     * Creates the hidden ".mirrorpic/rec_button" folder under external storage if needed and keeps
     * its path.
     */
    private void initRecDirectory() {
        File file = new File(Environment.getExternalStorageDirectory().getPath()
                + "/.mirrorpic/rec_button");
        if (!file.exists()) {
            file.mkdirs();
        }
        this.recDirPath = file.getPath();
    }

    /**
     * Empties the ad container and then loads through StatisticsManager using the app's ad unit
     * id. Only a successful load puts anything in the container; failure, close and click
     * callbacks do nothing, so a failed load leaves the area empty.
     */
    private void loadNativeAd() {
        nativeAdContainer = findViewById(R.id.ly_native);
        nativeAdContainer.removeAllViews();
        StatisticsManager manager = StatisticsManager.getInstance(this.getApplicationContext(), AppContext.getAdUnitId());
        manager.load(this.getApplicationContext(), new StatisticsManager.AdListener() {
            @Override
            public void onLoaded() {
                manager.show(HomeActivity.this, nativeAdContainer, 5000L, R.layout.native_ad_layout_admob, null);
            }

            @Override
            public void onFailed(int errorType) {
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onClicked() {
            }
        });
    }

    public void onCollageButtonClick() {
        openCollageSelector();
    }

    /**
     * Each open method raises actionCount and logs a "home" event before starting its screen;
     * onKeyDown relies on the count to report an exit without any action.
     */
    protected void openCollageSelector() {
        actionCount++;
        ActionTracker.log(TrackerHolder.getContext(), "home", "Grid");
        startActivity(new Intent(this, CollagePhotoSelector.class));
    }

    public void onEffectButtonClick() {
        openEffectSelector();
    }

    public void onEffectMenuClick() {
        openEffectSelector();
    }

    /**
     * Storing the tip key keeps the "new" badge hidden, because initView shows it only while that
     * key reads as null. Mode 3 is any value other than 1 for SinglePhotoSelector, so the picked
     * photo goes to EffectActivity, and the selector reads puzzeItemName only in that case.
     */
    protected void openEffectSelector() {
        actionCount++;
        ActionTracker.log(TrackerHolder.getContext(), "home", "Effect");
        PreferenceHelper.setValue(this, "MirrorPicApp", "new_tip_ver_3.0", "new_tip_ver_3.0");
        findViewById(R.id.img_new_tip).setVisibility(View.INVISIBLE);
        Intent intent = new Intent(this, SinglePhotoSelector.class);
        intent.putExtra("mode", 3);
        if (this.puzzleItemName != null) {
            intent.putExtra("puzzeItemName", this.puzzleItemName);
        }
        startActivity(intent);
    }

    public void onMirrorButtonClick() {
        openMirrorSelector();
    }

    public void onMirrorMenuClick() {
        openMirrorSelector();
    }

    /**
     * Mode 1 makes SinglePhotoSelector send the chosen photo to MirrorActivity.
     */
    protected void openMirrorSelector() {
        actionCount++;
        ActionTracker.log(TrackerHolder.getContext(), "home", "Mirror");
        Intent intent = new Intent(this, SinglePhotoSelector.class);
        intent.putExtra("mode", 1);
        if (this.puzzleItemName != null) {
            intent.putExtra("puzzeItemName", this.puzzleItemName);
        }

        startActivity(intent);
    }

    public void onStickerButtonClick() {
        openStickerLibrary();
    }

    public void onStickerMenuClick() {
        openStickerLibrary();
    }

    protected void openStickerLibrary() {
        actionCount++;
        ActionTracker.log(TrackerHolder.getContext(), "home", "Sticker");
        startActivity(new Intent(this, LibMaterialsActivity.class).putExtra("mode", 2));
    }

    View settingButton;
    private MenuPopWindow settingPopup;

    /**
     * Binds the home views and their listeners and builds the settings popup.
     */
    public void initView() {
        backgroundImage = (ImageView) findViewById(R.id.home_bg1);
        settingButton = findViewById(R.id.img_setting);
        settingButton.setOnClickListener(new SettingMenuClickListener());

        ImageView imgHot = (ImageView) findViewById(R.id.imgSetting_warn);

        String value = PreferenceHelper.getValue(InstaMirrorApplication.getAppContext(), "feedback_time", "saveValue");

        // Only the exact stored string "Opend" counts as feedback already opened; that hides the
        // warning dot, and the flag is then passed to the popup.
        if (value != null && value.compareTo("Opend") == 0) {
            imgHot.setVisibility(View.INVISIBLE);
            feedbackOpened = true;
        } else {
            imgHot.setVisibility(View.VISIBLE);
            feedbackOpened = false;
        }
        // Built once per initView call with the flag as it is at that moment; later preference
        // changes do not reach this popup.
        settingPopup = new MenuPopWindow(HomeActivity.this, helper, feedbackOpened);

        mirrorButton = findViewById(R.id.ly_mirror);
        mirrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each feature tile asks PermissionHelper first, choosing the API 33 variant on
                // TIRAMISU and above. The result returns through onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PermissionHelper.requestMirrorPermissionApi33(HomeActivity.this);
                } else {
                    PermissionHelper.requestMirrorPermission(HomeActivity.this);
                }
            }
        });

        cameraButton = (LinearLayout) findViewById(R.id.ly_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PermissionHelper.requestCameraPermissionApi33(HomeActivity.this);
                } else {
                    PermissionHelper.requestCameraPermission(HomeActivity.this);
                }
            }
        });

        effectButton = findViewById(R.id.ly_effect);
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PermissionHelper.requestEffectPermissionApi33(HomeActivity.this);
                } else {
                    PermissionHelper.requestEffectPermission(HomeActivity.this);
                }
            }
        });

        collageButton = findViewById(R.id.ly_collage);
        collageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PermissionHelper.requestCollagePermissionApi33(HomeActivity.this);
                } else {
                    PermissionHelper.requestCollagePermission(HomeActivity.this);
                }
            }
        });

        stickersButton = findViewById(R.id.ly_stickers);
        stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PermissionHelper.requestStickersPermissionApi33(HomeActivity.this);
                } else {
                    PermissionHelper.requestStickersPermission(HomeActivity.this);
                }
            }
        });


        recImage = (ImageView) findViewById(R.id.img_rec);
        recLayout = findViewById(R.id.ly_rec);
        recText = (TextView) findViewById(R.id.txt_rec);

        recLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionTracker.log(TrackerHolder.getContext(), "home", "Share");
                Resources resources = getResources();
                // The share text is the app name, a colon, the home title, then the store link;
                // the second argument is passed as null.
                ShareOtherApp.toOtherApp(HomeActivity.this, null, resources.getString(R.string.app_name), resources.getString(R.string.app_name) + ":" + resources.getString(R.string.home_mirror_title) + ".get it from Google play： https://play.google.com/store/apps/details?id=com.miribex.styleinstamirror");
            }
        });

        // The "new" badge shows only until openEffectSelector stores this key.
        String val = PreferenceHelper.getValue(this, "MirrorPicApp", "new_tip_ver_3.0");
        if (val == null) {
            findViewById(R.id.img_new_tip).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hasActivityResult = true;

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    Uri uri = data.getData();

                    // The lookup falls back in steps: first the data URI, then IntentUriReader on
                    // the extras (with its exceptions ignored), then the "data" bitmap in the
                    // extras. If the data URI is null and there are no extras, nothing is
                    // launched.
                    if (uri == null && data.getExtras() != null) {
                        try {
                            uri = IntentUriReader.readUri(data);
                        } catch (Exception e) {
                        }

                        if (uri == null) {
                            Intent intent = new Intent(HomeActivity.this, MirrorActivity.class);
                            Bundle extras = data.getExtras();
                            Bitmap bmp = (Bitmap) extras.get("data");
                            // With no URI, the bitmap is passed to MirrorActivity through the
                            // application's shared bitmap, and the intent carries no "uri".
                            InstaMirrorApplication.setSharedBitmap(bmp);
                            startActivity(intent);
                        }
                    }
                    if (uri != null) {
                        Intent intent = new Intent(HomeActivity.this, MirrorActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivity(intent);
                    }
                }

            } else if (requestCode == 2) {
                // The camera wrote to the EXTRA_OUTPUT file, so the returned intent is not read;
                // the image is taken from the fixed capture path.
                openCapturedMirror();
            } else if (requestCode == 3) {
                Uri uri = data.getData();
                if (uri == null && data.getExtras() != null) {
                    uri = IntentUriReader.readUri(data);
                }
                if (uri != null) {
                    Intent intent = new Intent(HomeActivity.this, EffectActivity.class);
                    intent.putExtra("uri", uri.toString());
                    if (this.puzzleItemName != null) {
                        intent.putExtra("puzzeItemName", this.puzzleItemName);
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_page2);
        ImageView adTriggerImage = (ImageView)findViewById(R.id.ad_trigger);
        adTriggerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Example: a stored "4" gives useCount 5, and "5" is written back. With nothing stored,
        // "1" is written and useCount stays 1.
        String val = PreferenceHelper.getValue(this, "MirrorPicApp", "useCount");
        if (val == null) {
            PreferenceHelper.setValue(this, "MirrorPicApp", "useCount", String.valueOf(1));
        } else {
            useCount = Integer.parseInt(val) + 1;
            PreferenceHelper.setValue(this, "MirrorPicApp", "useCount", String.valueOf(useCount));
        }
        // Must exist before initView, which passes it to MenuPopWindow.
        helper = new Feedback(this);

        initView();

        initRecDirectory();

        topContainerHeight = ScreenUtil.getScreenHeight(this);

        View flyTopContainer = findViewById(R.id.ly_top_container);
        // Makes the top container exactly as tall as the screen by setting its layout height
        // directly.
        flyTopContainer.getLayoutParams().height = topContainerHeight;

        loadNativeAd();

        // Runs the startup check, and shows an ad if one is ready, only when this instance has not
        // yet resumed.
        if (firstLaunch) {
            StartupHelper.checkStartup(this);
            if (AdManager.isAdReady(this)) {
                AdManager.showAd(this);
            }
        }

        // Swallows clicks on the top area
        flyTopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Wrapped so that a logging failure cannot abort the rest of onCreate.
        try {
            EventLogger.log("s_enter_app");
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventTracker.track(this);

        RemoteConfigHelper.getInstance(this.getApplicationContext()).load();
        CollageActivity.configureOnlineMaterials(this);
    }


    public void onCameraButtonClick() {
        openCamera();
    }


    public void onCameraMenuClick() {
        openCamera();
    }

    /**
     * Does nothing at all when external storage is not mounted. Otherwise the camera writes to the
     * capture file through a FileProvider content URI, and request code 2 routes the result to
     * openCapturedMirror. isNormalResume is cleared before launching, and onResume sets it back.
     */
    protected void openCamera() {
        actionCount++;
        ActionTracker.log(TrackerHolder.getContext(), "home", "Camera");
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            captureFile = getCaptureFile();
            Uri fileUri = FileProvider.getUriForFile(HomeActivity.this, "com.miribex.styleinstamirror.fileprovider", captureFile);
            try {
                isNormalResume = false;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, 2);
            } catch (Exception e) {
                Toast.makeText(this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
            }
        }

    }


    public void onCollageMenuClick() {
        openCollageSelector();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
        firstLaunch = false;
        isNormalResume = true;
        hasActivityResult = false;
    }

    @Override
    protected void onStart() {
        int sampleSize = 4;
        if (InstaMirrorApplication.mediumMemory) {
            sampleSize = 2;
        } else if (InstaMirrorApplication.highMemory) {
            sampleSize = 1;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        backgroundBitmap = BitmapUtils.loadBitmap(this.getResources(), "ui/img_hometop_bg.webp", options);

        backgroundImage.setImageBitmap(backgroundBitmap);
        super.onStart();
    }

    @Override
    protected void onStop() {

        backgroundImage.setImageBitmap(null);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = null;

        System.gc();
        super.onStop();
    }

    /**
     * Starting at 0 makes the first interval huge, so the first back press always shows the toast.
     */
    long lastBackPressTime = 0;
    /**
     * Raised by every feature launch and every settings click; zero at exit triggers the
     * "home_none_exit" report.
     */
    private int actionCount = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within two seconds exits the app
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curTime = System.currentTimeMillis();
            long backPressInterval = curTime - lastBackPressTime;
            if (backPressInterval > 2000) {
                lastBackPressTime = curTime;
                Toast.makeText(this, "Tap back again to exit app", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                if (actionCount == 0) {
                    EventReporter.report("home_none_exit");
                }
                EventReporter.report("home_exit");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles the settings popup below the gear icon and counts each click as an action.
     */
    class SettingMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            actionCount++;
            if (settingPopup.isShowing()) {
                settingPopup.dismiss();
            } else {
                settingPopup.showAsDropDown(view, 0, 0);
            }
        }
    }

}
