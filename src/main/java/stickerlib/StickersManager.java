package stickerlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import c8.PreferenceHelper;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import resonline.MaterialUrlLoader;

/**
 * The one sticker manager of the editors' sticker bars, the sticker library and the download
 * screen. Groups come from three places: the bundled assets (assets/stickers/<group>/ with the
 * tab icons in assets/sticker_icons/, paired in listing order), the downloaded groups under
 * StickerStorage, and the online list from the material server's sticker feed (the response is
 * kept in the files dir, so the last list is known offline). The bar order of the downloaded
 * groups is the ';id;id;' sort string kept in preferences.
 */
public class StickersManager {

    public static final String ASSETS_RES_PATH = "stickers";
    public static final String ASSETS_ICON_PATH = "sticker_icons";
    /** Stickers on one page of the bar's pager (2 rows of 5). */
    public static final int PAGE_SIZE = 10;

    private static final String SORT_FILE = "stickers_sort";
    private static final String SORT_KEY = "stickers_sort_key";
    private static final String FEED_CACHE = "sticker_feed.json";

    private static StickersManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<GroupRes> localGroups = new ArrayList<>();
    private List<GroupRes> onlineGroups = new ArrayList<>();
    private List<GroupRes> groups = new ArrayList<>();
    private String sortString;

    public interface OnOnlineGroupsListener {
        /** Called on the main thread; the manager has been reloaded when success is true. */
        void onOnlineGroupsLoaded(boolean success);
    }

    private StickersManager(Context context) {
        this.context = context.getApplicationContext();
        reload();
    }

