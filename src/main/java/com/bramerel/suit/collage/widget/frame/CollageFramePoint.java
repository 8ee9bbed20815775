/*
 * Sends analytics events for the frame feature: each static method wraps its single string
 * argument in a new map under the key "def" and logs it through EventLogger under its own fixed
 * event name.
 */
package com.bramerel.suit.collage.widget.frame;

import analytics.EventLogger;

import java.util.HashMap;
import java.util.Map;

public class CollageFramePoint {

    /**
     * A null def goes into the map as is, because HashMap accepts null values.
     */
    public static void flurryFrameMainClick(String def){
        Map<String, String> map = new HashMap<String, String>();
        map.put("def", def);
        EventLogger.logEvent("frame_main_click", map);
    }


    public static void flurryFrameOnline(String def){
        Map<String, String> map = new HashMap<String, String>();
        map.put("def", def);
        EventLogger.logEvent("frame_online", map);
    }

    public static void flurryFrameMainSave(String def){
        Map<String, String> map = new HashMap<String, String>();
        map.put("def", def);
        EventLogger.logEvent("frame_main_save", map);
    }

    public static void flurryFrameViewBtn(String def){
        Map<String, String> map = new HashMap<String, String>();
        map.put("def", def);
        EventLogger.logEvent("frame_view_btn_click", map);
    }
}
