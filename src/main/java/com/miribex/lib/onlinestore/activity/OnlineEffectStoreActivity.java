/*
 * Shows a grid of effect packs that can still be downloaded and downloads the one the user taps.
 * Each onResume reads the packs stored in the app's files directory and, on the first resume with
 * network, fetches the server catalogue, merges it with them and passes the list through
 * MaterialResManager to the grid adapter. Without network, after a failed fetch, or once a list
 * has been shown, only stored packs without content are listed. The adapter reports a tap to
 * onSelected, whose DownloadListener drives the progress dialog, unzips the pack and removes it
 * from the grid, or deletes its content on failure.
 */
package com.miribex.lib.onlinestore.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import com.miribex.lib.http.AsyncTextHttp;
import com.miribex.lib.onlinestore.asyncload.AsyncDownloadFileLoad;
import com.miribex.lib.onlinestore.resource.WBMaterialFactory;
import com.miribex.lib.onlinestore.resource.WBMaterialRes;
import com.miribex.lib.onlinestore.resource.manager.MaterialResManager;
import com.miribex.lib.onlinestore.widget.DownloadDialog;
import com.miribex.lib.onlinestore.widget.EffectStoreGridViewAdapter;
import com.miribex.styleinstamirror.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipException;

/**
 * This is a activity to display store , user have a change to 
 * select the material person like;
 */
