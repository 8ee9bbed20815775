/*
 * Shows a horizontal list of gradient backgrounds with a rotation seek bar, a rotate button that
 * steps the selected gradient's orientation, and a close button, and reports each action to one
 * GradientBgChangedListener. Picking a list item records its position in selectedIndex, restores
 * that gradient's original orientation, reveals the option row and recentres the seek bar. The
 * rotate button later reads the resource at selectedIndex from the provider. The seek bar and the
 * item click share the skipNextProgress flag, so the recentring done by a click is not reported as
 * a user rotation.
 */
package com.miribex.libcollage.widget.gradient;

import android.content.Context;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.miribex.libcollage.R;
import com.miribex.libcollage.resource.background.BackgroundGradientRes;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class GradientBarView extends FrameLayout implements AdapterView.OnItemClickListener {
    private Context context;
    View closeView;
    private SeekBar seekBar;
    private WBHorizontalListView gradientListView;
    private GradientListAdapter gradientAdapter;
    private GradientBgChangedListener listener;
    private GradientResourceProvider gradientProvider;
    /**
     * Position of the last clicked item; it starts at 0, so the rotate button acts on the first
     * gradient before any click.
     */
    private int selectedIndex = 0;
    private View optionLayout;
    private ImageView btnRotate;
    /**
     * Set by onItemClick just before it resets the seek bar, and cleared by the single progress
     * callback that it swallows.
     */
    private boolean skipNextProgress = false;

    public GradientBarView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_selector_gradient, this, true);

        gradientProvider = new GradientResourceProvider(getContext());
        gradientListView = (WBHorizontalListView) this.findViewById(R.id.horizontalGradientListView);

        gradientAdapter = new GradientListAdapter(c, gradientProvider.getResList());
        gradientListView.setAdapter(gradientAdapter);
        gradientListView.setOnItemClickListener(this);

        closeView = this.findViewById(R.id.vScrollclose);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        seekBar = (SeekBar) findViewById(R.id.seekbar_gradient);
        // A range of 0 to 360 centred at 180 lets progress minus 180 give a signed rotation from
        // -180 to 180 degrees.
        seekBar.setMax(360);
        seekBar.setProgress(180);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    if (skipNextProgress) {
                        skipNextProgress = false;
                        return;
                    }
                    // Example: progress 270 reports 90 and progress 0 reports -180; the flag is
                    // only consulted while a listener is set, matching the only case in which
                    // onItemClick sets it.
                    listener.onRotationChanged(progress - 180);
                }
            }
        });

        btnRotate = (ImageView) findViewById(R.id.rotate_gradient);
        btnRotate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == gradientProvider) {
                    gradientProvider = new GradientResourceProvider(context);
                }
                // When getRes returns null for this index the click does nothing.
                WBRes res = gradientProvider.getRes(selectedIndex);
                if (null == res) {
                    return;
                }
                // The cast needs the provider's resource to be a BackgroundGradientRes, otherwise
                // it throws ClassCastException.
                BackgroundGradientRes gradientRes = (BackgroundGradientRes) res;
                // Step the gradient to the next orientation in clockwise order
                Orientation mOrientation = gradientRes.getGradientOrientation();
                // The eight orientations form one loop, TR_BL then TOP_BOTTOM, TL_BR, LEFT_RIGHT,
                // BL_TR, BOTTOM_TOP, BR_TL, RIGHT_LEFT and back to TR_BL; an orientation outside
                // this chain is written back unchanged.
                if (mOrientation == Orientation.TR_BL) {
                    mOrientation = Orientation.TOP_BOTTOM;
                } else if (mOrientation == Orientation.TOP_BOTTOM) {
                    mOrientation = Orientation.TL_BR;
                } else if (mOrientation == Orientation.TL_BR) {
                    mOrientation = Orientation.LEFT_RIGHT;
                } else if (mOrientation == Orientation.LEFT_RIGHT) {
                    mOrientation = Orientation.BL_TR;
                } else if (mOrientation == Orientation.BL_TR) {
                    mOrientation = Orientation.BOTTOM_TOP;
                } else if (mOrientation == Orientation.BOTTOM_TOP) {
                    mOrientation = Orientation.BR_TL;
                } else if (mOrientation == Orientation.BR_TL) {
                    mOrientation = Orientation.RIGHT_LEFT;
                } else if (mOrientation == Orientation.RIGHT_LEFT) {
                    mOrientation = Orientation.TR_BL;
                }
                // The new orientation is stored on the resource object itself, so it lasts until
                // onItemClick restores the original one.
                gradientRes.setGradientOrientation(mOrientation);

                if (listener != null) {
                    listener.onGradientChanged(res);
                }
            }
        });

        optionLayout = findViewById(R.id.ly_op);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (gradientAdapter == null)
            return;

        WBRes resItem = gradientAdapter.getItem(position);
        // The index is stored before the null check, so even a null item becomes the target of
        // later rotate clicks.
        selectedIndex = position;
        if (resItem == null)
            return;

        BackgroundGradientRes gradientRes = (BackgroundGradientRes) resItem;
        // Selecting an item again discards any rotate-button steps made on it earlier.
        gradientRes.setGradientOrientation(gradientRes.getOriginalOrientation());

        optionLayout.setVisibility(View.VISIBLE);
        if (listener != null) {
            // The progress reset below must not be reported as a rotation change. A bar already at
            // 180 reports nothing, so nothing is skipped then.
            skipNextProgress = seekBar.getProgress() != 180;
            seekBar.setProgress(180);
            listener.onGradientSelected(resItem);
        }
    }

    public void setOnGradientBgChangedListener(GradientBgChangedListener l) {
        listener = l;
    }

    /**
     * onGradientSelected fires on a list pick, onGradientChanged after a rotate step with the
     * changed resource, onRotationChanged with the signed seek bar angle, and onClose from the
     * close button.
     */
    public interface GradientBgChangedListener {
        void onGradientSelected(WBRes res);

        void onGradientChanged(WBRes res);

        void onRotationChanged(float rotation);

        void onClose();
    }
}
