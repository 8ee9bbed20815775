/*
 * Presents effect items as pages in a ViewPager with a circle indicator, and turns a click on an
 * item into a gallery image pick, followed by a launch of EffectActivity with the picked URI and
 * the item name. onCreate sizes a square pager inside a frame 35dp taller and builds the first
 * adapter through onAdapterImpl. After a click, a delayed step records the item and position,
 * swaps in noMemAdapter and clears adapter. onResume rebuilds the first adapter only when it is
 * null and the resume did not follow a pick result. onDestroy clears the shared ad view.
 */
package com.miribex.mirror.activity.templateMirror;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.miribex.styleinstamirror.activity.EffectActivity;

import com.miribex.effect.data.EffectNoMemoryPagerAdapter;
import com.miribex.effect.data.EffectPagerAdapter;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.io.IntentUriReader;
import util.ScreenUtil;
import com.miribex.styleinstamirror.R;
import com.miribex.sysad.lib.AdLoader;
import com.miribex.sysad.lib.AdLoaderFactory;
import org.obvivex.viewpagerindicator.CirclePageIndicator;

public class EffectEntryActivity extends FragmentActivityTemplate {

    /**
     * Built by onAdapterImpl and set to null after an item click swaps in noMemAdapter; being null
     * is what lets onResume rebuild it.
     */
    EffectPagerAdapter adapter;
    /**
     * Page restored on each adapter rebuild, 0 on first creation; updated to the clicked position
     * in the delayed step.
     */
    int mCurrentSelectPos = 0;

    /**
     * Set only in the delayed step after a click, so it stays null until then; onActivityResult
     * refuses to continue while it is null.
     */
    private String mSelectItemName;
    ViewPager pager;
    CirclePageIndicator mIndicator;
    EffectNoMemoryPagerAdapter noMemAdapter;

    boolean isWithNoMemAdapter = false;

    /**
     * True from a pick result until the next onResume, so that resume does not rebuild the adapter
     * right after returning from the gallery.
     */
    boolean isActivityResult = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_entry);



        pager = (ViewPager)findViewById(com.miribex.instatextview.R.id.pager);
        mIndicator = (CirclePageIndicator)findViewById(com.miribex.instatextview.R.id.indicator);
        noMemAdapter = new EffectNoMemoryPagerAdapter(this,getSupportFragmentManager());
        onAdapterImpl();

        // The content frame spans the screen width in dp and is 35dp taller, e.g. a 360dp-wide
        // screen gives a 360x395dp frame.
        int widthDp = ScreenUtil.getScreenWidthDp(this);
        FrameLayout ly_content = (FrameLayout)findViewById(R.id.ly_content);
        FrameLayout.LayoutParams lf_ly_content = (FrameLayout.LayoutParams)ly_content.getLayoutParams();
        lf_ly_content.height = ScreenUtil.dip2px(this,widthDp+35);
        lf_ly_content.width = ScreenUtil.dip2px(this,widthDp);

        // The pager is a square of screen width whose 35dp bottom margin leaves the bottom strip
        // of the frame free.
        FrameLayout.LayoutParams lf_pager = (FrameLayout.LayoutParams)pager.getLayoutParams();
        lf_pager.height = ScreenUtil.dip2px(this,widthDp);
        lf_pager.width = ScreenUtil.dip2px(this,widthDp);
        lf_pager.bottomMargin = ScreenUtil.dip2px(this,35);

        View bt_back = findViewById(R.id.button_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE hides the share button but keeps its layout space.
        findViewById(R.id.button_share).setVisibility(View.INVISIBLE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(adapter == null && isActivityResult == false)
            onAdapterImpl();
        // Reset so that a later resume, such as on return from EffectActivity, rebuilds the
        // adapter if it was cleared.
        isActivityResult = false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
        adLoader.clearAdView();
    }

    /**
     * Creates a fresh EffectPagerAdapter, hooks its item clicks and binds it to the pager and
     * indicator at mCurrentSelectPos.
     */
    private void onAdapterImpl(){
        adapter = new EffectPagerAdapter(this, getSupportFragmentManager());
        adapter.setOnEffectItemClickListener(new EffectPagerAdapter.OnEffectItemClickListener() {
            @Override
            public void onEffectItemClick(final String itemName, final int pos) {
                // The pick starts at once, while the item name and position are stored 200ms later
                // by the posted Runnable on this thread's looper.
                onEffectItemClicked(itemName);

                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mSelectItemName= itemName;
                        mCurrentSelectPos = pos;

                        isWithNoMemAdapter = true;
                        // Switches the pager to noMemAdapter and resyncs the indicator; clearing
                        // adapter afterwards marks it for rebuild in onResume.
                        pager.setAdapter(noMemAdapter);
                        mIndicator.setCurrentItem(mCurrentSelectPos);
                        mIndicator.notifyDataSetChanged();
                        adapter = null;
                    }
                };
                handler.postDelayed(runnable, 200);
            }
        });
        pager.setAdapter(adapter);
        pager.setCurrentItem(mCurrentSelectPos);
        mIndicator.setFillColor(Color.BLACK);
        mIndicator.setViewPager(pager);
        mIndicator.setCurrentItem(mCurrentSelectPos);
        mIndicator.notifyDataSetChanged();
    }

    /**
     * The item name argument is not used; the launch later reads mSelectItemName instead.
     */
    private void onEffectItemClicked(String effectItemName){
        Intent intent;
        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, FRAGMENT_PICK_IMAGE);
    }

    /**
     * Request code that ties the gallery pick to its result in onActivityResult.
     */
    static final int FRAGMENT_PICK_IMAGE = 3;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK, such as a cancelled pick, are dropped and leave
        // isActivityResult false, so the next resume rebuilds a cleared adapter.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case FRAGMENT_PICK_IMAGE:
                    this.isActivityResult = true;
                    Uri uri = data.getData();
                    // Falls back to reading the URI from the extras when the result carries no
                    // data URI.
                    if (uri == null && data.getExtras() != null) {
                        uri = IntentUriReader.readUri(data);
                    }
                    if (uri == null || mSelectItemName == null) {
                        // Duration value 1 is Toast.LENGTH_LONG.
                        Toast.makeText(this,
                                "The image does not exist!",
                                1)
                                .show();
                    } else {
                        // EffectActivity gets the URI as a string under "uri" and the item name
                        // under "puzzeItemName".
                        Intent intent = new Intent(this, EffectActivity.class);
                        intent.putExtra("uri", uri.toString());
                        intent.putExtra("puzzeItemName", mSelectItemName);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Makes the banner layout visible and has the default ad loader fill it with the given ad
     * unit.
     */
    protected void loadAdView(){
        LinearLayout layout = (LinearLayout)findViewById(R.id.ad_banner);
        layout.setVisibility(View.VISIBLE);
        AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
        adLoader.loadAdView(this, layout,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }
}
