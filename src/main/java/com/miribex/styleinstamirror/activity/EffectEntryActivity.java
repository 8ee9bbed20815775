/*
 * Shows a grid of effect items built from locally stored and online-store entries, and acts on the
 * item the user taps. On each resume, setupGrid runs loadOnlineItems, which first lists the local
 * items and then, if there is network, replaces the list with the fetched online items minus the
 * local ones. Tapping an online item that is not ready downloads and unzips it while a progress
 * dialog is shown. Tapping any other item either returns its name as a URI result (template mode)
 * or opens an image picker, and the picked image is passed with the item name to
 * FragmentMirrorActivity. displayItems is the single list handed to resourceManager, and the
 * loaders and the download listener mutate it in place.
 */
package com.miribex.styleinstamirror.activity;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.effect.data.EffectAdapter;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.EffectResource;
import com.miribex.styleinstamirror.manager.resource.effects.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

import org.obvivex.lib.io.IntentUriReader;
import org.obvivex.lib.net.OnlineLoader;
import org.obvivex.lib.onlinestore.data.OnlineItem;
import org.obvivex.lib.onlinestore.download.OnlineDownloader;
import org.obvivex.lib.onlinestore.widget.OnlineProgressDialog;
import org.obvivex.sysresource.resource.WBRes;

public class EffectEntryActivity extends FragmentActivityTemplate {
    private GridView gridView;
    private org.obvivex.lib.onlinestore.widget.OnlineProgressDialog progressDialog;
    private ResourceManager resourceManager;
    private EffectAdapter effectAdapter;

    private boolean hasNetwork;

    /**
     * Set in the grid click listener; read later as the template result URI and as the
     * "puzzeItemName" extra.
     */
    private String selectedItemName;//选择的那个EffectItem图片
    /**
     * Read from the "isForTemplate" extra; it decides whether a tap returns a result or opens the
     * image picker.
     */
    private boolean forTemplate = false;//是否来回template界面

    private List<org.obvivex.lib.onlinestore.data.OnlineItem> localItems;//本地下载的
    private List<org.obvivex.lib.onlinestore.data.OnlineItem> onlineItems;//联网获取的
    /**
     * Cleared and refilled in place by reloadLocalItems, the online callback and DownloadListener,
     * then passed again to resourceManager.setItems.
     */
    private List<org.obvivex.lib.onlinestore.data.OnlineItem> displayItems;//显示列表
    private boolean onlineLoaded;

    private void removeDownloadedItems() {
        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove inside a for-each loop would throw.
        Iterator<OnlineItem> iterator = displayItems.iterator();
        for (; iterator.hasNext(); ) {
            OnlineItem item = iterator.next();
            if (item.isDownloaded()) {
                iterator.remove();
            }
        }
    }

