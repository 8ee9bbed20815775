/*
 * Counts how many times each named sticker is in use and, on save, logs one analytics event per
 * sticker still in use. recordSticker and removeSticker adjust a shared static map. stickerSaveOp
 * reports its keys and then empties it, so counts build up between saves.
 */
package com.bramerel.suit.collage.widget.sticker_online;

import android.content.Context;
import android.text.TextUtils;

import analytics.EventLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CollageStickerPoints {
    private static final String STICKER_PREFIX = "Sticker_Points";
    /**
     * Maps a sticker name to its live count; entries are removed at zero, so every stored count is
     * at least 1.
     */
    private static Map<String, Integer> stickerMap = new HashMap<>();
    
    public static void clearStickerMap(){
        try{
            stickerMap.clear();
        } catch (Throwable t){
            t.printStackTrace();
        }
    }
    
    public static void recordSticker(String name){
        try{       
            if(!TextUtils.isEmpty(name)){
                Integer addSticker = stickerMap.get(name);
                if(addSticker==null){
                    // A first use starts from 0, so the stored count becomes 1.
                    addSticker = 0;
                }        
                stickerMap.put(name, addSticker+1);
            }
        } catch (Throwable t){
            t.printStackTrace();
        }
    }
    
    public static void removeSticker(String name){
        try{       
            if(!TextUtils.isEmpty(name)){
                Integer addSticker = stickerMap.get(name);
                if(addSticker!=null){
                    Integer count = addSticker - 1;
                    // For example, a count of 2 becomes 1 and stays, while a count of 1 drops the
                    // entry; names never recorded are ignored.
                    if(count>0){
                        stickerMap.put(name, count);
                    } else {
                        stickerMap.remove(name);
                    }
                }       
            }
        } catch (Throwable t){
            t.printStackTrace();
        }
    }
    
    public static void stickerSaveOp(Context context){
        try{
            int count = stickerMap.size();
            if(count<=0){
                return;
            }
            
            Set<String> keySet = stickerMap.keySet();
            for(String key:keySet){
                if(!TextUtils.isEmpty(key)){ 
                    Integer add = stickerMap.get(key);
                    // One event per distinct name regardless of its count: a sticker used three
                    // times is logged once, with Save set to its name.
                    if (add!=null && add>0) {
                        Map<String, String> params = new HashMap<>();
                        params.put( "Save", key);       
                        EventLogger.logEvent(STICKER_PREFIX, params);
                    }                  
                }
            }
            // Resets the counts, so the next save reports only stickers recorded afterwards.
            clearStickerMap();
        } catch (Throwable t){
            t.printStackTrace();
        }
    }
}
