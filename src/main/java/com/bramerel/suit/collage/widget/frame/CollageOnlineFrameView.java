/*
 * Builds a frame picker panel from the groups that CollageOnlineFrameManager loads, using two
 * lists over one shared groupList: ry_group is a strip of group tabs and ry_content holds one
 * group per page. Because both adapters receive the same list, position i means the same group in
 * each. initView inflates the layout, wires the "none", confirm, reset and three slider controls,
 * and registers this view as an Observer before asking the manager for data. Each manager
 * notification posts initData, which rebuilds the adapters, restores the selection saved in
 * FramePrefs and keeps the two lists scrolled in step. Picks and slider values go to the
 * OnFrameOnlineListener, and dispose unregisters the observer and detaches the snap helper.
 */
package com.bramerel.suit.collage.widget.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import util.ScreenUtil;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.frame.view.CollageOnlineFrameContentAdapter;
import com.bramerel.suit.collage.widget.frame.view.CollageOnlineFrameGroupAdapter;
import com.bramerel.suit.collage.widget.frame.view.OnFrameOnlineListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CollageOnlineFrameView extends ConstraintLayout implements Observer {
    private Context mContext;
    private OnFrameOnlineListener mOnFrameOnlineListener;

    CollageOnlineFrameGroupAdapter groupAdapter;
    CollageOnlineFrameContentAdapter contentAdapter;
    private WrapContentLinearLayoutManager groupLayoutManager;
    private WrapContentLinearLayoutManager contentLayoutManager;
    List<CollageOnlineGroupFrameRes> groupList;

    private ImageView iv_none;
    private ImageView iv_sure;
    private RecyclerView ry_group;
    private RecyclerView ry_content;
    private ViewGroup adjust_parent;
    private View adjust_reset;
    private View iv_adjust_cancel, iv_adjust_sure;

    private SeekBar seek_size, seek_hue, seek_alpha;
    private TextView size_progress_show, hue_progress_show, alpha_progress_show;
    /**
     * Slider starting values, which adjust_reset restores. The size value is shifted before it is
     * reported, so size progress 48 reaches the listener as 48 + 40 = 88.
     */
    public static int DEFAULT_SIZE_PROGRESS = 48, DEFAULT_HUE_PROGRESS = 50, DEFAULT_ALPHA_PROGRESS = 100;
    /**
     * Slider values captured by onAdjustShow when the adjust panel opens. Cancel restores them,
     * and confirm compares against them to decide which analytics events to send.
     */
    private int tempSizeProgress = DEFAULT_SIZE_PROGRESS, tempHueProgress = DEFAULT_HUE_PROGRESS, tempAlphaProgress = DEFAULT_ALPHA_PROGRESS;

    private SharedPreferences frameSharedPrefs;
    /**
     * Uniqid of the group the user last picked, persisted through FramePrefs. initData sets it to
     * LOCALGROUPID when nothing is saved, so it is non-null by the time onItemCLick compares
     * against it.
     */
    private String selectUniqID;
    /**
     * Made and attached once in initData and detached in dispose. The null check stops a second
     * attach, which RecyclerView rejects while a fling listener is already set.
     */
    private PagerSnapHelper snapHelper;
    /**
     * Kept so that initData can remove the old listener before adding a new one on each rebuild.
     */
    private RecyclerView.OnScrollListener contentScrollListener;
    private int showPosition = 0; //当前group显示的位置

    public CollageOnlineFrameView(Context context) {
        super(context);
        initView(context);
    }

    public CollageOnlineFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CollageOnlineFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Undoes what initData and getData set up, except the scroll listener, which stays attached.
     * Because snapHelper is nulled, a later initData would create and attach a fresh one.
     */
    public void dispose() {
        if(contentAdapter!=null) {
            contentAdapter.setOnFrameContentClickListener(null);
        }
        CollageOnlineFrameManager.getInstance(mContext).deleteObserver(this);
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }
    }

    /**
     * The observer is added before the load starts, so a notification raised while loading is not
     * missed.
     */
    public void getData() {
        CollageOnlineFrameManager.getInstance(mContext).addObserver(this);
        CollageOnlineFrameManager.getInstance(mContext).getData(mContext);
    }

    /**
     * Linear search by uniqid. It returns 0 both for a match on the first group and for no match
     * or an empty or null list, so an unknown id falls back to the first group. Example: ids [a,
     * b, c] give 2 for "c" and 0 for "z". The id must be non-null, since equals is called on it.
     */
    public int getPosFromUniqId(String UniqId) {
        if (groupList != null && groupList.size() > 0) {
            for(int i = 0 ; i < groupList.size();i++)
            {
                String temp = groupList.get(i).getUniqid();
                if(UniqId.equals(temp)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Runs on the UI thread from update each time the manager notifies, replacing both adapters
     * and all listeners.
     */
    void initData() {

        groupList = CollageOnlineFrameManager.getInstance(mContext).getResList();
        // When only one group comes back, three empty entries with sort_num 0 are appended to the
        // list object getResList returned, so both lists show four positions.
        if(groupList!=null && groupList.size()==1) {
            for(int i=0;i<3;i++) {
                CollageOnlineGroupFrameRes res = new CollageOnlineGroupFrameRes();
                res.setSort_num(0);
                groupList.add(res);
            }
        }

        // Both adapters take the same list instance, which is what keeps tab and page positions
        // aligned.
        groupAdapter = new CollageOnlineFrameGroupAdapter(mContext, groupList);
        groupLayoutManager = new WrapContentLinearLayoutManager(mContext, 0, false);
        ry_group.setLayoutManager(groupLayoutManager);
        ry_group.setAdapter(groupAdapter);

        contentLayoutManager = new WrapContentLinearLayoutManager(mContext, 0, false);
        ry_content.setLayoutManager(contentLayoutManager);
        contentAdapter = new CollageOnlineFrameContentAdapter(mContext, groupList);
        ry_content.setAdapter(contentAdapter);


        // Prefs are fetched lazily here and again in onItemCLick, whichever runs first.
        if(frameSharedPrefs ==null) {
            frameSharedPrefs = FramePrefs.getPref(mContext);
        }
        selectUniqID = FramePrefs.getSelectedFrame(frameSharedPrefs);
        // With no saved pick, the first page is shown and no tab scrolling is done.
        if(TextUtils.isEmpty(selectUniqID)){
            contentAdapter.setCurShowItem(0);
            selectUniqID=CollageOnlineFrameManager.LOCALGROUPID;
        }
        else {
            //init group
            int pos = getPosFromUniqId(selectUniqID);
            // Estimated tab width: screen width minus 50dp, divided by 5.5 tabs. Example: with a
            // 1080px screen and dip2px(50) giving 150, ItemW is 930 / 5.5 ≈ 169, so the offset of
            // about 338px places the saved tab two tab widths from the left edge.
            float ItemW = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 50)) / 5.5f;
            groupAdapter.setSelectedPos(pos);
            groupLayoutManager.scrollToPositionWithOffset(pos, (int) (ItemW * 2));
            //init content
            ry_content.scrollToPosition(pos);
            contentAdapter.setCurShowItem(pos);
        }

        if (snapHelper == null) {
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(ry_content);
        }
        contentAdapter.setOnFrameContentClickListener(new CollageOnlineFrameContentAdapter.OnFrameContentClickListener() {
            @Override
            public void onItemCLick(CollageOnlineGroupFrameRes dbRes, int position) {
                if (mOnFrameOnlineListener != null) {
                    // performClick runs the reset handler even while adjust_reset is not
                    // clickable. The sliders therefore return to their defaults, and those values
                    // reach the listener before the new frame is reported.
                    adjust_reset.performClick();
                    mOnFrameOnlineListener.onFrameItemSelect(dbRes, position);
                    // A frame is now applied, so the "none" button becomes active.
                    if(!iv_none.isSelected()) {
                        iv_none.setSelected(true);
                    }
                    iv_none.setClickable(true);


                    // The pick is written to prefs only when it differs from the current one,
                    // which avoids a redundant write on re-tapping the same group.
                    if(!selectUniqID.equals(dbRes.getUniqid())) {
                        selectUniqID = dbRes.getUniqid();
                        if(frameSharedPrefs ==null) {
                            frameSharedPrefs = FramePrefs.getPref(mContext);
                        }
                        FramePrefs.setSelectedFrame(frameSharedPrefs, selectUniqID);
                    }
                }

            }

            @Override
            public void onAdjustShow() {
                CollageFramePoint.flurryFrameViewBtn("frame_adjust_click");
                tempSizeProgress = seek_size.getProgress();
                tempAlphaProgress = seek_alpha.getProgress();
                tempHueProgress = seek_hue.getProgress();
                adjust_parent.setVisibility(VISIBLE);
            }

            @Override
            public void startDownloading() {
                if (mOnFrameOnlineListener != null) {
                    mOnFrameOnlineListener.showFrameDownloading();
                }
            }

            @Override
            public void failDownloading() {
                if (mOnFrameOnlineListener != null) {
                    mOnFrameOnlineListener.failFrameDownloading();
                }
            }

            @Override
            public void downloadProgress(int process) {

            }

            @Override
            public void endDownloading() {
                if (mOnFrameOnlineListener != null) {
                    mOnFrameOnlineListener.hideFrameDownloading();
                }
            }

            @Override
            public void onLoadFailClick() {
                CollageOnlineFrameManager.getInstance(mContext).reLoadData(mContext);
            }

        });

        // initData runs on every notification, so without this removal the scroll listeners would
        // stack and each would sync the tabs.
        if (contentScrollListener != null) {
            ry_content.removeOnScrollListener(contentScrollListener);
        }
        contentScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Syncing happens only after a swipe settles. The page the snap helper centred is
                // mapped back to an adapter position, and -1 (NO_POSITION) means the view has no
                // position, so nothing is synced.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    int pos = recyclerView.getChildAdapterPosition(snapHelper.findSnapView(contentLayoutManager));
                    if(pos==-1) {
                        return;
                    }
                    if (showPosition != pos) {
                        float ItemW = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 50)) / 5.5f;
                        // A tab that is off-screen has no view. In that case nothing syncs and
                        // showPosition keeps its old value, so the next idle state tries again.
                        View v = groupLayoutManager.findViewByPosition(pos);
                        if(v!=null) {
                            // The tab strip is scrolled so that this tab lands two tab widths from
                            // the left. Example: a tab at left 845px with ItemW 169 scrolls the
                            // strip by 845 - 338 = 507px.
                            float left = v.getLeft() - (ItemW * 2);
                            ry_group.smoothScrollBy((int) (left), 0);
                            showPosition = pos;
                            groupAdapter.setSelectedPos(pos);
                            contentAdapter.setCurShowItemWithNotify(pos);
                        }
                    }
                }
            }
        };
        ry_content.addOnScrollListener(contentScrollListener);

        // A tab tap jumps the content list to that page and records it in showPosition, so the
        // scroll listener skips a redundant sync. The strip recentres only from the third tab
        // onward, because tabs 0 and 1 already sit within two tab widths of the start.
        groupAdapter.setOnGroupItemClickListener(new CollageOnlineFrameGroupAdapter.onFrameGroupItemClickListener() {
            @Override
            public void onClick(int pos) {
                if (ry_content != null) {
                    ry_content.scrollToPosition(pos);
                    contentAdapter.setCurShowItemWithNotify(pos);
                    showPosition = pos;
                    float ItemW = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 50)) / 5.5f;
                    if(pos>=2) {
                        // A tab not laid out yet has no view to scroll by.
                        View v = groupLayoutManager.findViewByPosition(pos);
                        if (v != null) {
                            float left = v.getLeft() - (ItemW * 2);
                            ry_group.smoothScrollBy((int) (left), 0);
                        }
                    }
                }
            }
        });

    }

    /**
     * getData is called before the layout is inflated. This works because update only posts
     * initData, so initData runs after the views below exist.
     */
    void initView(Context context) {
        mContext = context;

        getData();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_online_frame, this, true);
        iv_none = findViewById(R.id.iv_none);
        // The "none" button stays inactive until onItemCLick applies a frame.
        iv_none.setClickable(false);
        iv_none.setSelected(false);
        iv_none.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the listener or adapter is swallowed, and in that case the
                // "none" button keeps its enabled state.
                try{
                    if (mOnFrameOnlineListener != null) {
                        mOnFrameOnlineListener.onNoFrameClick();
                    }
                    if(contentAdapter!=null ) {
                        contentAdapter.onNoneFrameSel();
                    }
                    iv_none.setClickable(false);
                    iv_none.setSelected(false);
                }catch (Exception e){

                }
            }
        });

        iv_sure = findViewById(R.id.iv_sure);
        iv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFrameOnlineListener != null) {
                    mOnFrameOnlineListener.onFrameSureClick();
                }
            }
        });

        ry_group = findViewById(R.id.ry_group);
        ry_content = findViewById(R.id.ry_content);
        adjust_parent = findViewById(R.id.adjust_parent);
        adjust_reset = findViewById(R.id.adjust_reset);
        // Reset stays inactive until a slider moves.
        adjust_reset.setClickable(false);
        iv_adjust_sure = findViewById(R.id.iv_adjust_sure);
        iv_adjust_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm keeps the current slider values and sends one analytics event for each
                // slider that differs from the snapshot taken in onAdjustShow.
                adjust_reset.setClickable(false);
                if(adjust_reset.isSelected()) {
                    adjust_reset.setSelected(false);
                }
                adjust_parent.setVisibility(GONE);

                if(seek_size.getProgress()!=tempSizeProgress) {
                    CollageFramePoint.flurryFrameViewBtn("frame_adjust_size_use");
                }
                if(seek_hue.getProgress()!=tempHueProgress) {
                    CollageFramePoint.flurryFrameViewBtn("frame_adjust_hue_use");
                }
                if(seek_alpha.getProgress()!=tempAlphaProgress) {
                    CollageFramePoint.flurryFrameViewBtn("frame_adjust_opacity_use");
                }
            }
        });
        iv_adjust_cancel = findViewById(R.id.iv_adjust_cancel);
        iv_adjust_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setProgress fires onProgressChanged, which forwards the restored values to the
                // listener and re-enables reset. That is why reset is disabled again only after
                // these calls.
                seek_size.setProgress(tempSizeProgress);
                seek_hue.setProgress(tempHueProgress);
                seek_alpha.setProgress(tempAlphaProgress);
                adjust_reset.setClickable(false);
                if(adjust_reset.isSelected()) {
                    adjust_reset.setSelected(false);
                }
                adjust_parent.setVisibility(GONE);
            }
        });

        seek_size = findViewById(R.id.seek_size);
        size_progress_show = findViewById(R.id.size_progress_show);
        size_progress_show.setVisibility(GONE);
        seek_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (mOnFrameOnlineListener != null) {
                    // Reported size is progress + 40, so the default 48 becomes 88.
                    mOnFrameOnlineListener.onFrameSizeChanged(i + 40);
                }
                if (size_progress_show.getVisibility() == View.VISIBLE) {
                    // The bubble shows progress scaled by 100/60 and moves right by progress * 184
                    // / 60 dp, both with integer division. Example: progress 48 shows "80" and
                    // sits 147dp from the left.
                    size_progress_show.setText("" + (i * 100 / 60));
                    LayoutParams lp = (ConstraintLayout.LayoutParams) size_progress_show.getLayoutParams();
                    lp.leftMargin = ScreenUtil.dip2px(context, (int) (i * 184 / 60));
                    size_progress_show.setLayoutParams(lp);
                }

                // Any change, including one made by setProgress, enables reset.
                adjust_reset.setClickable(true);
                if(!adjust_reset.isSelected()) {
                    adjust_reset.setSelected(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (size_progress_show.getVisibility() == View.GONE) {
                    size_progress_show.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                size_progress_show.setVisibility(View.GONE);
            }
        });
        seek_hue = findViewById(R.id.seek_hue);
        hue_progress_show = findViewById(R.id.hue_progress_show);
        hue_progress_show.setVisibility(GONE);
        seek_hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (mOnFrameOnlineListener != null) {
                    // Hue goes to the listener unchanged, unlike size.
                    mOnFrameOnlineListener.onFrameHueChanged(i);
                }
                if (hue_progress_show.getVisibility() == View.VISIBLE) {
                    hue_progress_show.setText("" + i);
                    LayoutParams lp = (ConstraintLayout.LayoutParams) hue_progress_show.getLayoutParams();
                    // The bubble moves right by progress * 184 / 100 dp, so the default 50 sits at
                    // 92dp.
                    lp.leftMargin = ScreenUtil.dip2px(context, (int) (i * 184 / 100));
                    hue_progress_show.setLayoutParams(lp);
                }
                adjust_reset.setClickable(true);
                if(!adjust_reset.isSelected()) {
                    adjust_reset.setSelected(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (hue_progress_show.getVisibility() == View.GONE) {
                    hue_progress_show.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hue_progress_show.setVisibility(View.GONE);
            }
        });
        seek_alpha = findViewById(R.id.seek_alpha);
        alpha_progress_show = findViewById(R.id.alpha_progress_show);
        alpha_progress_show.setVisibility(GONE);
        seek_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (mOnFrameOnlineListener != null) {
                    // Alpha goes to the listener unchanged. At the default of 100, its bubble
                    // would sit at 184dp.
                    mOnFrameOnlineListener.onFrameAlphaChanged(i);
                }
                if (alpha_progress_show.getVisibility() == View.VISIBLE) {
                    alpha_progress_show.setText("" + i);
                    LayoutParams lp = (ConstraintLayout.LayoutParams) alpha_progress_show.getLayoutParams();
                    lp.leftMargin = ScreenUtil.dip2px(context, (int) (i * 184 / 100));
                    alpha_progress_show.setLayoutParams(lp);
                }
                adjust_reset.setClickable(true);
                if(!adjust_reset.isSelected()) {
                    adjust_reset.setSelected(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (alpha_progress_show.getVisibility() == View.GONE) {
                    alpha_progress_show.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                alpha_progress_show.setVisibility(View.GONE);
            }
        });

        // Each setProgress call re-enables and selects reset through onProgressChanged, so these
        // last two lines must come after the three calls.
        adjust_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageFramePoint.flurryFrameViewBtn("frame_reset");
                seek_size.setProgress(DEFAULT_SIZE_PROGRESS);
                seek_hue.setProgress(DEFAULT_HUE_PROGRESS);
                seek_alpha.setProgress(DEFAULT_ALPHA_PROGRESS);
                adjust_reset.setSelected(false);
                adjust_reset.setClickable(false);
            }
        });

        // The adjust panel starts hidden and opens only through onAdjustShow.
        adjust_parent.setVisibility(GONE);
    }

    /**
     * Uses the same positioning as the restore branch of initData. It needs initData to have run
     * first, because the adapters and layout managers are null before then.
     */
    public void setInitFramePos(int pos) {

        float ItemW = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 50)) / 5.5f;
        groupAdapter.setSelectedPos(pos);
        groupLayoutManager.scrollToPositionWithOffset(pos, (int) (ItemW * 2));
        ry_content.scrollToPosition(pos);
        contentAdapter.setCurShowItem(pos);

    }

    public void setOnFrameOnlineListener(OnFrameOnlineListener listener) {
        mOnFrameOnlineListener = listener;
    }


    @Override
    public void update(Observable o, Object arg) {

        post(new Runnable() {
            @Override
            public void run() {
                initData();
                if (mOnFrameOnlineListener != null) {
                    mOnFrameOnlineListener.onFrameUpdated();
                }
            }
        });
    }
}
