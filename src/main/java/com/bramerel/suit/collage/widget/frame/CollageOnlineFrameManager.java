/*
 * Keeps a process-wide list of collage frame groups that combines groups fetched from a web
 * service with one group built from bundled asset folders. getData or reLoadData sends an
 * RSA-encrypted request through CollageNetJsonCache, or reuses a cached reply that has not
 * expired. parseJson decodes the reply into resList, then loadLocalRes puts the bundled group
 * first, and the list is sorted by sort number. Observers are notified after each load or failure
 * and read a copy of the list through getResList.
 */
package com.bramerel.suit.collage.widget.frame;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.bramerel.suit.collage.httpdata.CollageNetJsonCache;
import com.bramerel.suit.collage.httpdata.OnlineRsaUtils;
import com.bramerel.suit.collage.util.AppExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

import org.obvivex.sysresource.resource.WBRes;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single instance is shared through getInstance; resList is changed only inside methods
 * synchronized on this instance or under that lock.
 */
public class CollageOnlineFrameManager extends Observable {
	private String frameNetUrl = null;
	private String publicKey = null;
    /**
     * Starts false and becomes true once a reply has been parsed or the request has failed, so
     * callers can tell whether any network attempt has finished.
     */
    private boolean isUseGson = false;
	private String assetsGroupResPath = null;
	private boolean isLocalAdjust = false;
    /**
     * Uniqid given to the group built from bundled assets.
     */
    public static String LOCALGROUPID = "localassets";
	private Context mContext;
	/**
	 * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
	 * object.
	 */
	private static volatile CollageOnlineFrameManager dataWrapper;
	/**
	 * Holds the bundled group followed by the online groups; callers should use getResList for a
	 * snapshot rather than read this field.
	 */
	List<CollageOnlineGroupFrameRes> resList = new ArrayList<CollageOnlineGroupFrameRes>();

	/**
	 * Sorts in ascending order of sort number, so 3 before 5 returns -1 and equal numbers return
	 * 0.
	 */
	class FrameSortComparator implements Comparator<CollageOnlineGroupFrameRes> {
		public int compare(CollageOnlineGroupFrameRes frameRes1, CollageOnlineGroupFrameRes frameRes2) {
			int ret = 0;
			try {
				if (frameRes1.getSort_num() > frameRes2.getSort_num()) {
					ret = 1;
				} else if (frameRes1.getSort_num() == frameRes2.getSort_num()) {
					ret = 0;
				} else {
					ret = -1;
				}
			} catch (Exception e) {
			}
			return ret;
		}
	}

	/**
	 * Keeps only the application context, so the singleton does not hold on to an Activity.
	 */
	public CollageOnlineFrameManager(Context context) {
		this.mContext = context.getApplicationContext();
	}

	/**
	 * Only the context from the first call is used; later calls return the same instance and
	 * ignore their argument.
	 */
	public static CollageOnlineFrameManager getInstance(Context context) {
		if (dataWrapper == null) {
			synchronized (CollageOnlineFrameManager.class) {
				if (dataWrapper == null) {
					dataWrapper = new CollageOnlineFrameManager(context);
				}
			}
		}
		return dataWrapper;
	}

