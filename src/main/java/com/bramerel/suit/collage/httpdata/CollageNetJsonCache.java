/*
 * Caches JSON API responses on disk in a CollageDiskLruCache, keyed by the MD5 hex of the URL, and
 * keeps per-key expiry data separately in SharedPreferences. getJsonFromNet posts the request and,
 * when the reply carries status 200, stores it through put or update before passing it to the
 * callback. On a request failure it falls back to the cached copy, while an offline device reports
 * an error straight away. The callback has to be set through setNetCacheCallback before a request,
 * otherwise results are dropped. Expiry is only recorded and queried here, and callers decide
 * whether to fetch.
 */
package com.bramerel.suit.collage.httpdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miribex.styleinstamirror.activity.AppSettings;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

public class CollageNetJsonCache {

    /**
     * Stays null if opening fails, and every cache method then does nothing or returns null.
     */
    private CollageDiskLruCache cache;
    private static final int VALUE_COUNT = 1;
    private static final int VERSION = 202201;
    NetCacheCallback cutCacheCallback;
    private static final String SP_NET_API_MAX_AGE = "net_api_max_age";

    public CollageNetJsonCache(Context context) {
        try {
            // The cache lives in a "json" folder under the app files directory with a 50 MB limit
            // (52428800 bytes).
            cache = CollageDiskLruCache.open(new File(context.getFilesDir().getAbsolutePath() + "/json/"), VERSION, VALUE_COUNT, 1024 * 1024 * 50);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String bytesToHexString(byte[] bArr) {
        StringBuilder resultSb = new StringBuilder();
        int ii=0;
        int len = bArr.length;
        for (ii = 0; ii<len; ii++) {
            // The 0xFF mask turns a signed byte into 0–255, so -1 becomes "ff" and 10 becomes "a",
            // which is padded to "0a"; a 16-byte digest thus yields 32 characters.
            String sTmp = Integer.toHexString(0xFF & bArr[ii]);
            if (sTmp.length() == 1) {
                resultSb.append('0');
            }
            resultSb.append(sTmp);
        }
        return resultSb.toString();
    }

    public void close() {
        if (null != cache) {
            try {
                cache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void delete() {
        if (null != cache) {
            try {
                cache.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public String get(String key) {
        if (null != cache) {
            try {
                // Callers pass the raw URL, and it is hashed here with key().
                CollageDiskLruCache.Snapshot snapshot = cache.get(key(key));
                String edString = null;
                if (null != snapshot) {
                    // The string is read through an editor opened from the snapshot; that editor
                    // is then committed and the cache flushed, so each hit also commits the entry.
                    CollageDiskLruCache.Editor edit = snapshot.edit();
                    edString = edit.getString(0);
                    edit.commit();
                    cache.flush();
                }
                return edString;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void getJsonFromNet(Context context, final String url, String data, final int method) {
        try {

            // With no network the cached copy is not consulted; only the failure path below falls
            // back to it.
            if (!AppSettings.isNetworkAvailable(context)){
                if (cutCacheCallback != null){
                    cutCacheCallback.dataError();
                }
                return;
            }

            Map<String, String> params = new HashMap<>();
            // The payload is sent as a single form field named "data".
            params.put("data",data);
            OnlineOkHttpUtils.postAsync(url, params, new OnlineOkHttpUtils.ResponseCallback() {

                @Override
                public void onFailure(Request request, Exception e) {
                    try {
                        // The fallback is looked up under the same URL that put or update stored
                        // it under; an empty or absent entry is reported as an error.
                        String cachedJson = CollageNetJsonCache.this.get(url);
                        if (TextUtils.isEmpty(cachedJson)){
                            if (cutCacheCallback != null){
                                cutCacheCallback.dataError();
                            }
                            return;
                        }
                        if (cutCacheCallback != null){
                            cutCacheCallback.jsonDown(cachedJson);
                        }

                    } catch (Exception e3) {
                    }
                }

                @Override
                public void onResponse(String response) {

                    // An empty body counts as an error and leaves the cache unchanged.
                    if (TextUtils.isEmpty(response)) {
                        if (cutCacheCallback != null){
                            cutCacheCallback.dataError();
                        }
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");

                        // Only status 200 is cached: method 0 creates or overwrites the entry,
                        // method 1 rewrites it only if it already exists, and any other method
                        // still delivers the response without caching it.
                        if (status == 200){
                            if (method == 0){
                                CollageNetJsonCache.this.put(url, response);
                            }else if (method == 1){
                                CollageNetJsonCache.this.update(url, response);
                            }
                            if (cutCacheCallback != null){
                                cutCacheCallback.jsonDown(response);
                            }

                        }else{
                            if (cutCacheCallback != null){
                                cutCacheCallback.dataError();
                            }
                        }
                    }catch (Exception e){
                        if (cutCacheCallback != null){
                            cutCacheCallback.dataError();
                        }
                    }

                }
            });

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns true when no max age has been stored or when its window has passed. For example,
     * with a save time of 1000 and a max age of 60000, the entry counts as expired from 61000 ms
     * onward, inclusive.
     */
    public boolean isExpires(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NET_API_MAX_AGE, Context.MODE_PRIVATE);
        long now = sharedPreferences.getLong(key + "_now", -1);
        long max_age = sharedPreferences.getLong(key + "_max_age", -1);
        if (max_age == -1){
            return true;
        }else{
            if ((now + max_age) <= System.currentTimeMillis()){
                return true;
            }else{
                return false;
            }
        }
    }

    public boolean isMaxSet(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NET_API_MAX_AGE, Context.MODE_PRIVATE);
        long max_age = sharedPreferences.getLong(key + "_max_age", -1);
        if (max_age != -1){
            return true;
        }
        return false;
    }

    /**
     * Falls back to the decimal hashCode, which can be negative, if MD5 is unavailable; getBytes
     * uses the platform default charset.
     */
    public String key(String key) {
        String cacheKey;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public void put(String key, String json) {
        if (null != cache) {
            try {
                CollageDiskLruCache.Editor edit = cache.edit(key(key));
                edit.set(0, json);
                edit.commit();
                cache.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void remove(String key) {
        if (null != cache) {
            try {
                cache.remove(key(key));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the current time alongside the max age, both in milliseconds, under "<key>_now" and
     * "<key>_max_age"; commit writes synchronously.
     */
    public void setNetApiMaxAge(Context context, String key, long max_age){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NET_API_MAX_AGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(key + "_now", System.currentTimeMillis());
        edit.putLong(key + "_max_age", max_age);
        edit.commit();
    }

    public void setNetCacheCallback(NetCacheCallback callback){
        this.cutCacheCallback = callback;
    }

    public void update(String key, String json) {
        if (null != cache) {
            try {
                // Unlike put, a key with no existing entry is ignored.
                CollageDiskLruCache.Snapshot snapshot = cache.get(key(key));
                if (snapshot != null) {
                    CollageDiskLruCache.Editor edit = snapshot.edit();
                    edit.set(0, json);
                    edit.commit();
                    cache.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * jsonDown receives either a fresh response or the cached one; dataError carries no detail
     * about the cause.
     */
    public interface NetCacheCallback{
        void jsonDown(String data);
        void dataError();
    }

}
