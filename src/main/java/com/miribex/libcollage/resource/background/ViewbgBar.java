/*
 * Builds the background picker bar, which has a horizontal strip of background groups above a
 * paged grid of backgrounds for the chosen group, plus back and more buttons. The constructor
 * loads the online background list and fills the group strip once, then shows group 0 in the
 * pager. Tapping a group rebuilds the pager adapter for that index. Picks inside a page arrive
 * through BgSelectionForwarder. Those picks, and the back and more taps, go to the single
 * BgBarListener set by setBgOnClickListener.
 */
package com.miribex.libcollage.resource.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.miribex.libcollage.CollageConfig;
import com.miribex.libcollage.R;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.obvivex.lib.onlinestore.manager.OnlineResManager;
import org.obvivex.sysresource.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;
import org.obvivex.lib.resource.widget.ResImageAdapter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.viewpagerindicator.CirclePageIndicator;
import org.obvivex.viewpagerindicator.PageIndicator;

/**
 * 背景条
 *
 */
public class ViewbgBar extends FrameLayout implements AdapterView.OnItemClickListener {
	ViewPager viewPager;
	PageIndicator pageIndicator;
	/**
	 * Current pager adapter; setStickerAdapter replaces it on every group change.
	 */
	BgPagerAdapter stickerAdapter;
	BgThumbAdapter groupSource;
	private WBHorizontalListView groupList;
	ResImageAdapter groupAdapter;
	View backView;
	View moreView;
	/**
	 * Each click checks this for null, so the bar works before a listener is set; clicks then do
	 * nothing.
	 */
	private BgBarListener listener;

	public interface BgBarListener {
		void onItemSelected(WBRes item, String sticker);

		void onBack();

		void onMore();
	}

	public ViewbgBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.collage_view_selector_bg, this, true);
		// 数据初始化
		CollageConfig.initData(getContext());

		viewPager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// The online manager must be initialised for the background type before getResList and
		// hasNewRes ask about it below.
		OnlineResManager.init(getContext(), OnlineBgStoreActivity.BG_TYPE);
		groupSource = new BgThumbAdapter(context, 0, OnlineResManager.getResList(OnlineBgStoreActivity.BG_TYPE));
		groupList = (WBHorizontalListView) findViewById(R.id.horizontalListView1);
		groupList.setOnItemClickListener(this);

		backView = findViewById(R.id.vBack);
		backView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onBack();
			}
		});
		// Back and more each have two tappable views, a wrapper and its image, wired to the same
		// callback.
		findViewById(R.id.image_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onBack();
			}
		});
		moreView = findViewById(R.id.vMore);
		moreView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onMore();
			}
		});
		findViewById(R.id.image_more).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onMore();
			}
		});

		// The badge shows only when the online store reports new background resources; INVISIBLE
		// keeps its space in the layout.
		if (OnlineResManager.hasNewRes(OnlineBgStoreActivity.BG_TYPE))
			findViewById(R.id.image_new).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.image_new).setVisibility(View.INVISIBLE);

		// The group strip is filled first, then the pager shows group 0 before any group is
		// tapped.
		setStickerGroupAdapter(groupSource);
		setStickerAdapter(0);
	}

	/**
	 * Casts the view's context, so the bar must live in a FragmentActivityTemplate; otherwise
	 * building the pager throws ClassCastException.
	 */
	private FragmentActivityTemplate getMyContext() {
		return (FragmentActivityTemplate) getContext();
	}

	private void setStickerAdapter(int group) {
		// The old adapter's item listener is cleared and the adapter released before replacement,
		// so pages of the previous group no longer forward clicks.
		if (stickerAdapter != null) {
			stickerAdapter.setBgItemListener(null);
			stickerAdapter.release();
			stickerAdapter = null;
		}

		stickerAdapter = new BgPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext(), group);
		stickerAdapter.setBgItemListener(new BgSelectionForwarder());
		// The indicator is re-bound after each adapter swap and reset to page 0, so its dots
		// follow the new group.
		viewPager.setAdapter(stickerAdapter);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setCurrentItem(0);
		pageIndicator.notifyDataSetChanged();
	}

	private void setStickerGroupAdapter(WBManager source) {
		// Runs only once, and later calls keep the existing adapter. Each resource of the source
		// is copied in order; a source with 5 groups yields items[0] to items[4].
		if (groupAdapter == null) {
			int count = source.getCount();
			WBRes[] items = new WBRes[count];
			for (int i = 0; i < count; i++) {
				items[i] = source.getRes(i);
			}
			groupAdapter = new ResImageAdapter(getContext(), items);
			groupAdapter.setImageSize(50, 50, 42);
			groupList.setAdapter(groupAdapter);
			groupList.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The tapped strip position is marked selected and used directly as the group index for
		// the new pager adapter.
		ResImageAdapter ga = (ResImageAdapter) groupList.getAdapter();
		ga.setSelectedPosition(position);
		setStickerAdapter(position);
	}

	public void setBgOnClickListener(BgBarListener listener) {
		this.listener = listener;
	}

	public class BgSelectionForwarder implements BgPageFragment.BgItemListener {

		@Override
		public void onBgItemClick(WBRes item, int position) {
			if (listener != null)
				listener.onItemSelected(item, "");
		}
	}
}
