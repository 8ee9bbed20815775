/*
 * Shows a photo picker that returns one photo, or one new camera shot, to a subclass. On create,
 * initViews loads the albums and showFirstAlbum puts the first album into a GridFragment, with a
 * camera entry at the head of its list. Tapping the title toggles an album ListView, whose adapter
 * is loaded the first time it opens. Tapping an album reloads the same grid fragment, and tapping
 * a grid item calls onPhotoSelected or starts the camera, whose result comes back through
 * onActivityResult to onCameraPhotoTaken. listExpanded, albumAdapter, photoGridFragment and
 * selectedAlbumIndex are shared by these paths, and initViews must run after setContentView
 * because it looks up views by id.
 */
package org.obvivex.photoselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.List;

import albumlist.AlbumAdapter;
import albumloader.AlbumInfo;
import albumloader.AlbumLoadListener;
import albumloader.AlbumLoader;
import albumloader.AlbumQuery;
import org.obvivex.photoselector.service.ImageMediaItem;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import util.ScreenUtil;

/**
 * Subclasses supply the four abstract callbacks below; implementing GridListener lets the grid
 * fragment report taps back through photoItemSelected.
 */
public abstract class SinglePhotoSelectorActivity extends FragmentActivityTemplate implements GridFragment.GridListener{
    /**
     * Whichever of showFirstAlbum, an album tap or a pending load runs first creates this; later
     * album switches reuse it through clear and setMediaItems(..., true) instead of adding another
     * fragment.
     */
    GridFragment photoGridFragment = null;

    /**
     * Stays null until the album list is first opened from the title; the title click tests it to
     * choose between loading albums and showing the list already built.
     */
    AlbumAdapter albumAdapter;

    protected ListView listView;

    GridView gridView;
    TextView titleText;
    private ImageView titleArrow;

    /**
     * Set when an album is tapped; the collapse path of the title click reads the album name with
     * it inside a try, so a failed lookup only logs and leaves the title as it was.
     */
    int selectedAlbumIndex = -1;
    /**
     * When true, the arrow icon flips while the list shows; when false, the whole title bar is
     * hidden instead.
     */
    public boolean showArrow = false;
    public boolean listExpanded = false;
    /**
     * When set, onAlbumsLoaded binds the first album to the grid instead of opening the list; it
     * is cleared there and is public so callers can set it.
     */
    public boolean loadPending = false;

    /**
     * Kept here so a grid fragment created later gets the same layout; the setters below also
     * forward changes to an existing fragment.
     */
    private int columnCount = 4;
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;

    /**
     * Starts false; gates an extra camera-entry insertion in the album-tap and pending-load paths.
     */
    private boolean addCameraItem = false;

    /**
     * Static, so it is shared by every instance; onCameraClick clears it and nothing in this class
     * sets it back to true.
     */
    public static boolean cameraItemEnabled = true;

    /**
     * Results go to the subclass: a file Uri for a grid photo, a failure message, a captured
     * photo's Uri, or an error text.
     */
    public abstract void onPhotoSelected(Uri photoUri);
    public abstract void onSelectFailed(String reason);
    public abstract void onCameraPhotoTaken(Uri photoUri);
    public abstract void showError(String errorMsg);

