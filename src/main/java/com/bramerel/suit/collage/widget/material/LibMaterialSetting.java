/*
 * Full-screen settings screen with header tabs over a ViewPager. onCreate reads the "index" extra,
 * inflates the layout, binds views in initView, then builds the pager in initData. Header clicks
 * and page swipes both write mCurSelectIndex and go through initSelectView, which shows the
 * matching marker and moves the pager. The pager holds one fragment, so initData turns any
 * incoming index of 1 or more into 0.
 */
package com.bramerel.suit.collage.widget.material;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.online.LibCollageStickersSetting;
import materials.MaterialSettingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialSetting extends FragmentActivity implements View.OnClickListener {
    private View back;
    private View stickers_head,blur_head;
    private View stickers_select,blur_select;
    private Context mContext = null;
    private ViewPager material_pager = null;
    /**
     * Current tab: 0 for stickers, 1 for blur. It is seeded from the launch intent and then kept
     * in step with clicks and swipes.
     */
    private int mCurSelectIndex = 0;
    private List<Fragment> fragmentList = new ArrayList<>();
    private LibCollageStickersSetting stickersFragment = null;
    private MaterialSettingPagerAdapter mAdapter = null;



    /**
     * Must run after initView, because it uses material_pager and the selection markers bound
     * there. For example, an incoming index of 1 with a one-item list fails the size check and
     * becomes 0.
     */
    void initData() {
        stickersFragment = new LibCollageStickersSetting();
        fragmentList.add(stickersFragment);

        mAdapter = new MaterialSettingPagerAdapter(getSupportFragmentManager(), fragmentList);
        material_pager.setAdapter(mAdapter);
        if (mCurSelectIndex >= fragmentList.size()) {
            mCurSelectIndex = 0;
        }
        // Sets the markers before the pager is positioned, so the first frame already shows the
        // right tab highlighted.
        initSelectView(mCurSelectIndex);
        material_pager.setCurrentItem(mCurSelectIndex);

        material_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the stored index and markers in step with swipes. The setCurrentItem
                // inside initSelectView then targets the page that is already showing.
                mCurSelectIndex = i;
                initSelectView(mCurSelectIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }




    /**
     * Hides both markers first, so exactly one ends up visible. Any index other than 0 or 1 shows
     * the stickers marker and leaves the pager where it is. Needs initView to have run, or the
     * marker fields are null.
     */
    void initSelectView(int index) {
        stickers_select.setVisibility(View.GONE);
        blur_select.setVisibility(View.GONE);

        switch (index) {
            case 0:
                stickers_select.setVisibility(View.VISIBLE);
                if (material_pager != null) {
                    material_pager.setCurrentItem(index);
                }
                break;
            case 1:
                blur_select.setVisibility(View.VISIBLE);
                if (material_pager != null) {
                    material_pager.setCurrentItem(index);
                }
                break;
            default:
                stickers_select.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Must follow setContentView, since findViewById looks up the inflated layout.
     */
    void initView() {
        back = (View) findViewById(R.id.back);
        back.setOnClickListener(this);

        stickers_head = (View) findViewById(R.id.stickers_head);
        stickers_head.setOnClickListener(this);

        blur_head = (View) findViewById(R.id.blur_head);
        blur_head.setOnClickListener(this);

        stickers_select = (View) findViewById(R.id.stickers_selected);
        blur_select = (View) findViewById(R.id.blur_selected);
        material_pager = (ViewPager) findViewById(R.id.material_pager);
    }

    @Override
    public void onBackPressed() {
        // The superclass may already finish the activity, so the isFinishing check stops finish
        // from being called a second time.
        super.onBackPressed();
        if(!isFinishing()){
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.back) {
            onBackPressed();
        } else if (vid == R.id.stickers_head) {
            mCurSelectIndex = 0;
            initSelectView(mCurSelectIndex);
        }else if (vid == R.id.blur_head) {
            mCurSelectIndex = 1;
            initSelectView(mCurSelectIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_material_setting);
        this.mContext = LibMaterialSetting.this;
        // Falls back to 0 (stickers) when the caller passes no "index" extra.
        mCurSelectIndex = getIntent().getIntExtra("index", 0);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press acts; held-key repeats have a non-zero repeat count and are ignored
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
