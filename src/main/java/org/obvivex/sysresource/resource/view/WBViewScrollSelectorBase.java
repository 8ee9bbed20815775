/*
 * A horizontal list that lets the user pick a resource. setDataAdapter copies a WBManager's
 * resources into a ResListAdapter and listens for taps. A tap looks up the resource by its
 * position. Image resources go through selectResource, which reports at once when the image is
 * local or not online. Otherwise it fetches a URL through MaterialUrlLoader, downloads the image
 * and marks the row's download state in the adapter. Each report passes the manager's current
 * count and the index, and the change listener must be set before the first tap.
 */
package org.obvivex.sysresource.resource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import netrequest.AsyncRequest;
import com.miribex.lib.resource.manager.WBManager;
import com.miribex.lib.resource.view.WBMaterialUrlInterface;
import resonline.MaterialUrlLoader;
import com.miribex.lib.resource.view.WBOnResourceChangedListener;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.ResListAdapter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class WBViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {
	protected WBManager dataAdapter;

	protected WBOnResourceChangedListener resourceChangedListener;

	protected ResListAdapter adapter;

	protected WBHorizontalListView listView;
	public WBViewScrollSelectorBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * onItemClick passes null for url, and MaterialUrlLoader is handed that value as is.
	 */
	protected void selectResource(String url, final WBImageRes res, final int index) {
		if (res.getImageType() == WBRes.LocationType.ONLINE) {
			if (res.isImageResInLocal(getContext())) {
				resourceChangedListener.resourceChanged(res, "..", dataAdapter.getCount(), index);
			} else {
				// Marks the row as downloading before the async work starts, so finishDownloading
				// or failDownloading later resolves the same index.
				adapter.startDownloading(index);
				MaterialUrlLoader.load(url, new AsyncRequest.Callback() {
					@Override
					public void onSuccess(String downloadUrl) {
						String tagUrl = resolveImageName(downloadUrl);
						// The resolved name is stored on the resource before the download, which
						// writes under it.
						res.setImageFileName(tagUrl);
						res.downloadImageOnlineRes(getContext(), new WBImageRes.OnResImageDownLoadListener() {
							@Override
							public void onImageDownLoadFinish(String path) {
								// The listener is told only after the download reports a path.
								resourceChangedListener.resourceChanged(res, "..", dataAdapter.getCount(), index);
								adapter.finishDownloading(index);
							}

							@Override
							public void onImageDownLoadFaile() {
								adapter.failDownloading(index);
							}
						});
					}

					@Override
					public void onFailure(Exception exception) {
						// Failing to get the URL clears the row's downloading state the same way
						// as a failed image download.
						adapter.failDownloading(index);
					}
				});
			}
		} else {
			resourceChangedListener.resourceChanged(res, "..", dataAdapter.getCount(), index);
		}
	}

	/**
	 * Subclasses can override this to map the fetched URL to a file name; the base returns it
	 * unchanged.
	 */
	protected String resolveImageName(String url) {
		return url;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as a WBManager index. This lines up with the array built
		// in setDataAdapter only while the manager has not changed since then.
		WBRes res = dataAdapter.getRes(position);
		if (res instanceof WBImageRes) {
			selectResource(null, (WBImageRes) res, position);
		} else {
			// Resources that are not images skip any download and are reported at once.
			resourceChangedListener.resourceChanged(res, "..", dataAdapter.getCount(), position);
		}

	}

	public void setDataAdapter(WBManager dataAdapter) {
		// Copies the resources into a fixed array; listView must already exist, and later
		// WBManager changes need another call.
		this.dataAdapter = dataAdapter;

		// An empty manager gives a zero-length array and an empty list.
		final int count = dataAdapter.getCount();
		WBRes[] items = new WBRes[count];
		for (int i = 0; i < count; ++i) {
			items[i] = this.dataAdapter.getRes(i);
		}
		adapter = new ResListAdapter(getContext(), items);
		listView.setAdapter(adapter);

		// Taps are routed back to onItemClick on this view.
		listView.setOnItemClickListener(this);

	}

	public void setWBMaterialUrlInterface(WBMaterialUrlInterface wbMaterialUrlInterface) {
	}

	public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
		this.resourceChangedListener = listener;
	}
}
