/*
 * Callback that receives a clicked resource item and its view.
 */
package com.miribex.styleinstamirror.manager;

import android.view.View;

import org.obvivex.sysresource.resource.WBRes;

public interface SizeBgOnClickListener {
	public void onResItemClick(WBRes oRes, View v);

}
