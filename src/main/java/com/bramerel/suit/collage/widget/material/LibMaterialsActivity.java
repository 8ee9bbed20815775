/*
 * Full-screen library screen with three header tabs (stickers, blur, filter) over a ViewPager.
 * onCreate reads the "mode", "index" and "group_name" extras and passes them to the single
 * stickers fragment as arguments. Header clicks and swipes route through initSelectView, which
 * sets marker visibility, tab text selection and the pager page. A settings button opens
 * LibMaterialSetting at the current tab. A DOWNLOAD_VIEW_APPLY result forwards "uniqid" to this
 * screen's caller and closes it, while back closes it with RESULT_OK and no data.
 */
package com.bramerel.suit.collage.widget.material;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.online.LibCollageStickersFragment;
import materials.MaterialPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialsActivity extends FragmentActivity implements View.OnClickListener {

    private View back;
    private View setting;
    private View stickers_head, blur_head, filter_head;
    private View stickers_select, blur_select, filter_select;
    private TextView filter_txt, blur_txt, sticker_txt;
    private Context mContext = null;
    private ViewPager material_pager = null;
    /**
     * Tab currently shown: 0 stickers, 1 blur, 2 filter.
     */
    private int mCurSelectIndex = 0;
    /**
     * Index as received at launch, taken before any clamping and never changed afterward. It
     * reaches the fragment as "init_index".
     */
    private int mInitedSelectIndex = 0;
    private List<Fragment> fragmentList = new ArrayList<>();
    private LibCollageStickersFragment stickersFragment = null;
    /**
     * Defaults to 1 when the launching intent has no "mode" extra. It is passed to the fragment
     * unchanged.
     */
    private int mode = 1;

    /**
     * The initial empty string is replaced in onCreate by getStringExtra, which gives null when
     * the extra is absent.
     */
    String group_name = "";


    /**
     * Builds the fragment arguments from values read in onCreate, so it must run after onCreate
     * has read them and after initView has bound material_pager.
     */
    void initData() {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putInt("init_index", mInitedSelectIndex);
        bundle.putString("group_name", group_name);
        stickersFragment = new LibCollageStickersFragment();
        stickersFragment.setArguments(bundle);
        fragmentList.add(stickersFragment);
        material_pager.setAdapter(new MaterialPagerAdapter(getSupportFragmentManager(), fragmentList));

        // initView already applied the original index, so markers are refreshed only when clamping
        // changed it. For example, index 2 with a one-item list becomes 0.
        if (mCurSelectIndex >= fragmentList.size()) {
            mCurSelectIndex = 0;
            initSelectView(mCurSelectIndex);
        }
        material_pager.setCurrentItem(mCurSelectIndex);

        material_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mCurSelectIndex = i;
                initSelectView(mCurSelectIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    /**
     * Clears all three markers and text selections, then marks one. The null checks matter:
     * initView calls this before material_pager is assigned, so that first call moves no page. Any
     * other index shows only the stickers marker and selects no tab text.
     */
    void initSelectView(int index) {
        stickers_select.setVisibility(View.GONE);
        blur_select.setVisibility(View.GONE);
        filter_select.setVisibility(View.GONE);

        sticker_txt.setSelected(false);
        filter_txt.setSelected(false);
        blur_txt.setSelected(false);

        switch (index) {
            case 0:
                sticker_txt.setSelected(true);
                stickers_select.setVisibility(View.VISIBLE);
                if (material_pager != null) {
                    material_pager.setCurrentItem(index);
                }
                break;
            case 1:
                blur_txt.setSelected(true);

                blur_select.setVisibility(View.VISIBLE);
                if (material_pager != null) {
                    material_pager.setCurrentItem(index);
                }
                break;
            case 2:
                filter_txt.setSelected(true);

                filter_select.setVisibility(View.VISIBLE);
                if (material_pager != null) {
                    material_pager.setCurrentItem(index);
                }
                break;
            default:
                stickers_select.setVisibility(View.VISIBLE);
                break;
        }
    }

    void initView() {
        back = (View) findViewById(R.id.material_back);
        back.setOnClickListener(this);
        setting = (View) findViewById(R.id.material_setting);
        setting.setOnClickListener(this);
        filter_txt = (TextView) findViewById(R.id.filter_txt);
        blur_txt = (TextView) findViewById(R.id.blur_txt);
        sticker_txt = (TextView) findViewById(R.id.sticker_txt);


        // A ColorStateList takes the first state set that matches. Pressed and enabled, or enabled
        // and selected, get the first two colors; the empty set matches everything else and must
        // stay last, or it would hide the others.
        int[] colors = new int[]{Color.parseColor("#da4254"), Color.parseColor("#da4254"), Color.parseColor("#333333")};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        states[2] = new int[]{};

        ColorStateList colorList = new ColorStateList(states, colors);
        sticker_txt.setTextColor(colorList);
        filter_txt.setTextColor(colorList);
        blur_txt.setTextColor(colorList);

        stickers_head = (View) findViewById(R.id.stickers_head);
        stickers_head.setOnClickListener(this);

        blur_head = (View) findViewById(R.id.blur_head);
        blur_head.setOnClickListener(this);

        filter_head = (View) findViewById(R.id.filter_head);
        filter_head.setOnClickListener(this);

        stickers_select = (View) findViewById(R.id.stickers_selected);
        blur_select = (View) findViewById(R.id.blur_selected);
        filter_select = (View) findViewById(R.id.filter_selected);
        // Runs before material_pager is found, so only markers and text change here; initData
        // positions the pager later.
        initSelectView(mCurSelectIndex);

        material_pager = (ViewPager) findViewById(R.id.material_pager);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request DOWNLOAD_VIEW_APPLY hands "uniqid" from the returned data back to this screen's caller, then
        // closes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LibCollageStickersFragment.DOWNLOAD_VIEW_APPLY:
                    String uniqid = data.getStringExtra("uniqid");
                    Intent i = new Intent();
                    i.putExtra("uniqid",uniqid);
                    // The result is set before finish so the caller receives it.
                    setResult(RESULT_OK, i);
                    if(!isFinishing()){
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller always sees RESULT_OK here, but with no "uniqid", which tells a plain back
        // apart from an applied download.
        setResult(RESULT_OK, new Intent());
        if(!isFinishing()){
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.material_back) {
            onBackPressed();
        } else if (vid == R.id.material_setting) {
            // Started with startActivity, not for a result, so nothing comes back to
            // onActivityResult from the settings screen.
            Intent intent = new Intent(LibMaterialsActivity.this, LibMaterialSetting.class);
            intent.putExtra("index", mCurSelectIndex);
            startActivity(intent);
        } else if (vid == R.id.stickers_head) {
            mCurSelectIndex = 0;
            initSelectView(mCurSelectIndex);
        } else if (vid == R.id.blur_head) {
            mCurSelectIndex = 1;
            initSelectView(mCurSelectIndex);
        } else if (vid == R.id.filter_head) {
            mCurSelectIndex = 2;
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
        this.mContext = LibMaterialsActivity.this;
        setContentView(R.layout.activity_material_lib);
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 1);
        mCurSelectIndex = intent.getIntExtra("index", 0);
        group_name = intent.getStringExtra("group_name");
        // Captured before initData can clamp mCurSelectIndex, so the fragment still learns the
        // index that was asked for.
        mInitedSelectIndex = mCurSelectIndex;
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
        // Only the first press acts; held-key repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