    private void setupGrid() {
        // A new ResourceManager is built on every resume from the current local "effects" items.
        resourceManager = new ResourceManager(this, org.obvivex.lib.onlinestore.data.OnlineStore.getLocalItems(this, "effects"));

        displayItems = new ArrayList<org.obvivex.lib.onlinestore.data.OnlineItem>();
        // This must come after displayItems is created, because reloadLocalItems clears it and
        // adds to it.
        loadOnlineItems();

        List<WBRes> data = new ArrayList<WBRes>();

        effectAdapter = new EffectAdapter(this);
        effectAdapter.setManager(resourceManager);
        gridView.setAdapter(effectAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes straight into resourceManager, and the item is cast to
                // EffectResource.
                EffectResource item = (EffectResource) resourceManager.getItem(position);
                selectedItemName = item.getName();
                applySelectedItem(item);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // Matches the 0x03 request code used for the image picker in applySelectedItem.
                case 3:
                    Uri uri = data.getData();
                    if (uri == null) {
                        if (data.getExtras() != null) {
                            // Some pickers return the image in the extras rather than in getData,
                            // so IntentUriReader is tried as a fallback.
                            uri = IntentUriReader.readUri(data);
                        }
                    }
                    // Both a URI and a tapped item name are needed to open the mirror screen;
                    // otherwise only a toast is shown.
                    if (uri != null && selectedItemName != null) {
                        Intent intent = new Intent(EffectEntryActivity.this, FragmentMirrorActivity.class);
                        intent.putExtra("uri", uri.toString());
                        intent.putExtra("puzzeItemName", selectedItemName);
                        startActivity(intent);
                    } else {
                        Toast.makeText(EffectEntryActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        forTemplate = getIntent().getBooleanExtra("isForTemplate", false);

        View btnBack = findViewById(R.id.ad_img_back);
        gridView = (GridView) findViewById(R.id.grid_view);
        progressDialog = new OnlineProgressDialog(this, 2131624123);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View btnSave = findViewById(R.id.ad_img_save);
        TextView txtTitle = (TextView) findViewById(R.id.ad_txt_title);
        txtTitle.setText(R.string.select_base_images);
        btnSave.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Building the grid here rather than in onCreate rebuilds the list each time the user
        // returns to this screen.
        setupGrid();
    }

    public void downloadItem(OnlineItem item) {
        // Network is checked again on every call rather than reusing the value from
        // loadOnlineItems.
        hasNetwork = AppSettings.isNetworkAvailable(EffectEntryActivity.this);

        if (hasNetwork) {
            // An item that is already downloaded gets no dialog and no download.
            if (!item.isDownloaded()) {

                progressDialog.show();

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("download material name", item.getName());

                // The listener keeps this item so it can unzip it or clean it up when the download
                // ends.
                item.download(EffectEntryActivity.this, new DownloadListener(item));

            }
        } else {
            Toast.makeText(EffectEntryActivity.this, getResources().getString(R.string.list_warning_nonet), Toast.LENGTH_SHORT).show();
        }
    }

    protected void reloadLocalItems() {
        localItems = org.obvivex.lib.onlinestore.data.OnlineStore.getLocalItems(this, "effects");
        displayItems.clear();

        // Only items whose isDownloaded() is false are kept; for example, local items A
        // (downloaded) and B (not downloaded) give displayItems [B].
        for (org.obvivex.lib.onlinestore.data.OnlineItem item : localItems) {
            if (!item.isDownloaded()) displayItems.add(item);
        }
        resourceManager.setItems(displayItems);
    }

    protected void loadOnlineItems() {
        reloadLocalItems();
        // The online callback below filters the fetched list against this localItems list.
        localItems = org.obvivex.lib.onlinestore.data.OnlineStore.getLocalItems(this, "effects");

        hasNetwork = AppSettings.isNetworkAvailable(EffectEntryActivity.this);

        // Without network only the local items are shown. The online list is fetched again on
        // each resume that has network.
        if (!hasNetwork) {
            if(!hasNetwork){
                Toast.makeText(EffectEntryActivity.this, getResources().getString(R.string.list_warning_nonet), Toast.LENGTH_SHORT).show();
            }
            onlineLoaded = true;
            return;
        }

        OnlineLoader.load(AppSettings.getOnlineUrl(), new OnlineLoader.Callback() {
            @Override
            public void onSuccess(final String jsonString) {
                // A no-argument Handler uses the Looper of the thread that calls onSuccess, and
                // the list update is posted to it.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        onlineLoaded = true;

                        onlineItems = org.obvivex.lib.onlinestore.data.OnlineStore.parseItems(EffectEntryActivity.this, jsonString);//json数据解析
                        displayItems.clear();
                        displayItems.addAll(onlineItems);


                        // contains and indexOf use equals, and each local item removes only its
                        // first match; for example, online [A, B, C] with local [B] gives [A, C].
                        for (org.obvivex.lib.onlinestore.data.OnlineItem localItemTemp : localItems) {
                            if (displayItems.contains(localItemTemp)) {
                                int index = displayItems.indexOf(localItemTemp);
                                displayItems.remove(index);
                            }
                        }

                        resourceManager.setItems(displayItems);
                        // The adapter is cleared and bound to the manager again before
                        // notifyDataSetChanged, so the grid redraws from the new list.
                        effectAdapter.clearItems();
                        effectAdapter.setManager(resourceManager);
                        effectAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                try {
                    exception.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After the stack trace is printed, the failure is handed to onLoadFailed.
                onLoadFailed();
            }
        });
    }

    //点击后处理
    private void applySelectedItem(EffectResource iconTexture) {
        // The download path is taken only for an online item that is not ready; the OnlineItem is
        // rebuilt from the resource's online fields so downloadItem can fetch it.
        if (iconTexture.getLocationType() == WBRes.LocationType.ONLINE && !iconTexture.isReady()) {
            org.obvivex.lib.onlinestore.data.OnlineItem item = new org.obvivex.lib.onlinestore.data.OnlineItem();
            item.setName(iconTexture.getOnlineName());
            item.setIcon(iconTexture.getOnlineIcon());
            item.setLocationType(iconTexture.getLocationType());
            item.setUrl(iconTexture.getOnlineUrl());
            item.setDownloaded(iconTexture.isOnlineDownloaded());
            item.setId(iconTexture.getOnlineId());
            downloadItem(item);
        } else {
            //是不是有个模板视图判定
            if (forTemplate) {
                // In template mode the item name itself is parsed as the result URI and returned
                // to the caller.
                Uri r = Uri.parse(selectedItemName);
                Intent intent = new Intent();
                intent.setData(r);
                EffectEntryActivity.this.setResult(RESULT_OK, intent);
                finish();
            } else {
                // Only images from external storage are offered; the choice comes back to
                // onActivityResult with request code 3.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                intent.setType("image/*");

                startActivityForResult(intent, 0x03);
            }
        }
    }

    //内部类 下载监听
    protected class DownloadListener implements OnlineDownloader.Callback {
        org.obvivex.lib.onlinestore.data.OnlineItem item = null;

        public DownloadListener(org.obvivex.lib.onlinestore.data.OnlineItem item) {
            this.item = item;
        }

        @Override
        public void onProgress(Integer... values) {
            if (progressDialog != null) {
                // Only the first progress value is passed to the dialog.
                progressDialog.updateProgress(values[0]);
            }
        }

        @Override
        public void onFinished(Object result) {
            // A true result is handled below. Any other result only closes the dialog.
            if ((Boolean) result) {
                if (item != null) {
                    try {
                        // An unzip failure is logged and handled as a failed download.
                        item.unzip();//强制解压
                    } catch (ZipException e) {
                        e.printStackTrace();
                        onFailed();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailed();
                        return;
                    }
                    // Downloaded items are dropped from displayItems before the list is rebuilt
                    // below.
                    removeDownloadedItems();

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // After a successful unzip the grid shows only the item just downloaded.
                    displayItems.clear();
                    displayItems.add(item);

                    resourceManager.setItems(displayItems);
                    effectAdapter.clearItems();
                    effectAdapter.setManager(resourceManager);
                    effectAdapter.notifyDataSetChanged();
                }
            } else if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onFailed() {
            // Posting to the main Looper makes the toast and the dialog dismissal run on the UI
            // thread, whichever thread calls onFailed.
            new Handler(EffectEntryActivity.this.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EffectEntryActivity.this, R.string.download_failed, Toast.LENGTH_LONG).show();
                    if (item != null) {
                        // The item is cleaned up after any failure, including a failed unzip.
                        item.cleanUp();
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }
}
