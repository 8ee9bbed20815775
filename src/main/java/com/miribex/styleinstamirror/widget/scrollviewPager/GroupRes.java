/*
 * Holds the data for one group of resources as a subclass of WBRes. It keeps a list of member
 * resources that grows through addRes, a second list that is swapped in whole through
 * setGroupresList, and many string and integer attributes written by plain setters. Most fields
 * start with fixed defaults (empty strings, zero flags, a sort number of -1), so callers only set
 * what they have. Only the thumbnail setter filters its input, and no method copies a list or
 * needs calls in any order.
 */
package com.miribex.styleinstamirror.widget.scrollviewPager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

public class GroupRes extends WBRes {

    public int isRec;
    String uniqid = "";
    int isHot = 0;
    int isNew = 0;
    int isHCell = 0;
    int isPaid = 0;
    /**
     * Starts at -1, so getSort_num returns -1 until setSort_num is called.
     */
    int sortNum = -1;
    String resId = "";
    String minVersion = "";
    String maxVersion = "";
    String updateTime = "";
    String resDataSize = "";
    String resDesc = "";
    /**
     * Raw list whose reference setGroupresList replaces outright; getGroupresList hands back that
     * same object, so later edits by the caller show up here.
     */
    List groupresList = new ArrayList();
    private String isLock = "0";
    /**
     * Stays null until setThumbs accepts a value, so readers of getThumbs must handle null.
     */
    private String thumbs = null;
    /**
     * Null until setGroupType is called; the constructor does not set it.
     */
    private GroupType groupType;
    private String groupName;
    private List listRes = new ArrayList();
    private int onlineStatus = 0;
    private int isHometop = 0;
    private int isLibBanner = 0;
    private int listPosition = 0;
    private int stickerNum;
    private String stickerZip;
    private String imageUrl;
    private String banner;
    private String groupFilesPath;
    private String id = "";
    private String name = "";
    private String icon = "";
    private String desc = "";

    /**
     * Only stores the context in the field inherited from WBRes; every other field keeps its
     * declared default.
     */
    public GroupRes(Context context) {
        this.context = context;
    }

    /**
     * Appends with no check for null or duplicates, so adding the same resource twice lists it
     * twice in getList_res.
     */
    public void addRes(WBRes res) {
        listRes.add(res);
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getGroup_name() {
        return groupName;
    }

    public void setGroup_name(String groupName) {
        this.groupName = groupName;
    }

    public List getGroupresList() {
        return groupresList;
    }

    public void setGroupresList(List groupresList) {
        this.groupresList = groupresList;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIs_lib_banner() {
        return isLibBanner;
    }

    public void setIs_lib_banner(int isLibBanner) {
        this.isLibBanner = isLibBanner;
    }

    public int getIs_rec() {
        return isRec;
    }

    public void setIs_rec(int isRec) {
        this.isRec = isRec;
    }

    public int getListPositon() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter this group's
     * members.
     */
    public List getList_res() {
        return listRes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public int getOnline_status() {
        return onlineStatus;
    }

    public void setOnline_status(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getSort_num() {
        return sortNum;
    }

    public void setSort_num(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getSticker_Num() {
        return stickerNum;
    }

    public void setSitcker_Num(int stickerNum) {
        this.stickerNum = stickerNum;
    }

    public String getSticker_zip() {
        return stickerZip;
    }

    public void setSticker_zip(String stickerZip) {
        this.stickerZip = stickerZip;
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String str) {
        // Rejects null, the empty string and the literal text "null", and keeps the previous value
        // instead: setThumbs("a.png") followed by setThumbs("null") leaves "a.png", while a first
        // call with "" leaves thumbs null.
        if (str != null && !str.isEmpty() && !str.equals("null")) {
            this.thumbs = str;
        }
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGroup_files_path(String groupFilesPath) {
        this.groupFilesPath = groupFilesPath;
    }

    public void setIs_h_cell(int isHCell) {
        this.isHCell = isHCell;
    }

    public void setIs_hometop(int isHometop) {
        this.isHometop = isHometop;
    }

    public void setIs_hot(int isHot) {
        this.isHot = isHot;
    }

    public void setIs_new(int isNew) {
        this.isNew = isNew;
    }

    public void setIs_paid(int isPaid) {
        this.isPaid = isPaid;
    }

    /**
     * The lock flag is kept as a string, default "0", unlike the other flags, which are ints
     * defaulting to 0.
     */
    public void setIslock(String isLock) {
        this.isLock = isLock;
    }

    public void setMax_version(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMin_version(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setResData_size(String resDataSize) {
        this.resDataSize = resDataSize;
    }

    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setUpdate_time(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Kinds a group can be tagged with through setGroupType; this class only stores the value and
     * never branches on it.
     */
    public enum GroupType {
        ASSERT, ONLINE, SDCARD
    }
}
