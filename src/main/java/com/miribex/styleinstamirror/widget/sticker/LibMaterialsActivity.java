/*
 * Full-screen material library screen that shows one LibMaterialsFragment in a ViewPager under a
 * three-tab header (stickers, blur, filter), with back and settings buttons. onCreate reads the
 * "mode", "index" and "group_name" extras and initData passes them to the fragment as "mode",
 * "init_index" and "group_name" arguments. Header taps and page swipes both set selectedIndex and
 * call initSelectView, which marks one tab's text as selected and shows its indicator. The
 * settings button opens LibMaterialSetting on the current tab. A REQUEST_DOWNLOAD result hands its
 * "uniqid" back to this activity's caller and closes the screen, while back returns RESULT_OK with
 * no uniqid.
 */
package com.miribex.styleinstamirror.widget.sticker;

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

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.miribex.styleinstamirror.R;

import java.util.ArrayList;
import java.util.List;

import materials.MaterialPagerAdapter;

public class LibMaterialsActivity extends FragmentActivity implements View.OnClickListener {
    private Context context = null;

    private View stickersHeadButton;
    private View blurHeadButton;
    private View filterHeadButton;

    private TextView filterText;
    private TextView blurText;
    private TextView stickersText;

    private View stickersSelectedIndicator;
    private View blurSelectedIndicator;
    private View filterSelectedIndicator;
    private View backButton;
    private View settingButton;

    private ViewPager materialPager = null;
    private int selectedIndex = 0;
    /**
     * The index as the caller sent it, kept before initData may reset selectedIndex to 0, so the
     * fragment still receives the original value.
     */
    private int initialIndex = 0;

    private List fragmentList = new ArrayList();

    /**
     * 贴纸Fragment
     **/
    private LibMaterialsFragment libFragment = null;

    /**
     * Defaults to 1 when the launching intent carries no "mode" extra.
     */
    private int mode = 1;

    /**
     * Replaced in onCreate by the "group_name" extra, which is null when the intent lacks it.
     */
    String groupName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        setContentView(R.layout.activity_material_lib);

        Intent intent = getIntent();

        mode = intent.getIntExtra("mode", 1);
        selectedIndex = intent.getIntExtra("index", 0);
        groupName = intent.getStringExtra("group_name");

        initialIndex = selectedIndex;

        // initView must run first, since initData uses materialPager and the header views it
        // binds.
        initView();
        initData();
    }

    void initData() {
        // These argument keys are the ones the fragment receives; "init_index" carries the
        // unclamped initialIndex rather than selectedIndex.
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putInt("init_index", initialIndex);
        args.putString("group_name", groupName);

        libFragment = new LibMaterialsFragment();
        libFragment.setArguments(args);

        fragmentList.add(libFragment);

        materialPager.setAdapter(new MaterialPagerAdapter(getSupportFragmentManager(), fragmentList));
        // With a single page, any index above 0 falls back to 0, and the header is redrawn for it.
        if (selectedIndex >= fragmentList.size()) {
            selectedIndex = 0;
            initSelectView(selectedIndex);
        }
        // The pager moves only after the adapter is set; before that it has no pages to show.
        materialPager.setCurrentItem(selectedIndex);
        materialPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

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

        // All three indicators and text selections are cleared first so that only the chosen tab
        // is highlighted afterwards.
        stickersSelectedIndicator.setVisibility(View.GONE);
        blurSelectedIndicator.setVisibility(View.GONE);
        filterSelectedIndicator.setVisibility(View.GONE);
        stickersText.setSelected(false);
        filterText.setSelected(false);
        blurText.setSelected(false);
        switch (position) {
            case 0:
                stickersText.setSelected(true);
                stickersSelectedIndicator.setVisibility(View.VISIBLE);
                if (materialPager != null) {
                    materialPager.setCurrentItem(position);
                }
                break;
            case 1:
                blurText.setSelected(true);
                blurSelectedIndicator.setVisibility(View.VISIBLE);
                if (materialPager != null) {
                    materialPager.setCurrentItem(position);
                }
                break;
            case 2:
                filterText.setSelected(true);
                filterSelectedIndicator.setVisibility(View.VISIBLE);
                if (materialPager != null) {
                    materialPager.setCurrentItem(position);
                }
                break;
            // Positions outside 0 to 2 show the stickers indicator but leave every tab text
            // unselected and the pager unmoved.
            default:
                stickersSelectedIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }


    void initView() {
        backButton = (View) findViewById(R.id.material_back);
        backButton.setOnClickListener(this);
        settingButton = (View) findViewById(R.id.material_setting);
        settingButton.setOnClickListener(this);


        filterText = (TextView) findViewById(R.id.filter_txt);
        blurText = (TextView) findViewById(R.id.blur_txt);
        stickersText = (TextView) findViewById(R.id.sticker_txt);

        // Each color pairs with the state set at the same position, so pressed+enabled and
        // enabled+selected both get the first color. ColorStateList uses the first set that
        // matches, which is why the empty set, matching every state, comes last as the default.
        int[] colors = new int[]{Color.parseColor("#da4254"), Color.parseColor("#da4254"), Color.parseColor("#333333")};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled,
                android.R.attr.state_selected};
        states[2] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);

        stickersText.setTextColor(colorList);
        filterText.setTextColor(colorList);
        blurText.setTextColor(colorList);

        stickersHeadButton = (View) findViewById(R.id.stickers_head);
        stickersHeadButton.setOnClickListener(this);
        blurHeadButton = (View) findViewById(R.id.blur_head);
        blurHeadButton.setOnClickListener(this);
        filterHeadButton = (View) findViewById(R.id.filter_head);
        filterHeadButton.setOnClickListener(this);


        stickersSelectedIndicator = (View) findViewById(R.id.stickers_selected);
        blurSelectedIndicator = (View) findViewById(R.id.blur_selected);
        filterSelectedIndicator = (View) findViewById(R.id.filter_selected);

        // Runs before materialPager is bound, so the null checks in initSelectView skip
        // setCurrentItem and only the header is drawn.
        initSelectView(selectedIndex);

        materialPager = (ViewPager) findViewById(R.id.material_pager);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK with an empty intent, so the caller gets no "uniqid" when the user
        // just backs out.
        setResult(RESULT_OK, new Intent());
        if (!LibMaterialsActivity.this.isFinishing()) {
            LibMaterialsActivity.this.finish();
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.material_back) {
            onBackPressed();
        } else if (viewId == R.id.material_setting) {
            // Opens the settings screen on the current tab; startActivity is used, so no result
            // from it comes back here.
            Intent intent = new Intent(LibMaterialsActivity.this, LibMaterialSetting.class);
            intent.putExtra("index", this.selectedIndex);
            startActivity(intent);
        } else if (viewId == R.id.stickers_head) {
            selectedIndex = 0;
            initSelectView(0);
        } else if (viewId == R.id.blur_head) {
            selectedIndex = 1;
            initSelectView(1);
        } else if (viewId == R.id.filter_head) {
            selectedIndex = 2;
            initSelectView(2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored and this screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The downloaded item's "uniqid" is copied into this activity's own result before
                // it finishes, so it reaches whoever opened the library.
                case LibMaterialsFragment.REQUEST_DOWNLOAD:
                    String uniqid = data.getStringExtra("uniqid");
                    Intent intent = new Intent();
                    intent.putExtra("uniqid", uniqid);
                    setResult(RESULT_OK, intent);
                    if (!LibMaterialsActivity.this.isFinishing()) {
                        LibMaterialsActivity.this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
