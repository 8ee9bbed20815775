/*
 * Builds and publishes the sticker data for a collage editor from three sources: groups bundled in
 * assets, groups described by a cached server JSON list, and downloaded groups found on disk under
 * the online stickers folder. initData rebuilds one StickerManagerData holder in a fixed order
 * (assets, then the cached online list with disk checks, then bar reordering from a saved id
 * string). It then posts the holder on the main thread to three LiveData channels: a plain one,
 * one for the bottom bar and one for the library screen. Later calls such as downloadStickerToBar,
 * applyStickerToBar, exchangeBarDataPosition and changeSDStateToNet change the same holder's lists
 * in place and push StickerManagerDataWithMsg events whose what field carries a list position.
 * Asset paths, server URL and public key must be set through the setters before getData or
 * initData, since those methods read them.
 */
package com.bramerel.suit.collage.widget.sticker_online;

import c8.PreferenceHelper;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bramerel.suit.collage.httpdata.CollageNetJsonCache;
import com.bramerel.suit.collage.httpdata.OnlineRsaUtils;
import com.bramerel.suit.collage.util.CollageJSONUtils;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据缓存的管理类,主要提供底栏贴纸数据,网络贴纸库贴纸数据
 */
public class CollageStickersManager {

    /**
     * Application context taken in the constructor, so the shared instance does not keep the
     * caller's Activity; it is used for assets, files under the online stickers path and
     * preferences.
     */
    private Context mContext;

    /**
     * Single shared instance created lazily by getInstance; the context of the first call is the
     * one kept.
     */
    private static CollageStickersManager mInstance;

    /**
     * Key for both the JSON cache and the network fetch; when it is empty, getData skips the
     * network step and goes straight to initData.
     */
    private String StickerNetUrl = null;//贴纸网络请求路径

    private String assetsGroupResPath = null;

    private String assetsGroupIconPath = null;

    /**
     * Holder replaced wholesale by each initData and set to null by cleanData; the getters and
     * mutators check it for null before use.
     */
    private StickerManagerData stickerManagerData;

    /**
     * Passed to OnlineRsaUtils.encrypt to encrypt the request body in getData.
     */
    private String publicKey = null;

    /**
     * Main-thread handler; initData posts its LiveData updates through it because
     * MutableLiveData.setValue must run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());//主线程

    /**
     * Carries the raw StickerManagerData after each initData, or null after cleanData.
     */
    private MutableLiveData liveData;//底栏观察者

    /**
     * Carries StickerManagerDataWithMsg events for the bottom bar; what is -1 after a full
     * rebuild, 0 after a download or refresh, and the bar index after applyStickerToBar.
     */
    private MutableLiveData barData;//底栏观察者 增删数据调用

    /**
     * Carries StickerManagerDataWithMsg events for the library screen; what is -1 after a rebuild,
     * or an index into netData from updateLibPos.
     */
    private MutableLiveData liveLibData;//库界面观察者

    /**
     * Posts the current holder with the given netData index to the library channel; the index is
     * not range-checked and the holder may be null. Uses setValue, so call it from the main
     * thread.
     */
    public void updateLibPos(int pos) {
        if (liveLibData != null) {
            StickerManagerDataWithMsg data = new StickerManagerDataWithMsg(stickerManagerData, pos);
            liveLibData.setValue(data);
        }
    }

