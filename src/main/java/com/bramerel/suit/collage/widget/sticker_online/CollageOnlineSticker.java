/*
 * Sticker subclass that also carries the name of its sticker group.
 */
package com.bramerel.suit.collage.widget.sticker_online;

import org.obvivex.instasticker.core.Sticker;

public class CollageOnlineSticker extends Sticker {
	public CollageOnlineSticker(int res) {
		super(res);
	}
	public  String stickerGroupName;
}
