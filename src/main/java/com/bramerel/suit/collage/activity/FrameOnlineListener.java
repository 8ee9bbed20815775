/*
 * Receives the frame picker's callbacks and applies them to the collage view and the hosting
 * CollagePicActivity. A selected frame becomes a CollageFrameBorderRes: a local group's entry is
 * taken from its asset list, while an online group's entry points to eight edge and corner images
 * under the app's external files directory. Download status callbacks are passed on to the
 * activity's progress and failure handling. The activity passed in must be a CollagePicActivity,
 * because every activity call casts it.
 */
package com.bramerel.suit.collage.activity;

import android.app.Activity;

import com.bramerel.suit.collage.collage.LibCollageView;
import com.bramerel.suit.collage.widget.frame.CollageFrameBorderRes;
import com.bramerel.suit.collage.widget.frame.CollageFramePoint;
import com.bramerel.suit.collage.widget.frame.CollageOnlineGroupFrameRes;
import com.bramerel.suit.collage.widget.frame.view.OnFrameOnlineListener;

import java.io.File;
import java.util.Locale;

import org.obvivex.sysresource.resource.WBRes;

public class FrameOnlineListener implements OnFrameOnlineListener {
    private Activity mActivity;
    private LibCollageView tlView;

    /**
     * The frame in use and the compare button live in the activity (onResume re-adds the frame,
     * share logs it).
     */
    private CollagePicActivity activity() {
        return (CollagePicActivity) mActivity;
    }

    public FrameOnlineListener(Activity activity, LibCollageView tlView) {
        mActivity = activity;
        this.tlView = tlView;
    }

    private void setLocalFrameClicked(CollageOnlineGroupFrameRes info, int position) {
        // position must be a valid index into the group's frame list.
        CollageFrameBorderRes res = info.getFrameBorderResList().get(position);
        res.setContext(mActivity.getApplicationContext());
        res.setImageType(WBRes.LocationType.ASSERT);
        tlView.resetPopupWindow();
        tlView.addFrame(res);
        activity().setFrameState(res, "local");
        CollageFramePoint.flurryFrameMainClick("local");
    }

    private void setOnlineFrameClicked(CollageOnlineGroupFrameRes info, int position) {
        // Only online frames reset the frame adjustment before the new frame is added.
        tlView.resetFrameAdjust();
        CollageFrameBorderRes res = new CollageFrameBorderRes();
        res.setImageType(WBRes.LocationType.ONLINE);
        // For group uniqid "abc" and position 2, the directory is <external files>/frame/abc/03,
        // because positions are 1-based and padded to two digits.
        String frameDirectoryName = mActivity.getExternalFilesDir(null).getAbsolutePath() + File.separator
                + "frame"
                + File.separator + info.getUniqid()
                + File.separator + String.format(Locale.US, "%02d", position + 1);
        res.setTopUri(frameDirectoryName + File.separator + "t.png");
        res.setBottomUri(frameDirectoryName + File.separator + "b.png");
        res.setLeftUri(frameDirectoryName + File.separator + "l.png");
        res.setRightUri(frameDirectoryName + File.separator + "r.png");
        res.setLeftTopCornorUri(frameDirectoryName + File.separator + "l-t.png");
        res.setLeftBottomCornorUri(frameDirectoryName + File.separator + "l-b.png");
        res.setRightTopCornorUri(frameDirectoryName + File.separator + "r-t.png");
        res.setRightBottomCornorUri(frameDirectoryName + File.separator + "r-b.png");
        res.setContext(mActivity.getApplicationContext());
        // Builds the name from the same uniqid and padded index as the directory, so each online
        // frame is named after its files.
        res.setName(info.getUniqid() + "_" + String.format(Locale.US, "%02d", position + 1));
        tlView.resetPopupWindow();
        tlView.addFrame(res);
        // The activity records the frame with the group name as its source; local frames use
        // "local".
        activity().setFrameState(res, info.getName());
        CollageFramePoint.flurryFrameMainClick(info.getName());
    }

    @Override
    public void failFrameDownloading() {
        ((CollagePicActivity) mActivity).hideDownloading();
        ((CollagePicActivity) mActivity).downloadFailed();
    }

    @Override
    public void hideFrameDownloading() {
        ((CollagePicActivity) mActivity).hideDownloading();
    }

    @Override
    public void onFrameAlphaChanged(int alpha) {
        // This and the size and hue handlers forward to the collage view only while one is
        // attached.
        if (tlView != null) {
            tlView.setFrameAlpha(alpha);
        }
    }

    @Override
    public void onFrameHueChanged(int hue) {
        if (tlView != null) {
            tlView.setFrameHue(hue);
        }
    }

    @Override
    public void onFrameItemSelect(CollageOnlineGroupFrameRes info, int position) {
        // A null group is ignored, and the frame state is left unchanged.
        if (info != null) {
            // Set before the frame is applied. onFrameSureClick and onNoFrameClick set it back to
            // false.
            activity().setFrameContract(true);

            if (info.isLocalRes()) {
                setLocalFrameClicked(info, position);
            } else {
                setOnlineFrameClicked(info, position);
            }
        }
    }

    @Override
    public void onFrameSizeChanged(int size) {
        if (tlView != null) {
            tlView.setFrameSize(size);
        }
    }

    @Override
    public void onFrameSureClick() {
        activity().setFrameContract(false);
        ((CollagePicActivity) mActivity).hideBottomFunctionView();
    }

    @Override
    public void onFrameUpdated() {
    }

    @Override
    public void onNoFrameClick() {
        activity().setFrameContract(false);

        // Adds an empty frame resource named "ori" and records it with an empty source name.
        CollageFrameBorderRes frameRes = new CollageFrameBorderRes();
        frameRes.setName("ori");
        tlView.addFrame(frameRes);
        activity().setFrameState(frameRes, "");
        CollageFramePoint.flurryFrameViewBtn("frame_none");
    }

    @Override
    public void showFrameDownloading() {
        ((CollagePicActivity) mActivity).showDownloading();
    }
}