    /**
     * Finds the group by group name in the flattened netData list and posts its index to the
     * library channel; nothing is posted when no name matches or no data is loaded.
     */
    public void updateLibPos(CollageStickerGroupRes groupRes) {
        if (groupRes == null) return;
        try {
            if (stickerManagerData != null && stickerManagerData.netData != null) {
                for (int i = 0; i < stickerManagerData.netData.size(); i++) {
                    if (TextUtils.equals(groupRes.getGroup_name(), stickerManagerData.netData.get(i).getGroup_name())) {
                        if (liveLibData != null) {
                            StickerManagerDataWithMsg data = new StickerManagerDataWithMsg(stickerManagerData, i);
                            liveLibData.setValue(data);
                        }
                        // Stops at the first matching name, so with duplicate names the earliest
                        // index is posted.
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates the three LiveData channels up front so observe calls work before any data is
     * loaded.
     */
    public CollageStickersManager(Context context) {
        liveData = new MutableLiveData();
        barData = new MutableLiveData();
        liveLibData = new MutableLiveData();
        mContext = context.getApplicationContext();
    }


    /**
     * Called at the end of initOnlineGroup: sorts the server groups and each group's entries by
     * sort_num, then flattens them into netData group by group. Example: group A (sort 2) with
     * entries x(1), y(0) and group B (sort 1) with entry z gives netData z, y, x.
     */
    private void configNetRes() {
        try {
            if (stickerManagerData.netGroupData != null && stickerManagerData.netGroupData.size() > 0) {
                Collections.sort(stickerManagerData.netGroupData, new MyComparator());
                for (int i = 0; i < stickerManagerData.netGroupData.size(); i++) {
                    Collections.sort(stickerManagerData.netGroupData.get(i).getGroupresList(), new MyComparator());
                    stickerManagerData.netData.addAll(stickerManagerData.netGroupData.get(i).getGroupresList());
                }
                // oriNetData keeps one copy() per netData entry in the same order;
                // changeSDStateToNet reads the icon file name back from it when a downloaded group
                // is turned back into an online one.
                for (CollageStickerGroupRes res : stickerManagerData.netData) {
                    CollageStickerGroupRes oriRes = res.copy();
                    stickerManagerData.oriNetData.add(oriRes);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * 初始化已下载的贴纸 即给网络贴纸组填入贴纸数据
     *
     * @param groupRes 贴纸组实体
     * @return 数据是否有效 true:有效
     */
    private boolean configSdRes(final CollageStickerGroupRes groupRes) {
        // Looks in the online stickers folder for a subfolder named by the group's uniqid and
        // rebuilds the group's list_res from its files as CACHE items with positions from 0.
        // Returns false when the folder is missing or empty or an exception occurs; an empty
        // folder is also cleared and the group set back to ONLINE.
        try {
            File file = new File(CollageStickerConfig.initOnLineStickersPath(mContext) + "/" + groupRes.getUniqid());
            if (!(file.exists() && file.isDirectory())) return false;
            File[] files = file.listFiles();
            List<File> children = new ArrayList<>();
            for (File child : files) {
                children.add(child);
            }
            // Directories sort before files; names shorter than seven characters get one leading
            // "0" before a plain string comparison. Example: "9.webp" becomes "09.webp" and sorts
            // before "12.webp", while unpadded "9.webp" would sort after it.
            Collections.sort(children, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.isDirectory() && o2.isFile())
                        return -1;
                    if (o1.isFile() && o2.isDirectory())
                        return 1;
                    String o1_name = o1.getName();
                    String add_s = "0";
                    if (o1_name.length() < 7) {
                        o1_name = add_s + o1_name;
                    }
                    String o2_name = o2.getName();
                    if (o2_name.length() < 7) {
                        o2_name = add_s + o2_name;
                    }
                    return o1_name.compareTo(o2_name);
                }
            });

            // The list is cleared before refilling so repeated calls do not duplicate entries.
            groupRes.getList_res().clear();
            // An empty folder means no usable download, so its leftovers are deleted and the group
            // stays online.
            if (files.length <= 0) {//删除本地失效的数据
                groupRes.setGroupType(CollageStickerGroupRes.GroupType.ONLINE);
                deleteAllFiles(file);
                return false;
            } else {
                for (int i = 0; i < files.length; i++) {
                    // The item name is the folder name (the uniqid), not the file name; the image
                    // path comes from the sorted children list, so item i is the i-th file in that
                    // order.
                    CollageStickerRes stickerItem = initStickersItem(file.getName(), children.get(i).getAbsolutePath(), i, WBRes.LocationType.CACHE);
                    groupRes.addRes(stickerItem);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Lazily creates the shared instance; later calls ignore their context argument.
     */
    public static CollageStickersManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CollageStickersManager(context);
        }
        return mInstance;
    }

    /**
     * Builds an ASSERT group named after its asset folder, with iconPath as its icon and one item
     * per asset under stickerPath, positions starting at 1. If listing fails, the group keeps
     * whatever items were already added and its sticker count is left unset.
     */
    private CollageStickerGroupRes initLocalGroup(String iconFile, String iconPath, String stickerPath) {
        try {
            CollageStickerGroupRes groupRes = new CollageStickerGroupRes(mContext);
            groupRes.setGroup_name(iconFile);
            groupRes.setGroupType(CollageStickerGroupRes.GroupType.ASSERT);
            groupRes.setIconFileName(iconPath);
            groupRes.setGroup_files_path(stickerPath);
            try {
                String[] paths = mContext.getAssets().list(stickerPath);
                if (paths != null) {
                    for (int j = 0; j < paths.length; j++) {
                        String path = stickerPath + "/" + paths[j];
                        CollageStickerRes stickerItem = initStickersItem(paths[j], path, j + 1, WBRes.LocationType.ASSERT);
                        groupRes.addRes(stickerItem);
                    }
                }
                groupRes.setSitcker_Num(groupRes.getList_res().size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return groupRes;
        } catch (Exception e) {
            // Returns null when the group object itself cannot be built; getBarResList later drops
            // null entries.
            return null;
        }
    }

    /**
     * Reads only the cached server response for StickerNetUrl, never the network. The response
     * must be a JSON object with status 200 and a data string whose first five characters are
     * dropped before Base64 decoding into a JSON array of groups. Each group's conf entries become
     * CollageStickerGroupRes items; downloaded ones are filled from disk and put on the bar.
     */
    private void initOnlineGroup() {
        /** 处理缓存数据*/

        if (mContext == null) return;
        CollageNetJsonCache apiCache = new CollageNetJsonCache(mContext);
        String json = apiCache.get(StickerNetUrl);
        if (json != null && json.length() > 0) {
            try {
                JSONObject data = new JSONObject(json);
                int status = data.getInt("status");
                if (status == 200) {
                    String code_s = data.getString("data");
                    // Needs at least six characters so something remains after the five-character
                    // prefix is cut; shorter data leaves the online lists empty.
                    if (TextUtils.isEmpty(code_s) || code_s.length() < 6) return;
                    code_s = code_s.substring(5);
                    byte[] codeBytes = code_s.getBytes();
                    byte[] decoded = Base64.decode(codeBytes, Base64.DEFAULT);
                    String dataString = new String(decoded);
                    JSONArray jsonArray = new JSONArray(dataString);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            CollageStickerGroupRes group = new CollageStickerGroupRes(mContext);
                            group.setId(CollageJSONUtils.getJSONString(object, "id"));
                            group.setName(CollageJSONUtils.getJSONString(object, "name"));
                            group.setIcon(CollageJSONUtils.getJSONString(object, "icon"));
                            group.setSort_num(CollageJSONUtils.getJSONInt(object, "sort_num"));
                            group.setDesc(CollageJSONUtils.getJSONString(object, "desc"));
                            // JSONObject.get throws when conf is missing, and the outer catch then
                            // stops parsing; groups already added stay in netGroupData, but
                            // configNetRes is skipped, so netData stays empty.
                            JSONArray array = (JSONArray) object.get("conf");
                            if (array != null && array.length() > 0) {
                                List<CollageStickerGroupRes> groupresList = new ArrayList<>();
                                for (int j = 0; j < array.length(); j++) {
                                    CollageStickerGroupRes groupRes = new CollageStickerGroupRes(mContext);
                                    JSONObject obj = (JSONObject) array.get(j);
                                    groupRes.setUniqid(CollageJSONUtils.getJSONString(obj, "uniqid"));
                                    groupRes.setListPosition(CollageJSONUtils.getJSONInt(obj, "position"));
                                    groupRes.setIslock(CollageJSONUtils.getJSONString(obj, "is_lock"));
                                    groupRes.setIs_hot(CollageJSONUtils.getJSONInt(obj, "is_hot"));
                                    groupRes.setIs_new(CollageJSONUtils.getJSONInt(obj, "is_new"));
                                    groupRes.setIs_rec(CollageJSONUtils.getJSONInt(obj, "is_rec"));
                                    groupRes.setIs_lib_banner(CollageJSONUtils.getJSONInt(obj, "is_m_banner"));
                                    groupRes.setIs_hometop(CollageJSONUtils.getJSONInt(obj, "is_h_banner"));//首页顶部大图
                                    groupRes.setIs_h_cell(CollageJSONUtils.getJSONInt(obj, "is_h_cell"));//首页多行轮播
                                    groupRes.setIs_paid(CollageJSONUtils.getJSONInt(obj, "is_paid"));
                                    groupRes.setSort_num(CollageJSONUtils.getJSONInt(obj, "sort_num"));
                                    groupRes.setMin_version(CollageJSONUtils.getJSONString(obj, "min_version"));
                                    groupRes.setMax_version(CollageJSONUtils.getJSONString(obj, "max_version"));
                                    groupRes.setUpdate_time(CollageJSONUtils.getJSONString(obj, "update_time"));
                                    JSONObject materialJson = obj.getJSONObject("material");
                                    if (materialJson != null) {
                                        groupRes.setResId(CollageJSONUtils.getJSONString(materialJson, "id"));
                                        groupRes.setGroup_name(CollageJSONUtils.getJSONString(materialJson, "name"));
                                        groupRes.setIconFileName(CollageJSONUtils.getJSONString(materialJson, "icon"));
                                        groupRes.setImageUrl(CollageJSONUtils.getJSONString(materialJson, "image"));
                                        groupRes.setBanner(CollageJSONUtils.getJSONString(materialJson, "banner"));
                                        groupRes.setSticker_zip(CollageJSONUtils.getJSONString(materialJson, "data_zip"));
                                        groupRes.setResData_size(CollageJSONUtils.getJSONString(materialJson, "data_size"));
                                        groupRes.setSitcker_Num(CollageJSONUtils.getJSONInt(materialJson, "data_number"));
                                        groupRes.setResDesc(CollageJSONUtils.getJSONString(materialJson, "desc"));
                                        groupRes.setThumbs(CollageJSONUtils.getJSONString(materialJson, "thumbs"));
                                    }
                                    // Every entry starts as ONLINE; the checks below change it to
                                    // SDCARD only when its files are usable.
                                    groupRes.setGroupType(CollageStickerGroupRes.GroupType.ONLINE);//默认设置为 在线资源
                                    groupresList.add(groupRes);
                                    // A group counts as downloaded only if its folder holds files
                                    // and a saved bar order exists; on a first run with no saved
                                    // order, even downloaded groups are treated as online.
                                    boolean isSDCardExit = isStickerGroupExits(groupRes.getUniqid());
                                    isSDCardExit = isSDCardExit && !TextUtils.isEmpty(getStickersSortString());//若是第一次更新 时为false
                                    // is_rec above zero marks a recommended group; recommended
                                    // groups not counted as downloaded go on the bar as online
                                    // entries. A recommended group whose folder exists but fails
                                    // configSdRes goes on neither list, since isSDCardExit stays
                                    // true.
                                    boolean isRec = groupRes.getIs_rec() > 0;
                                    // 贴纸已下载即展示
                                    if (isSDCardExit) {
                                        groupRes.setOnline_status(2);//网络资源已下载
                                        // configSdRes replaces the item list with the files on
                                        // disk; when it fails, the group falls back to online with
                                        // status 0 and is not added to the bar here.
                                        if (configSdRes(groupRes)) {
                                            groupRes.setGroupType(CollageStickerGroupRes.GroupType.SDCARD);
                                            if (stickerManagerData.barData != null) {
                                                stickerManagerData.barData.add(groupRes);
                                            }
                                        } else {
                                            groupRes.setOnline_status(0);
                                            groupRes.setGroupType(CollageStickerGroupRes.GroupType.ONLINE);
                                        }
                                    } else {
                                        groupRes.setOnline_status(0);
                                        groupRes.setGroupType(CollageStickerGroupRes.GroupType.ONLINE);
                                    }
                                    // 推荐类型
                                    if (isRec && !isSDCardExit) {
                                        if (stickerManagerData.barData != null) {
                                            stickerManagerData.barData.add(groupRes);
                                        }
                                    }
                                }
                                group.setGroupresList(groupresList);
                            }
                            if (stickerManagerData.netGroupData != null) {
                                stickerManagerData.netGroupData.add(group);//网络贴纸显示
                            }

                        }
                        // Runs after all groups are parsed; flattening into netData and copying
                        // into oriNetData happen only here.
                        configNetRes();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据上次保存的底栏数据更新底栏数据顺序
     */
    private void sortBarRes() {
        // Reorders barData as follows: downloaded groups in the saved id order, then downloaded
        // groups missing from that order, then online bar entries, then the local asset groups
        // from localData. Entries with an empty uniqid and ASSERT-type entries already in barData
        // are not carried over.
        try {
            if (stickerManagerData == null || stickerManagerData.barData == null) return;
            String sort = getStickersSortString();
            List<String> list_empty = null;
            String[] ids = null;
            if (!TextUtils.isEmpty(sort)) {
                // The saved string has the form ";id1;id2;", so splitting gives a leading empty
                // piece that the loop below skips.
                ids = sort.split(";");
            }
            if (ids != null) {
                list_empty = new ArrayList<>();
                for (String id : ids) {
                    if (!TextUtils.isEmpty(id)) {
                        list_empty.add(id);
                    }
                }
            }
            //去掉原来贴纸缓存里 无用的数据
            if (list_empty != null && list_empty.size() > 0) {
                // Drops ids whose download folder is gone and rewrites the preference with the
                // rest. Example: ";a;b;c;" with b's folder deleted is saved back as ";a;c;". If
                // every id is gone, the old string is left unchanged.
                for (int i = 0; i < list_empty.size(); i++) {
                    if (!isStickerGroupExits(list_empty.get(i))) {
                        list_empty.remove(i);
                        // Steps back after a removal so the element shifted into index i is
                        // checked too.
                        i--;
                    }
                }
                if (list_empty.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(";");
                    for (String id : list_empty) {
                        sb.append(id);
                        sb.append(";");
                    }
                    setStickersSortString(sb.toString());
                }
            }

            List<CollageStickerGroupRes> list_temp = null;
            CollageStickerGroupRes[] list_barData = null;
            List<CollageStickerGroupRes> list_assert = null;
            List<CollageStickerGroupRes> list_ol = null;
            List<CollageStickerGroupRes> list_sd = null;
            list_temp = new ArrayList<>();
            list_ol = new ArrayList<>();
            list_assert = new ArrayList<>();
            list_sd = new ArrayList<>();
            for (CollageStickerGroupRes groupRes : stickerManagerData.barData) {
                if (groupRes.getGroupType() == CollageStickerGroupRes.GroupType.ASSERT) {
                    if (!TextUtils.isEmpty(groupRes.getUniqid())) {
                        list_assert.add(groupRes);
                    }
                } else if (groupRes.getGroupType() == CollageStickerGroupRes.GroupType.ONLINE) {
                    if (!TextUtils.isEmpty(groupRes.getUniqid())) {
                        list_ol.add(groupRes);
                    }
                } else if (groupRes.getGroupType() == CollageStickerGroupRes.GroupType.SDCARD) {
                    // With no saved order, downloaded groups keep the order they had in barData.
                    if (list_empty == null || list_empty.size() == 0) {
                        if (!TextUtils.isEmpty(groupRes.getUniqid())) {
                            list_temp.add(groupRes);
                        }
                    } else {
                        int i = 0;
                        if (list_barData == null) {
                            // One slot per saved id; a slot whose id matches no SDCARD group stays
                            // null and is skipped when the slots are added below.
                            list_barData = new CollageStickerGroupRes[list_empty.size()];
                        }
                        // Places the group in the slot of its saved id. Example: saved order a, c
                        // and downloaded groups c, x, a give slots [a, c] and x in list_sd, so the
                        // bar starts a, c, x.
                        for (; i < list_empty.size(); i++) {
                            //已下载的资源id和上次排序里一致
                            if (TextUtils.equals(list_empty.get(i), groupRes.getUniqid())) {
                                list_barData[i] = groupRes;
                                break;
                            }
                        }
                        //如果上次的排序里没这个id
                        if (i == list_empty.size()) {
                            // Reached only when the loop ran to the end without a match, meaning
                            // the id is new since the last save.
                            if (!TextUtils.isEmpty(groupRes.getUniqid())) {
                                list_sd.add(groupRes);
                            }
                        }
                    }
                }
            }

            //把已下载和本地的按顺序塞入
            if (list_barData != null) {
                for (CollageStickerGroupRes res : list_barData) {
                    if (res != null) {
                        list_temp.add(res);
                    }
                }
            }
            list_temp.addAll(list_sd);
            list_temp.addAll(list_ol);
            // Local asset groups come after every online-derived entry.
            list_temp.addAll(stickerManagerData.localData);
            // The rebuilt list replaces barData; on any exception above, barData keeps the order
            // initOnlineGroup produced and no local groups are added.
            stickerManagerData.barData = list_temp;
        } catch (Exception e) {
        }
    }

    /**
     * 使贴纸应用之后，底栏分发消息
     */
    public void applyStickerToBar(String id) {
        // Matches id against the group name, not the uniqid, and posts the first matching bar
        // index on the bar channel; call it from the main thread.
        try {
            if (stickerManagerData != null && stickerManagerData.barData != null) {
                for (int i = 0; i < stickerManagerData.barData.size(); i++) {
                    CollageStickerGroupRes groupRes = stickerManagerData.barData.get(i);
                    if (TextUtils.equals(id, groupRes.getGroup_name())) {
                        if (barData != null) {
                            StickerManagerDataWithMsg data = new StickerManagerDataWithMsg(stickerManagerData, i);
                            barData.setValue(data);
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 点删除后这里手动改成网络
     * 刷新网络贴纸库贴纸图标，改成在线状态
     */
    public void changeSDStateToNet(CollageStickerGroupRes groupRes) {
        // Finds the saved original entry with the same group name, resets the live group to ONLINE
        // with status 0, restores its icon file name and empties its item list; non-recommended
        // groups are also taken off the bar. Nothing is posted, so callers refresh observers
        // themselves, for example with refreshBarData.
        if (groupRes == null) return;
        if (stickerManagerData == null || stickerManagerData.oriNetData == null || stickerManagerData.oriNetData.size() <= 0)
            return;
        for (CollageStickerGroupRes res : stickerManagerData.oriNetData) {
            if (TextUtils.equals(groupRes.getGroup_name(), res.getGroup_name())) {
                groupRes.setGroupType(CollageStickerGroupRes.GroupType.ONLINE);
                groupRes.setOnline_status(0);
                groupRes.setIconFileName(res.getIconFileName());
                if (groupRes.getList_res() != null) {
                    groupRes.getList_res().clear();
                }
                //非推荐的贴纸从底栏移除
                if (groupRes.getIs_rec() <= 0) {
                    // Removal uses the list's equals, so the exact object or an equal one must be
                    // in barData.
                    stickerManagerData.barData.remove(groupRes);
                }
                break;
            }
        }
    }

    /**
     * Empties every list in the holder, drops it and pushes null to all three channels, so
     * observers must accept null; setValue requires the main thread. The next initData builds a
     * fresh holder.
     */
    public void cleanData() {
        if (stickerManagerData != null) {
            stickerManagerData.clean();
            stickerManagerData = null;
            liveData.setValue(null);
            barData.setValue(null);
            liveLibData.setValue(null);
        }
    }


    /**
     * 删除某个文件夹下的所有文件夹和文件
     *
     * @param delFile 文件
     */
    public void deleteAllFiles(File delFile) {
        // Deletes everything inside delFile depth-first but leaves delFile itself. On a plain file
        // listFiles gives null, so the recursive call in the else branch does nothing and the file
        // is then deleted.
        File[] files = delFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteAllFiles(file);
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (file.exists()) { // 判断是否存在
                        deleteAllFiles(file); // 递规的方式删除文件夹
                        try {
                            file.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties the download folder called name under the online stickers path; the folder itself
     * remains, and isStickerGroupExits then reports false because it holds no files.
     */
    public void deleteStickersByName(String name) {
        try {
            String path = CollageStickerConfig.initOnLineStickersPath(mContext) + "/" + name;
            File downloadFile = new File(path);
            if (downloadFile.exists() && downloadFile.isDirectory()) {
                deleteAllFiles(downloadFile);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 下载后添加到底栏
     */
    public void downloadStickerToBar(String stickerName) {
        // Moves the netData group with this name to the front of barData, adding it if absent, and
        // posts index 0 so the bar scrolls to the first position; nothing is posted when no
        // netData name matches.
        try {
            if (stickerManagerData == null || stickerManagerData.netData == null) {
                return;
            }
            for (int i = 0; i < stickerManagerData.netData.size(); i++) {
                if (TextUtils.equals(stickerName, stickerManagerData.netData.get(i).getGroup_name())) {
                    CollageStickerGroupRes stickerGroupRes = stickerManagerData.netData.get(i);
                    if (stickerManagerData.barData != null) {
                        // Removing first keeps the group from appearing twice on the bar.
                        if (stickerManagerData.barData.contains(stickerGroupRes)) {
                            stickerManagerData.barData.remove(stickerGroupRes);
                            stickerManagerData.barData.add(0, stickerGroupRes);
                        } else {
                            stickerManagerData.barData.add(0, stickerGroupRes);
                        }
                        barData.setValue(new StickerManagerDataWithMsg(stickerManagerData, 0));//下载完触发滚动到第一个位置
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Swaps two bar entries found by group name; with duplicate names the last matching index is
     * used, and nothing happens if either name is missing. No event is posted.
     */
    public void exchangeBarDataPosition(CollageStickerGroupRes res1, CollageStickerGroupRes res2) {
        if (res1 == null || res2 == null) return;
        if (stickerManagerData == null || stickerManagerData.barData == null) return;
        try {
            int pos1 = -1, pos2 = -1;
            for (int i = 0; i < stickerManagerData.barData.size(); i++) {
                CollageStickerGroupRes res = stickerManagerData.barData.get(i);
                String id = res.getGroup_name();
                if (TextUtils.equals(res1.getGroup_name(), id)) {
                    pos1 = i;
                }
                if (TextUtils.equals(res2.getGroup_name(), id)) {
                    pos2 = i;
                }
            }
            if (pos1 < 0 || pos2 < 0) return;
            // set returns the element previously at pos1, which is then written to pos2; equal
            // positions leave the list unchanged.
            CollageStickerGroupRes temp = stickerManagerData.barData.set(pos1, stickerManagerData.barData.get(pos2));
            if (temp != null) {
                stickerManagerData.barData.set(pos2, temp);
            }
        } catch (Exception e) {
        }
    }

    public String getAssetsGroupIconPath() {
        return assetsGroupIconPath;
    }

    public String getAssetsGroupResPath() {
        return assetsGroupResPath;
    }

    /**
     * Returns a new list of the non-null bar entries, so callers can change the list without
     * touching barData; returns null when nothing is loaded. If copying throws, barData is rebuilt
     * from local asset groups only and a copy of that is returned.
     */
    public List<CollageStickerGroupRes> getBarResList() {
        try {
            if (stickerManagerData == null || stickerManagerData.barData == null) return null;
            List<CollageStickerGroupRes> list_new = new ArrayList<>();
            if (stickerManagerData.barData.size() > 0) {
                for (CollageStickerGroupRes res : stickerManagerData.barData) {
                    if (res != null) {
                        list_new.add(res);
                    }
                }
            }
            return list_new;
        } catch (Exception e) {
        }
        stickerManagerData.barData = new ArrayList<>();
        initLocalStickers();
        stickerManagerData.barData.addAll(stickerManagerData.localData);
        List<CollageStickerGroupRes> list_new = new ArrayList<>(stickerManagerData.barData);
        return list_new;
    }

    /**
     * With a server URL, checks whether the cached response has expired and, if so, sends an
     * encrypted request of statue, package name and a seconds timestamp; initData then builds from
     * the cache as it stands. When a download completes, jsonDown sets a max age of 86400000 ms
     * (24 hours) and runs initData again so the new data is published.
     */
    public void getData(final Context context) {
        if (TextUtils.isEmpty(StickerNetUrl)) {
            // Without a server the bundled groups still fill the bar.
            initData();
            return;
        }

        // The Runnable is invoked with run(), so all of this executes on the calling thread.
        new Runnable() {
            @Override
            public void run() {
                CollageNetJsonCache apiCache = new CollageNetJsonCache(context);
                apiCache.setNetCacheCallback(new CollageNetJsonCache.NetCacheCallback() {
                    @Override
                    public void jsonDown(String data) {
                        apiCache.setNetApiMaxAge(context, StickerNetUrl, 86400000L);//设置缓存时长
                        initData();
                    }

                    @Override
                    public void dataError() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Please check your network", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });

                if (apiCache.isExpires(context, StickerNetUrl)) {
                    try {
                        JSONObject object = new JSONObject();
                        // ts is System.currentTimeMillis() cut to whole seconds, so 12345678 ms
                        // becomes 12345.
                        object.put("statue", 2);
                        object.put("package", context.getPackageName());
                        //10位 秒
                        long time = System.currentTimeMillis() / 1000;
                        object.put("ts", time);
                        String encryCode = OnlineRsaUtils.encrypt(object.toString(), publicKey);

                        // The last argument is 1 when a max age has been set for this URL before
                        // and 0 otherwise; CollageNetJsonCache decides what it changes.
                        if (apiCache.isMaxSet(context, StickerNetUrl)) {
                            apiCache.getJsonFromNet(context, StickerNetUrl, encryCode, 1);
                        } else {
                            apiCache.getJsonFromNet(context, StickerNetUrl, encryCode, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs whether or not the request succeeded, so the screens get whatever the
                    // cache holds at this point.
                    initData();
                } else {
                    initData();
                }
            }
        }.run();
    }

    /**
     * Returns a new list of the parsed server groups in sort_num order, or null before loading.
     */
    public List<CollageStickerGroupRes> getGroupResList() {
        if (stickerManagerData != null && stickerManagerData.netGroupData != null) {
            List<CollageStickerGroupRes> list_new = new ArrayList<>(stickerManagerData.netGroupData);
            return list_new;
        }
        return null;
    }


    /**
     * Returns the flattened netData entry at pos, or null for an out-of-range position or when no
     * data is loaded.
     */
    public CollageStickerGroupRes getNetItem(int pos) {
        try {
            if (stickerManagerData == null || stickerManagerData.netData == null) return null;
            if (pos < 0 || pos >= stickerManagerData.netData.size()) return null;
            return stickerManagerData.netData.get(pos);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Copy of the flattened list that library indexes refer to; the group objects are the same
     * ones placed on the bar by initOnlineGroup, so changing them shows on the bar too.
     */
    public List<CollageStickerGroupRes> getNetResList() {
        if (stickerManagerData != null && stickerManagerData.netData != null) {
            List<CollageStickerGroupRes> list_new = new ArrayList<>(stickerManagerData.netData);
            return list_new;
        }
        return null;
    }

    /**
     * Index of the first netData entry with the same group name, or -1; matches the lookup in
     * updateLibPos(CollageStickerGroupRes).
     */
    public int getNetResPos(CollageStickerGroupRes res) {
        if (res == null) return -1;
        if (stickerManagerData == null || stickerManagerData.netData == null) return -1;
        for (int i = 0; i < stickerManagerData.netData.size(); i++) {
            if (TextUtils.equals(res.getGroup_name(), stickerManagerData.netData.get(i).getGroup_name())) {
                return i;
            }
        }
        return -1;
    }

    public String getPublicKey() {
        return publicKey;
    }

    /**
     * Saved bar order in the form ";id1;id2;"; returns "" when reading fails, and an empty or null
     * value counts as no saved order in initOnlineGroup and sortBarRes.
     */
    public String getStickersSortString() {
        try {
            return PreferenceHelper.getValue(mContext, CollageStickerConfig.STICKERS_SORT, CollageStickerConfig.STICKERS_SORT_KEY);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Rebuilds everything synchronously on the calling thread: clears the old holder, creates
     * empty lists, loads assets, parses the cached online data, reorders the bar, then posts the
     * results to all three channels. The order matters because sortBarRes appends localData and
     * reorders the barData that initOnlineGroup filled.
     */
    public void initData() {
        new Runnable() {
            @Override
            public void run() {
                if (stickerManagerData != null) {
                    // The old holder's lists are cleared in place, so observers still holding it
                    // see empty lists until the new holder arrives.
                    stickerManagerData.clean();
                }
                stickerManagerData = new StickerManagerData();
                stickerManagerData.localData = new ArrayList<>();
                stickerManagerData.barData = new ArrayList<>();
                stickerManagerData.netData = new ArrayList<>();
                stickerManagerData.oriNetData = new ArrayList<>();
                stickerManagerData.netGroupData = new ArrayList<>();

                initLocalStickers();

                initOnlineGroup();

                sortBarRes();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted rather than set directly, so initData can run off the main
                        // thread; all three channels receive the same new holder, with what -1
                        // meaning no specific position.
                        liveData.setValue(stickerManagerData);

                        barData.setValue(new StickerManagerDataWithMsg(stickerManagerData, -1));

                        liveLibData.setValue(new StickerManagerDataWithMsg(stickerManagerData, -1));
                    }
                });
            }
        }.run();

    }


    /**
     * Pairs asset folders with icon files by index, so both listings must be in matching order and
     * have the same count; otherwise no local groups are loaded. Needs the asset paths set and a
     * holder created by initData.
     */
    public void initLocalStickers() {
        try {
            if (stickerManagerData.localData != null) {
                stickerManagerData.localData.clear();
            }
            // One group per subfolder. Some asset managers list nested files ("g/1.png"), so only
            // the first path segment of each entry names the group.
            java.util.LinkedHashSet<String> groups = new java.util.LinkedHashSet<>();
            for (String entry : mContext.getAssets().list(assetsGroupResPath)) {
                int slash = entry.indexOf('/');
                // Example: entries "g/1.png" and "g/2.png" both reduce to group "g", and the set
                // keeps first-seen order without duplicates.
                groups.add(slash < 0 ? entry : entry.substring(0, slash));
            }
            String[] assResRoot = groups.toArray(new String[0]);
            String[] assIconFiles = mContext.getAssets().list(assetsGroupIconPath);
            if (assResRoot.length == assIconFiles.length) {
                for (int i = 0; i < assResRoot.length; i++) {
                    CollageStickerGroupRes res = initLocalGroup(assResRoot[i], assetsGroupIconPath + "/" + assIconFiles[i], assetsGroupResPath + "/" + assResRoot[i]);
                    stickerManagerData.localData.add(res);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //子图标item
    public CollageStickerRes initStickersItem(String name, String strImageFileName, int count, WBRes.LocationType locationType) {
        // Position is 1-based for asset groups and 0-based for disk groups, as the two callers
        // pass it.
        CollageStickerRes stickerItem = new CollageStickerRes();
        stickerItem.setName(name);
        stickerItem.setImageFileName(strImageFileName);
        stickerItem.setPosition(count);
        stickerItem.setImageType(locationType);
        return stickerItem;
    }

    /**
     * 判断onlin的目录下的uniqid的文件存在否
     */
    public boolean isStickerGroupExits(String uniqid) {
        // True only for a directory under the online stickers path that contains at least one
        // entry; any exception counts as false.
        try {
            String path = CollageStickerConfig.initOnLineStickersPath(mContext) + "/" + uniqid;
            File downloadFile = new File(path);
            if (downloadFile.exists() && downloadFile.isDirectory()) {
                File[] files = downloadFile.listFiles();
                return files != null && files.length > 0;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Observers receive StickerManagerData, or null after cleanData.
     */
    public void observe(LifecycleOwner owner, Observer observer) {
        liveData.observe(owner, observer);
    }

    /**
     * Observers receive StickerManagerDataWithMsg, or null after cleanData.
     */
    public void observeBar(LifecycleOwner owner, Observer observer) {
        barData.observe(owner, observer);
    }

    public void observeLib(LifecycleOwner owner, Observer observer) {
        liveLibData.observe(owner, observer);
    }

    /**
     * Posts index 0 on the bar channel with the current holder, which may be null; must be called
     * on the main thread.
     */
    public void refreshBarData() {
        try {
            if (barData != null) {
                barData.setValue(new StickerManagerDataWithMsg(stickerManagerData, 0));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes only this owner's observers of the plain channel; bar and library observers need
     * their own calls.
     */
    public void removeObserver(LifecycleOwner owner) {
        liveData.removeObservers(owner);
    }

    public void removeObserverBar(LifecycleOwner owner) {
        barData.removeObservers(owner);
    }

    public void removeObserverLib(LifecycleOwner owner) {
        liveLibData.removeObservers(owner);
    }

    public void setAssetsGroupIconPath(String path) {
        assetsGroupIconPath = path;
    }

    public void setAssetsGroupResPath(String path) {
        assetsGroupResPath = path;
    }

    public void setPublicKey(String key) {
        publicKey = key;
    }


    public void setStickerNetUrl(String url) {
        StickerNetUrl = url;
    }

    /**
     * Persists the bar order string; nothing is written without a context or when writing fails.
     * Callers should keep the ";id;" form that sortBarRes parses.
     */
    public void setStickersSortString(String s) {
        try {
            if (mContext != null) {
                PreferenceHelper.setValue(mContext, CollageStickerConfig.STICKERS_SORT, CollageStickerConfig.STICKERS_SORT_KEY, s);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shared mutable holder: localData holds asset groups, netGroupData the server groups, netData
     * their entries flattened, oriNetData copies of those entries, and barData what the bottom bar
     * shows, mixing asset groups with entries shared with netData.
     */
    public static class StickerManagerData {
        List<CollageStickerGroupRes> localData;
        List<CollageStickerGroupRes> barData;
        List<CollageStickerGroupRes> netData;
        List<CollageStickerGroupRes> oriNetData;
        List<CollageStickerGroupRes> netGroupData;

        /**
         * Clears lists in place rather than replacing them, so any reference to them taken earlier
         * becomes empty.
         */
        void clean() {
            if (localData != null)
                localData.clear();
            if (netData != null) {
                netData.clear();
            }
            if (barData != null) {
                barData.clear();
            }
            if (oriNetData != null) {
                oriNetData.clear();
            }
            if (netGroupData != null) {
                netGroupData.clear();
            }
        }
    }

    /**
     * Event sent on the bar and library channels; what is a list position or -1, and useCount
     * starts at 0 and is not changed here.
     */
    public static class StickerManagerDataWithMsg {
        public StickerManagerData data;
        public int what;
        public int useCount = 0;

        StickerManagerDataWithMsg(StickerManagerData data, int what) {
            this.data = data;
            this.what = what;
        }
    }

    /**
     * 根据 sort_num 的值排序
     * 升序 即: sort_num 大的放后面
     */
    class MyComparator implements Comparator<CollageStickerGroupRes> {
        /**
         * Ascending by sort_num; for example, sort_num 3, 1, 2 orders as 1, 2, 3, and equal values
         * keep their relative order because Collections.sort is stable.
         */
        @Override
        public int compare(CollageStickerGroupRes lhs, CollageStickerGroupRes rhs) {
            return lhs.getSort_num() > rhs.getSort_num() ? 1 : (lhs.getSort_num() == rhs.getSort_num() ? 0 : -1);
        }
    }
}
