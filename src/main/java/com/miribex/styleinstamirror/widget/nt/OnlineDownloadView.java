/*
 * Shows one online sticker group, picked by its position in the helper's online list, and lets the
 * user download it and then apply it. onCreate reads the intent extras, then bindViews and
 * populateViews fill the cover, title, preview grid and an action button whose label depends on
 * the group's state. A download click starts a FileDownloader. Its DownloadTask listener unpacks
 * and checks the archive, then posts progress, success or failure messages to the handler, which
 * does all the view changes. On success the icon is fetched and onDownloadFinished marks the group
 * as local. applySticker then either returns a result or opens the photo selector.
 */
package com.miribex.styleinstamirror.widget.nt;

import util.LogUtil;
import util.ScreenUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libadphotoselect.photoselect.AdGate;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.activity.HomeActivity;
import com.miribex.styleinstamirror.activity.SinglePhotoSelector;
import com.miribex.styleinstamirror.widget.nt.scrollviewPager.GroupRes;
import com.miribex.styleinstamirror.widget.nt.util.MaterialHelper;
import com.miribex.styleinstamirror.widget.nt.util.MyGridView;
import com.miribex.styleinstamirror.widget.nt.view.RoundedRectProgressBar;
import com.miribex.styleinstamirror.widget.nt.view.ViewStickerDownloading;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.analytics.core.Analytics;
import app.analytics.core.AppContext;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

public class OnlineDownloadView extends Activity implements View.OnClickListener{

    /**
     * The group on screen; its state picks the action: 0 offers a download, 1 is set while
     * downloading, and 2 offers apply.
     */
    GroupRes group;

    FrameLayout backButton;
    FrameLayout actionButton;
    TextView actionText;
    MyGridView gridView;
    ImageView coverImage;
    TextView titleText;
    Context context;

    /**
     * Overlay that holds the downloading view; while it is visible, back only hides it.
     */
    private LinearLayout downloadContainer;
    private RoundedRectProgressBar progressBar;
    /**
     * Created only for groups in state 0 in populateViews, so it stays null for a group that is
     * already in state 2.
     */
    private ViewStickerDownloading stickerDownloading = null;

    /**
     * Index into the helper's online group list, read from the group_order extra; a negative value
     * closes the activity.
     */
    int groupOrder = -1;
    int initPage = 0;
    StickerPreviewAdapter adapter = null;
    /**
     * Read from the download_into extra; 1, or 2 together with init_page 0, makes applySticker
     * return a result instead of opening the photo selector.
     */
    int downloadInto;

    private MaterialHelper stickerManager = null;
    private ScrollView scrollView;

    public void trackEvent(String action, String label){
    }

    @Override
    public void onBackPressed() {
        // A visible download overlay is hidden instead of leaving the screen.
        if (downloadContainer.getVisibility() == View.VISIBLE) {
            downloadContainer.setVisibility(View.GONE);
            return;
        }
        trackEvent("stickers_download_click", "back");

        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId){
            case R.id.sticker_backButton: {
                onBackPressed();
            }break;
            case R.id.sticker_actionButton: {
                // Only state 0 starts a download and only state 2 applies; in state 1 the click
                // does nothing, and the listener is removed while downloading anyway.
                if (group.getState() == 0) {

                    AdGate.getInstance();
                    // Without a network nothing changes, so the button still offers the download.
                    if (AdGate.isNetworkAvailable(getApplicationContext())==false){
                        Toast.makeText(context,"please open the network!",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    trackEvent("stickers_download_click", "free");
                    // Moving to state 1 and dropping the listener keeps a second download from
                    // starting while this one runs.
                    group.setState(1);
                    actionButton.setOnClickListener(null);
                    actionButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.reset();

                    downloadContainer.setVisibility(View.VISIBLE);
                    // Clearing first matters on a retry: adding a view that still has a parent
                    // throws, and the downloading view is reused across attempts.
                    downloadContainer.removeAllViews();
                    if(stickerDownloading != null) {
                        stickerDownloading.resetProgress();
                        downloadContainer.addView(stickerDownloading);
                        stickerDownloading.startLoading();
                        // swallow touches while the download overlay is shown
                        downloadContainer.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }

                    // The archive goes to <stickerDir>/<uniqueId>.zip and is unpacked into
                    // <stickerDir>/<uniqueId>. The same paths are handed to DownloadTask so it can
                    // delete the zip and check the folder.
                    File downloadDir = new File(com.miribex.styleinstamirror.widget.nt.util.StickerStorage.getStickerDir(this));
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }

                    com.miribex.styleinstamirror.widget.nt.util.FileDownloader downloader = new com.miribex.styleinstamirror.widget.nt.util.FileDownloader();
                    downloader.setDownloadTask(group.getZipUrl() ,downloadDir.getAbsolutePath() + "/" + group.getUniqueId() + ".zip");

                    downloader.start(new DownloadTask(group.getFileCount() ,downloadDir.getAbsolutePath() + "/" + group.getUniqueId() + ".zip", downloadDir.getAbsolutePath() + "/" + group.getUniqueId() ));

                }
                else if (group.getState() == 2) {
                    trackEvent("stickers_download_click", "apply");
                    applySticker();
                }
            }break;
        }
    }

