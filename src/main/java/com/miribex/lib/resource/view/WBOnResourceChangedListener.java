package com.miribex.lib.resource.view;

import org.obvivex.sysresource.resource.WBRes;

/**
 * Told when a resource is picked in a bar: the resource, a tag, the item count and its position.
 */
public interface WBOnResourceChangedListener {
    void resourceChanged(WBRes res, String type, int count, int pos);
}
