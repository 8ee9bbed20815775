/*
 * An abstract full-screen activity that lets the user pick photos from device albums, up to a cap,
 * with an optional camera tile at the start of the grid. onCreate binds the views and starts a
 * shared AlbumLoader; its callback builds a GridFragment for the first album. Tapping the title
 * loads the albums again into a drop-down list, and picking an album swaps the grid's items. Grid
 * taps go through photoItemSelected into a PhotoChooseBarView that holds the selection, and after
 * each add or delete the count label, the OK button for the current page style and the grid's
 * highlighted items are refreshed. A camera capture comes back through onActivityResult and enters
 * the same selection path, and a confirmed choice reaches the subclass through
 * onSelectPicturesFinish.
 */
package org.obvivex.photoselector;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import albumlist.AlbumAdapter;
import albumloader.AlbumInfo;
import albumloader.AlbumLoadListener;
import albumloader.AlbumLoader;
import albumloader.AlbumQuery;
import util.ScreenUtil;

import org.obvivex.photoselector.service.ImageMediaItem;
import org.obvivex.photoselector.view.PhotoChooseBarView;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

/**
 * Subclasses must implement onSelectPicturesFinish, and they may call the protected setters to
 * pick a page style, colors, grid layout and selection cap.
 */
public abstract class MultiPhotoSelectorActivity extends FragmentActivityTemplate implements
        GridFragment.GridListener, PhotoChooseBarView.ChooseBarListener {
	/**
	 * When true, a camera tile is put at index 0 of any non-empty album list before that list is
	 * shown in the grid.
	 */
	private boolean firstImageIsCamera = true;

	/**
	 * Request code for the capture intent; onActivityResult reacts only when it comes back with
	 * RESULT_OK.
	 */
	public static final int COLLAGE_CAMERA_WITH_DATA = 2;

	/**
	 * Column count passed to the grid fragment when it is created, or later through
	 * setGridViewColumnCnt; the fragment itself is always built with a quarter of the screen
	 * width.
	 */
	private int GridColumnCnt = 4;
	/**
	 * Both spacings are overwritten with 3dp in onCreate, so these zero defaults only last until
	 * then.
	 */
	private int GridColumnSpacingPix = 0;
	private int GridRowSpacingPix = 0;

	/**
	 * Format string from R.string.photo_selected, filled as (selected count, max); with 2 chosen
	 * and max 9 it is formatted with 2 and 9.
	 */
	String confirm;
	/**
	 * Format string from R.string.max_photo_selected, filled with max alone when a pick would
	 * exceed the cap.
	 */
	String toastMax;
	/**
	 * Static flag, set to false just before the camera intent is launched.
	 */
	public static boolean mAppopenAdSwitch2 = true;
	/**
	 * Selection cap, 9 by default; photoItemSelected refuses a new item once the bar holds this
	 * many.
	 */
	int max = 9;
	/**
	 * Page style key, "1", "2" or "3", kept by setConfigStyle; it stays null until a subclass sets
	 * a style.
	 */
	String pageStyle;

	/**
	 * Reads the preview counter from a private preferences file and returns 0 when it has never
	 * been written.
	 */
	public static int getTotalShowCount(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("BIT_PHOTO_COUNT", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("BIT_PHOTO_NUMBER", 0);
	}

	/**
	 * Re-applies the current page style with its OK button hidden.
	 */
	private void hideOkButton() {
		setConfigStyle(pageStyle, false);
	}

	/**
	 * Whatever text is passed in, the toast shows the R.string.pic_not_exist message.
	 */
	private void showToast(String text) {
		if (!text.equals(getResources().getString(R.string.pic_not_exist))) {
			text = getResources().getString(R.string.pic_not_exist);
		}
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Called once, from the first album load in onCreate, to add the grid fragment for the first
	 * album list; a null result only shows a toast.
	 */
	private void showGrid(AlbumInfo info) {
		if (info != null) {
			container_list.setVisibility(View.GONE);
			iv_title.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
			List<List<ImageMediaItem>> list = info.getAlbumImageLists();
			try {
				// The first album's list gets a camera tile at index 0 only when firstImageIsCamera
				// is set, it has items and it does not already start with one. The list itself is changed, so a second call
				// adds no duplicate. An empty first album gets no tile, and an empty outer list
				// makes get(0) throw into the catch below.
				if (firstImageIsCamera && list.get(0).size() > 0) {
					if (!list.get(0).get(0).isCameraItem()) {
						ImageMediaItem item = new ImageMediaItem();
						item.setCameraItem(true);
						List<ImageMediaItem> list2 = list.get(0);
						list2.add(0, item);
					}
				}
				// The cell size handed to the fragment is a quarter of the screen width, whatever
				// GridColumnCnt is.
				gridFragement = GridFragment.newInstance(ScreenUtil.getScreenWidth(this) / 4);
				gridFragement.setSpacing(GridColumnSpacingPix, GridRowSpacingPix);
				gridFragement.setColumnCount(GridColumnCnt);
				gridFragement.setPhotoListener(this);
				gridFragement.setDistanceListener(MultiPhotoSelectorActivity.this);
				gridFragement.setMediaItems(list.get(0), false);
				// commitAllowingStateLoss lets the add go through even if the load finishes after
				// the activity state was saved, where a plain commit would throw.
				getSupportFragmentManager().beginTransaction().add(R.id.container, gridFragement).commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "No picture!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Toggles the album drop-down. If it is hidden and albums were loaded, it fills a new adapter
	 * and animates the list in. If it is showing, it hides it and plays the disappear animation.
	 */
	private void showAlbumList(AlbumInfo info) {
		if (container_list.getVisibility() == View.GONE) {
			if (info != null) {
				container_list.setVisibility(View.VISIBLE);
				iv_title.setImageDrawable(getResources().getDrawable(R.drawable.drop_up));
				List<List<ImageMediaItem>> list = info.getAlbumImageLists();
				Log.v("lb", String.valueOf(list.size()));
				adapter = new AlbumAdapter(this);
				if (listView1 != null) {
					adapter.setListView(listView1);
				}
				adapter.setAlbumData(info, list);
				listView1.setAdapter(adapter);
				startAppearAnimation();
			}
		} else {
			container_list.setVisibility(View.GONE);
			iv_title.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
			hideDictionaryList();
		}
	}

	/**
	 * Both remove buttons empty the choose bar and clear the grid's highlight by passing null as
	 * the selection.
	 */
	private View.OnClickListener createRemoveClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBarView.removeAll();
				if (gridFragement != null) {
					gridFragement.setSelectedItems(null);
				}
			}
		};
	}

	/**
	 * Increments the preview counter, so a stored 2 becomes 3; commit writes it before returning,
	 * so the next read sees the new value.
	 */
	public static void setTotalShowCount(Context context) {
		int number = getTotalShowCount(context);
		SharedPreferences sharedPreferences = context.getSharedPreferences("BIT_PHOTO_COUNT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("BIT_PHOTO_NUMBER", number + 1);
		editor.commit();
	}

	/**
	 * Plays the appear animation on the album list; the listener does nothing on any event.
	 */
	private void startAppearAnimation() {
		if (listView1 == null) {
			return;
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.appear);
		listView1.startAnimation(animation);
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

	private void showOkButton() {
		setConfigStyle(pageStyle, true);
	}

	/**
	 * Each tap builds a new AlbumLoader and reloads the albums, then showAlbumList opens or closes
	 * the drop-down and the progress dialog is dismissed.
	 */
	private View.OnClickListener createAlbumListClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlbumQuery albumQuery = new AlbumQuery();
				// getMyContext is used because this here is the click listener, not the activity.
				AlbumLoader albumLoader = new AlbumLoader(getMyContext(), albumQuery);
				albumLoader.setOnAlbumLoadListener(new AlbumLoadListener() {
					@Override
					public void onAlbumLoaded(AlbumInfo info) {
						showAlbumList(info);
						MultiPhotoSelectorActivity.this.dismissProcessDialog();
					}
				});
				albumLoader.startLoad();
			}
		};
	}

	/**
	 * All three OK buttons share this behavior: the choose bar is asked to confirm its current
	 * selection.
	 */
	private View.OnClickListener createOkClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBarView.confirmChoose();
			}
		};
	}

	/**
	 * Adds items to the bar in list order, skipping null entries, then refreshes the count label
	 * once after the loop; nothing happens if the bar is not yet bound.
	 */
	public void ChooseBarViewAddMediaItem(List<ImageMediaItem> mediaItemList) {
		if (chooseBarView == null) {
			return;
		}
		for (int i = 0; i < mediaItemList.size(); i++) {
			ImageMediaItem imageMediaItem = mediaItemList.get(i);
			if (imageMediaItem != null) {
				chooseBarView.addMediaItem(imageMediaItem);
			}
		}

		if (tx_middle != null) {
			String confirm = String.format(this.confirm, chooseBarView.getItemCount(), max);
			tx_middle.setText(confirm);
		}

	}

	@Override
	public void ItemDelete(ImageMediaItem mediaItem) {
		String confirm = String.format(this.confirm, chooseBarView.getItemCount(), max);
		tx_middle.setText(confirm);
		if (chooseBarView.getItemCount() >= 1) {
			showOkButton();
		} else {
			hideOkButton();
		}

		List<ImageMediaItem> list;
		list = chooseBarView.getMediaItem();
		if (gridFragement != null) {
			gridFragement.setSelectedItems(list);
		}
	}

	/**
	 * Hook for subclasses, called by onBackImpl right after finish().
	 */
	public void backEvent() {

	}

	/**
	 * Hook for subclasses; it does nothing here.
	 */
	public void nextEvent() {

	}

	/**
	 * Returns the URIs currently held by the choose bar.
	 */
	public List<Uri> getChoosedUris() {
		return chooseBarView.getChoosedUris();
	}

	@Override
	public void choosedClick(List<Uri> uriList, List<ImageMediaItem> items) {
		onSelectPicturesFinish(uriList);
	}

	/**
	 * Receives the URIs of the confirmed selection.
	 */
	public abstract void onSelectPicturesFinish(List<Uri> uris);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == COLLAGE_CAMERA_WITH_DATA) {

			// With no stored capture path there is no file to wrap, so the user is asked to take
			// the photo again and nothing is added.
			if (TextUtils.isEmpty(CameraUtils.lastCapturePath)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MultiPhotoSelectorActivity.this,
								"Photo disappeared,please take another photo", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			File file = new File(CameraUtils.lastCapturePath);
			Uri uri = Uri.fromFile(file);
			if (file.exists()) {
				ImageMediaItem mediaItem = new ImageMediaItem();
				mediaItem.setPath(CameraUtils.lastCapturePath);
				mediaItem.setUri(uri);
				mediaItem.setCaptured(true);
				// A null view is passed because the item did not come from a grid cell; it still
				// goes through the max check in photoItemSelected.
				photoItemSelected(mediaItem, null);

			} else {
				showToast(getResources().getString(R.string.pic_not_exist));
			}
		}
	}

	/**
	 * Back closes one layer at a time: first the album drop-down, then the full-size preview, and
	 * only when both are gone does the activity finish.
	 */
	public void onBackImpl() {
		if (container_list.getVisibility() == View.GONE) {
			if (album_preview.getVisibility() == View.GONE) {
				finish();
				backEvent();
			} else
				album_preview.setVisibility(View.GONE);
		} else {
			iv_title.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
			container_list.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBigPhotoView(ImageMediaItem item) {
		try {
			Glide.with(this).load(item.getImageSource()).apply(new RequestOptions().skipMemoryCache(true))
					.into(album_preview);
			album_preview.setVisibility(View.VISIBLE);
			setTotalShowCount(this);
			if (getTotalShowCount(this) <= 3) {
				Toast.makeText(this, "Click the picture return to the album",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launches the system camera only when external storage is mounted; otherwise it shows the
	 * sd_not_exist message.
	 */
	public void onCameraClick() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mAppopenAdSwitch2 = false;
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			// The photo is written to the URI from CameraUtils, and onActivityResult later reads
			// the file from CameraUtils.lastCapturePath.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, CameraUtils.createCaptureUri(this));
			getImageByCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(getImageByCamera, COLLAGE_CAMERA_WITH_DATA);
		} else {
			Toast.makeText(this, getResources().getString(R.string.sd_not_exist), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stays null until the first album load or the first album pick creates it; after that the
	 * same fragment is reused and only its items change.
	 */
	GridFragment gridFragement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_ps_multi_selector);
		tx_middle = (TextView) findViewById(R.id.tx_middle);
		album_preview = (ImageView) findViewById(R.id.album_preview);
		album_preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				album_preview.setVisibility(View.GONE);

			}
		});

		top_title_layout = (LinearLayout) findViewById(R.id.top_title_layout);
		top_title_layout.setOnClickListener(createAlbumListClickListener());

		at_top = findViewById(R.id.at_top);
		at_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gridFragement != null) {
					gridFragement.scrollToTop();
					at_top.setVisibility(View.GONE);
				}
			}
		});

		container_list = (FrameLayout) findViewById(R.id.container_list);

		listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}
		});

		bt_remove = findViewById(R.id.bt_remove);
		bt_remove2 = findViewById(R.id.bt_remove2);

		bt_remove.setOnClickListener(createRemoveClickListener());
		bt_remove2.setOnClickListener(createRemoveClickListener());

		btOK_1 = (Button) findViewById(R.id.btOK_1);
		// All three OK buttons start hidden; setConfigStyle shows the one that belongs to the
		// current page style.
		btOK_1.setVisibility(View.GONE);
		btOK_2 = (Button) findViewById(R.id.btOK_2);
		btOK_2.setVisibility(View.GONE);
		btOK_3 = (ImageView) findViewById(R.id.btOK_3);
		btOK_3.setVisibility(View.GONE);

		btOK_1.setOnClickListener(createOkClickListener());
		btOK_2.setOnClickListener(createOkClickListener());
		btOK_3.setOnClickListener(createOkClickListener());
		confirm = getResources().getString(R.string.photo_selected);
		toastMax = getResources().getString(R.string.max_photo_selected);
		// The label starts with 0 selected against the default max; setMaxPickPhotos rewrites it
		// if the cap changes.
		String confirm = String.format(this.confirm, 0, max);
		tx_middle.setText(confirm);

		GridRowSpacingPix = GridColumnSpacingPix = ScreenUtil.dip2px(this, 3);

		// The shared loader is set up here and released in the callback, once the first grid has
		// been built.
		AlbumLoader.init(this, new AlbumQuery());
		AlbumLoader albumLoader = AlbumLoader.getInstance();

		AlbumLoadListener hreicterListener = new AlbumLoadListener() {

			@Override
			public void onAlbumLoaded(AlbumInfo info) {
				showGrid(info);
				AlbumLoader.release();
				MultiPhotoSelectorActivity.this.dismissProcessDialog();
			}
		};

		// 开始加载数据
		albumLoader.setOnAlbumLoadListener(hreicterListener);
		albumLoader.startLoad();

		tx_title = (TextView) findViewById(R.id.tx_title);
		iv_title = (ImageView) findViewById(R.id.iv_title);

		btBack = (ImageView) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackImpl();
			}
		});

		chooseBarView = (PhotoChooseBarView) findViewById(R.id.photoChooseBarView1);
		chooseBarView.setOnChooseClickListener(this);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// The adapter item at the tapped row is that album's list of media items, and the
				// camera tile is added to it in place, as in showGrid.
				List<ImageMediaItem> medias = (List<ImageMediaItem>) adapter.getItem(i);
				if (medias != null) {
					if (firstImageIsCamera && medias.size() > 0) {
						if (!medias.get(0).isCameraItem()) {
							ImageMediaItem item = new ImageMediaItem();
							item.setCameraItem(true);
							medias.add(0, item);
						}
					}
				}

				at_top.setVisibility(View.GONE);
				// The first pick creates and adds the fragment. Later picks clear the existing
				// one, load the new list and show it again.
				if (gridFragement == null) {

					gridFragement = GridFragment.newInstance(ScreenUtil.getScreenWidth(MultiPhotoSelectorActivity.this) / 4);
					gridFragement.setSpacing(GridColumnSpacingPix, GridRowSpacingPix);
					gridFragement.setColumnCount(GridColumnCnt);
					gridFragement.setPhotoListener(MultiPhotoSelectorActivity.this);
					gridFragement.setDistanceListener(MultiPhotoSelectorActivity.this);
					gridFragement.setMediaItems(medias, false);
					getSupportFragmentManager().beginTransaction().add(R.id.container, gridFragement).commitAllowingStateLoss();
				} else {
					// 重新加载数据
					gridFragement.clear();
					gridFragement.setPhotoListener(MultiPhotoSelectorActivity.this);
					gridFragement.setMediaItems(medias, true);
					// The selection is re-applied after the reload so that photos already in the
					// bar stay marked in the new album.
					FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
					mFragmentTransaction.show(gridFragement);
					mFragmentTransaction.commitAllowingStateLoss();

					try {
						List<ImageMediaItem> list;
						list = chooseBarView.getMediaItem();
						gridFragement.setSelectedItems(list);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// The header shows the picked album's name, and the drop-down closes.
				String name = adapter.getAlbumName(i);
				tx_title.setText(name);

				container_list.setVisibility(View.GONE);
				iv_title.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
			}
		});


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// 释放资源
		if (adapter != null) {
			adapter.release();
		}
		adapter = null;
		if (gridFragement != null) {
			gridFragement.clear();
		}
		gridFragement = null;

		if (chooseBarView != null) {
			chooseBarView.dispose();
		}
		chooseBarView = null;

		super.onDestroy();
	}

	@Override
	public void onDistanceTop(int d) {
		if (d > 2) {
			at_top.setVisibility(View.VISIBLE);
		} else {
			at_top.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackImpl();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shows or hides the OK button for the current style, and does nothing while no style has been
	 * set.
	 */
	public void onNextShow(boolean flag) {
		if (pageStyle != null) {
			setConfigStyle(pageStyle, flag);
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	ImageView iv_title;
	View at_top;

	ImageView album_preview;

	TextView tx_middle;
	ListView listView1;
	AlbumAdapter adapter;// 字典对照表适配器

	LinearLayout top_title_layout;

	ImageView btBack;
	Button btOK_1;
	Button btOK_2;
	ImageView btOK_3;
	View bt_remove;
	View bt_remove2;
	TextView tx_title;// 相册名
	FrameLayout container_list;// 字典列表
	PhotoChooseBarView chooseBarView;// 已选照片

	@Override
	public void photoItemSelected(ImageMediaItem mediaItem, View photoView) {
		boolean isCarme = mediaItem.isCameraItem();
		if (isCarme) {
			onCameraClick();
		} else {
			if (chooseBarView.getItemCount() >= max) {
				String confirm = String.format(toastMax, max);
				Toast.makeText(this, confirm, Toast.LENGTH_SHORT).show();
				return;
			}
			chooseBarView.addMediaItem(mediaItem);
			String confirm = String.format(this.confirm, chooseBarView.getItemCount(), max);
			tx_middle.setText(confirm);
			if (chooseBarView.getItemCount() >= 1) {
				showOkButton();
			} else {
				hideOkButton();
			}
			List<ImageMediaItem> list;
			list = chooseBarView.getMediaItem();
			gridFragement.setSelectedItems(list);
		}
	}

	/**
	 * Plays the disappear animation on the album list and makes it INVISIBLE when the animation
	 * ends; the list may be destroyed by then, hence the second null check.
	 */
	public void hideDictionaryList() {
		if (listView1 == null) {
			return;
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.disappear);
		listView1.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (listView1 == null) {
					return;
				}
				listView1.clearAnimation();
				listView1.setVisibility(View.INVISIBLE);
			}
		});
	}

	// color为颜色资源ID
	protected void setSelectorColor(int color) {
		// Paints the top bar, album list, middle layout, choose bar and bottom layout with the
		// same color, resolved from a resource ID.
		View top = findViewById(R.id.topbar);
		top.setBackgroundColor(getResources().getColor(color));
		View listView1 = findViewById(R.id.listView1);
		listView1.setBackgroundColor(getResources().getColor(color));
		View middlelayout = findViewById(R.id.middlelayout);
		middlelayout.setBackgroundColor(getResources().getColor(color));
		View chooseBar = findViewById(R.id.photoChooseBarView1);
		chooseBar.setBackgroundColor(getResources().getColor(color));
		View layout_bottom = findViewById(R.id.layout_bottom);
		layout_bottom.setBackgroundColor(getResources().getColor(color));
	}

	/**
	 * Stores the style, then shows or hides that style's OK button. Style must not be null,
	 * because a switch on a null String throws NullPointerException. An unknown style is stored
	 * but changes no view.
	 */
	protected void setConfigStyle(String style, boolean showOk) {
		pageStyle = style;
		switch (style) {
			case "1":
				if (showOk) {
					btOK_1.setVisibility(View.VISIBLE);
				} else {
					btOK_1.setVisibility(View.GONE);
				}
				break;
			case "2":

				// Style "2" moves the count label 5dp from the left and uses the second remove
				// button in place of the first.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tx_middle.getLayoutParams();
				layoutParams.leftMargin = ScreenUtil.dip2px(this, 5);

				bt_remove2.setVisibility(View.VISIBLE);
				bt_remove.setVisibility(View.GONE);

				if (showOk) {
					btOK_2.setVisibility(View.VISIBLE);
				} else {
					btOK_2.setVisibility(View.GONE);
				}
				break;
			case "3":
				// Style "3" lifts the scroll-to-top button 220dp above the bottom.
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) at_top.getLayoutParams();
				layoutParams1.bottomMargin = ScreenUtil.dip2px(this, 220);
				if (showOk) {
					btOK_3.setVisibility(View.VISIBLE);
				} else {
					btOK_3.setVisibility(View.GONE);
				}
				break;
		}

	}

	/**
	 * Gives anonymous listeners the activity as a Context.
	 */
	public Context getMyContext() {
		return this;
	}

	/**
	 * Affects only lists shown after the call; a camera tile already put in a list stays there.
	 */
	public void setFirstImageIsCamera(boolean cameraAsFirstImage) {
		firstImageIsCamera = cameraAsFirstImage;
	}

	/**
	 * Stores the count and applies it at once if the grid already exists.
	 */
	public void setGridViewColumnCnt(int columnCount) {
		GridColumnCnt = columnCount;

		if (gridFragement != null) {
			gridFragement.setColumnCount(GridColumnCnt);
		}
	}

	/**
	 * Stores both spacings in pixels and applies them at once if the grid already exists.
	 */
	public void setGridViewColumnSpacing(int hSpacingPix, int vSpacingPix) {
		GridColumnSpacingPix = hSpacingPix;
		GridRowSpacingPix = vSpacingPix;
		if (gridFragement != null) {
			gridFragement.setSpacing(GridColumnSpacingPix, GridRowSpacingPix);
		}
	}

	/**
	 * Needs the views bound in onCreate. It sets the cap on both the bar and this activity and
	 * resets the label to 0 selected, whatever the bar currently holds.
	 */
	public void setMaxPickPhotos(int maxPickPhotos) {
		String confirm = String.format(this.confirm, 0, maxPickPhotos);
		tx_middle.setText(confirm);

		chooseBarView.setMax(maxPickPhotos);

		max = maxPickPhotos;
	}
}
