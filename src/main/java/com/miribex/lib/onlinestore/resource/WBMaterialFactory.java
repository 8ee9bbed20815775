/*
 * CreateMaterialsFromJSON parses a catalogue and writes the whole text into each root folder its
 * entries name. CreateMaterialFromFilesDir later reads one root's copy back through parseOnly and
 * keeps only the entries of that root. It then adds the pack folders on disk that the catalogue
 * does not list. fromJSON builds each entry through create, which fixes its file paths under
 * <files>/<root>. It drops entries whose folder would resolve outside those directories. Both
 * parsers order entries by the catalogue's sort_num.
 */
package com.miribex.lib.onlinestore.resource;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obvivex.sysresource.resource.WBRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds material packs from the store's catalogue,
 * {"status":200,"data":[{name, unique_name, root_name, sort_num, icon, data_zip}, ...]},
 * and keeps the last catalogue of each root folder in the files dir, so that the packs are known
 * offline. A pack of root r and unique name u unzips into <files>/r/u.
 */
public class WBMaterialFactory {

    /**
     * Used when an entry has no root_name or an empty one.
     */
    public static final String DEFAULT_ROOT = "effects";

    /**
     * One copy per root folder, overwritten by each new catalogue that names that root.
     */
    static final String CATALOGUE = "catalogue.json";