public class OnlineEffectStoreActivity extends FragmentActivityTemplate implements EffectStoreGridViewAdapter.SelectedListener
{
	private GridView gridView;
	/**
	 * Entries the grid shows; each load rebuilds it, and clearDownloadMaterial prunes it in place.
	 */
	private List<WBMaterialRes> ress;
	private List<WBMaterialRes> WBRess;
	private List<WBMaterialRes> filesDirRess;
	private MaterialResManager resManager;
	private EffectStoreGridViewAdapter gridAdapter;
	/**
	 * Connectivity from the last onResume; onSelected reads this value and does not check again.
	 */
	private boolean network;
	/**
	 * Set by both the fetch path and showFilesDirRess, so after the first list in this instance
	 * every onResume skips the server request.
	 */
	private boolean updateFlag;
	private DownloadDialog dialog;
	private boolean downNewMaterialFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_effect_store);
		resManager = new MaterialResManager(this);
		gridAdapter = new EffectStoreGridViewAdapter(this);
		// The adapter also handles item clicks and reports the chosen pack back through
		// onSelected.
		gridAdapter.setSelectedListener(this);
		gridView = (GridView)findViewById(R.id.activity_store_grid_view);
		gridView.setOnItemClickListener(gridAdapter);
		ress = new ArrayList<WBMaterialRes>();
		dialog = new DownloadDialog(this, com.miribex.lib.onlinestore.R.style.MyDialog);
		findViewById(R.id.activity_store_break).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.activity_store_manager).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(OnlineEffectStoreActivity.this, EffectStoreManagerActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Whichever path builds the list dismisses this dialog, including the early return below.
		showProcessDialog();
		filesDirRess = WBMaterialFactory.CreateMaterialFromFilesDir(this);
		network = checkNetwork(this);
		// Without network the same stored-pack list is shown, with a warning toast first.
		if(!network||updateFlag){
			if(!network){
				Toast.makeText(OnlineEffectStoreActivity.this, getResources().getString(com.miribex.instafilter.R.string.warning_failed_connectnet), Toast.LENGTH_SHORT).show();
			}	
			showFilesDirRess();
			return;
		}
		AsyncTextHttp.asyncHttpRequest(getMaterialUrlBase(this), new AsyncTextHttp.AsyncTextHttpTaskListener()
		{
			@Override
			public void onRequestDidFinishLoad(final String result){
				// A Handler built this way uses the looper of the thread running the callback.
				Handler handler = new Handler();
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						updateFlag = true;
						WBRess = WBMaterialFactory.CreateMaterialsFromJSON(OnlineEffectStoreActivity.this, result);
						ress.clear();
						ress.addAll(WBRess);
						// contains and indexOf match through WBMaterialRes.equals; a stored pack
						// with content replaces the server copy and moves to the end of the list.
						for(WBMaterialRes res:filesDirRess){
							if(!ress.contains(res)){
								if(res.isContentExist()){
									ress.add(res);
								}
							}else{
								if(res.isContentExist()){
									int index = ress.indexOf(res);
									ress.remove(index);
									ress.add(res);
								}
							}
						}
						// This removes every entry whose content exists, so the grid lists only
						// packs not yet downloaded.
						clearDownloadMaterial();//make sure the material is not exits when initial
						resManager.setMaterialRess(ress);
						gridAdapter.setResManager(resManager);
						gridView.setAdapter(gridAdapter);
						dismissProcessDialog();
					}
				});
			}
			@Override
			public void onRequestDidFailedStatus(Exception e)
			{
				e.printStackTrace();
				// A failed fetch shows the packs known from the last catalogue, as with no network.
				Toast.makeText(OnlineEffectStoreActivity.this, getResources().getString(com.miribex.instafilter.R.string.warning_failed_connectnet), Toast.LENGTH_SHORT).show();
				showFilesDirRess();
			}
		});
	}

	/** The packs of the stored catalogue not downloaded yet. */
	private void showFilesDirRess()
	{
		ress.clear();
		for(WBMaterialRes res:filesDirRess){
			if(!res.isContentExist()){
				ress.add(res);
			}
		}
		resManager.setMaterialRess(ress);
		gridAdapter.setResManager(resManager);
		gridView.setAdapter(gridAdapter);
		updateFlag = true;
		dismissProcessDialog();
	}

	@Override
	public void onSelected(WBMaterialRes res) 
	{
		if(network){
			// A pack whose content already exists starts no download and shows no dialog.
			if(!res.isContentExist()){
				dialog.show();
				Map<String, String> map = new HashMap<String, String>();
				map.put("download material name", res.getName());
				// The listener keeps the pack so it can unzip it or delete its content later.
				res.downloadFileOnlineRes(this, new DownloadListener(res));
			}
		}else{
			Toast.makeText(OnlineEffectStoreActivity.this, getResources().getString(com.miribex.instafilter.R.string.warning_failed_connectnet), Toast.LENGTH_SHORT).show();
		}
	}
	protected class DownloadListener implements AsyncDownloadFileLoad.AsyncDownloadFileListener
	{
		WBMaterialRes res = null;
		public DownloadListener(WBMaterialRes res){
			this.res = res;
		}
		@Override
		public void onProgressUpdate(Integer... values)
		{
			// Only the first progress value is passed on to the dialog.
			if(dialog!= null) dialog.updateCursor(values[0]);
		}

		@Override
		public void onPostExecute(Object result)
		{
			// A result other than TRUE is a failed download: the dialog still closes.
			if(Boolean.TRUE.equals(result)&&res!=null){
				try
				{
					// Either kind of unzip exception goes to the failure path, which deletes the
					// pack's content.
					res.upZip();
				}
				catch (ZipException e)
				{
					e.printStackTrace();
					onImageDownLoadFaile();
					return;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					onImageDownLoadFaile();
					return;
				}
				// The pack now has content, so this drops it from ress before the adapter is told
				// to redraw.
				clearDownloadMaterial();
				if(gridAdapter!=null) gridAdapter.notifyDataSetChanged();
				downNewMaterialFlag = true;
				if(dialog!=null) dialog.dismiss();
			}else if(dialog!=null){
				dialog.dismiss();
			}
		}

		@Override
		public void onImageDownLoadFaile()
		{
			// Bound to the main looper so the toast and dialog calls run on the UI thread whatever
			// thread reports the failure.
			Handler handler = new Handler(getMainLooper());
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(OnlineEffectStoreActivity.this, R.string.download_failure, Toast.LENGTH_LONG).show();
					if(res!=null){
						res.delContentFromFile();
					}
					if(dialog!=null) dialog.dismiss();
				}

			});
		}
	}
	/**
	 * The effect catalogue on the material server named by the material_server_url setting.
	 */
	public static String getMaterialUrlBase(Context context)
	{
		// The language parameter is appended below from the default locale, always followed by
		// statue=2.
		String url = context.getString(R.string.material_server_url)
				+ "aurona_material_src/public/material_all?app_name=mirrorpics&&fun_name=effects&&language=";
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		String country = l.getCountry().toLowerCase();
		// For a zh_TW locale the country "TW" is lowercased to "tw", so the URL ends in
		// language=2&&statue=2; zh_CN gives 1, any other locale gives 0.
		if("zh".equals(language))
		{
			if("cn".equals(country))
			{
				url += "1&&statue=2";
			}
			else if ("tw".equals(country))
			{
				url += "2&&statue=2";
			}
			else
			{
				url += "0&&statue=2";
			}
		}
		else
		{
			url += "0&&statue=2";
		}
		return url;
	}
	private void clearDownloadMaterial(){
		// Removing through the iterator avoids a ConcurrentModificationException while the list is
		// walked.
		final Iterator<WBMaterialRes> ir = ress.iterator();
		while(ir.hasNext()){
			WBMaterialRes res = ir.next();
			if(res.isContentExist()){
				ir.remove();
			}
		}
		// An empty list after pruning means every pack is already downloaded, and the user is told
		// so.
		if(ress.size() == 0)Toast.makeText(this, R.string.no_new_material, Toast.LENGTH_LONG).show();
	}
	
	public static boolean checkNetwork(Context context){  
		if(context != null){  
			// A null context or a missing connectivity service yields false.
			ConnectivityManager con=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			if(con!=null){
				boolean wifi = false;  
				boolean internet = false;  
				NetworkInfo networkInfoW = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
				NetworkInfo networkInfoB = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
				if(networkInfoW != null){  
					wifi = networkInfoW.isConnectedOrConnecting(); 
				}  
				if(networkInfoB!=null){  
					internet = networkInfoB.isConnectedOrConnecting();  
				}  
				// True when either Wi-Fi or mobile data is connected or still connecting.
				return wifi|internet;  
			}
		}
		return false;  
	}  
}
