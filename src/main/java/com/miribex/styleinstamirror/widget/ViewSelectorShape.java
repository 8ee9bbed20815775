/*
 * A selector panel with two tabs: a horizontal list of shapes supplied by ShapeManager, and a seek
 * bar for transparency. A tab click first calls resetSelStatus to hide both tab indicators and
 * both content areas, then shows the chosen pair. Seek bar progress is stored in trans and
 * forwarded to mTransListener. trans is also used to restore the bar each time the transparency
 * tab opens. Tapping the mask or the back image hides the whole panel.
 */
package com.miribex.styleinstamirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.miribex.lib.resource.view.WBMaterialUrlInterface;
import com.miribex.lib.resource.view.WBOnResourceChangedListener;
import org.obvivex.sysresource.resource.view.WBViewScrollSelectorBase;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.mg.ShapeManager;

public class ViewSelectorShape extends WBViewScrollSelectorBase{

    private  WBOnResourceChangedListener mResListener;
    
    private ImageView imgBack;
    public static final int SHAPE = 1 ;
    public static final int ALPHE= 2 ;
    
    View tab_shape;
    View tab_trans;
    View vSel_shape;
    View vSel_trans;
    
    View layout_pager;
    View layout_mask;
    View layout_trans;
    
	/**透明度SeekBar**/
	private SeekBar seekBarCommon;
	/**SeekBar值改变监听**/
	public OnLinearChangedListener mTransListener;
	/**
	 * Last transparency value delivered to mTransListener, starting at 255; the transparency tab
	 * puts the seek bar back to this value whenever it is opened.
	 */
	int trans = 255;
	
	public int mode = SHAPE;
    public ViewSelectorShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_selector_shape, this, true);
        ShapeManager mg = new ShapeManager(getContext());
        // listView is inherited from WBViewScrollSelectorBase and is bound to the inflated
        // horizontal list before the ShapeManager adapter is set.
        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
        setDataAdapter(mg);
        // The material URL interface takes its base address from the material_server_url string
        // resource.
        setWBMaterialUrlInterface(new MaterialBaseUrl());
        
        layout_mask = findViewById(R.id.layout_mask);
        layout_mask.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				setVisibility(INVISIBLE);
				
			}});
        
        imgBack = (ImageView)findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		setVisibility(INVISIBLE);
        		
        	}});
        
        
        layout_pager = findViewById(R.id.layout_pager);
        
        layout_trans = findViewById(R.id.layout_trans);
        
        tab_shape = findViewById(R.id.vShape);
        tab_trans = findViewById(R.id.vTrans);
        
        vSel_shape = findViewById(R.id.vSel_shape);
        vSel_trans = findViewById(R.id.vSel_trans);
        // Only the shape indicator starts visible, so the panel opens on the shape tab.
        vSel_trans.setVisibility(INVISIBLE);
        
        tab_shape.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Everything is hidden first, so only the shape indicator and the shape list stay
				// visible after this click.
				resetSelStatus();
				vSel_shape.setVisibility(VISIBLE);
				layout_pager.setVisibility(VISIBLE);

			}});
		
        
        seekBarCommon = (SeekBar)findViewById(R.id.seekBarTrans);
      	seekBarCommon.setOnSeekBarChangeListener(new OnTransSeekBarChangeListener());

        tab_trans.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				resetSelStatus();
				vSel_trans.setVisibility(VISIBLE);
				layout_trans.setVisibility(VISIBLE);
				// Restores the bar to the last value kept in trans rather than leaving it wherever
				// it was.
				seekBarCommon.setProgress(trans);
			}});
        
    }
    /**
     * Hides both tab indicators and both content layouts; each tab handler then shows its own
     * indicator and layout.
     */
    protected void resetSelStatus()
    {
    	vSel_shape.setVisibility(INVISIBLE);
        vSel_trans.setVisibility(INVISIBLE);
        
        layout_pager.setVisibility(INVISIBLE);
        layout_trans.setVisibility(INVISIBLE);

    }
	class OnTransSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The value is recorded in trans only while a listener is set, so with no listener the
			// bar reopens at the last value that was delivered.
			if (mTransListener != null) {
					trans = progress;
					mTransListener.linearChanged(trans);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}   
    class MaterialBaseUrl implements WBMaterialUrlInterface{

		@Override
		public String getUrlBase() {
			return getContext().getString(R.string.material_server_url);
		}
    	
    }
    /**
     * Receives the transparency seek bar progress on every change.
     */
    public interface OnLinearChangedListener{
		public void linearChanged(int value);
	}
}
