package materials;

import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The material settings screen's pager: the same paging as the library's.
 */
public class MaterialSettingPagerAdapter extends MaterialPagerAdapter {

    public MaterialSettingPagerAdapter(FragmentManager fm, List fragments) {
        super(fm, fragments);
    }
}
