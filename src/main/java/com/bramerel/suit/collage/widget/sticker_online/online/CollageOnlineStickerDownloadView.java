/*
 * Shows one online sticker group, chosen from the stickers manager's network list by the
 * group_order extra, with its banner, capitalised name and preview grid, and lets the user
 * download it and then apply it. A download click runs CollageStickersFileLoadTask on the app
 * executor with a MyDownloadListener attached. The listener reports through the activity's
 * handler: message 1 moves the progress views, message 2 installs the group and message 3 resets
 * to a failed state. onAllDoanloaded registers the extracted folder with the manager and switches
 * the button to Apply. onApplyClicked then returns a result chosen by the download_into and
 * init_page extras. The group's online status drives the button: 0 offers a download, 1 marks one
 * in flight and 2 means installed.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.Toast;

import util.LogUtil;
import util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.miribex.styleinstamirror.widget.util.MyGridView;
import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.util.AppExecutor;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickerConfig;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickersManager;
import com.bramerel.suit.collage.widget.sticker_online.CollageViewStickerDownloading;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import zip.ZipUtil;
import analytics.EventLogger;

import org.obvivex.sysresource.resource.WBRes;

public class CollageOnlineStickerDownloadView extends Activity implements View.OnClickListener {
    private ScrollView scrollview;
    private LinearLayout dialog_parent;
    Context mContext;
    /**
     * Element taken straight from the manager's network list, so status and resource changes made
     * here alter that shared entry.
     */
    CollageStickerGroupRes mGroupRes;
    /**
     * Index into the manager's network list, read from the group_order extra; -1 means the extra
     * was absent, and onCreate then finishes.
     */
    int mGroupOrder = -1;
    ImageView stickers_banner;
    TextView stickers_name;
    MyGridView sticker_review;
    FrameLayout review_back;
    FrameLayout download;
    TextView download_tip;

    CollageOnlineStickerDownloadAdapter reviewAdapter = null;

    private CollageRoundedRectProgressBar progress;
    private boolean initCurDownLoadStatus = false;
    private int mScreenW = 0;

    /**
     * Created only when the group is not yet downloaded at start, so it stays null for an
     * installed group; hence the null checks.
     */
    private CollageViewStickerDownloading mDownLoadingDialog = null;

    /**
     * From the download_into extra; 1 or 2 decides what onApplyClicked returns, and any other
     * value only applies the stickers.
     */
    int download_into;
    int mInitPage = 0;



    private CollageStickersManager mStickersManager = null;

    /**
     * Must run after initView, because it uses the views found there. A status other than 0 or 2
     * leaves the button with no click listener.
     */
    public void initData() {
        reviewAdapter = new CollageOnlineStickerDownloadAdapter(mContext, mGroupRes);
        sticker_review.setAdapter(reviewAdapter);
        scrollview = (ScrollView) findViewById(R.id.scroll);
        if (mGroupRes.getOnline_status() == 0) {
            initCurDownLoadStatus = false;
            download.setOnClickListener(this);
            download_tip.setText("Free");
            download.setBackgroundColor(Color.parseColor("#0067E0"));
            mDownLoadingDialog = new CollageViewStickerDownloading(mContext);
        } else if (mGroupRes.getOnline_status() == 2) {
            initCurDownLoadStatus = true;
            download.setOnClickListener(this);
            download_tip.setText("Apply");
            download.setBackgroundColor(Color.parseColor("#00A7E2"));
        }

        int w = ScreenUtil.getScreenWidth(mContext);
        stickers_banner.getLayoutParams().width = w;
        // Keeps a 180:101 banner ratio; for a 1080 px screen the height is 1080 * 101 / 180 = 606
        // px.
        stickers_banner.getLayoutParams().height = (int) (w * 101 / 180.0f);

        RequestBuilder requestBuilder = Glide.with(mContext).asBitmap();
        BaseRequestOptions options = new RequestOptions();
        options.centerCrop();
        options.placeholder(R.drawable.stickers_lib_banner_default);

        options.dontAnimate();
        requestBuilder.apply(options).load(mGroupRes.getBanner()).into(stickers_banner);

        String group_name = mGroupRes.getGroup_name();
        // Capitalises the first letter. An empty or null name shows as blank text.
        stickers_name.setText(group_name == null || group_name.isEmpty() ? ""
                : group_name.substring(0, 1).toUpperCase() + group_name.substring(1));

        stickers_banner.setFocusable(true);
        stickers_banner.setFocusableInTouchMode(true);
        stickers_banner.requestFocus();
    }

    /**
     * Overlay and progress bar start hidden. The bar's listener fires only after onAllDoanloaded
     * gives it 100 and a text, and it swaps the bar back for an Apply button.
     */
    public void initView() {
        stickers_banner = (ImageView) findViewById(R.id.stickers_banner);
        stickers_name = (TextView) findViewById(R.id.stickers_name);
        sticker_review = (MyGridView) findViewById(R.id.sticker_review);
        review_back = (FrameLayout) findViewById(R.id.review_back);
        review_back.setOnClickListener(this);
        download = (FrameLayout) findViewById(R.id.download);
        download_tip = (TextView) findViewById(R.id.download_tip);
        dialog_parent = (LinearLayout) findViewById(R.id.dialog_parent);
        dialog_parent.setVisibility(View.GONE);
        progress = (CollageRoundedRectProgressBar) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        progress.setonProgressListner(new CollageRoundedRectProgressBar.onProgressListner() {
            @Override
            public void onProgressConplete() {
                download_tip.setText("Apply");
                download.setBackgroundColor(Color.parseColor("#00A7E2"));
                download.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                dialog_parent.removeAllViews();
                dialog_parent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True when either the Wi-Fi or the mobile connection reports connected; other network types
     * are not checked, and a null context gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mWifi != null && mWifi.isConnected()) || (mobileNetInfo != null && mobileNetInfo.isConnected())) { // 连上wifi或gprs
                return true;
            }
        }

        return false;
    }

    /**
     * name is the path of the downloaded zip, key the folder it is extracted into, and num the
     * sticker count the folder must hold.
     */
    public class MyDownloadListener implements CollageStickersFileLoadTask.AsyncDownloadFileListener {
        private String name;
        private String key;
        private int num;

        public MyDownloadListener(int num, String name, String key) {
            this.name = name;
            this.key = key;
            this.num = num;
        }

        @Override
        public void onPostExecute(boolean result) {
            // A result counts as success only if key is a directory holding exactly num entries;
            // with num 24 and 23 entries, the folder is deleted and the download is treated as
            // failed.
            if (result) {
                try {
                    File file = new File(key);
                    if (file.isDirectory()) {
                        File[] files = file.listFiles();

                        if (files != null && files.length > 0) {
                            if (file.listFiles().length == 0 || file.listFiles().length != num) {
                                // deleteDirectoryFile already queues message 3, and failed queues
                                // it again; handling 3 twice sets the same reset state.
                                deleteDirectoryFile(file);
                                failed();
                            } else {
                                Message message = new Message();
                                message.what = 2;

                                handler.sendMessage(message);
                            }
                        } else {
                            deleteDirectoryFile(file);
                            failed();
                        }
                    } else {
                        deleteDirectoryFile(file);
                        failed();
                    }
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 3;

                    handler.sendMessage(message);
                }

            } else {
                Message message = new Message();
                message.what = 3;

                handler.sendMessage(message);
            }
        }

        @Override
        public void onProgressUpdate(int progress) {
            Message message = new Message();
            message.what = 1;
            message.arg1 = progress;

            handler.sendMessage(message);
        }

        @Override
        public void onImageDownLoadFaile() {
            File file = new File(name);
            if (file.exists()) {
                file.delete();
            }
            failed();
        }

        /**
         * Takes the download overlay down and offers the download again.
         */
        private void failed() {
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }

        /**
         * Deletes only the direct children and then the directory itself; a plain file argument is
         * left untouched.
         */
        public void deleteAllFiles(File rootFile) {
            if (rootFile.isDirectory()) {
                File[] childFiles = rootFile.listFiles();
                for (File childFile : childFiles) {
                    childFile.delete();
                }

                rootFile.delete();
            }
        }

        /**
         * Besides deleting, queues failure message 3.
         */
        public void deleteDirectoryFile(File file) {
            deleteAllFiles(file);

            Message message = new Message();
            message.what = 3;

            handler.sendMessage(message);
        }

        /**
         * Delegates to ZipUtil.unzip, which extracts zipFile into targetDir.
         */
        public void upZip(String zipFile, String targetDir) throws ZipException, IOException {
            ZipUtil.unzip(zipFile, targetDir);
        }

        public void deleteZip(String filePath) {
            File fileToDel = new File(filePath);

            if (fileToDel.exists()) {
                fileToDel.delete();
            }
        }

    }

    /**
     * Created with no looper argument while the activity is built, so handleMessage runs on that
     * thread, where the views can be changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = msg.arg1;
                    // Holding the bar below 100 keeps its completion text and listener waiting for
                    // onAllDoanloaded; 100 becomes 99, which the bar shows as (int)(0.3 * 99) + 70
                    // = 99%.
                    if (progress == 100) {
                        progress = 99;
                    }
                    CollageOnlineStickerDownloadView.this.progress.setProgress(progress);
                    if (mDownLoadingDialog != null) {
                        mDownLoadingDialog.setProgress(progress);
                    }

                    download.setVisibility(View.GONE);
                    CollageOnlineStickerDownloadView.this.progress.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    onAllDoanloaded();

                    break;
                // Restores the download offer: status 0 and the restored listener let the next
                // click start a new download. This reaches mDownLoadingDialog without a null
                // check, relying on the download having started from status 0, when the dialog was
                // created.
                case 3:
                    dialog_parent.removeAllViews();
                    dialog_parent.setVisibility(View.GONE);
                    download_tip.setText("DownLoad Failed");
                    download.setVisibility(View.VISIBLE);
                    CollageOnlineStickerDownloadView.this.progress.setVisibility(View.GONE);
                    download.setOnClickListener(CollageOnlineStickerDownloadView.this);
                    mGroupRes.setOnline_status(0);
                    mDownLoadingDialog.setProgress(0);
                    CollageOnlineStickerDownloadView.this.progress.setProgress(0);
                    break;
            }
        }
    };

    /**
     * Runs on message 2, after the extracted folder passed the count check. It records the group,
     * rebuilds its item list from disk and shows Apply.
     */
    public void onAllDoanloaded() {
        String sortString = mStickersManager.getStickersSortString();
        LogUtil.log("StickersMan", "down sortString=" + sortString);
        // Puts the new group first in the manager's sort string: empty becomes ";x;" for uniqid x,
        // and ";a;b;" becomes ";x;a;b;".
        if (sortString == null || sortString.length() == 0) {
            sortString = ";" + mGroupRes.getUniqid() + ";";
        } else {
            sortString = ";" + mGroupRes.getUniqid() + sortString;
        }
        LogUtil.log("StickersMan", "down sortString=" + sortString);

        mStickersManager.setStickersSortString(sortString);

        mGroupRes.setOnline_status(2);
        mGroupRes.setGroupType(CollageStickerGroupRes.GroupType.SDCARD);

        // Same folder the download task extracted into in onClick.
        File itemfolder = new File(CollageStickerConfig.initOnLineStickersPath(this) + "/" + mGroupRes.getUniqid());
        if (itemfolder.exists() && itemfolder.isDirectory()) {
            File[] files = itemfolder.listFiles();
            List<File> listFile = new ArrayList<File>();
            for (File allfile : files) {
                listFile.add(allfile);
            }
            // Directories go before files; names shorter than 7 characters get one leading zero,
            // so "1.webp" compares as "01.webp" and sorts before "10.webp".
            Collections.sort(listFile, new Comparator<File>() {
                public int compare(File left, File right) {
                    if (left.isDirectory() && right.isFile())
                        return -1;
                    else if (left.isFile() && right.isDirectory())
                        return 1;
                    else {
                        String leftName = left.getName();
                        if (leftName.length() < 7) {
                            leftName = "0" + leftName;
                        }
                        String rightName = right.getName();
                        if (rightName.length() < 7) {
                            rightName = "0" + rightName;
                        }
                        return leftName.compareTo(rightName);
                    }
                }
            });
            // Replaces any previous items with one per sorted file, each given its position i.
            mGroupRes.getList_res().clear();
            for (int i = 0; i < files.length; i++) {
                File file = listFile.get(i);
                mGroupRes.addRes(mStickersManager.initStickersItem(itemfolder.getName(),
                        file.getAbsolutePath(), i, WBRes.LocationType.CACHE));
            }
        }

        mStickersManager.updateLibPos(mGroupOrder);
        mStickersManager.downloadStickerToBar(mGroupRes.getGroup_name());
        if (mDownLoadingDialog != null) {
            mDownLoadingDialog.setOnApplyClicked(new CollageViewStickerDownloading.onApplyClicked() {
                @Override
                public void onApplyClick() {
                    dialog_parent.removeAllViews();
                    dialog_parent.setVisibility(View.GONE);
                    onApplyClicked();
                }

                @Override
                public void onDownloadingClose() {
                    dialog_parent.removeAllViews();
                    dialog_parent.setVisibility(View.GONE);
                }
            });
            // Setting 100 together with the text makes the bars draw "Apply", and the progress bar
            // then fires its completion listener.
            mDownLoadingDialog.setProgress(100);
            mDownLoadingDialog.setTextString("Apply");
        }
        progress.setProgress(100);
        progress.setTextString("Apply");
        // Restores the listener removed when the download started; with status 2, the next click
        // applies.
        download.setOnClickListener(this);
        mGroupRes.setOnline_status(2);
    }

    /**
     * Applies the group to the sticker bar, then returns RESULT_OK when download_into is 1, or
     * when it is 2 and init_page is 0 (then with the group's uniqid). Otherwise the screen stays
     * open.
     */
    public void onApplyClicked() {

        mStickersManager.applyStickerToBar(mGroupRes.getGroup_name());

        if (download_into == 1) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if (download_into == 2) {
            if (mInitPage == 0) {
                Intent intent = new Intent();
                intent.putExtra("uniqid", mGroupRes.getUniqid());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * With the download overlay open, back only hides it; the running task goes on and still
     * reports to the handler.
     */
    @Override
    public void onBackPressed() {
        if (dialog_parent.getVisibility() == View.VISIBLE) { // 下载进度框打开时，屏蔽返回事件
            dialog_parent.setVisibility(View.GONE);
        } else {
            sendUmengClick("stickers_download_click", "back");
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Starts a download at status 0, applies at status 2 and ignores status 1.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download) {
            if (mGroupRes.getOnline_status() == 0) {
                if (!isNetworkAvailable(this)) {
                    Toast.makeText(mContext, "please open the network!", Toast.LENGTH_SHORT).show();
                    return;
                }

                sendUmengClick("stickers_download_click", "free");

                // Status 1 plus the removed listener stop a second download from starting while
                // one runs.
                mGroupRes.setOnline_status(1);
                download.setOnClickListener(null);
                download.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.startProgress();
                dialog_parent.setVisibility(View.VISIBLE);
                dialog_parent.removeAllViews();
                if (mDownLoadingDialog != null) {
                    mDownLoadingDialog.showData();
                    dialog_parent.addView(mDownLoadingDialog);
                    mDownLoadingDialog.startProgress();
                    // Returning true consumes every touch on the overlay, so the views behind it
                    // cannot be clicked.
                    dialog_parent.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }

                File onlineStickersFile = new File(CollageStickerConfig.initOnLineStickersPath(this));

                if (!onlineStickersFile.exists()) {
                    onlineStickersFile.mkdirs();
                }
                // Arguments are the zip URL, the local zip path and the folder to extract into;
                // the listener below gets the same two paths.
                CollageStickersFileLoadTask acChinatf = new CollageStickersFileLoadTask(mGroupRes.getSticker_zip(), onlineStickersFile.getAbsolutePath() + "/" + mGroupRes.getUniqid() + ".zip",
                        onlineStickersFile.getAbsolutePath() + "/" + mGroupRes.getUniqid());
                acChinatf.setAsyncDownloadFileListener(new MyDownloadListener(mGroupRes.getSticker_Num(), onlineStickersFile.getAbsolutePath() + "/" + mGroupRes.getUniqid() + ".zip",
                        onlineStickersFile.getAbsolutePath() + "/" + mGroupRes.getUniqid()));
                AppExecutor.getExecutor().execute(acChinatf);
            } else if (mGroupRes.getOnline_status() == 2) {
                sendUmengClick("stickers_download_click", "apply");

                onApplyClicked();
            }
        } else if (id == R.id.review_back) {
            onBackPressed();
        }
    }

    /**
     * Logs eventID with a one-entry map; ("stickers_download_click", "free") logs
     * {stickers_download_click=free}.
     */
    public void sendUmengClick(String eventID, String label) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(eventID, label);
        EventLogger.logEvent(eventID, map);
    }

    /**
     * Window features must be requested before setContentView. Each missing input finishes the
     * activity and returns before the views are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.collage_stickers_download_view);

        mScreenW = ScreenUtil.getScreenWidth(this);

        mContext = this;

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        mGroupOrder = intent.getIntExtra("group_order", -1);
        if (mGroupOrder < 0) {
            finish();
            return;
        }

        download_into = intent.getIntExtra("download_into", 0);
        mInitPage = intent.getIntExtra("init_page", 0);

        mStickersManager = CollageStickersManager.getInstance(mContext);
        // An empty network list finishes the activity before any group is read.
        if (mStickersManager.getNetResList().size() <= 0) {
            finish();
            return;
        }

        mGroupRes = mStickersManager.getNetResList().get(mGroupOrder);
        if (mGroupRes == null) {
            finish();
            return;
        }
        initView();
        initData();
    }

    /**
     * Consumes the back key: it hides an open overlay, and otherwise defers to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog_parent != null && (dialog_parent.getVisibility() == View.VISIBLE)) {
                dialog_parent.setVisibility(View.GONE);
                return true;
            }
            onBackPressed();
            return true;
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
