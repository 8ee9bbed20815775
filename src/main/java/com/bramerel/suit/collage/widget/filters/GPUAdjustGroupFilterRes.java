/*
 * Holds one filter group, a display name and its list of adjustable filters, both null until their
 * setters are called after construction.
 */
package com.bramerel.suit.collage.widget.filters;

import java.util.List;

public class GPUAdjustGroupFilterRes {
	  String name;
	  List<AdjustableFilterRes> contentList;
		
	  public GPUAdjustGroupFilterRes() {
	  }

	public List<AdjustableFilterRes> getContentList() {
			return contentList;
		}

	public String getName() {
			return name;
		}

	public void setContentList(List<AdjustableFilterRes> contentList) {
			this.contentList = contentList;
		}

	public void setName(String name) {
			this.name = name;
		}

	
	
}