    /**
     * Parses the catalogue text (sorted by sort_num) and stores it; a bad text gives an empty list.
     */
    public static List<WBMaterialRes> CreateMaterialsFromJSON(Context context, String json) {
        List<WBMaterialRes> list = new ArrayList<WBMaterialRes>();
        JSONArray items;
        try {
            JSONObject envelope = new JSONObject(json);
            // A missing status counts as 200; any other value yields an empty list and stores
            // nothing.
            if (envelope.optInt("status", 200) != 200) {
                return list;
            }
            items = envelope.getJSONArray("data");
        } catch (Exception e) {
            return list;
        }
        List<String> roots = new ArrayList<String>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Entries without a unique_name are skipped, since the pack folder is named by it.
            if (item == null || item.optString("unique_name", "").isEmpty()) {
                continue;
            }
            WBMaterialRes res = fromJSON(context, item);
            // Null means the root or unique name resolved outside the files dir.
            if (res == null) {
                continue;
            }
            list.add(res);
            if (!roots.contains(res.getRootFileName())) {
                roots.add(res.getRootFileName());
            }
        }
        for (String root : roots) {
            // The whole text is stored in each root, so a stored copy may hold other roots'
            // entries; the reader filters them out.
            save(new File(rootDir(context, root), CATALOGUE), json);
        }
        // Sorting after saving leaves the stored text in the server's order.
        sort(list, items);
        return list;
    }

    public static List<WBMaterialRes> CreateMaterialFromFilesDir(Context context) {
        return CreateMaterialFromFilesDir(context, DEFAULT_ROOT);
    }

    /**
     * The packs of one root folder: those of its stored catalogue, then every unzipped pack folder
     * the catalogue does not name.
     */
    public static List<WBMaterialRes> CreateMaterialFromFilesDir(Context context, String root) {
        List<WBMaterialRes> list = new ArrayList<WBMaterialRes>();
        File dir = rootDir(context, root);
        String json = read(new File(dir, CATALOGUE));
        if (json != null) {
            for (WBMaterialRes res : parseOnly(context, json)) {
                // Drops the entries of other roots that share this stored text.
                if (root.equals(res.getRootFileName())) {
                    list.add(res);
                }
            }
        }
        File[] folders = dir.listFiles();
        if (folders != null) {
            List<File> sorted = new ArrayList<File>();
            Collections.addAll(sorted, folders);
            // File order from listFiles is unspecified; sorting by path keeps the extra packs in a
            // stable order.
            Collections.sort(sorted);
            for (File folder : sorted) {
                // Only folders count, and "icons" is not a pack.
                if (!folder.isDirectory() || folder.getName().equals("icons")) {
                    continue;
                }
                WBMaterialRes res = create(context, folder.getName(), root);
                // Without a catalogue entry the folder name is the only name there is.
                res.setName(folder.getName());
                // contains relies on WBMaterialRes equality to skip packs the catalogue already
                // gave.
                if (!list.contains(res) && res.isContentExist()) {
                    list.add(res);
                }
            }
        }
        return list;
    }

    private static List<WBMaterialRes> parseOnly(Context context, String json) {
        List<WBMaterialRes> list = new ArrayList<WBMaterialRes>();
        try {
            JSONArray items = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && !item.optString("unique_name", "").isEmpty()) {
                    WBMaterialRes res = fromJSON(context, item);
                    if (res != null) {
                        list.add(res);
                    }
                }
            }
            sort(list, items);
        } catch (Exception e) {
            // Any parse error empties the list: the result is all or nothing.
            list.clear();
        }
        return list;
    }

    private static WBMaterialRes fromJSON(Context context, JSONObject item) {
        String root = item.optString("root_name", DEFAULT_ROOT);
        if (root.isEmpty()) {
            root = DEFAULT_ROOT;
        }
        File dir = rootDir(context, root);
        // Canonical paths resolve ".." and links, so a unique_name of "../x" lands outside the
        // root and the entry is dropped.
        if (!isWithin(context.getFilesDir(), dir)
                || !isWithin(dir, new File(dir, item.optString("unique_name")))) {
            return null;
        }
        WBMaterialRes res = create(context, item.optString("unique_name"), root);
        // The display name falls back to the unique name.
        res.setName(item.optString("name", res.getUniqueName()));
        // Null when the entry has no icon or zip URL.
        res.setIconUriPath(item.optString("icon", null));
        res.setContentUriPath(item.optString("data_zip", null));
        return res;
    }

    private static WBMaterialRes create(Context context, String uniqueName, String root) {
        WBMaterialRes res = new WBMaterialRes();
        res.setContext(context);
        res.setUniqueName(uniqueName);
        res.setRootFileName(root);
        res.setIconType(WBRes.LocationType.ONLINE);
        res.setIconFileName(res.getIconWebToLocalPath());
        res.setContentType(WBRes.LocationType.ONLINE);
        File dir = rootDir(context, root);
        // The unzipped pack lives at <root>/<u> and the download goes to <root>/<u>.zip beside it.
        res.setContentFilePath(new File(dir, uniqueName).getPath());
        res.setContentDownFilePath(new File(dir, uniqueName + ".zip").getPath());
        return res;
    }

    private static void sort(List<WBMaterialRes> list, JSONArray items) {
        // Maps unique name to sort_num; when a name repeats, the later entry's number wins.
        final Map<String, Integer> order = new HashMap<String, Integer>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                order.put(item.optString("unique_name"), item.optInt("sort_num", 0));
            }
        }
        Collections.sort(list, new Comparator<WBMaterialRes>() {
            @Override
            public int compare(WBMaterialRes a, WBMaterialRes b) {
                Integer x = order.get(a.getUniqueName());
                Integer y = order.get(b.getUniqueName());
                // Missing numbers sort as 0; Collections.sort is stable, so ties keep catalogue
                // order.
                return Integer.compare(x == null ? 0 : x, y == null ? 0 : y);
            }
        });
    }

    private static File rootDir(Context context, String root) {
        return new File(context.getFilesDir(), root);
    }

    private static boolean isWithin(File parent, File child) {
        try {
            // The trailing separator stops "effects2" from counting as inside "effects", and the
            // parent itself as inside itself.
            String prefix = parent.getCanonicalPath() + File.separator;
            return child.getCanonicalPath().startsWith(prefix);
        } catch (Exception e) {
            return false;
        }
    }

    private static void save(File file, String text) {
        // The parent is never null here, because every caller passes a file inside a root folder.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            // A failed write leaves no partial catalogue behind.
            file.delete();
        }
    }

    private static String read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            // read may return fewer bytes than asked, so the loop runs until the buffer is full or
            // the stream ends.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            // Decodes only the bytes actually read, in case the file shrank.
            return new String(data, 0, off, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
