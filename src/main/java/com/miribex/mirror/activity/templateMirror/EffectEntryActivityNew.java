/*
 * Lists effect materials in a grid backed by an EffectMaterialManager. A click either downloads a
 * missing online material with a progress dialog, or opens the gallery to pick an image and then
 * starts FragmentMirrorActivity with the image URI and the item name. initView runs on every
 * resume and rebuilds the manager and grid adapter from the materials under the files directory. A
 * finished download is unzipped and passed to the manager through the shared ress list, and the
 * grid is refreshed. loadOnlineLocalRes and loadOnlineRes add materials from the files directory
 * and from a JSON list fetched over HTTP to the same manager.
 */
package com.miribex.mirror.activity.templateMirror;

import com.miribex.styleinstamirror.activity.AppSettings;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.effect.activity.FragmentMirrorActivity;
import com.miribex.effect.data.EffectGridAdapter;
import com.miribex.effect.data.EffectNoMemoryPagerAdapter;
import com.miribex.effect.data.EffectPagerAdapter;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.io.IntentUriReader;
import com.miribex.lib.http.AsyncTextHttp;
import com.miribex.lib.onlinestore.activity.EffectStoreManagerActivity;
import com.miribex.lib.onlinestore.asyncload.AsyncDownloadFileLoad;
import com.miribex.lib.onlinestore.resource.WBMaterialFactory;
import com.miribex.lib.onlinestore.resource.WBMaterialRes;
import com.miribex.lib.onlinestore.widget.DownloadDialog;
import org.obvivex.sysresource.resource.WBRes;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.PuzzleRes;
import com.miribex.styleinstamirror.manager.resource.mg.EffectMaterialManager;
import com.miribex.sysad.lib.AdLoader;
import com.miribex.sysad.lib.AdLoaderFactory;
import com.miribex.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

public class EffectEntryActivityNew extends FragmentActivityTemplate {

    EffectPagerAdapter adapter;
    int mCurrentSelectPos = 0;

    /**
     * Name of the last clicked grid item; onActivityResult needs it non-null to start the mirror
     * screen.
     */
    private String mSelectItemName;
    ViewPager pager;
    CirclePageIndicator mIndicator;
    EffectNoMemoryPagerAdapter noMemAdapter;

    boolean isWithNoMemAdapter = false;

