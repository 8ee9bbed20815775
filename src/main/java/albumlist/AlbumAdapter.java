/*
 * Feeds a ListView with one row per album, showing its name, a cover and a photo count.
 * setAlbumData takes the names from AlbumInfo but the image lists from its own argument. Both are
 * read at the same index, so they must hold the same number of albums, while the row count comes
 * from the lists alone. setListView records the list that release later detaches, after which the
 * adapter reports no rows.
 */
package albumlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import albumloader.AlbumInfo;
import org.obvivex.photoselector.R;
import org.obvivex.photoselector.service.ImageMediaItem;

/**
 * Rows of the pickers' album drop-down: cover, name and photo count. getItem gives the album's
 * image list.
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept only so release can take this adapter off that list.
     */
    private ListView listView;
    private List<String> names = new ArrayList<>();
    private List<List<ImageMediaItem>> lists = new ArrayList<>();

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setAlbumData(AlbumInfo info, List<List<ImageMediaItem>> lists) {
        this.names = info.getAlbumNames();
        this.lists = lists;
        // Redraws the rows with the new names and lists together.
        notifyDataSetChanged();
    }

    public String getAlbumName(int position) {
        return names.get(position);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.picker_album_item, parent, false);
        }
        ImageView cover = (ImageView) row.findViewById(R.id.picker_album_cover);
        TextView name = (TextView) row.findViewById(R.id.picker_album_name);
        TextView count = (TextView) row.findViewById(R.id.picker_album_count);

        // The pickers put a camera tile at the head of an album once it is shown; it is no photo.
        ImageMediaItem first = null;
        // Camera tiles are skipped both for the count and for the cover. Example: a list of a
        // camera tile and three photos shows 3 and uses the second item as its cover.
        int photos = 0;
        for (ImageMediaItem item : lists.get(position)) {
            if (!item.isCameraItem()) {
                if (first == null) {
                    first = item;
                }
                photos++;
            }
        }
        name.setText(names.get(position));
        count.setText(String.valueOf(photos));
        if (first != null) {
            Glide.with(context).load(first.getImageSource())
                    .apply(new RequestOptions().centerCrop()).into(cover);
        } else {
            // Rows are recycled, so the cover is cleared here; otherwise an album with no photo
            // would keep an earlier row's image.
            cover.setImageDrawable(null);
        }
        return row;
    }

    /**
     * Detaches from the list and forgets the albums.
     */
    public void release() {
        // The adapter is unset only while this one is still attached, so a different adapter on
        // the same list is left alone.
        if (listView != null && listView.getAdapter() == this) {
            listView.setAdapter(null);
        }
        listView = null;
        names = new ArrayList<>();
        lists = new ArrayList<>();
    }
}
