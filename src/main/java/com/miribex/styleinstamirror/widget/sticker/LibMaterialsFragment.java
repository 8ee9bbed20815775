/*
 * Sets up a list of online sticker groups and a banner carousel over the same groups. First it
 * shows what the StickersManager singleton already holds. Then it asks the manager to fetch groups
 * from the server and redraws when the fetch returns, whether or not it succeeded. onResume
 * reloads the manager and redraws again. showGroups rebuilds both the list data and the banner
 * adapter from one snapshot, so a tap in either view maps to the same index. openGroup starts
 * OnlineDownloadActivity through the host activity. Its extras are the tapped index, a download
 * target chosen from the mode argument, and the init_index argument.
 */
package com.miribex.styleinstamirror.widget.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;

import java.util.ArrayList;
import java.util.List;

import stickerlib.StickersManager;

/**
 * The sticker page of the material library: the banner carousel and the list of online groups,
 * fetched from the material server each time the page opens. A tap opens the group's download
 * screen, for request 272 of the activity: download_into 2 when the library was opened from an
 * editor (mode 1), 3 when opened from Home (mode 2).
 */
public class LibMaterialsFragment extends Fragment {

    /**
     * This request code is used with the host activity's startActivityForResult, so the result
     * comes back to the activity, not to this fragment.
     */
    public static final int REQUEST_DOWNLOAD = 272;

    private StickersManager manager;
    private StickerGroupAdapter listAdapter;
    private ViewPager bannerPager;
    private View emptyText;
    /**
     * Without arguments, the mode stays 1 and the index stays 0.
     */
    private int mode = 1;
    private int initIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lib_materials, container, false);
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt("mode", 1);
            initIndex = args.getInt("init_index", 0);
        }
        manager = StickersManager.getInstance(getContext());
        bannerPager = view.findViewById(R.id.lib_banner_pager);
        emptyText = view.findViewById(R.id.lib_empty);
        RecyclerView list = view.findViewById(R.id.lib_group_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list starts empty. The showGroups call below fills it from the manager's current
        // data before the fetch finishes.
        listAdapter = new StickerGroupAdapter(getContext(), new ArrayList<GroupRes>());
        listAdapter.setOnItemClickListener(new StickerGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openGroup(position);
            }
        });
        list.setAdapter(listAdapter);
        showGroups();
        // The success flag is not used, so a failed fetch still redraws from whatever groups the
        // manager holds.
        manager.fetchOnlineGroups(new StickersManager.OnOnlineGroupsListener() {
            @Override
            public void onOnlineGroupsLoaded(boolean success) {
                // The callback can arrive after the fragment has been detached. At that point
                // getContext and getResources no longer serve it, so the redraw is skipped.
                if (isAdded()) {
                    showGroups();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // a download or a deletion elsewhere changes the groups' states
        manager.reload();
        showGroups();
    }

    private void showGroups() {
        // Copying the list means both adapters hold a snapshot, not the manager's own list.
        List<GroupRes> groups = new ArrayList<GroupRes>(manager.getOnlineGroups());
        listAdapter.setGroups(groups);
        emptyText.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        LibStickersBannerPagerAdapter bannerAdapter = new LibStickersBannerPagerAdapter(getContext(), groups);
        bannerAdapter.setOnItemClickListener(new StickerGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openGroup(position);
            }
        });
        bannerPager.setAdapter(bannerAdapter);
        if (bannerAdapter.getCount() > 0) {
            // The banner keeps a 328:184 shape across the screen width minus 32 dp. For example, a
            // 1080 px screen at density 3 gives 1080 - 96 = 984, so the height is 984 × 184 / 328
            // = 552 px.
            int width = getResources().getDisplayMetrics().widthPixels
                    - (int) (32 * getResources().getDisplayMetrics().density);
            bannerPager.getLayoutParams().height = width * 184 / 328;
            bannerPager.setVisibility(View.VISIBLE);
        } else {
            bannerPager.setVisibility(View.GONE);
        }
    }

    /**
     * The position indexes the online group list shown here. Any mode other than 1 sends
     * download_into 3.
     */
    void openGroup(int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), OnlineDownloadActivity.class);
        intent.putExtra("group_order", position);
        intent.putExtra("download_into", mode == 1 ? 2 : 3);
        intent.putExtra("init_page", initIndex);
        getActivity().startActivityForResult(intent, REQUEST_DOWNLOAD);
    }
}
