package com.miribex.lib.resource.view;

/**
 * Gives the base address of the material server for a selector's online items.
 */
public interface WBMaterialUrlInterface {
    String getUrlBase();
}
