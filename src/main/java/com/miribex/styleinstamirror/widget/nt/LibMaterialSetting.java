/*
 * A full-screen activity with two tab headers above a ViewPager. The starting tab comes from the
 * "index" extra. Tab clicks and page swipes both go through selectTab, which keeps the tab
 * containers and the pager in step. The pager holds a single MaterialSettingFragment, so the back
 * image, the back key and the system back all end by finishing the activity.
 */
package com.miribex.styleinstamirror.widget.nt;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.miribex.styleinstamirror.R;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialSetting extends FragmentActivity implements View.OnClickListener {
    private Context context;
    private View backButton;
    private View firstTab;
    private View secondTab;
    private View firstContainer;
    private View secondContainer;
    private ViewPager viewPager = null;
    /**
     * Selected tab index, written by the intent extra, tab clicks and page swipes, and reset to 0
     * in setupViewPager when it is not below the page count.
     */
    private int currentIndex = 0;
    //----------- fragment -------------------
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private MaterialSettingFragment firstFragment = null;
    //---------- adapter ------------------
    private MaterialSettingPagerAdapter pagerAdapter = null;

    /**
     * Hides both containers and then shows the one for i. Values 0 and 1 also move the pager; any
     * other value shows the first container and leaves the pager and currentIndex as they are.
     */
    void selectTab(int i) {
        firstContainer.setVisibility(View.GONE);
        secondContainer.setVisibility(View.GONE);

        switch (i) {
            case 0:
                firstContainer.setVisibility(View.VISIBLE);
                // viewPager starts as null, so this check lets selectTab run before bindViews has
                // found the pager.
                if (viewPager != null)
                    viewPager.setCurrentItem(i);
                break;
            case 1:
                secondContainer.setVisibility(View.VISIBLE);
                if (viewPager != null)
                    viewPager.setCurrentItem(i);
                break;

            default:
                firstContainer.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Must run after bindViews, because it dereferences viewPager. With only one fragment, an
     * incoming index of 1 fails 1 < fragments.size() == 1 and is reset to 0 before the first tab
     * is selected.
     */
    void setupViewPager() {
        firstFragment = new MaterialSettingFragment();
        fragments.add(firstFragment);
        pagerAdapter = new MaterialSettingPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        if (currentIndex >= fragments.size()) {
            currentIndex = 0;
        }
        selectTab(currentIndex);

        viewPager.setCurrentItem(currentIndex);

        // Swipes write the new page into currentIndex and refresh the tab headers through
        // selectTab.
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

    /**
     * Looks views up in the layout set by setContentView, so it has to run after that call. The
     * back image and both tabs send their clicks to onClick.
     */
    void bindViews() {
        backButton = findViewById(R.id.setting_back_img);
        backButton.setOnClickListener(this);

        firstTab = findViewById(R.id.nt_material_btn_all);
        firstTab.setOnClickListener(this);
        secondTab = findViewById(R.id.nt_material_btn_seconds);
        secondTab.setOnClickListener(this);

        firstContainer = findViewById(R.id.nt_material_btnContainer_all);
        secondContainer = findViewById(R.id.nt_material_btnContainer_seconds);

        viewPager = (ViewPager) findViewById(R.id.nt_materials_viewpager);
    }

    /**
     * finish is called only if the default back handling has not already started finishing the
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!this.isFinishing())
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nt_material_btn_all:
                currentIndex = 0;
                selectTab(0);

                break;
            case R.id.nt_material_btn_seconds:
                currentIndex = 1;
                selectTab(1);
                break;
            case R.id.setting_back_img:
                onBackPressed();
                break;
        }
    }

    /**
     * Android requires requestFeature before setContentView. The "index" extra defaults to 0 and
     * is read before bindViews and setupViewPager use it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_nt_lib_materialsetting);
        context = this;
        currentIndex = getIntent().getIntExtra("index", 0);
        bindViews();
        setupViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Only the first back event (repeat count 0) triggers onBackPressed, and the event then still
     * goes on to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
