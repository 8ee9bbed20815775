/*
 * Holds one sticker group: its member resources in list_res, where the group's assets come from
 * (GroupType), and flag, ordering, version and download metadata read by the adapters below. Both
 * constructors start list_res empty and differ only in whether a Context is kept. addRes appends
 * to that list and getStickerListSize counts it. copy builds a new group carrying metadata only.
 * groupresList is a separate list of further groups that callers read or replace wholesale through
 * its getter and setter.
 */
package com.bramerel.suit.collage.widget.sticker_online.scrollviewPager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

public class CollageStickerGroupRes extends WBRes {
    /**
     * Public and also reachable through getIs_rec/setIs_rec, so direct writes and setter writes
     * change the same value.
     */
    public int is_rec;
    private List<WBRes> list_res;
    private String banner;
    private Context mContext;
    private String imageUrl;
    private String sticker_zip;
    private int sticker_Num;
    private String stickers;
    private String group_name;
    private String group_files_path;
    private int order;
    /**
     * Lock state kept as a string and defaulting to "0", not a boolean, so callers compare text.
     */
    private String islock ="0";
    /**
     * Starts null, and setThumbs ignores null, empty and "null" input, so once a value is stored
     * it cannot be cleared back to null through the setter.
     */
    private String thumbs = null;
    private int online_status = 0;
    private int is_hometop = 0, is_lib_banner = 0;
    private int listPositon = 0;
    private int lastModified;

    public enum GroupType{
        ASSERT,
        ONLINE,
        SDCARD
    }

    /**
     * Stays null until setGroupType is called; the group adapter compares it against ASSERT,
     * SDCARD and ONLINE, and a null type matches none of them.
     */
    private CollageStickerGroupRes.GroupType groupType;


    String uniqid = "";
    int is_hot = 0;
    int is_new = 0;
    int is_h_cell = 0;
    int is_paid = 0;
    /**
     * -1 is the default sort number before any value is assigned.
     */
    int sort_num = -1;
    String resId = "";
    String min_version = "";
    String max_version = "";
    String update_time = "";
    String resData_size = "";
    String resDesc = "";
    String id = "";

    String name = "";
    String icon = "";
    String desc = "";



    /**
     * Stores the Context; the no-arg constructor below leaves mContext null.
     */
    public CollageStickerGroupRes(Context mContext){
        list_res = new ArrayList<WBRes>();
        this.mContext = mContext;
    }

    public CollageStickerGroupRes(){
        list_res = new ArrayList<WBRes>();
    }

    public void addRes(WBRes sticker) {
        this.list_res.add(sticker);
    }

    /**
     * Initialised at field declaration, so both constructors get their own empty list without
     * setting it themselves.
     */
    List<CollageStickerGroupRes> groupresList = new ArrayList<CollageStickerGroupRes>();



