/*
 * Shows one online sticker group, picked by its index in the manager's online list, with a banner,
 * name and preview grid, and lets the user download it as a zip or apply it once downloaded. A
 * download click starts a ZipDownloadTask with a StickerUnzipCallback, whose unpack-and-check
 * steps post numbered messages to the handler. The handler updates the progress views, fetches the
 * group icon and calls onDownloadFinished, which puts the group first in the stored sort order.
 * The group's online status drives the button: 0 offers a free download, 1 marks a running
 * download and 2 means it can be applied.
 */
package com.miribex.styleinstamirror.widget.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import util.LogUtil;
import util.ScreenUtil;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.activity.HomeActivity;
import com.miribex.styleinstamirror.activity.SinglePhotoSelector;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;
import com.miribex.styleinstamirror.widget.util.MyGridView;
import com.miribex.styleinstamirror.widget.view.RoundedRectProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import stickerlib.StickerPreviewAdapter;
import stickerlib.StickerStorage;
import stickerlib.StickersManager;

import analytics.AppContext;
import analytics.EventLogger;

import download.ZipDownloadTask;

import zip.ZipUtil;

import org.obvivex.sysutillib.onlineImage.OnlineImageDownloader;

import java.io.File;
import java.util.zip.ZipException;

public class OnlineDownloadActivity extends Activity implements View.OnClickListener {
    Context context;
    ImageView banner;
    TextView nameText;
    MyGridView reviewGrid;
    FrameLayout reviewBack;
    FrameLayout downloadButton;
    TextView downloadTip;
    GroupRes group;
    /**
     * Read from the "group_order" extra; a negative value makes onCreate finish without building
     * the views.
     */
    int groupOrder = -1;
    /**
     * Read from "init_page"; it only matters in applySticker, together with downloadInto 2.
     */
    int initPage = 0;

    StickerPreviewAdapter adapter = null;
    private boolean applyMode = false;
    private int screenWidth = 0;
    private LinearLayout dialogParent;
    private ViewStickerDownloading downloadingView = null;
    private ScrollView scrollView;
    private RoundedRectProgressBar progressBar;
    private StickersManager stickerManager = null;
    /**
     * Read from "download_into" with default 0; values 1 and 2 pick the result paths in
     * applySticker and onBackPressed, and any other value leads to the home-screen flow.
     */
    int downloadInto;
    /**
     * Created while the activity is constructed, so it is tied to that thread's looper. The
     * download callbacks post 1 (progress), 2 (files checked) and 3 (failure) here, so every view
     * change runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = msg.arg1;
                    // Capped so the bars only reach 100 from onDownloadFinished, after the icon
                    // step; a reported 100 shows as 99.
                    if (progress == 100) {
                        progress = 99;
                    }
                    progressBar.setProgress(progress);
                    if (downloadingView != null) {
                        downloadingView.setProgress(progress);
                    }
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2: {
                    // Icons live in an "icons" subfolder, named by the group's uniqid; an existing
                    // file skips the fetch.
                    File file = new File(StickerStorage.getStickerDir(context) + "/icons");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File iconFile = new File(file.getAbsolutePath() + "/" + group.getUniqid());
                    if (iconFile.exists()) {
                        onDownloadFinished();
                    } else {
                        // Both outcomes call onDownloadFinished, so a failed icon fetch does not
                        // undo a sticker pack that unpacked correctly.
                        OnlineImageDownloader.getInstance().downloadImage(context, group.getIconFileName(), iconFile.getAbsolutePath(), new OnlineImageDownloader.OnImageDownloadListener() {
                            @Override
                            public void imageDownload(String iconFilePath) {

                                onDownloadFinished();
                            }

                            @Override
                            public void imageDownloadFaile(Exception e) {
                                onDownloadFinished();
                            }
                        });
                    }
                }
                break;
                case 3:
                    // Undoes the download state: hides the overlay, brings back the button with a
                    // failure label and its listener, and resets the status to 0 so a later tap
                    // retries.
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                    downloadTip.setText("DownLoad Failed");
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    downloadButton.setOnClickListener(OnlineDownloadActivity.this);
                    group.setOnline_status(0);
                    downloadingView.setProgress(0);
                    progressBar.setProgress(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs group set and initViews done. Status 0 shows "Free" and status 2 shows "Apply"; any
     * other status leaves the button without a listener. Only status 0 creates downloadingView, so
     * groups opened already downloaded have none, which the null checks elsewhere cover.
     */
    public void bindContent() {
        adapter = new StickerPreviewAdapter(context, group);
        reviewGrid.setAdapter(adapter);

        scrollView = findViewById(R.id.scroll);
        if (group.getOnline_status() == 0) {
            applyMode = false;
            downloadButton.setOnClickListener(this);
            downloadTip.setText("Free");
            downloadButton.setBackgroundColor(getResources().getColor(R.color.app_main_color));
            downloadingView = new ViewStickerDownloading(context);
        } else if (group.getOnline_status() == 2) {
            applyMode = true;
            downloadButton.setOnClickListener(this);
            downloadTip.setText("Apply");
            downloadButton.setBackgroundColor(getResources().getColor(R.color.app_main_color));
        }

        int cur_screen_width = ScreenUtil.getScreenWidth(context);
        banner.getLayoutParams().width = cur_screen_width;
        // Keeps the banner at a 180:101 ratio; a 1080 px wide screen gives 1080 * 101 / 180 = 606
        // px.
        banner.getLayoutParams().height = (int) (cur_screen_width * 101.0f / 180.0f);


        RequestBuilder builder = Glide.with(context).asBitmap();
        RequestOptions options = new RequestOptions().centerCrop().
                placeholder(R.drawable.stickers_lib_banner_default).dontAnimate();
        builder.apply(options).load(group.getBanner())
                .into(banner);

        String name = group.getGroup_name();
        // Capitalises only the first letter, so "hearts" shows as "Hearts". An empty or null name
        // shows as blank text.
        nameText.setText(name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase() + name.substring(1));
        //Selection
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
    }