    /**
     * Plays the appear animation on a list that callers have already made visible; the listener
     * does nothing, so the list stays shown afterwards.
     */
    private void animateListIn() {
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.appear);
        listView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Visibility changes only in onAnimationEnd, so the list stays on screen while the disappear
     * animation runs. listExpanded is not touched here.
     */
    public void hideDictionaryList() {

        if (listView == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.disappear);
        listView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // onDestroy sets listView to null, and the animation can end after that, so the
                // callback returns early.
                if (listView == null) {
                    return;
                }
                listView.clearAnimation();
                listView.setVisibility(View.INVISIBLE);
                if (showArrow) {
                    titleArrow.setImageResource(R.drawable.drop_down);
                } else {
                    findViewById(R.id.top_title_layout).setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Binds the views and wires the back button, the title toggle and the album taps, then starts
     * the first album load.
     */
    public void initViews() {

        // When this is called again, the old list's child views are dropped before it is rebound.
        if (listView != null) {
            listView.removeAllViewsInLayout();
        }
        listView = null;
        gridView = (GridView) findViewById(R.id.gridView);
        listView = (ListView) findViewById(R.id.listView1);
        titleText = (TextView) findViewById(R.id.tx_title);
        findViewById(R.id.btBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareExit();
                finish();
            }
        });

        titleArrow = (ImageView) findViewById(R.id.iv_title);
        findViewById(R.id.top_title_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // Expand path: listExpanded flips before the load starts, so a second tap
                        // while loading takes the collapse path.
                        if (!listExpanded) {

                            listExpanded = true;
                            showProcessDialog();
                            // First open: the loader is initialised, given a listener and started,
                            // in that order. The listener releases it after delivering the albums,
                            // so every later load has to call init again.
                            if (albumAdapter == null) {
                                AlbumLoader.init(SinglePhotoSelectorActivity.this,
                                        new AlbumQuery());
                                AlbumLoader albumLoader = AlbumLoader.getInstance();
                                albumLoader
                                        .setOnAlbumLoadListener(new AlbumLoadListener() {
                                            @Override
                                            public void onAlbumLoaded(
                                                    AlbumInfo albumInfo) {
                                                onAlbumsLoaded(albumInfo);
                                                AlbumLoader.release();
                                            }
                                        });
                                albumLoader.startLoad();
                            } else {
                                // Adapter already built: the list is shown at once, and the dialog
                                // shown just above is dismissed right away.
                                listView.setVisibility(View.VISIBLE);
                                dismissProcessDialog();
                                if (showArrow) {
                                    titleArrow.setImageResource(R.drawable.drop_up);
                                } else {
                                    findViewById(R.id.top_title_layout).setVisibility(View.INVISIBLE);
                                }
                                animateListIn();
                            }

                        } else {
                            // Collapse path: the arrow is reset at once, and again at the end of
                            // the animation when showArrow is set.
                            listExpanded = false;

                            hideDictionaryList();
                            titleArrow.setImageResource(R.drawable.drop_down);

                            try {

                                String albumName = albumAdapter
                                        .getAlbumName(selectedAlbumIndex);

                                titleText.setText(albumName);

                            } catch (Exception e1) {

                                e1.printStackTrace();
                            }

                        }
                    }
                });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                // No adapter yet: clicking the title runs its expand path, which loads the albums.
                if (albumAdapter == null) {
                    findViewById(R.id.top_title_layout).performClick();
                    return;
                }

                // The adapter item is that album's list of media items, changed in place. For
                // example, album [a, b] becomes [camera, a, b] on the first tap, and a second tap
                // finds the camera entry at the head and leaves the list as it is.
                List <ImageMediaItem>itemArrayList = (List<ImageMediaItem>) albumAdapter.getItem(position);

                if(itemArrayList != null && itemArrayList.size() > 0){
                    if (!itemArrayList.get(0).isCameraItem()) {

                        ImageMediaItem cameraItem = new ImageMediaItem();
                        cameraItem.setCameraItem(true);
                        itemArrayList.add(0, cameraItem);
                    }
                }

                if (addCameraItem) {

                    if (itemArrayList.size() > 0) {
                        if (!itemArrayList.get(0).isCameraItem()) {

                            ImageMediaItem cameraItem = new ImageMediaItem();
                            cameraItem.setCameraItem(true);
                            itemArrayList.add(0, cameraItem);
                        }
                    }
                }

                // The collapse path of the title click reads the album name with this index.
                selectedAlbumIndex = position;

                // First grid: a new fragment is added into the container with false. Otherwise the
                // existing one is cleared, refilled with true and shown again.
                if (photoGridFragment == null) {
                    // The fragment is given a third of the screen width here, while showFirstAlbum
                    // passes a quarter.
                    photoGridFragment = GridFragment.newInstance(ScreenUtil.getScreenWidth(SinglePhotoSelectorActivity.this) / 3);
                    photoGridFragment.setSpacing(horizontalSpacing, verticalSpacing);
                    photoGridFragment.setColumnCount(columnCount);
                    photoGridFragment.setSingleSelect(true);
                    photoGridFragment.setPhotoListener(SinglePhotoSelectorActivity.this);
                    photoGridFragment.setMediaItems(
                            itemArrayList, false);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, photoGridFragment).commitAllowingStateLoss();

                } else {
                    photoGridFragment.clear();
                    photoGridFragment.setPhotoListener(SinglePhotoSelectorActivity.this);
                    photoGridFragment.setMediaItems(
                            itemArrayList, true);
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.show(photoGridFragment);
                    trans.commitAllowingStateLoss();
                }
                String albumName = albumAdapter.getAlbumName(position);

                titleText.setText(albumName);

                // listExpanded is reset only when this animation ends, so a title tap during the
                // animation still takes the collapse path.
                Animation animation = AnimationUtils
                        .loadAnimation(SinglePhotoSelectorActivity.this,
                                R.anim.disappear);
                listView.startAnimation(animation);
                animation
                        .setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                listExpanded = false;
                                if (listView == null) {
                                    return;
                                }
                                listView.clearAnimation();
                                listView.setVisibility(View.INVISIBLE);
                                if (showArrow) {
                                    titleArrow.setImageResource(R.drawable.drop_down);
                                } else {
                                    findViewById(R.id.top_title_layout).setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        });
        // Startup load: the albums go to showFirstAlbum, not to the adapter, so albumAdapter stays
        // null and the first title tap loads them again.
        AlbumLoader.init(this, new AlbumQuery());
        AlbumLoader albumLoader = AlbumLoader.getInstance();
        albumLoader.setOnAlbumLoadListener(new AlbumLoadListener() {

            @Override
            public void onAlbumLoaded(AlbumInfo albumInfo) {
                showFirstAlbum(albumInfo);
                AlbumLoader.release();
                dismissProcessDialog();
            }
        });
        albumLoader.startLoad();

    }


    /**
     * -1 is Activity.RESULT_OK, so cancelled captures are ignored; request code 2 is the one
     * onCameraClick uses.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == -1) {
            switch (requestCode) {
                case 2:
                    // An empty or null path returns before new File is built, since a null path
                    // would throw NullPointerException there.
                    if (TextUtils.isEmpty(CameraUtils.lastCapturePath)) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                Toast.makeText(SinglePhotoSelectorActivity.this,
                                        "Photo disappeared,please take another photo",
                                        Toast.LENGTH_SHORT).show();

                            }
                        });

                        return;
                    }

                    final File lastPhotoFile = new File(CameraUtils.lastCapturePath);
                    Uri cameraPhotoUri = Uri.fromFile(lastPhotoFile);


                    // The camera can report success without a file at the path, so the file is
                    // checked before onCameraPhotoTaken; a missing file goes to showError instead.
                    if (lastPhotoFile.exists()) {

                        onCameraPhotoTaken(cameraPhotoUri);
                    } else {

                        showError(getResources().getString(R.string.pic_not_exist));

                    }
                    break;
            }
        }
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Back does the same as the on-screen back button: prepareExit, then finish, and the key event
     * is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            prepareExit();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty hook that runs before finish on both exit routes; subclasses override it for their own
     * cleanup.
     */
    public void prepareExit() {

    }

    /**
     * requestWindowFeature must come before setContentView, and the 3dp spacing is set before
     * initViews so any fragment it creates uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ps_single_selector);

        horizontalSpacing = verticalSpacing = ScreenUtil.dip2px(SinglePhotoSelectorActivity.this, 3.0F);

        initViews();

        // Applies the stored values again to a grid fragment if one already exists by now.
        setGridViewColumnCnt(columnCount);
        setGridViewColumnSpacing(horizontalSpacing, verticalSpacing);

    }

    /**
     * Stores the count for fragments created later and forwards it to the current fragment, if
     * any.
     */
    public void setGridViewColumnCnt(final int cnt) {
        this.columnCount = cnt;
        if (photoGridFragment != null) {
            photoGridFragment.setColumnCount(cnt);
        }
    }

    public void setGridViewColumnSpacing(int h, int v) {
        this.horizontalSpacing = h;
        this.verticalSpacing = v;
        if (photoGridFragment != null) {
            photoGridFragment.setSpacing(h, v);
        }
    }

    /**
     * Fields are set to null so that animation and loader callbacks arriving after destruction hit
     * their null checks. The fragment and adapter are released first.
     */
    @Override
    protected void onDestroy() {
        if (photoGridFragment != null) {
            photoGridFragment.clear();
            photoGridFragment = null;
        }
        if (listView != null) {
            listView.removeAllViewsInLayout();
        }
        listView = null;
        if (albumAdapter != null) {
            albumAdapter.release();
        }
        albumAdapter = null;
        super.onDestroy();

    }

    @Override
    protected void onPause() {

        // Dismisses any progress dialog when the activity leaves the foreground.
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
     * The camera entry at the head of a list starts a capture; any other item is turned into a
     * file Uri from its path and passed to onPhotoSelected.
     */
    @Override
    public void photoItemSelected(ImageMediaItem mediaItem, View clickedView) {
        if (mediaItem.isCameraItem()) {
            onCameraClick();
        } else {

            Uri photoUri = Uri.fromFile(new File(mediaItem.getPath()));

            if (photoUri == null) {

                onSelectFailed(getResources().getString(R.string.pic_not_exist));
                return;
            }

            onPhotoSelected(photoUri);
        }
    }

    /**
     * Only starts the camera when external storage is mounted; otherwise showError gets the
     * storage message.
     */
    public void onCameraClick() {
        String storageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(storageState)) {

            cameraItemEnabled = false;

            // EXTRA_OUTPUT tells the camera app to write to the Uri made by
            // CameraUtils.createCaptureUri. onActivityResult later reads
            // CameraUtils.lastCapturePath to find the file.
            Intent cameraIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // 可选的保存
            // EXTRA_OUTPUT
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, CameraUtils
                    .createCaptureUri(SinglePhotoSelectorActivity.this));
            // Lets the camera app write to the output Uri.
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            startActivityForResult(cameraIntent,
                    2);

        } else {
            showError(getResources().getString(R.string.sd_not_exist));

        }

    }

    @Override
    public void onDistanceTop(int top) {

    }


    @Override
    public void onBigPhotoView(ImageMediaItem mediaItem) {

    }

    /**
     * Only the first album list is shown. If it is non-empty and has no camera entry at its head,
     * one is inserted; an empty first album still gets a fragment with an empty list.
     */
    protected void showFirstAlbum(AlbumInfo albumInfo) {
        if (albumInfo != null) {
            List<List<ImageMediaItem>> albumImageList = albumInfo.getAlbumImageLists();

            // A null or empty list of albums makes get(0) throw, and the catch turns that into the
            // "No picture!" toast.
            try {
                if (albumImageList.get(0).size() > 0) {
                    if (!albumImageList.get(0).get(0).isCameraItem()) {

                        ImageMediaItem cameraItem = new ImageMediaItem();
                        cameraItem.setCameraItem(true);
                        albumImageList.get(0).add(0, cameraItem);
                    }
                }

                // The fragment is always created and added here, replacing the field without
                // checking for an older fragment.
                photoGridFragment = GridFragment.newInstance(ScreenUtil.getScreenWidth(SinglePhotoSelectorActivity.this) / 4);
                photoGridFragment.setSpacing(horizontalSpacing, verticalSpacing);
                photoGridFragment.setColumnCount(columnCount);
                photoGridFragment.setSingleSelect(true);
                photoGridFragment.setPhotoListener(SinglePhotoSelectorActivity.this);
                photoGridFragment.setMediaItems(
                        albumImageList.get(0), false);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, photoGridFragment).commitAllowingStateLoss();
            } catch (Exception e) {

                e.printStackTrace();
                Toast.makeText(SinglePhotoSelectorActivity.this, "No picture!",
                        Toast.LENGTH_SHORT).show();
            }

        } else {

            Toast.makeText(SinglePhotoSelectorActivity.this, "No picture!", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Builds the album adapter from the loaded lists. With loadPending set it binds the first
     * album to the grid; otherwise it shows and animates the album list.
     */
    private void onAlbumsLoaded(AlbumInfo albumInfo) {
        if (albumInfo != null) {
            dismissProcessDialog();
            List<List<ImageMediaItem>> albumImageList = albumInfo.getAlbumImageLists();
            int c = albumImageList.size();

            // albumAdapter is assigned before the null check on listView, so later title taps see
            // an adapter even when the list was gone.
            albumAdapter = new AlbumAdapter(this);

            if (listView == null) {
                return;
            }
            albumAdapter.setListView(listView);
            albumAdapter.setAlbumData(albumInfo,
                    albumImageList);
            listView.setAdapter(albumAdapter);
            if (loadPending) {
                loadPending = false;

                // With no albums the method returns early, leaving the list hidden while
                // listExpanded stays true.
                if (albumAdapter.getCount() <= 0) {
                    return;
                }

                List<ImageMediaItem> imageList = (List<ImageMediaItem>) albumAdapter
                        .getItem(0);

                if (addCameraItem) {

                    if (imageList.size() > 0) {
                        if (!imageList.get(0).isCameraItem()) {

                            ImageMediaItem cameraItem = new ImageMediaItem();
                            cameraItem.setCameraItem(true);
                            imageList.add(0, cameraItem);
                        }
                    }
                }
                // Only a non-empty first album is bound, so an empty one leaves the current grid
                // as it is.
                if (imageList.size() > 0) {
                    if (photoGridFragment == null) {
                        photoGridFragment = GridFragment.newInstance(ScreenUtil.getScreenWidth(SinglePhotoSelectorActivity.this) / 3);
                        photoGridFragment.setSpacing(horizontalSpacing, verticalSpacing);
                        photoGridFragment.setColumnCount(columnCount);
                        photoGridFragment.setSingleSelect(true);
                        photoGridFragment.setPhotoListener(SinglePhotoSelectorActivity.this);
                        photoGridFragment.setMediaItems(
                                imageList, false);
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.container, photoGridFragment).commitAllowingStateLoss();
                    } else {
                        photoGridFragment.clear();
                        photoGridFragment.setPhotoListener(SinglePhotoSelectorActivity.this);
                        photoGridFragment.setMediaItems(
                                imageList, true);
                        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                        trans.show(photoGridFragment);
                        trans.commitAllowingStateLoss();
                    }
                }
                return;
            }
            // The container is made visible together with the list before the appear animation.
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            if (showArrow) {
                titleArrow.setImageResource(R.drawable.drop_up);
            } else {
                findViewById(R.id.top_title_layout).setVisibility(View.INVISIBLE);
            }
            animateListIn();
        } else {
            dismissProcessDialog();
            Toast.makeText(SinglePhotoSelectorActivity.this, "No picture!", Toast.LENGTH_LONG).show();

        }
    }
}
