/*
 * Lists the downloaded packs of the default root folder in a grid and rebuilds the list after each
 * delete. The adapter both feeds the grid and handles its taps, passing the tapped pack back
 * through onSelected.
 */
package com.miribex.lib.onlinestore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.miribex.lib.onlinestore.R;
import com.miribex.lib.onlinestore.resource.WBMaterialFactory;
import com.miribex.lib.onlinestore.resource.WBMaterialRes;
import com.miribex.lib.onlinestore.resource.manager.MaterialResManager;
import com.miribex.lib.onlinestore.widget.EffectStoreGridViewAdapter;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's "Manager": the downloaded effect packs; a tap deletes a pack's files, so it shows
 * in the store again.
 */
public class EffectStoreManagerActivity extends FragmentActivityTemplate implements EffectStoreGridViewAdapter.SelectedListener {
    private MaterialResManager resManager;
    private EffectStoreGridViewAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_store_manager);
        // One manager for the activity's life; loadDownloaded refills it rather than making a new
        // one.
        resManager = new MaterialResManager(this);
        gridAdapter = new EffectStoreGridViewAdapter(this);
        gridAdapter.setSelectedListener(this);
        GridView gridView = (GridView) findViewById(R.id.store_manager_grid);
        // The adapter serves as the click listener and calls onSelected with the tapped pack.
        gridView.setOnItemClickListener(gridAdapter);
        gridView.setAdapter(gridAdapter);
        findViewById(R.id.store_manager_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadDownloaded();
    }

    private void loadDownloaded() {
        List<WBMaterialRes> downloaded = new ArrayList<WBMaterialRes>();
        // Packs named by the stored catalogue or found as folders; only those whose content exists
        // are kept.
        for (WBMaterialRes res : WBMaterialFactory.CreateMaterialFromFilesDir(this)) {
            if (res.isContentExist()) {
                downloaded.add(res);
            }
        }
        resManager.setMaterialRess(downloaded);
        // Handing the manager over again makes the grid show the new list.
        gridAdapter.setResManager(resManager);
    }

    @Override
    public void onSelected(WBMaterialRes res) {
        // Deleting the files makes isContentExist fail, so the reload drops the pack from the
        // grid.
        res.delContentFromFile();
        loadDownloaded();
    }
}