	// parse json data
	// Synchronized with loadLocalRes: the reply is parsed on the network thread while getData
	// may still be adding the bundled group.
	private synchronized void parseJson(String strDataInfo, Context context) {
        // Set before the empty check, so even an empty or missing reply counts as a finished
        // attempt.
        isUseGson  = true;
        if (TextUtils.isEmpty(strDataInfo))
            return;
        try {
            JSONObject jsonObject = new JSONObject(strDataInfo);
            int status = jsonObject.getInt("status");
            if (status == 200) {
                String info = jsonObject.getString("data");
                // A data string of six characters or fewer cannot hold a payload after the
                // five-character prefix. Such a string, for example one of length 4, takes the
                // no-data branch, which returns without adding the bundled group or sorting.
                if (!TextUtils.isEmpty(info) && info.length() >= 6) {
                    // payload is Base64 after a five-character prefix
                    String mDecode = info.substring(5);
                    // Flag 0 is Base64.DEFAULT; the decoded bytes are read as a JSON array of
                    // groups, each with a "conf" array of frame groups.
                    String mDec = new String(Base64.decode(mDecode.getBytes(),0));

                    JSONArray jsonArray = new JSONArray(mDec);
                    if(jsonArray.length()> 0) {
                        // The old list is cleared only when the first non-empty "conf" array
                        // appears. A reply with no usable groups therefore leaves the previous
                        // list in place.
                        boolean cleared = false;
                        for(int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            // If an element has no "conf" key, get throws. The outer catch then
                            // stops parsing, but the bundled group is still added and the list is
                            // still sorted.
                            JSONArray jsonArray2 = (JSONArray) jsonObject1.get("conf");
                            if(jsonArray2 != null && jsonArray2.length() > 0) {
                                // parse group res
                                if (!cleared) {
                                    resList.clear();
                                    cleared = true;
                                }
                                for (int a = 0; a < jsonArray2.length(); a++) {
                                    CollageOnlineGroupFrameRes res = JSON.parseObject(jsonArray2.get(a).toString(),
                                            CollageOnlineGroupFrameRes.class);
                                    resList.add(res);
                                }
                            }
                        }
                    }

                } else {
                    CollageFramePoint.flurryFrameOnline("json_nodata");
                    return;
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // Runs when the status is not 200, after a parse error, and after a successful parse. It
        // puts the bundled group back at the front before sorting.
        loadLocalRes();
        // sort frame groups
        Collections.sort(resList, new FrameSortComparator());
	}

	/**
	 * Only the icon gets the android_asset URL prefix; the eight edge and corner paths stay
	 * relative asset paths.
	 */
	private CollageFrameBorderRes withAssetNinePitchBorderRes(String name, String iconurl, String left, String right, String top,
			String bottom, String leftTop, String leftBottom, String rightTop, String rightBottom) {
		CollageFrameBorderRes res = new CollageFrameBorderRes();
		res.setName(name);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName("file:///android_asset/" + iconurl);

		res.setLeftUri(left);
		res.setRightUri(right);
		res.setTopUri(top);
		res.setBottomUri(bottom);
		res.setLeftTopCornorUri(leftTop);
		res.setLeftBottomCornorUri(leftBottom);
		res.setRightTopCornorUri(rightTop);
		res.setRightBottomCornorUri(rightBottom);

		return res;
	}

	public String getAssetsGroupResPath() {
		return assetsGroupResPath;
	}

	/**
	 * The Runnable is run directly with run(), so this work happens on the caller's thread and not
	 * on AppExecutor.
	 */
	public void getData(final Context context) {
		// The list is emptied first, so observers notified before any reply arrives see at most
		// the bundled group.
		resList.clear();
		new Runnable() {
			@Override
			public void run() {
				final CollageNetJsonCache cache = new CollageNetJsonCache(context);
                cache.setNetCacheCallback(new CollageNetJsonCache.NetCacheCallback() {
                    @Override
                    public void jsonDown(String result) {
						// After each successful download the cache max age is set to 86400000 ms,
						// which is 24 hours.
						cache.setNetApiMaxAge(context, frameNetUrl, 86400000L);
                        parseJson(result, context);
                        setChanged();
                        notifyObservers();
                    }

					@Override
					public void dataError() {
						isUseGson  = true;
						setChanged();
                        notifyObservers();
					}
				});
                // When the cache has expired, the request goes out and observers are notified at
                // once with the bundled group alone. jsonDown notifies them again once the reply
                // has been parsed.
                if (cache.isExpires(context,frameNetUrl)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("statue", 2);
                        jsonObject.put("package", context.getPackageName());
                        jsonObject.put("ts",  System.currentTimeMillis()/1000);
                        String para = jsonObject.toString();
                        para = OnlineRsaUtils.encrypt(para, publicKey);
                        // getJsonFromNet is passed 1 when isMaxSet is true and 0 otherwise.
                        if (cache.isMaxSet(context,frameNetUrl)) {
                            cache.getJsonFromNet(context, frameNetUrl, para,1);
                        } else {
                            cache.getJsonFromNet(context, frameNetUrl, para,0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadLocalRes();
                    setChanged();
                    notifyObservers();
                } else {
                    // When the cache has not expired, the stored reply is parsed on this thread
                    // and observers are notified once.
                    String result = cache.get(frameNetUrl);
                    parseJson(result, context);
                    setChanged();
                    notifyObservers();
                }
			}
		}.run();
	}


	public String getFrameNetUrl() {
		return frameNetUrl;
	}

    public boolean getIsUseGson() {
        return isUseGson;
    }

	public String getPublicKey() {
		return publicKey;
	}

	public List<CollageOnlineGroupFrameRes> getResList() {
		synchronized (this) {
			// Copies the list under the same lock that parseJson and loadLocalRes hold, so the
			// caller never sees a half-rebuilt list. The copy is shallow, so the group objects are
			// shared.
			return new ArrayList<CollageOnlineGroupFrameRes>(resList);
		}
	}

	public boolean isLocalAdjust() {
		return isLocalAdjust;
	}
	
	/**
	 * Builds one border per subfolder of assetsGroupResPath. If the path is empty, or listing the
	 * assets throws, the group is still added, with no borders or with the borders collected so
	 * far.
	 */
	protected synchronized void loadLocalRes() {
		List<CollageFrameBorderRes> localLutResArray = new ArrayList<CollageFrameBorderRes>();
		try {
			if (!TextUtils.isEmpty(assetsGroupResPath)) {
				// Each subfolder is one border and must hold icon.png plus l, r, t, b, l-t, l-b,
				// r-t and r-b PNGs.
				// One frame per subfolder. Some asset managers list nested files ("f/t.png"), so
				// only the first path segment of each entry names the frame.
				java.util.LinkedHashSet<String> names = new java.util.LinkedHashSet<String>();
				// The LinkedHashSet keeps the listing order and drops repeats. For example, the
				// entries "f/t.png", "f/b.png" and "g" give the names f and g.
				for (String entry : mContext.getAssets().list(assetsGroupResPath)) {
					int slash = entry.indexOf('/');
					names.add(slash < 0 ? entry : entry.substring(0, slash));
				}
				String[] list = names.toArray(new String[0]);
				for (int i = 0; i < list.length; i++) {
					String name = list[i];
					localLutResArray.add(withAssetNinePitchBorderRes(name, assetsGroupResPath + "/" + name + "/" + "icon.png",
							assetsGroupResPath + "/" + name + "/" + "l.png", assetsGroupResPath + "/" + name + "/" + "r.png",
							assetsGroupResPath + "/" + name + "/" + "t.png", assetsGroupResPath + "/" + name + "/" + "b.png",
							assetsGroupResPath + "/" + name + "/" + "l-t.png", assetsGroupResPath + "/" + name + "/" + "l-b.png",
							assetsGroupResPath + "/" + name + "/" + "r-t.png", assetsGroupResPath + "/" + name + "/" + "r-b.png"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        // Sort number 0 keeps this group in front of online groups numbered 0 after sorting,
        // because Collections.sort is stable and the group is inserted at index 0. Groups with
        // negative numbers still come before it.
        CollageOnlineGroupFrameRes res = new CollageOnlineGroupFrameRes();
        res.setUniqid(LOCALGROUPID);
        res.setFrameBorderResList(new ArrayList<CollageFrameBorderRes>(localLutResArray));
        res.setSort_num(0);
        // At most one bundled group, however often this runs between two parses.
        for (int i = resList.size() - 1; i >= 0; i--) {
            if (resList.get(i).isLocalRes()) {
                resList.remove(i);
            }
        }
        resList.add(0,res);
    }
	/**
	 * Unlike getData, this always sends a request without checking the cache. It runs on
	 * AppExecutor's executor and does not clear the list or notify observers until the callback
	 * fires.
	 */
	public void reLoadData(final Context context) {
		AppExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
                final CollageNetJsonCache cache = new CollageNetJsonCache(context);
                cache.setNetCacheCallback(new CollageNetJsonCache.NetCacheCallback() {
                    @Override
                    public void jsonDown(String result) {
                        cache.setNetApiMaxAge(context, frameNetUrl, 86400000L);
                        parseJson(result, context);
                        setChanged();
                        notifyObservers();
                    }

					@Override
					public void dataError() {
						isUseGson  = true;
						setChanged();
						notifyObservers();
					}

                });
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("statue", 2);
                    jsonObject.put("package", context.getPackageName());
                    jsonObject.put("ts",  System.currentTimeMillis()/1000);
                    // This local publicKey shadows the field, so this request is encrypted with
                    // the key written here and not with the value from setPublicKey.
                    String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                            "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                            "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                            "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                            "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                            "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                            "7QIDAQAB";
                    String para = jsonObject.toString();
                    para = OnlineRsaUtils.encrypt(para, publicKey);
                    if (cache.isMaxSet(context,frameNetUrl)) {
                        cache.getJsonFromNet(context, frameNetUrl, para,1);
                    } else {
                        cache.getJsonFromNet(context, frameNetUrl, para,0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


	public void setAssetsGroupResPath(String assetsGroupResPath) {
		this.assetsGroupResPath = assetsGroupResPath;
	}

	public void setFrameNetUrl(String frameNetUrl) {
		this.frameNetUrl = frameNetUrl;
	}

	public void setLocalAdjust(boolean isLocalAdjust) {
		this.isLocalAdjust = isLocalAdjust;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

}
