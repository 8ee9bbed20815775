/*
 * Abstract single-photo picker that shows device photos from one default folder in a grid, lets
 * the user open an album list to switch folders, and can launch the system camera or gallery
 * instead. onCreate sets up a full-screen layout, prepares the photo ad when the gate allows it,
 * and then calls initViews. initViews wires the buttons and fills the grid by scanning a default
 * folder, falling back to the Pictures directory and then to a full asynchronous album load. Album
 * loads arrive in onImagesLoaded, which either fills the grid for a pending first load or opens
 * the album list. The flags folderListOpen and firstLoadPending, together with the lazily created
 * folderAdapter and photoFragment, decide which branch runs. Results reach subclasses through
 * abstract callbacks and no-op hooks.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.miribex.libadphotoselect.R;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.List;
import albumlist.AlbumAdapter;
import albumloader.AlbumInfo;
import albumloader.AlbumLoadListener;
import albumloader.AlbumLoader;
import albumloader.AlbumQuery;
import org.obvivex.photoselector.GridFragment;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.io.IntentUriReader;
import org.obvivex.photoselector.service.ImageMediaItem;
import util.ScreenUtil;

public abstract class SinglePhotoSelectorActivityNew extends FragmentActivityTemplate implements GridFragment.GridListener {
    /**
     * Ad view built in loadPhotoAd, which passes it the grid's column and row counts and the
     * chosen ad.
     */
    ViewAdPhotoAd photoAdView;
    /**
     * Created lazily the first time a folder is shown and reused afterwards through clear,
     * setMediaItems and show; nulled in onDestroy.
     */
    GridFragment photoFragment = null;
    PhotoAdObject currentAd;
    /**
     * Position of the album last tapped in the folder list; this class only writes it.
     */
    int selectedIndex;
    /**
     * Null until onImagesLoaded runs; while null, tapping the folder button starts an album load
     * instead of just showing the list.
     */
    AlbumAdapter folderAdapter;
    /**
     * Folder scanned first by initViews. If it equals the app name with spaces removed it is
     * looked up at the external-storage root, otherwise under DCIM. It is reset to "camera" when
     * that scan returns null.
     */
    protected String currentFolderName = "camera";
    /**
     * When true, a camera entry is inserted at index 0 of a folder's item list unless one is
     * already there; tapping it opens the camera through photoItemSelected.
     */
    private boolean cameraTileEnabled = false;
    protected ListView photoListView;
    private ImageView selectDocIcon;
    public FrameLayout adContainer;
    ImageView cameraButton, galleryButton;
    TextView titleView;

    /**
     * Chooses how the folder-list state is shown: true swaps the selectDoc icon, false hides or
     * shows the whole selectDoc container.
     */
    public boolean folderIconMode = false;
    /**
     * True while the folder list is open or loading; the back arrow and back key check it to close
     * the list before closing the activity.
     */
    public boolean folderListOpen = false;
    /**
     * Set when initViews found no photos and started a full album load, so onImagesLoaded fills
     * the grid with the first album instead of opening the folder list.
     */
    public boolean firstLoadPending = false;
    /**
     * Read by newGridFragment to size cells and by loadPhotoAd for the ad layout; onCreate sets it
     * to 4.
     */
    private int columnCount = 3;
    private int rowCount = 2;


    //photo ad properties
    private int adShowType = 1;

    protected void closeActivity() {
        SinglePhotoSelectorActivityNew.this.finish();
    }

    /**
     * 1 is the value every fallback path in loadAdIfEnabled and loadPhotoAd returns to.
     */
    public void resetAdShowType() {
        adShowType = 1;
    }

    /**
     * Stored in the "photo_ad_pref" preferences; commit() writes synchronously on the calling
     * thread.
     */
    public void saveAdShowType() {
        getSharedPreferences("photo_ad_pref", MODE_PRIVATE).edit().putInt("photo_ad_showtype", adShowType).commit();
    }

    /**
     * Only grid fragments and ad layouts built after this call use the new value; an existing grid
     * keeps its cell width.
     */
    public void setColumnCount(int cols) {
        columnCount = cols;
    }

    public void setRowCount(int rows) {
        rowCount = rows;
    }

    /**
     * Plays the appear animation on the folder list and, when it ends, dims piccontainer with
     * translucent black. hideFolderList and the album-tap animation set the background back to
     * transparent.
     */
    private void showFolderListAnimated() {
        //show folder list
        Animation loadAnimation = AnimationUtils.loadAnimation(this, org.obvivex.lib.sysphotoselector.R.anim.appear);
        photoListView.startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SinglePhotoSelectorActivityNew.this.findViewById(R.id.piccontainer)
                        .setBackgroundColor(Color.parseColor("#77000000"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Called from onActivityResult with the capture file URI; when the file is missing, the URI is
     * read from the result extras and can be null.
     */
    public abstract void onPhotoTaken(Uri uri);

    /**
     * Receives the gallery result URI; a null URI goes to onPickFailed instead.
     */
    public abstract void onPhotoPicked(Uri uri);

    /**
     * Receives exception text when the gallery intent fails to start, or a localized message when
     * the result carries no URI.
     */
    public abstract void onPickFailed(String why);

    /**
     * Hook that receives a file URI built from the item path and the item's own image URI; no-op
     * by default.
     */
    public void onPhotoSelectedWithOriginal(Uri uri, Uri uri2) {

    }

    /**
     * Forwarded from the ad view listener registered in loadPhotoAd, as is onAdTapped.
     */
    protected void onAdShown(String pid, PhotoGalleryAdapter.ViewType defaultViewType) {

    }

    protected void onAdTapped(String pid, PhotoGalleryAdapter.ViewType type) {

    }

    /**
     * Receives exception text when the capture intent fails, or a message when neither the capture
     * file nor the extras yield a photo.
     */
    public abstract void onCaptureFailed(String errormsg);

    /**
     * Last of the three hooks photoItemSelected calls for a non-camera item.
     */
    public void onImageItemPicked(ImageMediaItem item) {
    }

    /**
     * First of the three hooks photoItemSelected calls, with the file URI of the chosen item.
     */
    public void onUriPrepared(Uri uri) {
    }

    /**
     * Called after the folder button opens the list, whether it started a load or showed an
     * existing adapter.
     */
    public void onSelectionChanged() {
    }

    /**
     * The camera and gallery buttons route their taps through these two listeners.
     */
    private class CameraClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openCamera();
        }

    }

    private class GalleryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openGallery();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; Android throws otherwise.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_single_photo_selector);
        resetAdShowType();
        // Set before loadAdIfEnabled and initViews, because both read columnCount and rowCount
        // when building the ad layout and the first grid fragment.
        this.setColumnCount(4);
        this.setRowCount(2);
        // Ad setup runs before initViews, so adContainer and the other views are not yet looked up
        // here.
        loadAdIfEnabled();
        initViews();
    }

    public void loadAdIfEnabled() {
        // With the gate closed, no ad view is built and show type 1 is saved so the stored value
        // matches the disabled state.
        if (AdGate.isEnabled(getApplicationContext())) {
            loadPhotoAd();
            onAdEvent("ad_request");
        } else {
            adShowType = 1;
            saveAdShowType();
        }
    }

    /**
     * Builds a banner-type ad view, forwards its tap and show events to this activity, picks one
     * ad by rotating through getPhotoAds, and hands the layout and the ad to the view.
     */
    public void loadPhotoAd() {
        if (adShowType != 1) {
            photoAdView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
        } else {
            photoAdView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
        }

        if (photoAdView != null) {
            photoAdView.setOnGalleryPhotoAdListener(new ViewAdPhotoAd.OnGalleryPhotoAdListener() {
                @Override
                public void onAdTapped(String pid, PhotoGalleryAdapter.ViewType defaultViewType) {
                    SinglePhotoSelectorActivityNew.this.onAdTapped(pid, defaultViewType);
                }

                @Override
                public void onAdShown(String pid, PhotoGalleryAdapter.ViewType defaultViewType) {

                    SinglePhotoSelectorActivityNew.this.onAdShown(pid, defaultViewType);
                }
            });
        }
        List<PhotoAdObject> ads = getPhotoAds();
        if (ads != null && ads.size() > 0) {
            // The stored index picks the ad, and the next index is stored modulo the list size.
            // For example, with 3 ads and a stored 2, ads[2] is shown and 0 is stored. If the
            // stored index is 5 because the list shrank, no ad is picked this time, but 0 is
            // stored ((5+1)%3).
            int currentIndex = getSharedPreferences("photo_ad_pref", MODE_PRIVATE).getInt("photo_ad_current_show_index", 0);
            if (currentIndex < ads.size()) {
                currentAd = ads.get(currentIndex);
            }
            getSharedPreferences("photo_ad_pref", MODE_PRIVATE).edit().
                    putInt("photo_ad_current_show_index", (currentIndex + 1) % ads.size()).commit();
        } else {
            adShowType = 1;
            saveAdShowType();
        }

        // With no ad chosen, show type returns to 1 and is saved; setPhotoAdContent then receives
        // null.
        if (currentAd == null) {
            adShowType = 1;
            saveAdShowType();
        }
        photoAdView.setPhotoColumn(columnCount, rowCount);
        photoAdView.setPhotoAdContent(currentAd);


    }

    /**
     * Returns null by default, which sends loadPhotoAd into its no-ads branch; subclasses override
     * it to supply ads.
     */
    public List<PhotoAdObject> getPhotoAds() {
        return null;
    }

    /**
     * Starts an asynchronous full album load only when no adapter exists; the result goes to
     * onImagesLoaded. On SDK 10 or lower a new loader instance is used. On newer versions the
     * shared instance from init and getInstance is used and released once loaded.
     */
    private void initImageLoader() {
        if (folderAdapter == null) {
            if (Build.VERSION.SDK_INT <= 10) {
                getActivityContext();
                AlbumLoader tast = new AlbumLoader(this, new AlbumQuery());
                tast.setOnAlbumLoadListener(new AlbumLoadListener() {
                    @Override
                    public void onAlbumLoaded(AlbumInfo result) {
                        SinglePhotoSelectorActivityNew.this.onImagesLoaded(result);
                    }
                });
                tast.startLoad();
            } else {
                AlbumLoader.init(this, new AlbumQuery());
                AlbumLoader imageloader = AlbumLoader.getInstance();
                imageloader.setOnAlbumLoadListener(new AlbumLoadListener() {
                    @Override
                    public void onAlbumLoaded(AlbumInfo result) {
                        SinglePhotoSelectorActivityNew.this.onImagesLoaded(result);
                        AlbumLoader.release();
                    }
                });
                imageloader.startLoad();
            }
        }
    }

    /**
     * Looks up views, wires clicks and then fills the grid from a default folder. Children of an
     * earlier list view are removed first, so the method can run again.
     */
    public void initViews() {
        if (photoListView != null) {
            photoListView.removeAllViewsInLayout();
        }
        photoListView = null;
        photoListView = (ListView) findViewById(R.id.listView1);
        titleView = (TextView) findViewById(R.id.tx_title);
        adContainer = (FrameLayout) findViewById(R.id.ad_banner);

        cameraButton = (ImageView) findViewById(R.id.single_selector_camera);
        cameraButton.setOnClickListener(new SinglePhotoSelectorActivityNew.CameraClickListener());
        galleryButton = (ImageView) findViewById(R.id.single_selector_gallery);
        galleryButton.setOnClickListener(new SinglePhotoSelectorActivityNew.GalleryClickListener());
        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown: an open folder list is closed first, and the activity
                // closes only when the list is already closed.
                if (folderListOpen) {
                    hideFolderList();
                    folderListOpen = false;
                } else {
                    closeActivity();
                }
            }
        });
        selectDocIcon = (ImageView) findViewById(R.id.selectDoc);
        findViewById(R.id.selectDoc_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening sets folderListOpen at once and shows the progress dialog. Without an
                // adapter it starts an album load, and onImagesLoaded later dismisses the dialog
                // and shows the list. With an adapter it shows the list immediately.
                if (!folderListOpen) {
                    folderListOpen = true;
                    showProcessDialog();
                    if (folderAdapter == null) {
                        if (Build.VERSION.SDK_INT <= 10) {
                            getActivityContext();
                            AlbumLoader tast = new AlbumLoader(SinglePhotoSelectorActivityNew.this, new AlbumQuery());
                            tast.setOnAlbumLoadListener(new AlbumLoadListener() {
                                @Override
                                public void onAlbumLoaded(AlbumInfo result) {
                                    SinglePhotoSelectorActivityNew.this.onImagesLoaded(result);
                                }
                            });
                            tast.startLoad();
                        } else {
                            AlbumQuery loader = new AlbumQuery();
                            AlbumLoader.init(SinglePhotoSelectorActivityNew.this, loader);
                            AlbumLoader imageloader = AlbumLoader.getInstance();
                            imageloader.setOnAlbumLoadListener(new AlbumLoadListener() {
                                @Override
                                public void onAlbumLoaded(AlbumInfo result) {
                                    SinglePhotoSelectorActivityNew.this.onImagesLoaded(result);
                                    AlbumLoader.release();
                                }
                            });
                            imageloader.startLoad();
                        }
                    } else {
                        photoListView.setVisibility(View.VISIBLE);
                        dismissProcessDialog();
                        if (folderIconMode) {
                            selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir_hide);
                        }
                        titleView.setText(getResources().getString(R.string.select_pic_doc));
                        showFolderListAnimated();
                    }
                    onSelectionChanged();
                } else {
                    // The icon resets right away; hideFolderList resets it again when its
                    // animation ends.
                    folderListOpen = false;
                    hideFolderList();
                    selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir);
                }
            }
        });
        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap before any adapter exists re-triggers the folder button, which starts the
                // album load.
                if (folderAdapter == null) {
                    View btn = findViewById(R.id.selectDoc_container);
                    btn.performClick();
                    return;
                }
                // The camera tile goes into the adapter's own list object, so it persists for
                // later taps; the isCameraItem check keeps it from being added twice.
                List<ImageMediaItem> names = (List<ImageMediaItem>) folderAdapter.getItem(position);
                if (cameraTileEnabled && names.size() > 0 && !names.get(0).isCameraItem()) {
                    ImageMediaItem media = new ImageMediaItem();
                    media.setCameraItem(true);
                    names.add(0, media);
                }

                selectedIndex = position;
                // The first tap creates and adds the grid fragment. Later taps clear the existing
                // one, refill it and show it.
                if (photoFragment == null) {
                    photoFragment = newGridFragment();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, photoFragment).commitAllowingStateLoss();
                    photoFragment.setSingleSelect(true);
                    photoFragment.setPhotoListener(SinglePhotoSelectorActivityNew.this);
                    photoFragment.setMediaItems(names, false);
                } else {
                    photoFragment.clear();
                    photoFragment.setMediaItems(names, true);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(photoFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                String albumName = folderAdapter.getAlbumName(position);
                titleView.setText(albumName);
                // After the switch, the folder list animates out. The end listener repeats
                // hideFolderList's work and also clears folderListOpen.
                Animation loadAnimation = AnimationUtils.loadAnimation(SinglePhotoSelectorActivityNew.this, R.anim.disappear);
                photoListView.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Cleared before the null check, so the flag resets even when the view is
                        // already gone.
                        SinglePhotoSelectorActivityNew.this.folderListOpen = false;
                        // onDestroy nulls photoListView, and the animation can still end after that.
                        if (photoListView == null) {
                            return;
                        }
                        photoListView.clearAnimation();
                        photoListView.setVisibility(View.INVISIBLE);
                        if (folderIconMode) {
                            selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir);
                        } else {
                            findViewById(R.id.selectDoc_container).setVisibility(View.VISIBLE);
                        }
                        SinglePhotoSelectorActivityNew.this.findViewById(R.id.piccontainer)
                                .setBackgroundColor(Color.parseColor("#00000000"));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });

        //set default folder name first
        AlbumQuery loader = new AlbumQuery();
        // Scan order: the app-named folder at the storage root or the named folder under DCIM;
        // then DCIM/camera if that returned null; then the whole Pictures directory if no albums
        // were found; then a full album load. For example, with app name "My App" and folder
        // "camera", "MyApp" does not match, so DCIM/camera is scanned.
        AlbumInfo result = null;
        if (getString(R.string.app_name).replace(" ", "").equals(currentFolderName)) {
            result = loader.scanFolder(this, Environment.getExternalStorageDirectory().toString() + File.separator +
                    currentFolderName);
        } else {
            result = loader.scanFolder(this, Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_DCIM).toString() + File.separator + currentFolderName);
        }
        if (result == null) {
            currentFolderName = "camera";
            result = loader.scanFolder(this, Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_DCIM).toString() + File.separator + currentFolderName);
        } else {
            // The title shows the folder name only when the first scan returned a result.
            titleView.setText(currentFolderName);
        }
        if (result != null) {
            List<List<ImageMediaItem>> names = result.getAlbumImageLists();
            if (names.size() == 0) {
                // If the Pictures scan returns null, names keeps the earlier empty list and the
                // empty branch below runs.
                result = loader.scanFolder(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
                if (result != null) {
                    names = result.getAlbumImageLists();
                }
            }

            // With no photos and no adapter, a full load starts and firstLoadPending lets
            // onImagesLoaded fill the grid. With an adapter, only the camera tile is added to the
            // first album, and the grid is not touched here.
            if (names.size() == 0) {
                if (folderAdapter == null) {
                    firstLoadPending = true;
                    initImageLoader();
                } else {
                    List<ImageMediaItem> namess = (List<ImageMediaItem>) folderAdapter.getItem(0);
                    if (cameraTileEnabled && namess.size() > 0 && !namess.get(0).isCameraItem()) {
                        ImageMediaItem media = new ImageMediaItem();
                        media.setCameraItem(true);
                        namess.add(0, media);
                    }
                }
            } else {


                // Only the first album of the scan result is shown in the grid.
                List<ImageMediaItem> namess = names.get(0);

                if (cameraTileEnabled && namess.size() > 0 && !namess.get(0).isCameraItem()) {
                    ImageMediaItem media = new ImageMediaItem();
                    media.setCameraItem(true);
                    namess.add(0, media);
                }

                // A new fragment is configured and added; an existing one is cleared, refilled and
                // shown again.
                if (names.size() != 0 && photoFragment == null) {
                    photoFragment = newGridFragment();
                    photoFragment.setSingleSelect(true);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, photoFragment).commitAllowingStateLoss();
                    photoFragment.setPhotoListener(SinglePhotoSelectorActivityNew.this);
                    photoFragment.setMediaItems(namess, false);
                } else if (names.size() != 0 && photoFragment != null) {
                    photoFragment.clear();
                    photoFragment.setMediaItems(namess, true);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(photoFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    if (namess.size() > 0 && photoFragment == null) {
                        photoFragment = newGridFragment();
                        photoFragment.setSingleSelect(true);
                        photoFragment.setPhotoListener(SinglePhotoSelectorActivityNew.this);
                        photoFragment.setMediaItems(namess, false);
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.container, photoFragment).commitAllowingStateLoss();
                    } else if (namess.size() > 0 && photoFragment != null) {
                        photoFragment.clear();
                        photoFragment.setMediaItems(namess, true);
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.show(photoFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    /**
     * Hook for ad events; loadAdIfEnabled reports "ad_request" after loading the ad.
     */
    public void onAdEvent(String tag) {

    }

    @Override
    protected void onDestroy() {
        photoFragment = null;
        if (photoListView != null) {
            photoListView.removeAllViewsInLayout();
        }
        photoListView = null;
        if (folderAdapter != null) {
            folderAdapter.release();
        }
        folderAdapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both cases by returning true, so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (folderListOpen) {
                hideFolderList();
                folderListOpen = false;
            } else {
                closeActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Returns early once the view is torn down. Otherwise it plays the disappear animation, then
     * hides the list, restores the folder indicator for the current folderIconMode and removes the
     * dim. It does not touch folderListOpen; callers clear it.
     */
    public void hideFolderList() {
        if (photoListView == null)
            return;
        Animation loadAnimation = AnimationUtils.loadAnimation(SinglePhotoSelectorActivityNew.this, org.obvivex.lib.sysphotoselector.R.anim.disappear);
        photoListView.startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (photoListView == null)
                    return;
                photoListView.clearAnimation();
                photoListView.setVisibility(View.INVISIBLE);
                if (folderIconMode) {
                    selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir);
                } else {
                    findViewById(R.id.selectDoc_container).setVisibility(View.VISIBLE);
                }
                SinglePhotoSelectorActivityNew.this.findViewById(R.id.piccontainer)
                        .setBackgroundColor(Color.parseColor("#00000000"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onPause() {
        // The progress dialog is dismissed whenever the activity pauses, including during a load;
        // onImagesLoaded dismisses it again when results arrive.
        dismissProcessDialog();
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Does nothing unless external storage is mounted. It writes to a fixed capture.jpg in a
     * hidden .tmpb folder at the storage root, deleting any old copy so that the exists check in
     * onActivityResult reflects only the new capture. Below API 24 it passes a file URI; from 24
     * it passes a MediaStore content URI with a read grant. It uses request code 2.
     */
    public void openCamera() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//判断是否有SD卡，如果有启动相机
            File JOpath;
            String location = Environment.getExternalStorageDirectory().getPath() + "/.tmpb/";
            JOpath = new File(location);
            if (!JOpath.exists())
                JOpath.mkdirs();
            File file = new File(JOpath, "capture.jpg");

            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {

                }
            }
            Uri path = Uri.fromFile(file);
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < 24) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    SinglePhotoSelectorActivityNew.startActivityForResultWithLog(this, intent, 2);
                } else {
                    Uri uri = insertImageUri(file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // set the image file name
                    SinglePhotoSelectorActivityNew.startActivityForResultWithLog(this, intent, 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onCaptureFailed(e.toString());
            }
        }
    }

    /**
     * Static flag that openGallery sets to false; this class never reads it.
     */
    public static boolean defaultPickerVisible = true;

    /**
     * Launches an image-only ACTION_PICK with request code 1; a failure to start goes to
     * onPickFailed.
     */
    public void openGallery() {
        try {
            defaultPickerVisible = false;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            SinglePhotoSelectorActivityNew.startActivityForResultWithLog(this, intent, 1);
        } catch (Exception e) {
            onPickFailed(e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri imgUri = null;
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                imgUri = data.getData();

                if (imgUri == null && data.getExtras() != null) {
                    imgUri = IntentUriReader.readUri(data);
                }
                if (imgUri == null) {
                    onPickFailed(getResources().getString(org.obvivex.lib.sysphotoselector.R.string.take_pic_fail));
                } else {
                    onPhotoPicked(imgUri);
                }
                break;
            case 2:
                File JOpath;
                String location = Environment.getExternalStorageDirectory().getPath() + "/.tmpb/";
                JOpath = new File(location);
                if (!JOpath.exists())
                    JOpath.mkdirs();
                File file = new File(JOpath, "capture.jpg");
                // The existence of capture.jpg signals success, because openCamera deleted it
                // before launching the camera.
                imgUri = file.exists() ? Uri.fromFile(file) : null;
                if (imgUri != null) {
                    onPhotoTaken(imgUri);
                } else {
                    if (data != null && data.getExtras() != null) {
                        imgUri = IntentUriReader.readUri(data);
                        onPhotoTaken(imgUri);
                    } else {
                        onCaptureFailed(getResources().getString(org.obvivex.lib.sysphotoselector.R.string.pic_not_exist));
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Registers the file path as a MediaStore image row and returns its content URI for the camera
     * to write to. ContentResolver.insert can return null, and that value is then used as
     * EXTRA_OUTPUT.
     */
    protected Uri insertImageUri(File file) {
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        getActivityContext();
        return getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Shared callback for every album load. A null result dismisses the dialog and shows a toast.
     * Otherwise it builds and binds a new adapter. When firstLoadPending is set, it fills the grid
     * with the first album and returns without opening the list; otherwise it opens the folder
     * list with its animation.
     */
    private void onImagesLoaded(AlbumInfo result) {
        if (result != null) {
            dismissProcessDialog();
            List<List<ImageMediaItem>> names = result.getAlbumImageLists();
            int size = names.size();

            folderAdapter = new AlbumAdapter(SinglePhotoSelectorActivityNew.this);
            // Stops here if onDestroy has already dropped the list view.
            if (photoListView == null)
                return;
            folderAdapter.setListView(photoListView);
            folderAdapter.setAlbumData(result, names);
            photoListView.setAdapter(folderAdapter);
            // Cleared first so that only this load is treated as the initial grid fill; later
            // loads open the folder list instead.
            if (firstLoadPending) {
                firstLoadPending = false;
                if (folderAdapter.getCount() > 0) {
                    List<ImageMediaItem> namess = (List<ImageMediaItem>) folderAdapter.getItem(0);

                    if (cameraTileEnabled && namess.size() > 0 && !namess.get(0).isCameraItem()) {
                        ImageMediaItem media = new ImageMediaItem();
                        media.setCameraItem(true);
                        namess.add(0, media);
                    }

                    if (namess.size() > 0 && photoFragment == null) {
                        photoFragment = newGridFragment();
                        photoFragment.setSingleSelect(true);
                        photoFragment.setPhotoListener(SinglePhotoSelectorActivityNew.this);
                        photoFragment.setMediaItems(namess, false);
                        getSupportFragmentManager().beginTransaction()
                                .add(org.obvivex.lib.sysphotoselector.R.id.container, photoFragment).commitAllowingStateLoss();
                    } else if (namess.size() > 0 && photoFragment != null) {
                        photoFragment.clear();
                        photoFragment.setMediaItems(namess, true);
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.show(photoFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
                return;
            }
            // The list and grid container become visible and the title switches to the folder
            // prompt before the appear animation starts.
            photoListView.setVisibility(View.VISIBLE);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(R.string.select_pic_doc));
            if (folderIconMode) {
                selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir_hide);
            } else {
                findViewById(R.id.selectDoc_container).setVisibility(View.INVISIBLE);
            }
            showFolderListAnimated();

        } else {
            dismissProcessDialog();
            // Fixed English toast text shown when the loader returns no result.
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBigPhotoView(ImageMediaItem mediaItem) {
    }

    @Override
    public void onDistanceTop(int top) {
    }

    @Override
    public void photoItemSelected(ImageMediaItem photoInfo, View photoView) {
        // The camera tile opens the camera. Any other item gets a file URI built from its path,
        // and the hooks run in order: onUriPrepared, onPhotoSelectedWithOriginal,
        // onImageItemPicked.
        if (photoInfo.isCameraItem()) {
            openCamera();
        } else {
            Uri imgUri = Uri.fromFile(new File(photoInfo.getPath()));
            onUriPrepared(imgUri);
            onPhotoSelectedWithOriginal(imgUri, photoInfo.getImageUri());
            onImageItemPicked(photoInfo);
        }

    }

    /**
     * A grid of columnCount square cells across the screen.
     */
    private GridFragment newGridFragment() {
        // Cell size comes from integer division of the screen width, so 1080 px with 4 columns
        // gives 270 and any remainder pixels are dropped.
        GridFragment fragment = GridFragment.newInstance(ScreenUtil.getScreenWidth(this) / columnCount);
        fragment.setColumnCount(columnCount);
        return fragment;
    }

    /**
     * Returns the activity itself; callers in this class ignore the result.
     */
    public Context getActivityContext() {
        return this;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }

    // Logs the call and starts the activity unless the intent is null
    public static void startActivityForResultWithLog(FragmentActivity fragmentActivity, Intent intent, int i) {
        // The log line is written before the null check, so a null intent is still logged.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");

        if (intent == null) {
            return;
        }

        fragmentActivity.startActivityForResult(intent, i);

    }
}
