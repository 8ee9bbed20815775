/*
 * Binds each pack of the manager to a grid tile with its name and icon, reusing recycled tile
 * views. When an ONLINE icon cannot be decoded yet, it starts one download per unique name,
 * recorded in iconRequested, and redraws the grid once that download completes. Taps are forwarded
 * to the SelectedListener with the pack at the tapped position.
 */
package com.miribex.lib.onlinestore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.lib.onlinestore.R;
import com.miribex.lib.onlinestore.asyncload.AsyncDownloadFileLoad;
import com.miribex.lib.onlinestore.resource.WBMaterialRes;
import com.miribex.lib.onlinestore.resource.manager.MaterialResManager;

import org.obvivex.sysresource.resource.WBRes;

import java.util.HashSet;
import java.util.Set;

/**
 * The store grid: one tile (icon and name) per pack of the manager. An online icon not yet on
 * disk is downloaded once and the grid redrawn. A tap hands the pack to the SelectedListener.
 */
public class EffectStoreGridViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public interface SelectedListener {
        void onSelected(WBMaterialRes res);
    }

    private final Context context;
    private MaterialResManager resManager;
    private SelectedListener selectedListener;
    /**
     * Unique names whose icon download has been started; names are never removed, so a failed
     * download is not tried again while this adapter lives.
     */
    private final Set<String> iconRequested = new HashSet<String>();

    public EffectStoreGridViewAdapter(Context context) {
        this.context = context;
    }

    public void setResManager(MaterialResManager resManager) {
        this.resManager = resManager;
        notifyDataSetChanged();
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public int getCount() {
        return resManager == null ? 0 : resManager.getCount();
    }

    @Override
    public Object getItem(int position) {
        return resManager == null ? null : resManager.getRes(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled tile still holds another pack's name and icon, so every view of the tile is
        // set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.store_grid_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.store_item_icon);
        TextView name = (TextView) convertView.findViewById(R.id.store_item_name);
        WBMaterialRes res = resManager.getRes(position);
        name.setText(res.getName());
        Bitmap bitmap = res.getIconBitmap();
        // Setting a null bitmap clears the icon a recycled tile kept from its previous pack.
        icon.setImageBitmap(bitmap);
        // Set.add returns false for a name already present, so this both checks and records the
        // request: two tiles of pack "a" start only one download.
        if (bitmap == null && res.getIconType() == WBRes.LocationType.ONLINE
                && res.getIconUriPath() != null && iconRequested.add(res.getUniqueName())) {
            res.downloadIconOnlineRes(context, new AsyncDownloadFileLoad.AsyncDownloadFileListener() {
                @Override
                public void onProgressUpdate(Integer... values) {
                }

                @Override
                public void onPostExecute(Object result) {
                    // The redraw calls getView again, where getIconBitmap now finds the downloaded
                    // file; the name stays in iconRequested, so no second download starts.
                    notifyDataSetChanged();
                }

                @Override
                public void onImageDownLoadFaile() {
                }
            });
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getRes returns null for a position outside the list, so such taps are dropped.
        if (selectedListener != null && resManager != null && resManager.getRes(position) != null) {
            selectedListener.onSelected(resManager.getRes(position));
        }
    }
}