    /**
     * One manager per application context; another application context gets a new one.
     */
    public static synchronized StickersManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StickersManager(context);
        }
        return instance;
    }

    /**
     * Reads everything again: the sort string, the asset groups, the last feed and the disk.
     */
    public void reload() {
        sortString = PreferenceHelper.getValue(context, SORT_FILE, SORT_KEY);
        localGroups = loadAssetGroups();
        onlineGroups = parseFeed(readFeedCache());
        groups = buildBarGroups();
    }

    /**
     * The bar's groups: downloaded ones in the saved order, then online recommended tiles, then
     * the bundled ones.
     */
    public List getGroups() {
        return groups;
    }

    /**
     * Pages per group in the bar, as StickerPagerAdapter lays them out: an online tile takes one
     * page, any other group ceil(stickers / PAGE_SIZE), at least one.
     */
    public int[] getGroupPageCounts() {
        int[] counts = new int[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            counts[i] = getPageCount(groups.get(i));
        }
        return counts;
    }

    public static int getPageCount(GroupRes group) {
        if (group.getGroupType() == GroupRes.GroupType.ONLINE) {
            return 1;
        }
        int n = group.getList_res().size();
        return Math.max(1, (n + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /**
     * The online groups in feed order (ascending sort_num); group_order extras index this list.
     */
    public List getOnlineGroups() {
        return onlineGroups;
    }

    /**
     * The index of the group in getOnlineGroups (matched by uniqid), or -1.
     */
    public int getGroupOrder(GroupRes group) {
        if (group == null) {
            return -1;
        }
        for (int i = 0; i < onlineGroups.size(); i++) {
            if (TextUtils.equals(onlineGroups.get(i).getUniqid(), group.getUniqid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The downloaded groups in bar order.
     */
    public List<GroupRes> getDownloadedGroups() {
        List<GroupRes> list = new ArrayList<>();
        for (GroupRes g : groups) {
            if (g.getGroupType() == GroupRes.GroupType.SDCARD) {
                list.add(g);
            }
        }
        return list;
    }

    public String getSortString() {
        return sortString;
    }

    public void setSortString(String sortString) {
        this.sortString = sortString;
    }

    /**
     * Saves the sort string, keeping each id once (the first place wins).
     */
    public void saveSortOrder() {
        sortString = joinIds(splitIds(sortString));
        PreferenceHelper.setValue(context, SORT_FILE, SORT_KEY, sortString);
    }

    /**
     * Saves the order of the downloaded groups as given and reloads.
     */
    public void setDownloadedOrder(List<GroupRes> ordered) {
        List<String> ids = new ArrayList<>();
        for (GroupRes g : ordered) {
            ids.add(g.getUniqid());
        }
        sortString = joinIds(ids);
        saveSortOrder();
        reload();
    }

    /**
     * Removes a downloaded group's files, icon and place in the order, then reloads.
     */
    public void deleteGroup(GroupRes group) {
        deleteAll(StickerStorage.getGroupDir(context, group.getUniqid()));
        StickerStorage.getIconFile(context, group.getUniqid()).delete();
        List<String> ids = splitIds(sortString);
        ids.remove(group.getUniqid());
        sortString = joinIds(ids);
        saveSortOrder();
        reload();
    }

    /**
     * True when the group's folder holds files and an order has been saved.
     */
    public boolean isGroupDownloaded(String uniqid) {
        if (TextUtils.isEmpty(uniqid) || TextUtils.isEmpty(sortString)) {
            return false;
        }
        File[] files = StickerStorage.getGroupDir(context, uniqid).listFiles();
        return files != null && files.length > 0;
    }

    /**
     * The feed's address: the material_server_url setting + "feed/stickers".
     */
    public String getFeedUrl() {
        return context.getString(R.string.material_server_url) + "feed/stickers";
    }

    /**
     * Fetches the sticker feed on a worker thread, keeps it and reloads; the listener hears on the
     * main thread whether it worked. A failed fetch leaves the last list in place.
     */
    public void fetchOnlineGroups(final OnOnlineGroupsListener listener) {
        final String url = getFeedUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json;
                try {
                    json = MaterialUrlLoader.fetch(url);
                } catch (Exception e) {
                    json = null;
                }
                final boolean ok = json != null && !parseFeed(json).isEmpty();
                if (ok) {
                    writeFeedCache(json);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            reload();
                        }
                        if (listener != null) {
                            listener.onOnlineGroupsLoaded(ok);
                        }
                    }
                });
            }
        }).start();
    }

    private List<GroupRes> buildBarGroups() {
        List<String> ids = splitIds(sortString);
        List<GroupRes> downloaded = new ArrayList<>();
        List<GroupRes> recommended = new ArrayList<>();
        for (GroupRes g : onlineGroups) {
            if (isGroupDownloaded(g.getUniqid()) && fillFromDisk(g)) {
                downloaded.add(g);
            } else if (g.getIs_rec() > 0) {
                recommended.add(g);
            }
        }
        // groups on disk that the last feed no longer lists still show
        for (String id : ids) {
            if (findByUniqid(downloaded, id) == null && isGroupDownloaded(id)) {
                GroupRes g = new GroupRes(context);
                g.setUniqid(id);
                g.setGroup_name(id);
                g.setName(id);
                if (fillFromDisk(g)) {
                    downloaded.add(g);
                }
            }
        }
        // ids that are no longer on disk leave the order
        List<String> kept = new ArrayList<>();
        for (String id : ids) {
            if (findByUniqid(downloaded, id) != null) {
                kept.add(id);
            }
        }
        if (kept.size() != ids.size()) {
            sortString = joinIds(kept);
            PreferenceHelper.setValue(context, SORT_FILE, SORT_KEY, sortString);
        }
        List<GroupRes> result = new ArrayList<>();
        for (String id : kept) {
            result.add(findByUniqid(downloaded, id));
        }
        for (GroupRes g : downloaded) {
            if (!result.contains(g)) {
                result.add(g);
            }
        }
        result.addAll(recommended);
        result.addAll(localGroups);
        return result;
    }

    private static GroupRes findByUniqid(List<GroupRes> list, String uniqid) {
        for (GroupRes g : list) {
            if (TextUtils.equals(g.getUniqid(), uniqid)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Turns the group into a downloaded one with its stickers from disk; false for an empty folder.
     */
    private boolean fillFromDisk(GroupRes group) {
        File dir = StickerStorage.getGroupDir(context, group.getUniqid());
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return compareNames(a.getName(), b.getName());
            }
        });
        group.getList_res().clear();
        for (File f : list) {
            if (f.isFile()) {
                group.addRes(createSticker(f.getName(), f.getAbsolutePath(), WBRes.LocationType.CACHE));
            }
        }
        group.setGroupType(GroupRes.GroupType.SDCARD);
        group.setOnline_status(2);
        File icon = StickerStorage.getIconFile(context, group.getUniqid());
        if (icon.isFile()) {
            group.setIconType(WBRes.LocationType.CACHE);
            group.setIconFileName(icon.getAbsolutePath());
        } else {
            group.setIconType(WBRes.LocationType.CACHE);
            group.setIconFileName(list.get(0).getAbsolutePath());
        }
        return !group.getList_res().isEmpty();
    }

    /** Names compare by length first, so 2.png comes before 10.png. */
    private static int compareNames(String a, String b) {
        if (a.length() != b.length()) {
            return a.length() - b.length();
        }
        return a.compareTo(b);
    }

    private List<GroupRes> loadAssetGroups() {
        List<GroupRes> list = new ArrayList<>();
        try {
            String[] folders = listAssets(ASSETS_RES_PATH);
            String[] icons = listAssets(ASSETS_ICON_PATH);
            if (folders.length != icons.length) {
                return list;
            }
            for (int i = 0; i < folders.length; i++) {
                String path = ASSETS_RES_PATH + "/" + folders[i];
                GroupRes group = new GroupRes(context);
                group.setUniqid(folders[i]);
                group.setGroup_name(folders[i]);
                group.setName(folders[i]);
                group.setGroupType(GroupRes.GroupType.ASSERT);
                group.setIconType(WBRes.LocationType.ASSERT);
                group.setIconFileName(ASSETS_ICON_PATH + "/" + icons[i]);
                group.setGroup_files_path(path);
                String[] files = listAssets(path);
                Arrays.sort(files, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return compareNames(a, b);
                    }
                });
                for (String f : files) {
                    group.addRes(createSticker(f, path + "/" + f, WBRes.LocationType.ASSERT));
                }
                group.setSitcker_Num(group.getList_res().size());
                list.add(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The names directly in an asset folder, sorted (an asset manager that lists whole paths below
     * the folder gives their first parts).
     */
    private String[] listAssets(String path) throws java.io.IOException {
        String[] entries = context.getAssets().list(path);
        List<String> names = new ArrayList<>();
        if (entries != null) {
            for (String entry : entries) {
                String name = entry.split("/")[0];
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        Collections.sort(names);
        return names.toArray(new String[0]);
    }

    private WBImageRes createSticker(String name, String path, WBRes.LocationType type) {
        WBImageRes res = new WBImageRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(path);
        res.setIconType(type);
        res.setImageFileName(path);
        res.setImageType(type);
        return res;
    }

    /**
     * Parses the feed envelope {"status":200,"data":"<5 chars>"+base64(array)} into the online
     * groups, sorted by ascending sort_num (groups first, then the entries of each group).
     */
    private List<GroupRes> parseFeed(String json) {
        List<GroupRes> result = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONObject envelope = new JSONObject(json);
            if (envelope.getInt("status") != 200) {
                return result;
            }
            String code = envelope.getString("data");
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                return result;
            }
            String decoded = new String(Base64.decode(code.substring(5).getBytes(), Base64.DEFAULT));
            JSONArray array = new JSONArray(decoded);
            List<JSONObject> parents = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                parents.add(array.getJSONObject(i));
            }
            Collections.sort(parents, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Integer.compare(a.optInt("sort_num"), b.optInt("sort_num"));
                }
            });
            for (JSONObject parent : parents) {
                JSONArray conf = parent.optJSONArray("conf");
                if (conf == null) {
                    continue;
                }
                List<GroupRes> entries = new ArrayList<>();
                for (int j = 0; j < conf.length(); j++) {
                    entries.add(parseGroup(conf.getJSONObject(j)));
                }
                Collections.sort(entries, new Comparator<GroupRes>() {
                    @Override
                    public int compare(GroupRes a, GroupRes b) {
                        return Integer.compare(a.getSort_num(), b.getSort_num());
                    }
                });
                result.addAll(entries);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private GroupRes parseGroup(JSONObject obj) {
        GroupRes group = new GroupRes(context);
        group.setUniqid(obj.optString("uniqid"));
        group.setListPosition(obj.optInt("position"));
        group.setIslock(obj.optString("is_lock"));
        group.setIs_hot(obj.optInt("is_hot"));
        group.setIs_new(obj.optInt("is_new"));
        group.setIs_rec(obj.optInt("is_rec"));
        group.setIs_lib_banner(obj.optInt("is_m_banner"));
        group.setIs_hometop(obj.optInt("is_h_banner"));
        group.setIs_h_cell(obj.optInt("is_h_cell"));
        group.setIs_paid(obj.optInt("is_paid"));
        group.setSort_num(obj.optInt("sort_num"));
        group.setMin_version(obj.optString("min_version"));
        group.setMax_version(obj.optString("max_version"));
        group.setUpdate_time(obj.optString("update_time"));
        JSONObject material = obj.optJSONObject("material");
        if (material != null) {
            group.setResId(material.optString("id"));
            group.setGroup_name(material.optString("name"));
            group.setName(material.optString("name"));
            group.setIconFileName(material.optString("icon"));
            group.setImageUrl(material.optString("image"));
            group.setBanner(material.optString("banner"));
            group.setSticker_zip(material.optString("data_zip"));
            group.setResData_size(material.optString("data_size"));
            group.setSitcker_Num(material.optInt("data_number"));
            group.setResDesc(material.optString("desc"));
            group.setThumbs(material.optString("thumbs"));
        }
        group.setIconType(WBRes.LocationType.ONLINE);
        group.setGroupType(GroupRes.GroupType.ONLINE);
        group.setOnline_status(0);
        return group;
    }

    private String readFeedCache() {
        File file = new File(context.getFilesDir(), FEED_CACHE);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    private void writeFeedCache(String json) {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FEED_CACHE))) {
            out.write(json.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static List<String> splitIds(String s) {
        List<String> ids = new ArrayList<>();
        if (s == null) {
            return ids;
        }
        for (String id : s.split(";")) {
            if (!TextUtils.isEmpty(id) && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static String joinIds(List<String> ids) {
        if (ids.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(";");
        for (String id : ids) {
            sb.append(id).append(';');
        }
        return sb.toString();
    }

    static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
