/*
 * Runs a full-screen multi-photo picker: device albums load into a list, and tapping an album
 * swaps the list for a photo grid fragment whose picks feed a choose bar and a "selected of max"
 * counter. Before the views are built, it advances a persisted ad layout type (1 banner, 2 small,
 * 3 big) and takes the next ad entry in turn from JSON kept in the "photo_ad_pref" preferences,
 * building a ViewAdPhotoAd sized to the grid. Navigation state lives in the album list's
 * visibility: while the list is visible, back closes the activity; otherwise back hides the grid
 * and shows the list again. setMaxSelectCount uses the label, format and choose bar assigned in
 * onCreate, so it must run after onCreate.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.miribex.libadphotoselect.R;

import java.util.List;
import albumlist.AlbumAdapter;
import albumloader.AlbumInfo;
import albumloader.AlbumLoadListener;
import albumloader.AlbumLoader;
import albumloader.AlbumQuery;
import org.obvivex.photoselector.GridFragment;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import c8.PreferenceHelper;
import org.obvivex.photoselector.service.ImageMediaItem;
import org.obvivex.photoselector.view.PhotoChooseBarView;
import util.ScreenUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class MultiPhotoSelectorActivityNew extends FragmentActivityTemplate implements GridFragment.GridListener, PhotoChooseBarView.ChooseBarListener {
    /**
     * Built in setupAlbums once albums have loaded; it is null before that and is set back to null
     * in onDestroy.
     */
    AlbumAdapter albumAdapter;
    ListView photoListView;
    /**
     * Created on the first album tap and reused for later taps, so it is null until an album has
     * been opened.
     */
    GridFragment gridFragment;
    View backContainer;
    TextView titleView;
    Button okButton;
    PhotoChooseBarView chooseBar;
    /**
     * Format string that takes the selected count and then the maximum; onCreate reads it from
     * resources.
     */
    String selectedFormat;
    TextView countView;
    /**
     * Maximum shown in the counter label; it stays 9 unless setMaxSelectCount changes it.
     */
    int maxSelect = 9;

    /**
     * Resets the label to 0 of count and passes the limit to the choose bar; it dereferences views
     * assigned in onCreate, so it needs onCreate to have run.
     */
    public void setMaxSelectCount(int count) {
        String m = String.format(selectedFormat, 0, count);
        countView.setText(m);
        chooseBar.setMax(count);
        maxSelect = count;
    }

    /**
     * Ad layout for this launch: 1 banner, 2 small, 3 big; initAdView treats any other value as
     * banner.
     */
    private int adShowType = 1;
    /**
     * Grid shape handed to the ad view; onCreate sets 4 columns and 2 rows before initAdView reads
     * them.
     */
    private int photoColumn = 3;
    private int photoRow = 2;

    public FrameLayout adBannerContainer;

    // Cycles the stored ad show type through 1..3 on each launch
    public void advanceAdShowType() {
        SharedPreferences sp = getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE);
        // With no stored value the default 1 is read, so the first launch moves to 2; a stored 3
        // wraps back to 1.
        adShowType = sp.getInt("photo_ad_showtype", 1);
        adShowType += 1;
        if (adShowType > 3) {
            adShowType = 1;
        }
        saveAdShowType();
    }

    ViewAdPhotoAd adView;

    PhotoAdObject adObject;
    public void initAdView() {

        // The ad view's layout is fixed here from the advanced type; the later resets to 1 change
        // only the field and the stored value, not the view built here.
        switch (adShowType) {
            case 1:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
            case 2:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE);
                break;
            case 3:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE);
                break;
            default:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
        }
        // Ad entries come from a JSON object saved under photo_ad_content_json, whose "ad_promote"
        // array holds one entry per ad; with no saved value the type falls back to banner.
        String adContentJson = PreferenceHelper.getValue(MultiPhotoSelectorActivityNew.this, "photo_ad_pref", "photo_ad_content_json");
        if (adContentJson != null) {
            try {
                JSONObject reader = new JSONObject(adContentJson);
                JSONArray jsonArray = reader.getJSONArray("ad_promote");

                if (jsonArray.length() > 0) {
                    SharedPreferences sp = getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE);
                    // Index kept across launches so the entries take turns: with 3 entries and a
                    // stored index of 2, entry 2 is parsed and 0 is stored for next time.
                    int index = sp.getInt("photo_ad_current_show_index", 0);
                    // A stored index past the end, as after the array has shrunk, leaves adObject
                    // null for this launch, while the write below brings the index back into
                    // range.
                    if (index < jsonArray.length()) {
                        adObject = JSON.parseObject(jsonArray.getString(index), PhotoAdObject.class);
                    }
                    // commit() writes synchronously, so the next index is stored before the
                    // activity goes on.
                    getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit().putInt("photo_ad_current_show_index", (index + 1) % jsonArray.length()).commit();
                }
            } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
                adShowType = 1;
                saveAdShowType();
            }
        } else {
            adShowType = 1;
            saveAdShowType();
        }

        // Covers every path that produced no entry, including an empty array, so the stored type
        // restarts at 1.
        if (adObject == null) {
            adShowType = 1;
            saveAdShowType();
        }
        // The ad view gets the grid shape and the entry, which can still be null at this point.
        adView.setPhotoColumn(photoColumn, photoRow);
        adView.setPhotoAdContent(adObject);
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Persists the current type; advanceAdShowType reads it on the next launch.
     */
    public void saveAdShowType() {
        getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit().putInt("photo_ad_showtype", adShowType).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // Window features have to be requested before setContentView, so these calls stay ahead of
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_multi_photo_selector);
        // The type is advanced and the grid shape set before initAdView, which reads both.
        advanceAdShowType();
        setPhotoColumn(4);
        setPhotoRow(2);
        // With ads disabled the stored type is reset, so the cycle starts again from banner on a
        // later launch.
        if (AdGate.isEnabled(this)) {
            initAdView();
            reportAdEvent("ad_request");
        } else {
            adShowType = 1;
            saveAdShowType();
        }


        // AD ****************************
        adBannerContainer = (FrameLayout) findViewById(R.id.ad_banner);
        // The banner container is shown whether or not ads are enabled.
        adBannerContainer.setVisibility(View.VISIBLE);

        photoListView = (ListView) findViewById(R.id.listView1);

        okButton = (Button) findViewById(R.id.btOK);
        selectedFormat = getResources().getString(R.string.photo_selected);
        countView = (TextView) findViewById(R.id.tx_middle);
        // The label starts at 0 of maxSelect, before anything has been picked.
        String m = String.format(selectedFormat, 0, maxSelect);
        countView.setText(m);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK button only asks the choose bar to confirm; this activity registers as
                // the bar's listener further down.
                chooseBar.confirmChoose();
            }
        });
        // API 10 and below use their own loader instance; newer versions go through the shared
        // AlbumLoader, which is set up here and released once loading has finished.
        if (Build.VERSION.SDK_INT <= 10) {
            AlbumQuery scanner = new AlbumQuery();
            getActivityContext();
            AlbumLoader i = new AlbumLoader(this, scanner);
            i.setOnAlbumLoadListener(new AlbumLoadListener() {
                @Override
                public void onAlbumLoaded(AlbumInfo r) {
                    setupAlbums(r);
                    // The progress dialog is dismissed only after the album list has its adapter.
                    dismissProcessDialog();
                }
            });
            i.startLoad();
        } else {
            AlbumLoader.init(this, new AlbumQuery());
            AlbumLoader loader = AlbumLoader.getInstance();
            loader.setOnAlbumLoadListener(new AlbumLoadListener() {
                @Override
                public void onAlbumLoaded(AlbumInfo r) {
                    setupAlbums(r);
                    // The shared loader is released after its one result has been used, so a later
                    // launch calls init again.
                    AlbumLoader.release();
                    dismissProcessDialog();
                }
            });

            loader.startLoad();
        }
        titleView = (TextView) findViewById(R.id.tx_title);
        (backContainer = findViewById(R.id.back_container)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoListView.getVisibility() == View.VISIBLE) {
                    closeActivity();

                } else if (!gridFragment.isHidden()) {

                    titleView.setText(getResources().getString(R.string.lib_album));
                    FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                    // The grid is emptied before it is hidden, so the next album opens on a blank
                    // grid.
                    gridFragment.clear();
                    t.hide(gridFragment);
                    t.commitAllowingStateLoss();
                    // Showing the list again is what makes the next back press close the activity.
                    photoListView.setVisibility(View.VISIBLE);
                }
            }
        });
        chooseBar = (PhotoChooseBarView) findViewById(R.id.photoChooseBarView1);
        chooseBar.setOnChooseClickListener(this);
        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid fragment is created on the first album tap with the current column
                // count; the ad cell is a stand-in that shows nothing, so it is not handed on.
                // Later taps reuse the fragment and show it again instead of adding a second one.
                List<ImageMediaItem> items = (List<ImageMediaItem>) albumAdapter.getItem(position);
                if (gridFragment == null) {
                    gridFragment = newGridFragment();
                    gridFragment.setSingleSelect(false);
                    gridFragment.setPhotoListener(MultiPhotoSelectorActivityNew.this);
                    gridFragment.setMediaItems(items, false);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, gridFragment).commitAllowingStateLoss();
                } else {
                    gridFragment.clear();
                    gridFragment.setMediaItems(items, true);
                    FragmentTransaction t = getSupportFragmentManager().beginTransaction();

                    t.show(gridFragment);
                    t.commitAllowingStateLoss();
                }

                // The title becomes the album name and the list turns INVISIBLE, which both back
                // handlers read as the grid being open.
                String album = albumAdapter.getAlbumName(position);
                titleView.setText(album);
                photoListView.setVisibility(View.INVISIBLE);
            }
        });
        initDefaults();
    }

    @Override
    protected void onDestroy() {
        // Releases the grid and the album adapter's views.
        gridFragment = null;
        // Only components that were created are released; the adapter and choose bar fields end
        // null either way.
        if (albumAdapter != null) {
            albumAdapter.release();
            albumAdapter = null;
        }
        if (chooseBar != null) {
            chooseBar.dispose();
        }
        chooseBar = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, whichever level is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (photoListView.getVisibility() == View.VISIBLE) {
                closeActivity();

            } else if (!gridFragment.isHidden()) {

                titleView.setText(getResources().getString(R.string.lib_album));
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                gridFragment.clear();
                t.hide(gridFragment);
                t.commitAllowingStateLoss();
                photoListView.setVisibility(View.VISIBLE);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initDefaults() {
    }

    public void setPhotoColumn(int column) {
        photoColumn = column;
    }

    public void setPhotoRow(int row) {
        photoRow = row;
    }

    /**
     * A null result means no albums and only shows a toast; otherwise the adapter gets the list
     * view before its data and is then attached to it.
     */
    private void setupAlbums(AlbumInfo r) {
        if (r != null) {
            List<List<ImageMediaItem>> albums = r.getAlbumImageLists();
            Log.v("lb", String.valueOf(albums.size()));

            albumAdapter = new AlbumAdapter(this);
            if (photoListView != null) {
                albumAdapter.setListView(photoListView);
            }
            albumAdapter.setAlbumData(r, albums);
            photoListView.setAdapter(albumAdapter);
        } else {
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void choosedClick(List<Uri> uriList, List<ImageMediaItem> choosens) {

    }


    @Override
    public void photoItemSelected(ImageMediaItem m, View v) {
        chooseBar.addMediaItem(m);
        // The label is rebuilt from the choose bar's own count after adding, e.g. 3 and 9 after a
        // third pick with the default maximum.
        String ms = String.format(selectedFormat, chooseBar.getItemCount(), maxSelect);
        countView.setText(ms);

    }


    @Override
    public void onBigPhotoView(ImageMediaItem mediaItem) {
    }

    @Override
    public void onDistanceTop(int top) {
    }

    @Override
    public void ItemDelete(ImageMediaItem c) {
        // The label is recomputed from the bar's current count rather than from a separate
        // counter.
        String ms = String.format(selectedFormat, chooseBar.getItemCount(), maxSelect);
        countView.setText(ms);
    }


    public void reportAdEvent(String event) {

    }

    /**
     * A grid of photoColumn square cells across the screen.
     */
    private GridFragment newGridFragment() {
        // Cell width is the screen width divided by the column count with integer division, e.g.
        // 1080 px over 4 columns gives 270 px cells.
        GridFragment fragment = GridFragment.newInstance(ScreenUtil.getScreenWidth(this) / photoColumn);
        fragment.setColumnCount(photoColumn);
        return fragment;
    }

    public Context getActivityContext() {

        return this;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
