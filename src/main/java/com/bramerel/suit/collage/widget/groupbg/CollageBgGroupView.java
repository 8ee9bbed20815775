/*
 * Builds the background picker panel: a horizontal row of background groups, a second row for the
 * items of an opened group, a slider with a reset icon, and a confirm button. Construction
 * inflates the layout and registers with the shared CollageOnlineBgManager, whose notifications
 * post refreshData onto the UI thread to rebuild the group row. Taps on groups, items and the
 * slider become calls on the single OnViewBgItemChangeListener. The slider label's text, "Blur" or
 * "Hue", is the shared state that decides what slider moves mean and what reset restores. Call
 * dispose to stop receiving manager updates.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtil;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.frame.WrapContentLinearLayoutManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import org.obvivex.sysresource.resource.WBColorRes;

import org.obvivex.sysresource.resource.WBRes;

public class CollageBgGroupView extends ConstraintLayout implements Observer {
    RecyclerView ry_group;
    RecyclerView ry_content;
    /**
     * Label next to the slider whose text doubles as the mode flag: "Blur" sends raw progress to
     * onBgBlur, and any other text makes the slider a hue shift.
     */
    TextView seekbar_func;
    /**
     * Replaced by a new adapter on every refreshData, and the group row's end-padding decoration
     * reads its count through this field.
     */
    CollageBgGroupAdapter adapter;
    private Context mContext;
    private OnViewBgItemChangeListener mChangeListener;
    private ImageView icon_reset;
    /**
     * Container of the slider row; shown for blur, photo and group choices, hidden for plain white
     * and black.
     */
    private View p_seekbar;
    private View sureView;
    SeekBar seekBar;
    public CollageBgGroupView(Context context) {
        super(context);
        init(context);
    }

    public CollageBgGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollageBgGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Fills the item row with a new adapter for one group's elements; name goes out with each pick
     * so the listener knows which group it came from.
     */
    private void initContent(final List<WBRes> elements, final String name) {
        CollageBgContentAdapter contentAdapter = new CollageBgContentAdapter(mContext, elements);
        contentAdapter.setOnViewContentClickListener(new CollageBgContentAdapter.ViewContentBgItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // While no listener is set, picks are ignored entirely and the slider state is
                // left alone too.
                if (mChangeListener != null) {
                    icon_reset.setColorFilter(Color.WHITE);
                    icon_reset.setClickable(true);
                    seekbar_func.setText("Hue");
                    mChangeListener.onBgItemChange(elements.get(position), name);
                    // Picking an item puts the slider in hue mode and centres it: 50 gives
                    // 50*360/100 - 180 = 0, no hue shift, reported through onProgressChanged when
                    // the value actually changes.
                    seekBar.setProgress(50);
                }
            }
        });
        ry_content.setAdapter(contentAdapter);
    }

    /**
     * Runs on each manager notification. It looks both lists up again and replaces their layout
     * managers and the group adapter, so state held by the previous adapter is lost. Any exception
     * is printed and the panel stays as far as it got.
     */
    private void refreshData() {
        try {
            ry_group = findViewById(R.id.ry_group);
            ry_group.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            // ry_content 的初始化
            ry_content = findViewById(R.id.ry_content);
            ry_content.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            // Each refresh runs this again, so the decorations are added only once.
            if (ry_content.getItemDecorationCount() == 0) ry_content.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds 5dp before the first item and after the last, giving the row end
                    // margins without adding space between items.
                    int offset = ScreenUtil.dip2px(mContext, 5.0F);
                    int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (pos == 0) {
                        outRect.left = offset;
                    }
                    // The layout manager's count comes from whichever content adapter is attached
                    // now, so this follows the currently opened group.
                    if (pos == ry_content.getLayoutManager().getItemCount() - 1) {
                        outRect.right = offset;
                    }
                }
            });
            adapter = new CollageBgGroupAdapter(mContext);
            ry_group.setAdapter(adapter);
            if (ry_group.getItemDecorationCount() == 0) ry_group.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int offset = ScreenUtil.dip2px(mContext, 5.0F);
                    int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (pos == 0) {
                        outRect.left = offset;
                    }
                    // Reads the adapter field, which after each refresh points at the newest group
                    // adapter.
                    if (pos == adapter.getItemCount() - 1) {
                        outRect.right = offset;
                    }
                }
            });
            adapter.setOnViewGroupClickListener(new CollageBgGroupAdapter.ViewGroupBgItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Positions 0 to 3 are fixed entries handled here; position 4 onward are
                    // looked up with adapter.getItem.
                    if (position == 0) {
                        if (mChangeListener != null) {
                            // Blur starts at 20, the same value the reset icon restores in blur
                            // mode.
                            mChangeListener.onBlurSelect(20);
                        }
                        p_seekbar.setVisibility(VISIBLE);
                        seekbar_func.setText("Blur");
                        icon_reset.setColorFilter(Color.WHITE);
                        icon_reset.setClickable(true);
                    } else if (position == 1) {
                        if (mChangeListener != null) {
                            // This choice shows the slider but leaves its label as it was, so the
                            // slider keeps whichever mode was last set.
                            mChangeListener.onBgSelect();
                        }
                        p_seekbar.setVisibility(VISIBLE);
                    } else if (position == 2) {
                        // Plain white and black are built here as color resources and sent with a
                        // fixed group name; the slider row is hidden for them.
                        WBColorRes res = new WBColorRes();
                        res.setColorValue(Color.WHITE);
                        if (mChangeListener != null) {
                            mChangeListener.onBgItemChange(res, "white");
                        }
                        p_seekbar.setVisibility(INVISIBLE);
                    } else if (position == 3) {
                        WBColorRes res = new WBColorRes();
                        res.setColorValue(Color.BLACK);
                        if (mChangeListener != null) {
                            mChangeListener.onBgItemChange(res, "black");
                        }
                        p_seekbar.setVisibility(INVISIBLE);
                    } else {
                        CollageBGGroupRes group = adapter.getItem(position);
                        p_seekbar.setVisibility(VISIBLE);
                        // A group without children only shows the slider; a group with children
                        // opens the item row, which the confirm button closes again.
                        if (group.hasChild) {
                            ry_content.setVisibility(VISIBLE);
                            List<WBRes> elements = group.childList;
                            initContent(elements, group.name);
                        }
                    }
                }

                @Override
                public void showProgress() {
                    if (mChangeListener != null) {
                        mChangeListener.showProgress();
                    }
                }

                @Override
                public void hideProgress() {
                    if (mChangeListener != null) {
                        mChangeListener.hideProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from the singleton manager, which otherwise keeps a reference to this view and
     * keeps posting refreshes to it.
     */
    public void dispose() {
        CollageOnlineBgManager.getInstance().deleteObserver(this);
    }

    /**
     * Observable.addObserver skips an observer already present, so repeated calls do not multiply
     * refreshes. The manager may notify before this returns, which is harmless because update only
     * posts refreshData.
     */
    public void getData() {
        CollageOnlineBgManager.getInstance().addObserver(this);
        CollageOnlineBgManager.getInstance().getData(mContext);
    }

    void init(Context context) {
        mContext = context;
        // Runs before the layout is inflated; refreshData is reached only through post in update,
        // so the views it looks up exist by the time it runs.
        getData();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.collage_view_group_bg, this, true);
        seekbar_func = rootView.findViewById(R.id.seekbar_func);
        sureView = rootView.findViewById(R.id.bg_sure);
        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The confirm button works in two steps: with an item row open it only closes
                    // it and clears its adapter, and with none open it reports onSureClick.
                    if (ry_content != null && ry_content.getVisibility() == VISIBLE) {
                        ry_content.setVisibility(GONE);
                        ry_content.setAdapter(null);
                    } else {
                        if (mChangeListener != null) {
                            mChangeListener.onSureClick();
                        }
                    }
                } catch (Exception e) {
                    // 捕获并忽略异常
                }
            }
        });
        p_seekbar = rootView.findViewById(R.id.p_seekbar);
        icon_reset = rootView.findViewById(R.id.icon_reset);
        icon_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reset restores the current mode's default, 20 for blur or 50 (no hue shift)
                    // otherwise, then greys out and disables itself until the slider is touched or
                    // a new choice is made.
                    if ("Blur".equals(seekbar_func.getText().toString())) {
                        seekBar.setProgress(20);
                    } else {
                        seekBar.setProgress(50);
                    }
                    icon_reset.setColorFilter(Color.GRAY);
                    icon_reset.setClickable(false);
                } catch (Exception e) {

                }
            }
        });
        seekBar = rootView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if ("Blur".equals(seekbar_func.getText().toString())) {
                    if (mChangeListener != null) {
                        mChangeListener.onBgBlur(progress);
                    }
                } else {
                    // The formula takes 100 as full scale and maps 0..100 to -180..180 degrees;
                    // for example 75 gives 75*360/100 = 270, sent as 90.
                    float hue = progress * 360.0F / 100.0F;
                    if (mChangeListener != null) {
                        mChangeListener.onBgHue(hue - 180);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Any drag makes reset available again.
                icon_reset.setColorFilter(Color.WHITE);
                icon_reset.setClickable(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setOnViewBgItemChangeListener(OnViewBgItemChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    /**
     * Moves the slider as if dragged, so a changed value is reported through onProgressChanged
     * under the current mode.
     */
    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications arrive on whatever thread called the manager's getData; post moves the
        // rebuild onto the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    /**
     * onBgHue gets a shift in degrees from -180 to 180, onBgBlur the raw slider value, and
     * onBgItemChange the chosen resource with its group name, "white" or "black" for the fixed
     * colors.
     */
    public interface OnViewBgItemChangeListener {
        void onBgBlur(int progress);

        void onBgHue(float progress);

        void onBgSelect();

        void onBgItemChange(WBRes res, String group);

        void onBlurSelect(int progress);

        void onSureClick();

        void showProgress();

        void hideProgress();
    }
}
