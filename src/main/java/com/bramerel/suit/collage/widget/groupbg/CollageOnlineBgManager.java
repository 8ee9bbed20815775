/*
 * Keeps one shared list of online background groups and tells observers each time a load attempt
 * finishes. getData notifies at once when no server address is set; otherwise it consults a JSON
 * cache. A still-valid cached copy is parsed right away, while an expired one triggers an
 * encrypted request whose reply is parsed in the cache callback. parseJson and getResList share
 * the instance lock, so a reader's copy is never taken in the middle of a parse.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.bramerel.suit.collage.httpdata.CollageNetJsonCache;
import com.bramerel.suit.collage.httpdata.OnlineRsaUtils;
import com.bramerel.suit.collage.util.CollageJSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollageOnlineBgManager extends Observable {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile CollageOnlineBgManager dataWrapper;
    private String bgNetUrl;
    private String assetResGroup1Path;
    private String assetResGroup2Path;
    private String publicKey = null;
    /**
     * Read through getResList; only parseJson changes its contents.
     */
    List<CollageBGGroupRes> resList = new ArrayList<CollageBGGroupRes>();

    public static CollageOnlineBgManager getInstance(){
        if(dataWrapper == null){
            synchronized (CollageOnlineBgManager.class){
                if(dataWrapper == null){
                    dataWrapper = new CollageOnlineBgManager();
                }
            }
        }
        return dataWrapper;
    }

    private synchronized void parseJson(String json,Context context){
        // Empty input leaves the current list untouched.
        if (TextUtils.isEmpty(json)){
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            int status = obj.getInt("status");
            if(status == 200) {
                String data = obj.getString("data");
                // The payload starts after the first five characters, and the rest is Base64 text
                // holding a JSON array of groups. Requiring six characters leaves at least one to
                // decode.
                if(!TextUtils.isEmpty(data) && data.length() >= 6) {
                    String d = data.substring(5);
                    d = new String(Base64.decode(d.getBytes(),Base64.DEFAULT));
                    JSONArray array = new JSONArray(d);
                    // The list is cleared only once a non-empty array has parsed, so an empty
                    // reply keeps the previous groups; an exception after this point leaves only
                    // the items added so far.
                    if (array.length()>0){
                        resList.clear();
                        for (int i=0;i<array.length();i++){
                            // Groups are flattened: each entry of every group's conf array becomes
                            // one item in the single list, in order.
                            JSONObject groupJson = (JSONObject)array.get(i);
                            JSONArray array2 = (JSONArray)groupJson.get("conf");
                            if(array2 !=null && array2.length()>0){
                                for (int j=0;j<array2.length();j++){
                                    CollageBGGroupRes res = new CollageBGGroupRes();
                                    JSONObject itemJson = (JSONObject)array2.get(j);
                                    res.name = CollageJSONUtils.getJSONString(itemJson, "name");
                                    res.uniqId = CollageJSONUtils.getJSONString(itemJson, "uniqid");
                                    res.sort_num = CollageJSONUtils.getJSONInt(itemJson, "sort_num");
                                    int isHot = CollageJSONUtils.getJSONInt(itemJson, "is_hot");
                                    // Flags are only ever set to true here, from values above
                                    // zero.
                                    if(isHot > 0){
                                        res.isHot = true;
                                    }
                                    int isNew = CollageJSONUtils.getJSONInt(itemJson, "is_new");
                                    if(isNew > 0){
                                        res.isNew = true;
                                    }
                                    res.type = 4;
                                    res.isOnline = true;
                                    JSONObject m = itemJson.getJSONObject("material");
                                    if(m !=null){
                                        res.icon = CollageJSONUtils.getJSONString(m, "icon");
                                        res.zip = CollageJSONUtils.getJSONString(m, "data_zip");
                                    }
                                    // When isContentExits reports the content as present,
                                    // itemReady runs before the item is listed.
                                    if(res.isContentExits(context)){
                                        res.itemReady(context);
                                    }
                                    resList.add(res);
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){

        }
    }
    public String getAssetResGroup1Path() {
        return assetResGroup1Path;
    }

    public void setAssetResGroup1Path(String assetResGroup1Path) {
        this.assetResGroup1Path = assetResGroup1Path;
    }

    public String getAssetResGroup2Path() {
        return assetResGroup2Path;
    }

    public void setAssetResGroup2Path(String assetResGroup2Path) {
        this.assetResGroup2Path = assetResGroup2Path;
    }

    public String getBgNetUrl() {
        return bgNetUrl;
    }

    public void setBgNetUrl(String bgNetUrl) {
        this.bgNetUrl = bgNetUrl;
    }

    /**
     * Each branch ends in notifyObservers, preceded by setChanged because Observable skips
     * notification otherwise.
     */
    public void getData(final Context context) {
        if (TextUtils.isEmpty(bgNetUrl)){
            // Without a server the panel is still built, from the bundled groups.
            setChanged();
            notifyObservers();
            return;
        }
        // The Runnable is invoked directly with run(), so its body executes on the calling thread.
        new Runnable() {
            @Override
            public void run() {
                final CollageNetJsonCache cache = new CollageNetJsonCache(context);
                cache.setNetCacheCallback(new CollageNetJsonCache.NetCacheCallback() {
                    @Override
                    public void jsonDown(String json) {
                        // A successful download sets the cache's max age to 86400000 ms (24 hours)
                        // for this URL before parsing.
                        cache.setNetApiMaxAge(context, bgNetUrl, 86400000L);
                        parseJson(json,context);
                        setChanged();
                        notifyObservers();
                    }

                    @Override
                    public void dataError() {
                        setChanged();
                        notifyObservers();
                    }
                });
                // On expiry the request is sent and observers are notified straight away with the
                // current list; the reply reaches jsonDown, which parses and notifies again.
                if (cache.isExpires(context, bgNetUrl)) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("statue", 2);
                        obj.put("package", context.getPackageName());
                        // Timestamp in whole seconds.
                        obj.put("ts", System.currentTimeMillis() / 1000);
                        String source = obj.toString();
                        String en = OnlineRsaUtils.encrypt(source, publicKey);
                        if (cache.isMaxSet(context, bgNetUrl)) {
                            cache.getJsonFromNet(context, bgNetUrl, en, 1);
                        } else {
                            cache.getJsonFromNet(context, bgNetUrl, en, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setChanged();
                    notifyObservers();
                } else {
                    // A still-valid cached reply is parsed on this thread before notifying.
                    parseJson(cache.get(bgNetUrl),context);
                    setChanged();
                    notifyObservers();
                }
            }
        }.run();
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it while a later parse refills
     * the list.
     */
    public synchronized List<CollageBGGroupRes> getResList() {
        return new ArrayList<>(resList);
    }
}