    /**
     * Picks the exit from downloadInto and initPage. A value of 1 returns RESULT_OK with no data,
     * and 2 with initPage 0 returns the group's unique id under uniqid. Any other pair, such as 0,
     * or 2 with initPage 1, logs an event and opens HomeActivity cleared to top with the photo
     * selector above it, in mode 1 with the id under s_uniqid.
     */
    public void applySticker() {

        if (downloadInto == 1) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (downloadInto == 2 && initPage==0) {
            Intent intent = new Intent();
            intent.putExtra("uniqid", group.getUniqueId());
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            Analytics.logEvent(AppContext.get(), "home", "Sticker_to_Mirror");
            Intent intent = null;
            intent = new Intent(this, HomeActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backhome",true);
            Intent imageintent = new Intent(this, SinglePhotoSelector.class);
            imageintent.putExtra("mode", 1);
            imageintent.putExtra("s_uniqid", group.getUniqueId());
            // Starting both intents together puts the selector on top of the home screen, so
            // leaving the selector lands on home.
            startActivities(new Intent[]{intent, imageintent});
            finish();
        }
    }
    /**
     * Built during field initialisation with no looper given, so it binds to the looper of the
     * thread that creates the activity; DownloadTask posts here, so every view change below runs
     * on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_DOWNLOAD_PROGRESS: {
                    int progress = msg.arg1;
                    // Progress is held at 99 until the archive has been unpacked and checked. Only
                    // onDownloadFinished sets 100, so a full bar never shows for a download that
                    // then fails validation.
                    if (progress == 100) {
                        progress = 99;
                    }
                    progressBar.setProgress(progress);
                    if(stickerDownloading != null)
                        stickerDownloading.setProgress(progress);
                    actionButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
                case EVENT_DOWNLOAD_SUCESS: {
                    // Icons are kept at <stickerDir>/icons/<uniqueId>, and an existing one is
                    // reused without downloading.
                    File file = new File(com.miribex.styleinstamirror.widget.nt.util.StickerStorage.getStickerDir(context) + "/icons");
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File fileaa = new File(file.getAbsolutePath() + "/" + group.getUniqueId());
                    if (fileaa.exists()) {
                        onDownloadFinished();
                    } else {
                        // Both outcomes finish the download, so a failed icon fetch does not block
                        // using the stickers already unpacked.
                        org.obvivex.lib.onlineImage.OnlineImageLoader.getInstance().download(context, group.getIconUrl(), fileaa.getAbsolutePath(), new org.obvivex.lib.onlineImage.OnlineImageLoader.OnImageDownloadListener() {
                            @Override
                            public void onDownloaded(String url) {
                                onDownloadFinished();
                            }

                            @Override
                            public void onFailed(Exception e) {
                                onDownloadFinished();
                            }
                        });
                    }
                }
                break;
                case EVENT_DOWNLOAD_FAILED: {
                        // Restores the pre-download UI and state 0 and re-attaches the click
                        // listener, so the next click retries; the button now reads DownLoad
                        // Failed instead of Free.
                        downloadContainer.removeAllViews();
                        downloadContainer.setVisibility(View.GONE);
                        actionText.setText("DownLoad Failed");
                        actionButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        actionButton.setOnClickListener(OnlineDownloadView.this);
                        group.setState(0);
                        stickerDownloading.setProgress(0);
                        progressBar.setProgress(0);

                }
                break;

            }
        }
    };

    /**
     * Message codes that DownloadTask sends and the handler acts on.
     */
    private final int EVENT_DOWNLOAD_PROGRESS = 1;
    private final int EVENT_DOWNLOAD_SUCESS = 2;
    private final int EVENT_DOWNLOAD_FAILED = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature is requested before setContentView, which Android requires.
        getWindow( ).requestFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_online_sticker);
        ScreenUtil.getScreenWidth(this);
        context = this;

