/*
 * Adapts a caller-supplied list of fragments to a ViewPager: page i is element i, and the page
 * count is the list size.
 */
package materials;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments (the material library's tabs).
 */
public class MaterialPagerAdapter extends FragmentPagerAdapter {

    private final List fragments;

    public MaterialPagerAdapter(FragmentManager fm, List fragments) {
        // With this behaviour only the page on screen is resumed; the other created pages stay at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The list is raw, so an element that is not a Fragment fails here with a
        // ClassCastException.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
