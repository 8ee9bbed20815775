/*
 * Feeds a state-saving fragment pager with a fixed eleven pages, each an EffectPagerItemFragment
 * built with no bitmap, the effect name "m9" and its own page index. The context and click
 * listener are only stored, and pages get no listener.
 */
package com.miribex.effect.data;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.miribex.effect.fragment.EffectPagerItemFragment;

public class EffectNoMemoryPagerAdapter extends FragmentStatePagerAdapter {

    OnEffectItemClickListener mListener;
    Context mContext;

    public EffectNoMemoryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    public void setOnEffectItemClickListener(OnEffectItemClickListener l) {
        mListener = l;
    }

    @Override
    public Fragment getItem(int position) {

        // Every page shares this name, so pages differ only by their position.
        String effectName = "m9";

        Fragment fr = new EffectPagerItemFragment(null, effectName, position);

        return fr;
    }

    @Override
    public int getCount() {
        // Fixed page count that does not depend on any data.
        return 11;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public interface OnEffectItemClickListener {
        public void onEffectItemClick(String effectName, int position);
    }
}
