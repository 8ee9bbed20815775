/*
 * Holds one album's items and the selected items in lists, and a single CellAdapter, made with the
 * fragment, draws cells from them, so items may be set before the view exists. onCreateView reads
 * the thumbnail size from the arguments, inflates the grid, and wires taps, long presses and
 * scrolls to the two listeners. Column count and spacing are kept in fields and pushed to the
 * GridView by applyLayout whenever it exists; after onDestroyView the setters only store them.
 */
package org.obvivex.photoselector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.photoselector.service.ImageMediaItem;

/**
 * The pickers' photo grid: one album's items as square cells, the camera tile among them. A tap
 * goes to the photo listener, a long press asks for the big preview; with single select off,
 * cells of the selected items carry a mark.
 */
public class GridFragment extends Fragment {

    /**
     * Told of taps, long presses and of how many rows the grid is scrolled from the top.
     */
    public interface GridListener {
        /**
         * Called with the tapped item, camera tile included, and its cell view.
         */
        void photoItemSelected(ImageMediaItem mediaItem, View clickedView);

        /**
         * Never called for the camera tile.
         */
        void onBigPhotoView(ImageMediaItem mediaItem);

        /**
         * Receives the first visible row index, not a pixel distance.
         */
        void onDistanceTop(int top);
    }

    private static final String ARG_CELL_SIZE = "cellSize";

    /**
     * Thumbnail size in pixels: Glide's decode size, and the cell height until the grid has a
     * width. It stays 0 when no arguments were set.
     */
    private int cellSize;
    private int columnCount = 4;
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private boolean singleSelect = false;
    /**
     * Taps and long presses go to photoListener and scroll rows to distanceListener; the two may
     * be the same object.
     */
    private GridListener photoListener;
    private GridListener distanceListener;
    private final List<ImageMediaItem> items = new ArrayList<>();
    /**
     * Compared through ImageMediaItem.equals, which matches gallery photos by path and never
     * matches the camera tile.
     */
    private List<ImageMediaItem> selectedItems = new ArrayList<>();

    private GridView gridView;
    /**
     * Kept across view recreation, so setMediaItems works before onCreateView.
     */
    private final CellAdapter adapter = new CellAdapter();

    /**
     * @param cellSize thumbnail size in pixels
     */
    public static GridFragment newInstance(int cellSize) {
        GridFragment fragment = new GridFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CELL_SIZE, cellSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            cellSize = getArguments().getInt(ARG_CELL_SIZE);
        }
        View root = inflater.inflate(R.layout.picker_fragment_grid, container, false);
        gridView = (GridView) root.findViewById(R.id.picker_grid);
        applyLayout();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position check ignores taps on positions beyond the current item list.
                if (photoListener != null && position < items.size()) {
                    photoListener.photoItemSelected(items.get(position), view);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so the camera tile and ignored
                // positions get no preview.
                if (photoListener == null || position >= items.size() || items.get(position).isCameraItem()) {
                    return false;
                }
                photoListener.onBigPhotoView(items.get(position));
                return true;
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (distanceListener != null) {
                    // Rows scrolled past: with 4 columns and item 9 first visible, 9 / 4 gives 2.
                    // The max guards against a zero column count.
                    distanceListener.onDistanceTop(firstVisibleItem / Math.max(1, columnCount));
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        // With the view dropped, applyLayout and scrollToTop do nothing until a new view is made.
        gridView = null;
        super.onDestroyView();
    }

    private void applyLayout() {
        if (gridView != null) {
            gridView.setNumColumns(columnCount);
            gridView.setHorizontalSpacing(horizontalSpacing);
            gridView.setVerticalSpacing(verticalSpacing);
        }
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        applyLayout();
    }

    public void setSpacing(int horizontal, int vertical) {
        this.horizontalSpacing = horizontal;
        this.verticalSpacing = vertical;
        applyLayout();
    }

    /**
     * With single select a tap only reports the item; no cell is ever marked.
     */
    public void setSingleSelect(boolean singleSelect) {
        // Takes effect at the next cell draw; no redraw is requested here.
        this.singleSelect = singleSelect;
    }

    public void setPhotoListener(GridListener listener) {
        this.photoListener = listener;
    }

    public void setDistanceListener(GridListener listener) {
        this.distanceListener = listener;
    }

    /**
     * Shows these items; refresh redraws a grid that is already on screen.
     */
    public void setMediaItems(List<ImageMediaItem> mediaItems, boolean refresh) {
        // Items are copied into the fragment's own list, so later changes to the caller's list
        // don't show.
        items.clear();
        if (mediaItems != null) {
            items.addAll(mediaItems);
        }
        // The items are replaced either way; refresh only decides whether the adapter is notified
        // now.
        if (refresh) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the cells of these items; null clears every mark.
     */
    public void setSelectedItems(List<ImageMediaItem> selected) {
        // Copied, so the caller's later edits don't change the marks until this is called again.
        selectedItems = selected == null ? new ArrayList<ImageMediaItem>() : new ArrayList<>(selected);
        adapter.notifyDataSetChanged();
    }

    public void scrollToTop() {
        if (gridView != null) {
            gridView.setSelection(0);
        }
    }

    /**
     * Empties the grid and its marks.
     */
    public void clear() {
        items.clear();
        selectedItems = new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    private class CellAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView;
            if (cell == null) {
                cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_grid_item, parent, false);
            }
            // Square cells that fill the columns; before the first layout the thumbnail size stands in.
            int side = (parent.getWidth() - horizontalSpacing * (columnCount - 1)) / Math.max(1, columnCount);
            // For example, a 1080 px wide grid with 4 columns and 6 px spacing gives (1080 - 18) /
            // 4 = 265 px. A width of 0 gives a side of 0 or less, which falls back to cellSize.
            if (side <= 0) {
                side = cellSize;
            }
            ViewGroup.LayoutParams lp = cell.getLayoutParams();
            // Only the height is set; the GridView sizes the width from its column width.
            lp.height = side;
            cell.setLayoutParams(lp);

            ImageMediaItem item = items.get(position);
            ImageView image = (ImageView) cell.findViewById(R.id.picker_item_image);
            View mark = cell.findViewById(R.id.picker_item_mark);
            if (item.isCameraItem()) {
                // Cancels any Glide load left on a reused cell, so it cannot replace the camera
                // icon.
                Glide.with(image).clear(image);
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(R.drawable.picker_camera);
                mark.setVisibility(View.GONE);
            } else {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions options = new RequestOptions().centerCrop();
                if (cellSize > 0) {
                    // Decodes at cellSize pixels rather than at the view's measured size.
                    options = options.override(cellSize);
                }
                Glide.with(image).load(item.getImageSource()).apply(options).into(image);
                // A mark shows only in multi select, and only for items equal to a selected one.
                mark.setVisibility(!singleSelect && selectedItems.contains(item) ? View.VISIBLE : View.GONE);
            }
            return cell;
        }
    }
}
