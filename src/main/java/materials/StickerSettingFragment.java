/*
 * Lists the sticker groups the StickersManager reports as downloaded, one row each with icon and
 * name. The rows' Up and Delete buttons call moveUp and delete. Each of these first writes the
 * change to the manager, then calls refresh. refresh re-reads the list from the manager, so the
 * rows always show the manager's order rather than a local edit. An empty list shows the
 * empty-text view instead.
 */
package materials;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;

import java.util.ArrayList;
import java.util.List;

import stickerlib.StickersManager;

/**
 * The downloaded sticker groups in bar order: "Up" moves a group one place forward, "Delete"
 * removes it from the device. Both are kept by the sticker manager at once.
 */
public class StickerSettingFragment extends Fragment {

    /**
     * Set in onCreateView; refresh, moveUp and delete depend on it, so they must not run before
     * the view exists.
     */
    private StickersManager manager;
    /**
     * A copy of the manager's list; reordering it does not reorder the manager until
     * setDownloadedOrder is called.
     */
    private List<GroupRes> groups = new ArrayList<>();
    private SettingAdapter adapter;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_setting, container, false);
        manager = StickersManager.getInstance(getContext());
        emptyText = view.findViewById(R.id.setting_empty);
        ListView list = view.findViewById(R.id.setting_list);
        adapter = new SettingAdapter(getContext());
        list.setAdapter(adapter);
        refresh();
        return view;
    }

    private void refresh() {
        groups = new ArrayList<>(manager.getDownloadedGroups());
        // INVISIBLE is not used: GONE frees the space when there are groups.
        emptyText.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    void moveUp(int position) {
        // Position 0 is already first and has no place to move to, so it is ignored like an
        // out-of-range index.
        if (position <= 0 || position >= groups.size()) {
            return;
        }
        // Example: [A, B, C] with position 2 removes C and inserts it at 1, giving [A, C, B],
        // which is then saved as the new order.
        GroupRes group = groups.remove(position);
        groups.add(position - 1, group);
        manager.setDownloadedOrder(groups);
        refresh();
    }

    void delete(int position) {
        // Guards against a stale row index after the list has shrunk.
        if (position < 0 || position >= groups.size()) {
            return;
        }
        // The manager removes the group; the local list is not edited, since refresh replaces it
        // with the manager's list.
        manager.deleteGroup(groups.get(position));
        refresh();
    }

    private class SettingAdapter extends BaseAdapter {
        private final Context context;

        SettingAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when rows move; the adapter does not claim stable
            // ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Recycled rows keep their old listeners and visibility, which is why all of them are
            // set again below on every bind.
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.view_item_sticker_setting, parent, false);
            }
            GroupRes group = groups.get(position);
            ((ImageView) row.findViewById(R.id.setting_item_icon)).setImageBitmap(group.getIconBitmap());
            ((TextView) row.findViewById(R.id.setting_item_name)).setText(group.getGroup_name());
            View up = row.findViewById(R.id.setting_item_up);
            // INVISIBLE rather than GONE keeps the first row's buttons lined up with the other
            // rows.
            up.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time; this is valid because every change
                    // calls refresh, which rebinds all rows.
                    moveUp(position);
                }
            });
            row.findViewById(R.id.setting_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(position);
                }
            });
            return row;
        }
    }
}
