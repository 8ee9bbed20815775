/*
 * Callback that receives a chosen font resource and its list position as a string.
 */
package com.miribex.instatextview.activity.part;

import org.obvivex.sysresource.resource.WBRes;

public abstract interface OnResourceChangedListener {
	public abstract void resourceChanged(WBRes res, String pos);
}
