/*
 * Builds each cell as a vertical LinearLayout: a FrameLayout holding the icon with a spinner over
 * it, above a text label. A cell found in convertView's tag is reused. All sizes are kept in dp
 * and turned into pixels in getView, so the setters only store values, and most then call
 * notifyDataSetChanged so the change shows. Icons are fetched once per position and cached until
 * dispose. The selected position and the set of downloading positions decide each cell's border,
 * spinner and text colour.
 */
package org.obvivex.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miribex.lib.resource.view.ResBorderImageView;

import org.obvivex.sysresource.resource.WBRes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Shows resources as icon cells (sizes in dp), optionally with their names under them. The
 * selected cell gets a border; cells marked as downloading show a spinner.
 */
public class WBResAdapter extends BaseAdapter {

    protected final Context context;

    protected WBRes[] resArray;

    /**
     * Cell, icon and label sizes are in dp; getView converts them with dp().
     */
    private int itemWidth = 60;
    private int itemHeight = 60;
    private int iconWidth = 50;
    private int iconHeight = 50;
    private int textWidth = 60;
    private int textHeight = 20;
    private int textMargin = 0;
    /**
     * ARGB colours; both default to opaque white.
     */
    private int textColor = 0xffffffff;
    private int selectedTextColor = 0xffffffff;
    private boolean textShown = false;
    private boolean borderShown = false;
    private int selectBorderColor = 0;
    /**
     * -1 matches no position, so no cell starts selected.
     */
    protected int selectPosition = -1;

    /**
     * Icons are cached by position, not by resource; each is fetched on the first draw of that
     * position and reused until dispose.
     */
    private final Map<Integer, Bitmap> icons = new HashMap<Integer, Bitmap>();
    private final Set<Integer> downloading = new HashSet<Integer>();

    public WBResAdapter(Context context, WBRes[] res) {
        this.context = context;
        // A null array becomes an empty one, so getCount gives 0 instead of failing.
        this.resArray = res == null ? new WBRes[0] : res;
    }

    @Override
    public int getCount() {
        return resArray.length;
    }

    @Override
    public WBRes getItem(int position) {
        return resArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Cell width and icon size in dp. */
    public void setItemSize(int width, int iconW, int iconH) {
        itemWidth = width;
        iconWidth = iconW;
        iconHeight = iconH;
        // The label takes the icon's width, replacing any value from setTextWidth.
        textWidth = iconW;
        notifyDataSetChanged();
    }

    public void setItemHeight(int height) {
        itemHeight = height;
        notifyDataSetChanged();
    }

    /** Icon size in dp; the cell is as large as the icon. */
    public void setImageSize(int width, int height) {
        // The width serves as cell, icon and label width, and the height as icon and cell height.
        // For example, (40, 30) gives a 40 by 30 dp cell with a 40 by 30 dp icon.
        setItemSize(width, width, height);
        setItemHeight(height);
    }

    public void setBorderShown(boolean shown) {
        borderShown = shown;
        notifyDataSetChanged();
    }

    public void setSelectBorderColor(int color) {
        selectBorderColor = color;
        notifyDataSetChanged();
    }

    public void setTextShown(boolean shown) {
        textShown = shown;
        notifyDataSetChanged();
    }

    /**
     * The text setters request no redraw; their values show the next time getView runs, for
     * example after another setter notifies.
     */
    public void setTextWidth(int width) {
        textWidth = width;
    }

    public void setTextHeight(int height) {
        textHeight = height;
    }

    public void setTextMargin(int margin) {
        textMargin = margin;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Adding a position twice or removing an absent one leaves the set unchanged, and the list
     * redraws either way.
     */
    protected void setDownloading(int position, boolean isDownloading) {
        if (isDownloading) {
            downloading.add(position);
        } else {
            downloading.remove(position);
        }
        notifyDataSetChanged();
    }

    /** Forgets the decoded icons; the adapter can still draw them again. */
    public void dispose() {
        // The adapter stays usable, because getView fetches each icon again on demand.
        icons.clear();
        downloading.clear();
    }

    /**
     * Converts dp to pixels with the screen density, truncating. For example, 60 dp at density 2.0
     * gives 120 px, and 25 dp at density 1.5 gives 37 px.
     */
    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** The width in pixels a cell gets; widthPx is the set item width. */
    protected int cellWidth(int widthPx) {
        // A hook through which subclasses can change a cell's pixel width; here the set width is
        // kept as is.
        return widthPx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cell cell;
        // Only a view built by Cell carries a Cell tag, so any other view passed back is ignored
        // and a new cell is built.
        if (convertView != null && convertView.getTag() instanceof Cell) {
            cell = (Cell) convertView.getTag();
        } else {
            cell = new Cell(context);
        }
        WBRes res = resArray[position];
        boolean selected = position == selectPosition;
        // Sizes are applied on every call because a reused cell may still carry older values.
        cell.root.setLayoutParams(new ViewGroup.LayoutParams(cellWidth(dp(itemWidth)), dp(itemHeight)));
        cell.frame.setLayoutParams(new LinearLayout.LayoutParams(dp(iconWidth), dp(iconHeight)));
        if (!icons.containsKey(position)) {
            icons.put(position, res.getIconBitmap());
        }
        cell.icon.setImageBitmap(icons.get(position));
        // The border needs the cell to be selected, and either border display on or a non-zero
        // selection colour.
        cell.icon.setShowBorder(selected && (borderShown || selectBorderColor != 0));
        cell.spinner.setVisibility(downloading.contains(position) ? View.VISIBLE : View.GONE);
        cell.text.setVisibility(textShown ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(textWidth), dp(textHeight));
        lp.topMargin = dp(textMargin);
        cell.text.setLayoutParams(lp);
        // The label falls back to the resource name when the resource has no show text.
        cell.text.setText(res.getShowText() != null ? res.getShowText() : res.getName());
        cell.text.setTextColor(selected ? selectedTextColor : textColor);
        return cell.root;
    }

    /**
     * Holds the views of one cell; the root's tag points back at it so getView can find it again.
     */
    private static class Cell {
        final LinearLayout root;
        final FrameLayout frame;
        final ResBorderImageView icon;
        final ProgressBar spinner;
        final TextView text;

        Cell(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            frame = new FrameLayout(context);
            icon = new ResBorderImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the icon fills the frame, and the
            // spinner, added last, sits centred on top of it.
            frame.addView(icon, new FrameLayout.LayoutParams(-1, -1));
            spinner = new ProgressBar(context);
            frame.addView(spinner, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            root.addView(frame);
            root.addView(text);
            root.setTag(this);
        }
    }
}
