/*
 * Lists the downloaded sticker groups in a DragListView so the user can reorder them by dragging a
 * row's sort handle. Each change from CollageStickersManager re-reads the net list and refills
 * sdOLList and nameList through initSdOnLineData. It then installs a new
 * LibCollageStickersSettingAdapter over those same two lists, so the adapter's swaps and deletes
 * edit them in place. Drag exchanges are handed to the adapter's exchange. When the view is
 * destroyed after the user changed anything, the manager refreshes its bar data before the
 * observer is removed.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.view.DragListView;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickersManager;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LibCollageStickersSetting extends Fragment {
    private Context mContext=null;
    private DragListView content_list;
    private LibCollageStickersSettingAdapter mAdapter=null;
    /**
     * These list objects live as long as the fragment. initSdOnLineData clears and refills them
     * rather than replacing them, and each adapter gets these same objects.
     */
    private List<CollageStickerGroupRes> sdOLList= new ArrayList<CollageStickerGroupRes>();
    private List<CollageStickerGroupRes> groupsList;
    private List<String> nameList= new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.collage_stickers_setting, container, false);
        content_list = root.findViewById(R.id.content_list);
        initData();
        return root;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so mContext is set by the time initData uses it.
        mContext=context;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Refreshes only if the current adapter saw a swap attempt or a confirmed delete.
        if(mAdapter!=null && mAdapter.isUserHasOp()){
            CollageStickersManager.getInstance(getContext()).refreshBarData();
        }
        try{
            CollageStickersManager.getInstance(mContext).removeObserver(this);
        }catch (Exception e){

        }
    }
    public void initData(){
        CollageStickersManager.getInstance(mContext).observe(this, new Observer<CollageStickersManager.StickerManagerData>() {
            @Override
            public void onChanged(final CollageStickersManager.StickerManagerData data) {
                // Takes the full net list; initSdOnLineData keeps only the groups with online
                // status 2.
                groupsList= CollageStickersManager.getInstance(mContext).getNetResList();
                initSdOnLineData();
                mAdapter=new LibCollageStickersSettingAdapter(mContext,sdOLList,nameList);
                content_list.setAdapter(mAdapter);
                content_list.setDragItemListener(new DragListView.SimpleAnimationDragItemListener() {
                    // mFrame is reused on every canDrag call. mIsSelected holds the row's
                    // selection from before the drag snapshot, so it can be put back afterwards.
                    private Rect mFrame = new Rect();
                    private boolean mIsSelected;
                    @Override
                    public Bitmap afterDrawingCache(View itemView, Bitmap cache) {
                        try{
                            itemView.setSelected(mIsSelected);
                            View sortView = itemView.findViewById(R.id.sort);
                            if (sortView != null) {
                                sortView.setSelected(false);
                            }
                        }catch (Exception e){

                        }
                        return cache;
                    }

                    @Override
                    public void beforeDrawingCache(View itemView) {
                        try{
                            mIsSelected = itemView.isSelected();
                            View sortView = itemView.findViewById(R.id.sort);
                            itemView.setSelected(true);
                            if (sortView != null) {
                                sortView.setSelected(true);
                            }
                        }catch (Exception e){

                        }

                    }

                    @Override
                    public boolean canDrag(View itemView, int x, int y) {
                        try {
                            View sortView = itemView.findViewById(R.id.sort);
                            if (sortView != null && sortView.getVisibility() == View.VISIBLE) {
                                final float tx = x - CollageStickerViewUtil.getX(itemView);
                                final float ty = y - CollageStickerViewUtil.getY(itemView);
                                sortView.getHitRect(mFrame);
                                if (mFrame.contains((int) tx, (int) ty)) {
                                    return true;
                                }
                            }
                        }catch (Exception e){
                        }
                        return false;
                    }

                    @Override
                    public boolean canExchange(int fromIndex, int toIndex) {
                        // The adapter returns false when either row cannot be found, so the drag
                        // does not swap them.
                        return mAdapter.exchange(fromIndex, toIndex);
                    }

                    @Override
                    public void onAnimationEnded() {
                        super.onAnimationEnded();
                    }

                    @Override
                    public void onExchange(int fromIndex, int toIndex, View fromView, View toView) {
                        super.onExchange(fromIndex, toIndex, fromView, toView);
                    }

                    @Override
                    public void onRelease(int beginIndex, View itemView, int beginLeft, int beginTop, int endIndex) {
                        super.onRelease(beginIndex, itemView, beginLeft, beginTop, endIndex);
                    }
                });
            }
        });
    }

    // Collects the downloaded groups and orders them by the saved sort string
    public void initSdOnLineData(){
        nameList.clear();
        sdOLList.clear();
        String str=CollageStickersManager.getInstance(getContext()).getStickersSortString();
        // A string shorter than two characters leaves both lists empty, so no rows are shown.
        if(str==null || str.isEmpty() || str.length()<2) return;
        // Strips the leading and trailing separators the adapter writes: ";a;b;" becomes "a;b",
        // which gives the names a and b, and ";a;" gives the single name a.
        String subStr=str.substring(1,str.length()-1);
        if(subStr.contains(";")){
            String[] names = subStr.split(";");
            for (String sn : names){
                nameList.add(sn);
            }
        }else{
            nameList.add(subStr);
        }

        for (int i = 0; i < groupsList.size(); i++) {
            CollageStickerGroupRes group = groupsList.get(i);
            if (group.getOnline_status() == 2) {
                sdOLList.add(group);
            }
        }

        // Reorders only when the counts match; otherwise the groups keep net-list order. For names
        // [b,a] and groups [a,b], t=0 finds b at l=1 and swaps, giving [b,a]; at t=1, a is found
        // at l=1 and swapped with itself.
        if(sdOLList.size()==nameList.size()){
            for(int t=0;t<nameList.size();t++ ){
                for(int l=t;l<sdOLList.size();l++ ){
                    if(nameList.get(t).equals(sdOLList.get(l).getUniqid())){
                        Collections.swap(sdOLList,t,l);
                    }
                }
            }
        }
    }
}