        Intent intent = getIntent();
        if(intent == null){
            finish();
        }
        groupOrder = intent.getIntExtra("group_order",-1);
        if(groupOrder < 0){
            finish();
            return;
        }
        downloadInto = intent.getIntExtra("download_into",0);
        initPage = intent.getIntExtra("init_page",0);
        stickerManager = MaterialHelper.getInstance(context);
        // The group is then read with groupOrder as a direct index into this list.
        if(stickerManager.getOnlineGroups().size() <= 0){
            finish();
            return;
        }

        group = (GroupRes) stickerManager.getOnlineGroups().get(groupOrder);

        // bindViews must run first, since populateViews uses the views it looks up.
        bindViews();
        populateViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (downloadContainer != null && downloadContainer.getVisibility() == View.VISIBLE) {
                    downloadContainer.setVisibility(View.GONE);
                    return true;
                } else {
                    onBackPressed();
                    return true;
                }
            }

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

    /**
     * Listener for one download, holding the expected file count, the zip path and the folder to
     * unpack into; it reaches the views only through handler messages.
     */
    public class DownloadTask implements com.miribex.styleinstamirror.widget.nt.util.FileDownloader.DownloadListener{
        private int fileCount = -1;
        private String zipPath ;
        private String extractDir ;

        public DownloadTask(int fileCount, String zipPath, String extractDir){
            this.zipPath = zipPath;
            this.extractDir = extractDir;
            this.fileCount = fileCount;
        }

        @Override
        public void onProgress(Integer... arg1) {

            Message msg = new Message();
            msg.what = EVENT_DOWNLOAD_PROGRESS;
            // The first reported value is sent as the percentage.
            msg.arg1 = arg1[0];
            handler.sendMessage(msg);
        }

        @Override
        public void onFailed() {
            // A partial archive is removed so a retry starts clean.
            File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            Message msgfail = new Message();
            msgfail.what = EVENT_DOWNLOAD_FAILED;
            handler.sendMessage(msgfail);
        }

        public void deleteFile(String path){
            File file = new File(path);
            if (file.exists()){
                file.delete();
            }
        }

        public void unzipFile(String zipFile, String outputDir) throws ZipException, IOException{
            org.obvivex.lib.zip.ZipUtil.unzip(zipFile, outputDir);
        }

        /**
         * Removes the unpacked folder before reporting, so a group that failed the check is not
         * left on disk.
         */
        public void notifyFailed(File file) {
            deleteDirectory(file);

            Message msgfail = new Message();
            msgfail.what = EVENT_DOWNLOAD_FAILED;
            handler.sendMessage(msgfail);
        }

        /**
         * Deletes the direct children and then the folder itself, and does nothing when the path
         * is not a directory.
         */
        public void deleteDirectory(File outputDir){
            if(outputDir.isDirectory()) {
                File[] fs = outputDir.listFiles();
                for (File f : fs) {
                    f.delete();
                }
                outputDir.delete();
            }
        }

        @Override
        public void onComplete(Object arg1) {
            String fromFile = zipPath;
            String toDir =extractDir;
            try {
                unzipFile(fromFile, toDir);
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The zip is deleted whether or not unpacking worked.
            deleteFile(fromFile);


            File file = new File(toDir);
            if (file.isDirectory()){
                File[] files = file.listFiles();
                if(files.length > 0){
                    // Subfolders are removed so that only top-level files are counted against
                    // fileCount.
                    for (File fff : files) {
                        if (fff.isDirectory()){
                            deleteDirectory(fff);
                        }
                    }
                }
                else {
                    notifyFailed(file);
                    return;
                }
                // the unpacked group is valid only if it holds exactly the expected number of files
                if (file.listFiles().length != 0 && file.listFiles().length == this.fileCount) {
                    Message msgok = new Message();
                    msgok.what = EVENT_DOWNLOAD_SUCESS;
                    handler.sendMessage(msgok);
                } else {
                    notifyFailed(file);
                }
            }else{
                notifyFailed(file);
            }
        }
    }

    /**
     * Fills the views from group. State 0 shows Free and creates the downloading view, and state 2
     * shows Apply. In any other state the action button gets no click listener.
     */
    public void populateViews() {
        adapter = new StickerPreviewAdapter(context, group);
        gridView.setAdapter(adapter);
        scrollView = (ScrollView)findViewById(R.id.sticker_view_container);

        if (group.getState() == 0) {
            actionButton.setOnClickListener(this);
            actionText.setText("Free");
            actionButton.setBackgroundColor(getResources().getColor(R.color.sticker_action_button_between_unlock));
            stickerDownloading = new ViewStickerDownloading(context);
        }
        else if (group.getState() == 2) {
            actionButton.setOnClickListener(this);
            actionText.setText("Apply");
            actionButton.setBackgroundColor(getResources().getColor(R.color.sticker_action_button_between_unlock));
        }
        int wid=ScreenUtil.getScreenWidth(context);
        coverImage.getLayoutParams().width=wid;
        // The cover spans the screen width at a 180:101 width-to-height ratio; a 1080-pixel-wide
        // screen gives a cover 606 pixels tall.
        coverImage.getLayoutParams().height=(int)(wid*101.0f/180.0f);

        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerCrop().placeholder(R.drawable.ic_cover_default).dontAnimate();
        requestBuilder.apply(requestOptions).load(group.getCoverUrl()).into(coverImage);

        String message=group.getTitle();
        // Upper-cases only the first character, so summer becomes Summer.
        titleText.setText(message.substring(0, 1).toUpperCase() + message.substring(1));

        coverImage.setFocusable(true);
        coverImage.setFocusableInTouchMode(true);
        coverImage.requestFocus();


    }

    /**
     * Looks up the views and starts the overlay and progress bar hidden. Only the back button gets
     * its listener here; the action button's listener depends on state and is set in
     * populateViews.
     */
    public void bindViews() {
        coverImage=(ImageView)findViewById(R.id.sticker_coverImage);
        titleText=(TextView)findViewById(R.id.sticker_title);
        gridView=(MyGridView)findViewById(R.id.sticker_gridview);

        backButton=(FrameLayout) findViewById(R.id.sticker_backButton);
        backButton.setOnClickListener(this);

        actionButton=(FrameLayout) findViewById(R.id.sticker_actionButton);
        actionText=(TextView)findViewById(R.id.sticker_actionText);


        downloadContainer = (LinearLayout) findViewById(R.id.sticker_download_container);
        downloadContainer.setVisibility(View.GONE);

        progressBar = (RoundedRectProgressBar) findViewById(R.id.sticker_roundRectProgress);
        progressBar.setVisibility(View.GONE);
        // When the bar reports it has finished, the action button comes back labelled Apply and
        // the overlay is cleared.
        progressBar.setonProgressListner(new RoundedRectProgressBar.OnProgressListener(){

            @Override
            public void onProgressFinished() {
                actionText.setText("Apply");
                actionButton.setBackgroundColor(getResources().getColor(R.color.sticker_action_button_between_unlock));
                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                downloadContainer.removeAllViews();
                downloadContainer.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Called from the handler after the icon step, whether the icon arrived or not.
     */
    public void onDownloadFinished() {
        String sortStr = stickerManager.getSortString();
        LogUtil.log("StickersMan", "down sortString=" + sortStr);
        // Puts the group's id first in the saved order, delimited by semicolons. For id c, an
        // empty order becomes ;c; and ;a;b; becomes ;c;a;b;. The order is then saved and the
        // groups reloaded.
        if(sortStr == null || sortStr.length() == 0) {
            sortStr = ";" + group.getUniqueId() + ";";
        } else {
            sortStr = ";" + group.getUniqueId() + sortStr;
        }
        LogUtil.log("StickersMan", "down sortString=" + sortStr);

        this.stickerManager.setSortString(sortStr);
        stickerManager.saveSortString();
        stickerManager.reloadGroups();
        // State 2 and the SDCARD type mark the group as local, so the next click on the action
        // button goes to applySticker.
        group.setState(2);
        group.setGroupType(com.miribex.styleinstamirror.widget.nt.scrollviewPager.GroupRes.GroupType.SDCARD);
        if (stickerDownloading != null) {
            // The overlay's buttons either just hide it, or hide it and apply.
            stickerDownloading.setOnApplyClicked(new ViewStickerDownloading.OnApplyClickListener(){
                @Override
                public void onCancelClicked(){
                    downloadContainer.removeAllViews();
                    downloadContainer.setVisibility(View.GONE);
                }
                @Override
                public void onApplyClicked(){
                    downloadContainer.removeAllViews();
                    downloadContainer.setVisibility(View.GONE);
                    applySticker();
                }
            });
            stickerDownloading.setProgress(100);
            stickerDownloading.setTextString("Apply");
        }
        progressBar.setProgress(100);
        progressBar.setTextString("Apply");
        actionButton.setOnClickListener(this);
        group.setState(2);
    }
}
