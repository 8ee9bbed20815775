package com.miribex.styleinstamirror.manager.resource;

import org.obvivex.sysresource.resource.WBRes;

/**
 * A fixed list of resources, by position or by name.
 */
public interface TManager {
    int getCount();

    WBRes getRes(int pos);

    WBRes getRes(String name);

    boolean isRes(String name);
}
