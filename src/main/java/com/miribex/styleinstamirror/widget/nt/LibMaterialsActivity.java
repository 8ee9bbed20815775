/*
 * A full-screen activity that lists materials under three tab headers over a ViewPager holding one
 * MaterialsFragment. onCreate reads mode, index and group name from the intent, and setupViewPager
 * hands them to the fragment as arguments. Leaving by back reports RESULT_OK with no data. A
 * RESULT_OK for request code 272 passes the returned "uniqid" on to this activity's caller and
 * closes it. The settings icon opens LibMaterialSetting on the current tab.
 */
package com.miribex.styleinstamirror.widget.nt;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.miribex.styleinstamirror.R;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialsActivity extends FragmentActivity implements View.OnClickListener {
    private Context context;
    private View backButton;
    private View helpButton;
    private View allTab;
    private View secondTab;
    private View thirdTab;
    private View allContainer;
    private View secondContainer;
    private View thirdContainer;
    private ViewPager viewPager;
    private TextView allTabLabel;
    private TextView secondTabLabel;
    private TextView thirdTabLabel;
    private int currentIndex = 0;
    /**
     * Keeps the index from the launching intent for the fragment's "init_index" argument, while
     * currentIndex follows later clicks and swipes and may be reset to 0.
     */
    private int initialIndex = 0;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private MaterialsFragment contentFragment = null;
    /**
     * Defaults to 1 and is replaced by the "mode" extra, whose own default is also 1.
     */
    private int mode = 1;

    /**
     * Clears all three containers and label selections, then marks the ones for i. A label turns
     * red through its selected state (see the color list in bindViews). Values outside 0 to 2 show
     * the first container with no label selected and leave the pager alone.
     */
    void selectTab(int i) {
        allContainer.setVisibility(View.GONE);
        secondContainer.setVisibility(View.GONE);
        thirdContainer.setVisibility(View.GONE);

        thirdTabLabel.setSelected(false);
        allTabLabel.setSelected(false);
        secondTabLabel.setSelected(false);

        switch (i) {
            case 0:
                allTabLabel.setSelected(true);
                allContainer.setVisibility(View.VISIBLE);
                if (viewPager != null)
                    viewPager.setCurrentItem(i);
                break;
            case 1:
                secondTabLabel.setSelected(true);
                secondContainer.setVisibility(View.VISIBLE);
                if (viewPager != null)
                    viewPager.setCurrentItem(i);
                break;
            case 2:
                thirdTabLabel.setSelected(true);
                thirdContainer.setVisibility(View.VISIBLE);
                if (viewPager != null)
                    viewPager.setCurrentItem(i);
                break;

            default:
                allContainer.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Reads mode, initialIndex and groupName, so it must run after onCreate has set them.
     * groupName is null when the intent has no "group_name" extra.
     */
    void setupViewPager() {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putInt("init_index", initialIndex);
        bundle.putString("group_name", groupName);
        contentFragment = new MaterialsFragment();
        contentFragment.setArguments(bundle);
        fragments.add(contentFragment);
        viewPager.setAdapter(new MaterialsPagerAdapter(getSupportFragmentManager(),
                fragments));
        // With one page, an index of 1 or 2 is reset to 0 and the first tab is reselected. An
        // index of 0 keeps the tab already chosen in bindViews.
        if (currentIndex >= fragments.size()) {
            currentIndex = 0;
            selectTab(currentIndex);
        }

        viewPager.setCurrentItem(currentIndex);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                currentIndex = arg0;
                selectTab(currentIndex);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    void bindViews() {
        backButton = findViewById(R.id.nt_material_front_img);
        backButton.setOnClickListener(this);
        helpButton = findViewById(R.id.nt_material_setting_img);
        helpButton.setOnClickListener(this);
        thirdTabLabel = (TextView) findViewById(R.id.nt_material_btntxt_third);
        allTabLabel = (TextView) findViewById(R.id.nt_material_btntxt_all);
        secondTabLabel = (TextView) findViewById(R.id.nt_material_btntxt_second);

        // State sets are matched in order. Pressed and enabled gives #da4254, enabled and selected
        // also gives #da4254, and the empty set matches everything else with #333333. So a label
        // is red while pressed or selected and dark grey otherwise.
        ColorStateList csl = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled,
                android.R.attr.state_selected}, new int[]{}}, new int[]{Color.parseColor("#da4254"),
                Color.parseColor("#da4254"), Color.parseColor("#333333"),});

        thirdTabLabel.setTextColor(csl);
        allTabLabel.setTextColor(csl);
        secondTabLabel.setTextColor(csl);

        allTab = findViewById(R.id.nt_material_btn_all);
        allTab.setOnClickListener(this);
        secondTab = findViewById(R.id.nt_material_btn_seconds);
        secondTab.setOnClickListener(this);
        thirdTab = findViewById(R.id.nt_material_btn_third);
        thirdTab.setOnClickListener(this);

        allContainer = findViewById(R.id.nt_material_btnContainer_all);
        secondContainer = findViewById(R.id.nt_material_btnContainer_seconds);
        thirdContainer = findViewById(R.id.nt_material_btnContainer_third);

        // Runs before viewPager is assigned on the next line, so the null checks in selectTab
        // leave the pager untouched and only labels and containers change.
        selectTab(currentIndex);

        viewPager = (ViewPager) findViewById(R.id.nt_materials_viewpager);
    }

    /**
     * Only a RESULT_OK for request code 272 is handled: its "uniqid" string is copied into a new
     * result intent for this activity's caller before finishing. Other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 272) {
                String uniqid = data.getStringExtra("uniqid");
                Intent i = new Intent();
                i.putExtra("uniqid", uniqid);
                LibMaterialsActivity.this.setResult(RESULT_OK, i);
                if (!this.isFinishing())
                    finish();
            }
        }
    }

    /**
     * Always reports RESULT_OK with an empty intent, so the caller gets no "uniqid". setResult
     * comes before finish so that the result is delivered.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        LibMaterialsActivity.this.setResult(RESULT_OK, i);

        if (!this.isFinishing())
            finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nt_material_btn_third:
                currentIndex = 2;
                selectTab(2);

                break;
            case R.id.nt_material_btn_all:
                currentIndex = 0;
                selectTab(0);
                break;
            case R.id.nt_material_btn_seconds:
                currentIndex = 1;
                selectTab(1);
                break;
            case R.id.nt_material_front_img:
                onBackPressed();
                break;
            // Opens the settings screen on the same tab. It is started without a result, so
            // nothing comes back from it.
            case R.id.nt_material_setting_img:
                Intent i = new Intent(this, LibMaterialSetting.class);
                i.putExtra("index", currentIndex);
                startActivity(i);
                break;

        }
    }

    /**
     * Starts as an empty string, but onCreate overwrites it with the extra, which may be null.
     */
    String groupName = "";

    /**
     * initialIndex is copied before setupViewPager can reset currentIndex, so the fragment still
     * gets the launch index, for example 2.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        setContentView(R.layout.activity_nt_lib_materials);
        Intent i = getIntent();
        mode = i.getIntExtra("mode", 1);
        currentIndex = i.getIntExtra("index", 0);
        groupName = i.getStringExtra("group_name");
        initialIndex = currentIndex;
        bindViews();
        setupViewPager();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Only the first back event (repeat count 0) calls onBackPressed, and the event then still
     * passes to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
