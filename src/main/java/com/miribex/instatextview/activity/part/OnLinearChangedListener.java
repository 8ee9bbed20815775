/*
 * Callback that receives the transparency value sent from ViewSelectorFont's seek bar.
 */
package com.miribex.instatextview.activity.part;

public abstract interface OnLinearChangedListener {
	public abstract void linearChanged(int trans);
}