    boolean isActivityResult = false;
    private GridView gridview;
    private EffectGridAdapter mAdapter;
    /**
     * Source of the grid's entries; replaced with a new instance on every resume, and both
     * downloads and online loading add to it.
     */
    private EffectMaterialManager resManager;
    private List<PuzzleRes> delRess;
    /**
     * Scratch list reused to hand a batch of materials to resManager; cleared before each batch.
     */
    private List<WBMaterialRes> ress;
    /**
     * Materials parsed from the fetched JSON.
     */
    private List<WBMaterialRes> WBRess;
    /**
     * Materials found under the files directory, re-read before each merge.
     */
    private List<WBMaterialRes> filesDirRess;
    private DownloadDialog dialog;
    /**
     * updateFlag turns true once an online load has succeeded or been skipped, and then blocks
     * further HTTP requests; networkFlag holds the last connectivity check.
     */
    private boolean updateFlag,networkFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_entry_new);
        View bt_back = findViewById(R.id.button_back);
        gridview = (GridView) findViewById(R.id.effect_grid);
        // One progress dialog is created here and reused for every download.
        dialog = new DownloadDialog(this, com.miribex.lib.onlinestore.R.style.MyDialog);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View v_share = findViewById(R.id.button_share);
        TextView textView = (TextView)findViewById(R.id.effect_manager_text);
        textView.setText(com.miribex.lib.onlinestore.R.string.effect_manager);
        // The share button is hidden, but its listener still opens EffectStoreManagerActivity.
        v_share.setVisibility(View.INVISIBLE);
        v_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EffectEntryActivityNew.this, EffectStoreManagerActivity.class);
                startActivity(intent);
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The grid is rebuilt on every resume, so it reflects the files directory each time the
        // screen returns.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //初始化编辑界面
    private void initView() {
        // A fresh manager is seeded with the materials under the default root of the files
        // directory; ress and delRess are reset along with it.
        resManager = new EffectMaterialManager(this,
                WBMaterialFactory.CreateMaterialFromFilesDir(this, WBMaterialFactory.DEFAULT_ROOT));
        ress = new ArrayList<WBMaterialRes>();
        delRess = new ArrayList<PuzzleRes>();

        mAdapter = new EffectGridAdapter(this);
        mAdapter.setResManager(resManager);
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The clicked position indexes resManager directly, so the grid order must match
                // the manager's; the cast expects every entry to be a PuzzleRes.
                PuzzleRes res = (PuzzleRes) resManager.getRes(position);
                // The name is stored before branching, so it is set even when the click starts a
                // download instead of a pick.
                mSelectItemName= res.getName();
                onEffectItemClicked(res);

            }
        });

    }


    private void onEffectItemClicked(final PuzzleRes res){
        // An online material whose content is not on disk is copied field by field into a
        // WBMaterialRes and downloaded; a local or already downloaded material goes straight to
        // the image picker.
        if (res.getIconType() == WBRes.LocationType.ONLINE && !res.isContentExist()) {
            WBMaterialRes wbRes = new WBMaterialRes();
            wbRes.setContentUriPath(res.getContentUriPath());
            wbRes.setContentFilePath(res.getContentFilePath());
            wbRes.setContentType(res.getIconType());
            wbRes.setRootFileName(res.getRootFileName());
            wbRes.setUniqueName(res.getUniqueName());
            wbRes.setContentDownFilePath(res.getContentDownFilePath());
            // After the download the item must be clicked again to pick an image.
            onSelectedDownload(wbRes);
        }else{
            Intent intent;
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, FRAGMENT_PICK_IMAGE);
        }
    }

    /**
     * Starts a download only when the network is available and the content is missing; with no
     * network it shows a toast, and if the content exists it does nothing.
     */
    public void onSelectedDownload(WBMaterialRes res) {
        networkFlag = AppSettings.isNetworkAvailable(this);
        if (networkFlag) {
            if (!res.isContentExist()) {
                dialog.show();
                Map<String, String> map = new HashMap<String, String>();
                map.put("download material name", res.getName());
                // The DownloadListener drives the dialog's progress and unzips or cleans up when
                // the download ends.
                res.downloadFileOnlineRes(this, new DownloadListener(res));
            }
        } else {
            Toast.makeText(this,
                    getResources().getString(com.miribex.instafilter.R.string.warning_failed_connectnet),
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Request code that ties the gallery pick to its result in onActivityResult.
     */
    static final int FRAGMENT_PICK_IMAGE = 3;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case FRAGMENT_PICK_IMAGE:
                    this.isActivityResult = true;
                    Uri uri = data.getData();
                    if (uri == null && data.getExtras() != null) {
                        uri = IntentUriReader.readUri(data);
                    }
                    if (uri == null || mSelectItemName == null) {
                        // Duration value 1 is Toast.LENGTH_LONG.
                        Toast.makeText(this,
                                "The image does not exist!",
                                1)
                                .show();
                    } else {
                        // FragmentMirrorActivity gets the URI as a string under "uri" and the item
                        // name under "puzzeItemName".
                        Intent intent = new Intent(this, FragmentMirrorActivity.class);
                        intent.putExtra("uri", uri.toString());
                        intent.putExtra("puzzeItemName", mSelectItemName);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Makes the banner layout visible and has the default ad loader fill it with the given ad
     * unit.
     */
    protected void loadAdView(){
        LinearLayout layout = (LinearLayout)findViewById(com.miribex.instafilter.R.id.ad_banner);
        layout.setVisibility(View.VISIBLE);
        AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
        adLoader.loadAdView(this, layout,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }
    /**
     * Adds to resManager only those files-directory materials whose content is not yet present.
     */
    protected void loadOnlineLocalRes() {
        filesDirRess = WBMaterialFactory.CreateMaterialFromFilesDir(this, WBMaterialFactory.DEFAULT_ROOT);
        ress.clear();
        for (WBMaterialRes res : filesDirRess) {
            if (!res.isContentExist()) {
                ress.add(res);
            }
        }
        resManager.addMaterialRess(ress);
    }
    /**
     * Runs the local step first. If the network is up and no online load has been done, it fetches
     * the material list; otherwise it marks the load as done and warns when offline.
     */
    protected void loadOnlineRes() {
        loadOnlineLocalRes();
        // The files directory is read again so that the HTTP callback filters against a current
        // list.
        filesDirRess = WBMaterialFactory.CreateMaterialFromFilesDir(this, WBMaterialFactory.DEFAULT_ROOT);
        networkFlag = AppSettings.isNetworkAvailable(this);
        if (networkFlag && !updateFlag) {

            AsyncTextHttp.asyncHttpRequest(AppSettings.getEffectUrlBase(), new AsyncTextHttp.AsyncTextHttpTaskListener() {

                @Override
                public void onRequestDidFinishLoad(final String pResultStr) {
                    // The no-argument Handler posts to the looper of the thread that delivers this
                    // callback; the posted merge updates ress, resManager and the grid adapter.
                    Handler mainHandler = new Handler();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateFlag = true;
                            WBRess = WBMaterialFactory.CreateMaterialsFromJSON(EffectEntryActivityNew.this, pResultStr);
                            ress.clear();
                            ress.addAll(WBRess);
                            // Online entries that equal a files-directory material are removed
                            // from the batch, e.g. five online entries with two already on disk
                            // leave three to add.
                            for (WBMaterialRes res : filesDirRess) {
                                if (ress.contains(res)) {
                                    int index = ress.indexOf(res);
                                    ress.remove(index);
                                }
                            }

                            resManager.addMaterialRess(ress);
                            // The adapter is disposed and re-bound to the same manager before
                            // notifying, so the grid redraws with the added entries.
                            mAdapter.dispose();
                            mAdapter.setResManager(resManager);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                @Override
                public void onRequestDidFailedStatus(Exception exception) {
                    // A failure only logs and dismisses the dialog; updateFlag stays false, so a
                    // later call tries the request again.
                    try {
                        exception.printStackTrace();
                        dismissProcessDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProcessDialog();
                    }
                    dismissProcessDialog();
                }
            });

        } else {
            if (!networkFlag) {
                Toast.makeText(
                        this,
                        getResources().getString(com.miribex.instafilter.R.string.warning_failed_connectnet),
                        Toast.LENGTH_SHORT).show();
            }
            // Set even when offline, so this activity makes no later online load attempt once the
            // check has failed.
            updateFlag = true;
        }
    }



    /**
     * Bound to one material; relays download progress to the shared dialog and, on completion,
     * installs that material or removes its partial content.
     */
    protected class DownloadListener implements AsyncDownloadFileLoad.AsyncDownloadFileListener {
        WBMaterialRes res = null;

        public DownloadListener(WBMaterialRes res) {
            this.res = res;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            if(dialog!=null){
                // The first progress value is passed on as the dialog's position.
                dialog.updateCursor(values[0]);
            }
        }

        @Override
        public void onPostExecute(Object result) {
            // Only a true result counts as a finished download. Unzip errors are handled as a
            // failed download, and the grid is not refreshed.
            if ((boolean)result) {
                if (res != null) {
                    try {
                        // Unzipping runs before the dialog closes; any exception takes the failure
                        // path, which deletes the material's content and dismisses the dialog.
                        res.upZip();
                    } catch (ZipException e) {
                        e.printStackTrace();
                        onImageDownLoadFaile();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        onImageDownLoadFaile();
                        return;
                    }
                    // clearDownloadMaterial drops the entries with content from ress; ress is then
                    // reset to hold only this material, which is added to resManager and shown
                    // after the adapter is re-bound.
                    clearDownloadMaterial();
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    ress.clear();
                    ress.add(res);
                    resManager.addMaterialRess(ress);
                    mAdapter.dispose();
                    mAdapter.setResManager(resManager);
                    mAdapter.notifyDataSetChanged();

                }

            }
        }

        @Override
        public void onImageDownLoadFaile() {
            // Bound to the main looper, so the toast and the dismiss run on the main thread
            // whichever thread reports the failure.
            Handler mainHandler = new Handler(getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EffectEntryActivityNew.this, R.string.download_failure, Toast.LENGTH_LONG).show();
                    if (res != null) {
                        // Removes whatever the failed download or unzip left in this material's
                        // content location.
                        res.delContentFromFile();
                    }
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                }
            });

        }
    }
    /**
     * Removes every entry in ress whose content is already on disk, going through the iterator so
     * the loop stays valid while it removes.
     */
    private void clearDownloadMaterial() {
        for (Iterator<WBMaterialRes> ir = ress.iterator(); ir.hasNext(); ) {
            WBMaterialRes res = ir.next();
            if (res.isContentExist()) {
                ir.remove();
            }
        }


    }
}