    /**
     * The copy gets a fresh empty list_res from the no-arg constructor and does not take over
     * groupType, name, desc, icon, id, order, online_status, stickers, group_files_path,
     * lastModified, mContext or groupresList; only the fields set below are carried over. thumbs
     * passes through setThumbs, so a null or empty source value leaves the copy's default null.
     */
    public CollageStickerGroupRes copy(){
        CollageStickerGroupRes res = new CollageStickerGroupRes();
        res.setUniqid(this.getUniqid());
        res.setListPosition(this.getListPositon());
        res.setIslock(this.getIslock());
        res.setIs_hot(this.getIs_hot());
        res.setIs_new(this.getIs_new());
        res.setIs_rec(this.getIs_rec());
        res.setIs_lib_banner(this.getIs_lib_banner());
        res.setIs_hometop(this.getIs_hometop());
        res.setIs_h_cell(this.getIs_h_cell());
        res.setIs_paid(this.getIs_paid());
        res.setSort_num(this.getSort_num());
        res.setMin_version(this.getMin_version());
        res.setMax_version(this.getMax_version());
        res.setUpdate_time(this.getUpdate_time());
        res.setResId(this.getResId());
        res.setGroup_name(this.getGroup_name());
        // The icon file name lives in the WBRes base class; the group adapter loads the image from
        // it.
        res.setIconFileName(this.getIconFileName());
        res.setImageUrl(this.getImageUrl());
        res.setBanner(this.getBanner());
        res.setSticker_zip(this.getSticker_zip());
        res.setResData_size(this.getResData_size());
        // The setter spelled setSitcker_Num is the one that writes sticker_Num.
        res.setSitcker_Num(this.getSticker_Num());
        res.setResDesc(this.getResDesc());
        res.setThumbs(this.getThumbs());
        return res;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDesc() {
        return desc;
    }

    public GroupType getGroupType(){
        return groupType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Package-private, unlike its public setter, so only classes in this package can read the
     * path.
     */
    String getGroup_files_path() {
        return group_files_path;
    }

    public void setGroup_files_path(String group_files_path) {
        this.group_files_path = group_files_path;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public List<CollageStickerGroupRes> getGroupresList() {
        return groupresList;
    }


    public String getIcon() {
        return icon;
    }

    public void setGroupresList(List<CollageStickerGroupRes> groupresList) {
        this.groupresList = groupresList;
    }

    public void setGroupType(CollageStickerGroupRes.GroupType groupType){
        this.groupType = groupType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIs_h_cell() {
        return is_h_cell;
    }

    public void setIs_h_cell(int is_h_cell) {
        this.is_h_cell = is_h_cell;
    }

    public int getIs_hometop() {
        return is_hometop;
    }

    public void setIs_hometop(int is_hometop) {
        this.is_hometop = is_hometop;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public int getIs_lib_banner() {
        return is_lib_banner;
    }

    public void setIs_lib_banner(int is_lib_banner) {
        this.is_lib_banner = is_lib_banner;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(int is_paid) {
        this.is_paid = is_paid;
    }

    public int getIs_rec() {
        return is_rec;
    }

    public void setIs_rec(int is_rec) {
        this.is_rec = is_rec;
    }

    public String getIslock() {
        return islock;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }

    public int getLastModified() {
        return lastModified;
    }

    public void setLastModified(int lastModified) {
        this.lastModified = lastModified;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The getter spells the name listPositon while the setter below is setListPosition; both use
     * the same field.
     */
    public int getListPositon() {
        return listPositon;
    }
    public void setListPosition(int pos){this.listPositon = pos;}

    public List<WBRes> getList_res() {
        return list_res;
    }

    public void setList_res(List<WBRes> list_res) {
        this.list_res = list_res;
    }

    public String getMax_version() {
        return max_version;
    }

    public void setMax_version(String max_version) {
        this.max_version = max_version;
    }

    public String getMin_version() {
        return min_version;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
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
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getResData_size() {
        return resData_size;
    }

    public void setResData_size(String resData_size) {
        this.resData_size = resData_size;
    }

    public String getResDesc() {
        return resDesc;
    }

    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    /**
     * Counts the entries actually held in list_res, which can differ from getSticker_Num, a number
     * stored separately by setSitcker_Num.
     */
    public int getStickerListSize() {
        return this.list_res.size();
    }

    public int getSticker_Num() {
        return sticker_Num;
    }

    public void setSitcker_Num(int sitcker_Num) {
        this.sticker_Num = sitcker_Num;
    }

    public String getSticker_zip() {
        return sticker_zip;
    }

    public void setSticker_zip(String sticker) {
        this.sticker_zip = sticker;
    }

    public String getStickers() {
        return stickers;
    }

    public void setStickers(String stickers) {
        this.stickers = stickers;
    }

    public String getThumbs() {
        return thumbs;
    }

    // Ignores empty values and the literal "null" string
    public void setThumbs(String thumbs) {
        if (thumbs != null&&!thumbs.isEmpty()&&!thumbs.equals("null")) {
            this.thumbs = thumbs;
        }
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
