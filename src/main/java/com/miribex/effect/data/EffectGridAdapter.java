/*
 * Supplies grid cells that each show one material, taken by position from an
 * EffectMaterialManager, and reuses inflated cells through a holder stored as the view tag. Every
 * holder created is also kept in a list, so dispose can release the material views of all cells
 * ever built, not only the visible ones. The manager must be set through setResManager before the
 * grid asks for its count, because getCount reads it without a null check. getView tolerates a
 * missing manager by leaving the cell unbound.
 */
package com.miribex.effect.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.miribex.effect.view.EffectMaterialView;
import com.miribex.lib.onlinestore.resource.WBMaterialRes;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.PuzzleRes;
import com.miribex.styleinstamirror.manager.resource.mg.EffectMaterialManager;

import java.util.ArrayList;
import java.util.List;

public class EffectGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Grows by one for each newly inflated cell and is emptied only by dispose, so each holder
     * appears here once.
     */
    private List<Holder> holders;
    private EffectMaterialManager resManager;
    private SelectedListener selectedListener;

    public EffectGridAdapter(Context context) {
        this.context = context;
        holders = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Precondition: resManager must already be set, since it is dereferenced directly here.
        return resManager.getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = (FrameLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.effect_material_view, null);
            holder = new Holder();
            holder.materialView = (EffectMaterialView) convertView.findViewById(R.id.effect_material_view_item);
            convertView.setTag(holder);
            // Only new cells are recorded, because recycled views already have their holder in the
            // list.
            holders.add(holder);
        } else {
            holder = (Holder) convertView.getTag();
            if (holder.materialView != null) {
                // A recycled cell releases the material it showed for its previous position before
                // being rebound, so the old resource is not kept alongside the new one.
                holder.materialView.dispose();
            }
        }
        if (resManager != null) {
            // The position indexes straight into the manager, matching getCount, and the result is
            // cast to PuzzleRes.
            holder.materialView.setMaterialRes((PuzzleRes) resManager.getRes(position));
        }
        return convertView;
    }

    public void dispose() {
        for (Holder holder : holders) {
            if (holder.materialView != null) {
                holder.materialView.dispose();
            }
        }
        // Cleared after disposing, so a later dispose call does not release the same views twice.
        holders.clear();
    }

    public EffectMaterialManager getResManager() {
        return resManager;
    }

    public void setResManager(EffectMaterialManager resManager) {
        this.resManager = resManager;
    }

    public SelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface SelectedListener {
        void onSelected(WBMaterialRes materialRes);
    }

    private static class Holder {
        public EffectMaterialView materialView;
    }
}
