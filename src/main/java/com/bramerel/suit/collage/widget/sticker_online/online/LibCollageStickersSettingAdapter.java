/*
 * Backs the sticker-order list; each row shows a group's image, its capitalised name, a delete
 * button and a sort handle. The adapter keeps the group list and name list it is given and edits
 * those objects directly. Dragging goes through exchange, which swaps two groups, asks the manager
 * to swap their bar positions and rewrites the saved sort string via exchangeNames. Delete asks
 * for confirmation, then removes the group and rewrites the string via deleteSomeName. Both
 * actions set userHasOp, which the settings screen checks when it closes.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickersManager;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

import java.util.Collections;
import java.util.List;

public class LibCollageStickersSettingAdapter  extends BaseAdapter {
    /**
     * Cached in each row view's tag so findViewById runs only when a row is first inflated.
     */
    class ViewHolder{
        ImageView mainImage;
        TextView nameText;
        FrameLayout deleteView;
        FrameLayout sortView;
    }
    /**
     * Becomes true on any exchange call, even a failed one, and on a confirmed delete; it is never
     * reset.
     */
    private boolean userHasOp=false;
    private List<CollageStickerGroupRes> sdcardList;
    private List<String> sortNames;
    private CollageStickersManager mStickersManager;
    private Context mContext=null;
    public boolean isUserHasOp(){
        return userHasOp;
    }
    public LibCollageStickersSettingAdapter(Context mContext, List<CollageStickerGroupRes> sdcardList, List<String> sortNames) {
        this.mContext = mContext;
        this.sdcardList = sdcardList;
        this.sortNames = sortNames;
        mStickersManager = CollageStickersManager.getInstance(mContext);
    }
    /**
     * Expects sortNames to share indexes with sdcardList. Names [a,b,c] with i=1 are saved as
     * ";a;c;", and an emptied list is saved as "". An index at or past the end is ignored, and a
     * negative one throws inside the try and is ignored.
     */
    public void deleteSomeName(int i){
        if(sortNames!=null && i<sortNames.size()){
            try {
                sortNames.remove(i);
                if(sortNames.size()>0) {
                    // Leading and trailing ';' match the format initSdOnLineData strips when it
                    // reads the string back.
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(";");
                    for (String str : sortNames) {
                        stringBuffer.append(str);
                        stringBuffer.append(";");
                    }
                    mStickersManager.setStickersSortString(stringBuffer.toString());
                }else{
                    mStickersManager.setStickersSortString("");
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Names [a,b,c] swapped at 0 and 2 are saved as ";c;b;a;". Either index out of range leaves
     * the list and the saved string unchanged.
     */
    public void exchangeNames(int i,int j){
        if(sortNames!=null && i<sortNames.size()&& j<sortNames.size()){
            try {
                Collections.swap(this.sortNames,i,j);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(";");
                for(String str : sortNames){
                    stringBuffer.append(str);
                    stringBuffer.append(";");
                }
                mStickersManager.setStickersSortString(stringBuffer.toString());
            }catch (Exception e){

            }
        }
    }


    public boolean exchange(int from,int to){
        try {
            userHasOp = true;
            // getItem returns null past the end, so indexOf gives -1 and the swap is refused; a
            // negative index throws and is caught, returning false.
            CollageStickerGroupRes dragSticker = this.getItem(from);
            CollageStickerGroupRes destStickers = this.getItem(to);
            int index1 = sdcardList.indexOf(dragSticker);
            int index2 = sdcardList.indexOf(destStickers);
            boolean res = (index1 != -1 && index2 != -1);
            if(res) {
                Collections.swap(sdcardList, index1, index2);
                // Applies the swap to the manager and the saved names at the same indexes, keeping
                // all three orderings aligned.
                mStickersManager.exchangeBarDataPosition(dragSticker,destStickers);
                exchangeNames(index1, index2);
            }

            if(res) {
                try {
                    notifyDataSetChanged();
                }catch (Exception e){
                }

            }
            return res;
        }catch (Exception e){
            return false;
        }
    }


    @Override
    public int getCount() {
        if(sdcardList!=null){
            return sdcardList.size();
        }
        return 0;
    }

    @Override
    public CollageStickerGroupRes getItem(int i) {
        // Any index at or past the count gives null instead of throwing.
        if (i < getCount()) {
            return sdcardList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so ids change whenever rows are swapped or deleted.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final LibCollageStickersSettingAdapter.ViewHolder holder;
        if (view == null) {
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied here.
            view = LayoutInflater.from(mContext).inflate(R.layout.collage_item_stickers_setting, null,false);
            holder = new LibCollageStickersSettingAdapter.ViewHolder();
            holder.mainImage = view.findViewById(R.id.stickers_image);
            holder.nameText=view.findViewById(R.id.stickers_name);
            holder.sortView=view.findViewById(R.id.sort);
            holder.deleteView=view.findViewById(R.id.delete);
            view.setTag(holder);
        } else {
            holder = (LibCollageStickersSettingAdapter.ViewHolder) view.getTag();
        }
        final CollageStickerGroupRes resItem = getItem(i);
        if(resItem!=null){
            String name=resItem.getGroup_name();
            // Upper-cases the first letter, so "cute" becomes "Cute". An empty or null name shows blank.
            name=(name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase() + name.substring(1));
            holder.nameText.setText(name);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new android.app.AlertDialog.Builder(mContext)
                            .setTitle("Tips")//设置标题
                            .setMessage("Are you sure to delete this sticker?")//设置内容
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {//设置"是"按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    userHasOp=true;
                                    // Looks the group up again when the user confirms, since rows
                                    // may have moved while the dialog was open; -1 means it is
                                    // already gone.
                                    int i = sdcardList.indexOf(resItem);
                                    if (i < 0) {
                                        return;
                                    }
                                    sdcardList.remove(i);
                                    // Uses the same index for the saved names, which keeps the
                                    // sort string aligned with the list.
                                    deleteSomeName(i);
                                    mStickersManager.deleteStickersByName(resItem.getUniqid());
                                    mStickersManager.changeSDStateToNet(resItem);
                                    mStickersManager.updateLibPos(resItem);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {//设置"否"按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            });
            // Loads the group image as a bitmap, centre-cropped, with the default icon shown until
            // it arrives.
            RequestBuilder builder = Glide.with(mContext).asBitmap();
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.placeholder(R.drawable.stickers_liblist_item_icon_default);
            builder.load(resItem.getImageUrl()).apply(options).into(holder.mainImage);
        }
        return view;
    }

}
