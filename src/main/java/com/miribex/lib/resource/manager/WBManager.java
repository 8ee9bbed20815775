package com.miribex.lib.resource.manager;

import org.obvivex.sysresource.resource.WBRes;

/**
 * A list of resources a bar or selector shows, by position and by name.
 */
public interface WBManager {
    int getCount();

    WBRes getRes(int pos);

    WBRes getRes(String name);

    boolean isRes(String name);
}
