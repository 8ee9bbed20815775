/*
 * Builds the ordered list of layout templates the effect screen pages through and answers lookups
 * by position or by name. The constructor fills the built-in asset entries first and then appends
 * online materials that are already downloaded. addMaterialRess can later append materials not yet
 * downloaded, so built-in positions never shift. Every entry is made by initItem, which sets
 * asset-type defaults that the online converters then override.
 */
package com.miribex.styleinstamirror.manager.resource.mg;

import android.content.Context;

import com.miribex.lib.onlinestore.resource.WBMaterialRes;
import org.obvivex.sysresource.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;
import com.miribex.styleinstamirror.manager.resource.PuzzleRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The default "2016b1" and fourteen built-in asset layouts in fixed order, followed by online
 * materials whose content is already on the device.
 */
public class EffectMaterialManager implements WBManager {
    private Context mContext;
    private List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
    /**
     * Gives every item the same ratio; initItem reads this field, not its mode argument, for
     * setRatio.
     */
    private int mRatio = 1;

    public EffectMaterialManager(Context ctx, List<WBMaterialRes> wbRess) {
        this.mContext = ctx;
        resList.clear();
        // This order sets the positions getRes(int) returns; m13 and m14 come right after m2. The
        // third argument is the photo count, 2 or 4 here.
        // "2016b1" is the template the effect editor opens with.
        resList.add(initItem("2016b1", "fragment/2016b1/", 2, mRatio));
        resList.add(initItem("m1", "fragment/m1/", 2, mRatio));
        resList.add(initItem("m2", "fragment/m2/", 2, mRatio));
        resList.add(initItem("m13", "fragment/m13/", 2, mRatio));
        resList.add(initItem("m14", "fragment/m14/", 2, mRatio));
        resList.add(initItem("m3", "fragment/m3/", 2, mRatio));
        resList.add(initItem("m4", "fragment/m4/", 2, mRatio));
        resList.add(initItem("m5", "fragment/m5/", 2, mRatio));
        resList.add(initItem("m6", "fragment/m6/", 2, mRatio));
        resList.add(initItem("m7", "fragment/m7/", 4, mRatio));
        resList.add(initItem("m8", "fragment/m8/", 4, mRatio));
        resList.add(initItem("m9", "fragment/m9/", 4, mRatio));
        resList.add(initItem("m10", "fragment/m10/", 4, mRatio));
        resList.add(initItem("m11", "fragment/m11/", 2, mRatio));
        resList.add(initItem("m12", "fragment/m12/", 2, mRatio));
        // With no online list the manager holds only the fifteen built-in entries.
        if (wbRess == null) {
            return;
        }
        for (WBMaterialRes wbRes : wbRess) {
            PuzzleRes puzzleRes = puzzleResAdapter(wbRes);
            // Materials whose content is not on the device convert to null and are skipped here.
            if (puzzleRes != null) {
                resList.add(puzzleRes);
            }
        }
    }

    private PuzzleRes puzzleResAdapter(WBMaterialRes res) {
        PuzzleRes puzzleRes = null;
        // Path example: a pack "x" unzipped into <files>/effects/x gives "<files>/effects/x/" and
        // icon "<files>/effects/x/icon.png". Every online item gets photo amount 3, and its icon
        // type is switched from ASSERT to ONLINE.
        if (res.isContentExist()) {
            // The trailing slash is needed because initItem appends "icon.png" straight onto the
            // path.
            puzzleRes = initItem(res.getUniqueName(), res.getContentFilePath() + "/", 3, mRatio);
            puzzleRes.setIconUriPath(res.getIconUriPath());
            puzzleRes.setContentFilePath(res.getContentFilePath());
            puzzleRes.setContentUriPath(res.getContentUriPath());
            puzzleRes.setContentDownFilePath(res.getContentDownFilePath());
            puzzleRes.setRootFileName(res.getRootFileName());
            puzzleRes.setUniqueName(res.getUniqueName());
            puzzleRes.setImageType(WBRes.LocationType.ONLINE);
            puzzleRes.setIconType(WBRes.LocationType.ONLINE);
        }
        return puzzleRes;
    }

    /**
     * Shared factory for built-in and online items: it defaults to an asset icon and derives the
     * icon file by appending "icon.png" to the path, so the path must end in a slash. Example:
     * initItem("m7", "fragment/m7/", 4, 1) gives photo amount 4, mode 1 and icon
     * "fragment/m7/icon.png".
     */
    public PuzzleRes initItem(String name, String path, int photoAmount, int mode) {
        PuzzleRes item = new PuzzleRes();
        item.setContext(mContext);
        item.setName(name);
        item.setPuzzlePath(path);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setPhotoAmount(photoAmount);
        item.setMode(mode);
        item.setRatio(mRatio);

        item.setIconFileName(path + "icon.png");
        return item;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        // Position order is the insertion order above; an index outside 0..getCount()-1 makes
        // List.get throw IndexOutOfBoundsException.
        return resList.get(pos);
    }

    @Override
    public WBRes getRes(String name) {
        // A null name skips the loop and returns null. Otherwise the first entry whose name
        // matches exactly, case included, wins, so a duplicate name later in the list is never
        // found.
        for (int i = 0; i < resList.size() && name != null; i++) {
            WBRes r = resList.get(i);
            if (r.getName().compareTo(name) == 0) {
                return r;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Reports false for every name.
        return false;
    }

    /**
     * 添加内容尚未下载的在线素材
     */
    public void addMaterialRess(List<WBMaterialRes> wbRess) {
        // Entries are appended after everything already held with no duplicate check, so calling
        // this twice with the same list adds each material twice.
        if (wbRess == null) {
            return;
        }
        for (WBMaterialRes wbRes : wbRess) {
            PuzzleRes puzzleRes = puzzleResAdapterNoDownload(wbRes);
            if (puzzleRes != null) {
                resList.add(puzzleRes);
            }
        }
    }
    /**
     * 仅转换内容尚未下载的素材，其余返回 null
     */
    private PuzzleRes puzzleResAdapterNoDownload(WBMaterialRes res) {
        PuzzleRes puzzleRes = null;
        if (!res.isContentExist()) {
            // Without downloaded content the path is built from the root folder and unique name
            // instead: root "r" and name "e1" give puzzle path "r/e1/" and icon file
            // "r/e1/icon.png".
            puzzleRes = initItem(res.getUniqueName(),
                    res.getRootFileName() + "/" + res.getUniqueName() + "/", 3, mRatio);
            // The material's own icon file name goes into the web-to-local path, while the icon
            // file name from initItem stays as the path plus "icon.png".
            puzzleRes.setIconWebToLocalPath(res.getIconFileName());
            puzzleRes.setIconUriPath(res.getIconUriPath());
            puzzleRes.setContentUriPath(res.getContentUriPath());
            puzzleRes.setContentFilePath(res.getContentFilePath());
            puzzleRes.setContentDownFilePath(res.getContentDownFilePath());
            puzzleRes.setRootFileName(res.getRootFileName());
            puzzleRes.setUniqueName(res.getUniqueName());
            puzzleRes.setImageType(WBRes.LocationType.ONLINE);
            puzzleRes.setIconType(WBRes.LocationType.ONLINE);
        }
        return puzzleRes;
    }
}