    public void initViews() {
        banner = (ImageView) findViewById(R.id.stickers_banner);
        nameText = (TextView) findViewById(R.id.stickers_name);
        reviewGrid = (MyGridView) findViewById(R.id.sticker_review);
        reviewBack = (FrameLayout) findViewById(R.id.review_back);
        reviewBack.setOnClickListener(this);
        downloadButton = (FrameLayout) findViewById(R.id.download);
        downloadTip = (TextView) findViewById(R.id.download_tip);
        dialogParent = (LinearLayout) findViewById(R.id.dialog_parent);
        // The overlay and the progress bar stay hidden until a download starts.
        dialogParent.setVisibility(View.GONE);
        progressBar = (RoundedRectProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        // Fires once the bar's animation completes after onDownloadFinished sets 100; the status
        // is already 2 by then, so the restored "Apply" button applies on the next tap.
        progressBar.setonProgressListner(new RoundedRectProgressBar.ProgressCompleteListener() {
            @Override
            public void onProgressConplete() {
                downloadTip.setText("Apply");
                downloadButton.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                dialogParent.removeAllViews();
                dialogParent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The sort string lists uniqids between ';' separators, and the new group is put first: an
     * empty string becomes ";id;", and ";a;b;" becomes ";id;a;b;". The string is saved and the
     * manager reloaded, so other views list the new group first; then the group is marked
     * downloaded (status 2) and of SDCARD type.
     */
    public void onDownloadFinished() {
        String sortString = stickerManager.getSortString();
        LogUtil.log("StickersMan", "down sortString=" + sortString);
        if (sortString == null || sortString.length() == 0) {
            sortString = ";" + group.getUniqid() + ";";
        } else {
            sortString = ";" + group.getUniqid() + sortString;
        }
        LogUtil.log("StickersMan", "down sortString=" + sortString);
        stickerManager.setSortString(sortString);
        stickerManager.saveSortOrder();
        stickerManager.reload();

        group.setOnline_status(2);
        group.setGroupType(GroupRes.GroupType.SDCARD);
        if (downloadingView != null) {
            // The overlay's Apply closes the overlay and applies the group; its close action only
            // hides the overlay.
            downloadingView.setOnApplyClicked(new ViewStickerDownloading.DownloadingListener() {
                @Override
                public void onApplyClick() {
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                    applySticker();
                }

                @Override
                public void onDownloadingClose() {
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                }
            });
            downloadingView.setProgress(100);
            downloadingView.setTextString("Apply");
        }
        progressBar.setProgress(100);
        progressBar.setTextString("Apply");
        // Brings back the listener that was removed when the download started.
        downloadButton.setOnClickListener(this);
        group.setOnline_status(2);
    }

    /**
     * Gets the download task's events; it keeps the zip path, the folder to unpack into and how
     * many files the pack should contain.
     */
    public class StickerUnzipCallback implements ZipDownloadTask.OnDownloadListener {

        private String zipPath;//压缩包路径
        private String targetPath;//目标路径
        private int expectedCount;//包的预估文件数目

        public StickerUnzipCallback(int expectedCount, String zipPath, String targetPath) {
            super();
            this.zipPath = zipPath;
            this.targetPath = targetPath;
            this.expectedCount = expectedCount;
        }

        /**
         * Deletes the directory with everything inside it, nested folders included.
         */
        public void deleteDirectory(File directory) {
            if (directory.isDirectory()) {
                File[] deleteFiles = directory.listFiles();
                for (File deleteFile : deleteFiles) {
                    deleteDirectory(deleteFile);
                    deleteFile.delete();
                }
                directory.delete();
            }
        }

        /**
         * Removes the partly unpacked folder before posting the failure message.
         */
        public void onDownloadFailed(File file) {
            deleteDirectory(file);
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }

        public void deleteFile(String filePath) {
            File unZipFile = new File(filePath);
            if (unZipFile.exists()) {
                unZipFile.delete();
            }
        }

        public void unzipFile(String zipPath, String targetPath) throws ZipException {
            ZipUtil.unzip(zipPath, targetPath);
        }

        @Override
        public void onImageDownLoadFaile() {
            File unZipFile = new File(zipPath);
            if (unZipFile.exists()) {
                unZipFile.delete();
            }
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            Message message = new Message();
            message.what = 1;
            // Only the first value is used, as a percentage.
            message.arg1 = values[0];
            handler.sendMessage(message);
        }

        @Override
        public void onPostExecute(Object result) {
            String zPath = zipPath;
            String tPath = targetPath;
            try {
                unzipFile(zPath, tPath);
            } catch (ZipException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteFile(zPath);
            File tpFile = new File(tPath);
            // With no folder, the unpack produced nothing.
            if (!tpFile.isDirectory()) {
                onDownloadFailed(tpFile);
            } else {
                File[] zpFiles = tpFile.listFiles();
                if (zpFiles.length > 0) {

                    // Subfolders are removed, so only top-level files count toward expectedCount.
                    for (File zpFile : zpFiles) {
                        if (zpFile.isDirectory()) {
                            deleteDirectory(zpFile);
                        }
                    }

                } else {
                    // Returns so the recount below does not run on a folder that was just deleted.
                    onDownloadFailed(tpFile);
                    return;
                }

                File[] ipFiles = tpFile.listFiles();
                if (ipFiles.length == 0) {
                    onDownloadFailed(tpFile);
                } else {
                    // Succeeds only with exactly expectedCount files. With 24 expected, 24 files
                    // plus one subfolder end with the subfolder deleted and message 2 posted; 23
                    // files delete the whole folder and post message 3.
                    if (ipFiles.length == expectedCount) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    } else {
                        onDownloadFailed(tpFile);
                    }
                }

            }
        }
    }


    /**
     * Has three outcomes. downloadInto 1 returns RESULT_OK with no extras. downloadInto 2 with
     * initPage 0 returns the group's uniqid. Anything else starts the home screen (CLEAR_TOP,
     * "backhome") and the photo selector (mode 1, "s_uniqid") as one stack, so the selector is on
     * top and back leads home.
     */
    public void applySticker() {
        if (downloadInto == 1) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (downloadInto == 2 && initPage == 0) {
            Intent intent = new Intent();
            intent.putExtra("uniqid", group.getUniqid());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            EventLogger.logEvent(AppContext.get(), "home", "Sticker_to_Mirror");

            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backhome", true);

            // Open SinglePhotoSelector
            Intent singleintent = new Intent(OnlineDownloadActivity.this, SinglePhotoSelector.class);
            singleintent.putExtra("mode", 1);
            singleintent.putExtra("s_uniqid", group.getUniqid());

            startActivities(new Intent[]{intent, singleintent});
            finish();
        }
    }

    public void trackEvent(String category, String action) {

    }

    @Override
    public void onBackPressed() {
        // While the overlay shows, back only hides it; the download keeps running.
        if (dialogParent.getVisibility() == View.VISIBLE) {
            dialogParent.setVisibility(View.GONE);
            return;
        }
        trackEvent("stickers_download_click", "back");
        // a group downloaded here tells the bar to show it
        if (downloadInto == 1 && group != null && group.getOnline_status() == 2) {
            setResult(RESULT_OK);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download) {


            // Only status 0 starts a download; status 1 falls through, so taps during a download
            // do nothing.
            if (group.getOnline_status() == 0) {
                trackEvent("stickers_download_click", "free");
                // Marks the download as running and drops the listener, so a second tap cannot
                // start a second task.
                group.setOnline_status(1);
                downloadButton.setOnClickListener(null);
                downloadButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startAnimation();
                dialogParent.setVisibility(View.VISIBLE);
                dialogParent.removeAllViews();
                if (downloadingView != null) {
                    downloadingView.onReset();
                    dialogParent.addView(downloadingView);
                    downloadingView.startProgress();
                    // Consumes every touch on the overlay, so the page beneath can't be used
                    // during the download.
                    dialogParent.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
                File tpFile = new File(StickerStorage.getStickerDir(this));
                if (!tpFile.exists())
                    tpFile.mkdirs();
                // The zip is saved as <uniqid>.zip next to the <uniqid> folder it unpacks into,
                // both in the sticker dir; the callback gets the same two paths to unpack and
                // delete.
                String destFile = tpFile.getAbsolutePath() + "/" + group.getUniqid() + ".zip";
                ZipDownloadTask downTask = new ZipDownloadTask();
                downTask.setDownloadInfo(group.getSticker_zip(), destFile);
                downTask.start(new StickerUnzipCallback(group.getSticker_Num(), tpFile.getAbsolutePath() + "/" + group.getUniqid() + ".zip", tpFile.getAbsolutePath() + "/" + group.getUniqid()));

            } else if (group.getOnline_status() == 2) {
                trackEvent("stickers_download_click", "apply");
                applySticker();
            }

        } else if (id == R.id.review_back) {

            onBackPressed();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.view_stickers_download_view);


        screenWidth = ScreenUtil.getScreenWidth(this);
        context = this;
        Intent intent = this.getIntent();
        // Finishes early when the intent is missing, group_order is negative or no online groups
        // exist; the views are then never set up, which is why onKeyDown checks dialogParent for
        // null.
        if (intent == null) {
            this.finish();
            return;
        }
        groupOrder = intent.getIntExtra("group_order", -1);
        if (groupOrder < 0) {
            this.finish();
            return;
        }
        downloadInto = intent.getIntExtra("download_into", 0);
        initPage = intent.getIntExtra("init_page", 0);
        stickerManager = StickersManager.getInstance(context);
        if (stickerManager.getOnlineGroups().size() <= 0) {
            finish();
            return;
        }
        // group_order is an index into the manager's online group list.
        group = (GroupRes) stickerManager.getOnlineGroups().get(groupOrder);
        initViews();
        bindContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed in both branches; the else branch runs onBackPressed
                // itself.
                if (dialogParent != null && dialogParent.getVisibility() == View.VISIBLE) {
                    dialogParent.setVisibility(View.GONE);
                    return true;
                } else {
                    onBackPressed();
                }
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
