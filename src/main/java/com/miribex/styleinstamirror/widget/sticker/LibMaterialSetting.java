/*
 * Full-screen settings screen that shows a sticker settings page in a ViewPager under a two-tab
 * header (stickers and blur) with a back button. onCreate reads the starting tab from the "index"
 * extra, then initView binds the views before initData builds the pager, because initData and
 * initSelectView use them. Header taps and page swipes both update selectedIndex and call
 * initSelectView, which shows the matching indicator and moves the pager. The back key and the
 * back button both end in onBackPressed, which finishes the activity.
 */
package com.miribex.styleinstamirror.widget.sticker;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.miribex.styleinstamirror.R;

import java.util.ArrayList;
import java.util.List;

import materials.MaterialSettingPagerAdapter;
import materials.StickerSettingFragment;

public class LibMaterialSetting extends FragmentActivity implements View.OnClickListener {
    private Context context = null;

    private View stickersHeadButton;
    private View blurHeadButton;


    private View stickersSelectedIndicator;
    private View blurSelectedIndicator;

    private View backButton;
    private ViewPager materialPager = null;
    /**
     * Current tab, taken from the "index" extra and reset to 0 in initData when it is not a valid
     * page.
     */
    private int selectedIndex = 0;

    /**
     * Raw list handed to the pager adapter; initData puts exactly one fragment in it.
     */
    private List fragmentList = new ArrayList();

    /**
     * 贴纸Fragment
     **/
    private StickerSettingFragment stickersFragment = null;

    private MaterialSettingPagerAdapter pagerAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_material_setting);

        context = this;

        selectedIndex = getIntent().getIntExtra("index", 0);

        // Order matters: initData uses materialPager and the indicators, which only exist after
        // initView.
        initView();
        initData();
    }

    void initData() {
        stickersFragment = new StickerSettingFragment();

        fragmentList.add(stickersFragment);


        pagerAdapter = new MaterialSettingPagerAdapter(getSupportFragmentManager(), fragmentList);
        materialPager.setAdapter(pagerAdapter);


        // With one page, any requested index of 1 or more falls back to 0; for example an "index"
        // of 1 shows the stickers tab.
        if (selectedIndex >= fragmentList.size()) {
            selectedIndex = 0;
        }

        // Draws the header for the chosen tab before the pager is moved and the swipe listener is
        // attached.
        initSelectView(selectedIndex);
        materialPager.setCurrentItem(selectedIndex);
        materialPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectedIndex and the header in step when the user swipes instead of
                // tapping a tab.
                selectedIndex = position;
                initSelectView(selectedIndex);
            }
        });

    }

    /**
     * 设置选中tab的位置
     */
    void initSelectView(int position) {
        // Both indicators are hidden first so that only the chosen tab's indicator ends up
        // visible.
        stickersSelectedIndicator.setVisibility(View.GONE);
        blurSelectedIndicator.setVisibility(View.GONE);
        switch (position) {
            case 0:
                stickersSelectedIndicator.setVisibility(View.VISIBLE);
                if (materialPager != null) {
                    materialPager.setCurrentItem(position);
                }
                break;
            case 1:
                blurSelectedIndicator.setVisibility(View.VISIBLE);
                if (materialPager != null) {
                    materialPager.setCurrentItem(position);
                }
                break;
            // Any other position shows the stickers indicator but leaves the pager where it is.
            default:
                stickersSelectedIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }


    void initView() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        stickersHeadButton = findViewById(R.id.stickers_head);
        stickersHeadButton.setOnClickListener(this);
        blurHeadButton = findViewById(R.id.blur_head);
        blurHeadButton.setOnClickListener(this);


        stickersSelectedIndicator = findViewById(R.id.stickers_selected);
        blurSelectedIndicator = findViewById(R.id.blur_selected);

        materialPager = (ViewPager) findViewById(R.id.material_pager);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first event of a held back key triggers
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The isFinishing check stops finish from running a second time once the parent call has
        // already begun finishing.
        if (!LibMaterialSetting.this.isFinishing()) {
            LibMaterialSetting.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            onBackPressed();
        } else if (viewId == R.id.stickers_head) {
            // The index is stored before the header is redrawn, so later code sees the tab that
            // was tapped.
            selectedIndex = 0;
            initSelectView(0);
        } else if (viewId == R.id.blur_head) {
            selectedIndex = 1;
            initSelectView(1);
        }
    }
}
