/*
 * Shows one effect preview bitmap as a pager page and reports taps on it, with the effect name and
 * page position, to a registered listener. The bitmap, name and position come from the argument
 * constructor. onCreateView draws the bitmap and onDestroy recycles it, so the caller must not use
 * that bitmap after the fragment is destroyed.
 */
package com.miribex.effect.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.styleinstamirror.R;

public class EffectPagerItemFragment extends Fragment {

    private OnEffectPagerItemListener mListener;
    ImageView img_effect;
    Bitmap mBitmap;
    private String effectName;
    int pos = 0;

    public EffectPagerItemFragment() {
        // Required empty public constructor
    }

    public EffectPagerItemFragment(Bitmap bmp, String effectName, int pos) {
        this.effectName = effectName;
        this.mBitmap = bmp;
        this.pos = pos;
    }

    public void setOnEffectPagerItemListener(OnEffectPagerItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_effect_entry, container, false);
        img_effect = (ImageView) v.findViewById(R.id.img_effect);
        // A fragment made through the empty constructor has no bitmap, so the image view keeps its
        // layout content and taps report a null name with position 0.
        if (this.mBitmap != null) {
            img_effect.setImageBitmap(this.mBitmap);
        }
        img_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EffectPagerItemFragment.this.mListener != null) {
                    EffectPagerItemFragment.this.mListener.onEffectPagerItemClick(effectName, pos);
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        img_effect.setImageBitmap(null);
        // The view is cleared first so it never draws the recycled bitmap; the isRecycled check
        // avoids recycling the same bitmap twice.
        if (this.mBitmap != null && !mBitmap.isRecycled()) {
            this.mBitmap.recycle();
        }
        this.mBitmap = null;
    }

    public interface OnEffectPagerItemListener {
        void onEffectPagerItemClick(String effectName, int pos);
    }
}
