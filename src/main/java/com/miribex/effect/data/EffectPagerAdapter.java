/*
 * Builds one fragment per page of a twelve-page effect pager, each holding a preview bitmap
 * decoded by path through BitmapUtils and tagged with an effect name. Positions map to fixed file
 * and name pairs whose order does not follow the numeric suffixes: for example position 1 gives
 * t12 and m12, and position 11 gives t1 and m1. The pager calls getItem whenever it instantiates a
 * page, so the bitmap for that page is decoded again each time. Each fragment's click is forwarded
 * to the adapter's listener, looked up at click time.
 */
package com.miribex.effect.data;

import util.ScreenUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.miribex.effect.fragment.EffectPagerItemFragment;
import bitmap.BitmapUtils;

public class EffectPagerAdapter extends FragmentStatePagerAdapter {

    OnEffectItemClickListener mListener;
    Context mContext;

    public EffectPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    public void setOnEffectItemClickListener(OnEffectItemClickListener l) {
        mListener = l;
    }

    @Override
    public Fragment getItem(int position) {
        // These defaults equal position 0, so any position outside 0 to 11 also yields t9 and m9.
        String file = "effect/t9.jpg";
        String effectName = "m9";
        // Separate if blocks rather than else-if; since every test uses a different position, at
        // most one of them overrides the defaults.
        if (position == 0) {
            file = "effect/t9.jpg";
            effectName = "m9";
        }
        if (position == 1) {
            file = "effect/t12.jpg";
            effectName = "m12";
        }
        if (position == 2) {
            file = "effect/t2.jpg";
            effectName = "m2";
        }
        if (position == 3) {
            file = "effect/t3.jpg";
            effectName = "m3";
        }
        if (position == 4) {
            file = "effect/t4.jpg";
            effectName = "m4";
        }
        if (position == 5) {
            file = "effect/t5.jpg";
            effectName = "m5";
        }
        if (position == 6) {
            file = "effect/t6.jpg";
            effectName = "m6";
        }
        if (position == 7) {
            file = "effect/t7.jpg";
            effectName = "m7";
        }
        if (position == 8) {
            file = "effect/t8.jpg";
            effectName = "m8";
        }
        if (position == 9) {
            file = "effect/t10.jpg";
            effectName = "m10";
        }
        if (position == 10) {
            file = "effect/t11.jpg";
            effectName = "m11";
        }
        if (position == 11) {
            file = "effect/t1.jpg";
            effectName = "m1";
        }
        int px = ScreenUtil.getScreenWidth(mContext);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        // Screens 720 pixels wide or narrower decode at half width and half height, a quarter of
        // the pixels. For example, a width of 720 gives inSampleSize 2, while 1080 keeps 1 and
        // full size.
        if (px <= 720) {
            opt.inSampleSize = 2;
        }
        Bitmap bitmap = BitmapUtils.loadBitmap(mContext.getResources(), file, opt);

        Fragment fr = new EffectPagerItemFragment(bitmap, effectName, position);

        ((EffectPagerItemFragment)fr).setOnEffectPagerItemListener(new EffectPagerItemFragment.OnEffectPagerItemListener() {
            @Override
            public void onEffectPagerItemClick(String effectName,int position) {
                // Checked when the click happens, so a listener set after the page was built still
                // receives it, and clicks before any listener is set are dropped.
                if(mListener != null)
                {
                    mListener.onEffectItemClick(effectName,position);
                }
            }
        });

        return fr;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of mapped positions, 0 through 11.
        return 12;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public interface OnEffectItemClickListener {
        public void onEffectItemClick(String effectName, int position);
    }
}
