/*
 * Holds the paths of a border's four edge pieces and four corner pieces, together with where those
 * paths point. CollageFrameProcess asks load for each piece while drawing. load reads from the
 * app's resources when the type is ASSERT and from the file system for any other type.
 */
package com.bramerel.suit.collage.widget.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.obvivex.sysresource.resource.WBRes;

import bitmap.BitmapUtils;

/**
 * An eight-piece border: four edges (tiled) and four corners, each an asset path or, for a
 * downloaded frame, a file path.
 */
public class TBorderRes {
    /**
     * Kept only for load, which needs its resources for ASSERT paths.
     */
    private final Context context;
    private String name;
    /**
     * Unless changed, every path is read as an ASSERT path; a frame read from files must set
     * another type before it is drawn.
     */
    private WBRes.LocationType imageType = WBRes.LocationType.ASSERT;
    /**
     * A null path makes load return null, and CollageFrameProcess then skips that edge or corner.
     */
    private String leftUri, rightUri, topUri, bottomUri;
    private String leftTopCornorUri, leftBottomCornorUri, rightTopCornorUri, rightBottomCornorUri;

    public TBorderRes(Context context) {
        this.context = context;
    }

    /**
     * This class keeps no cache: each call goes back to the loader or to the file, so a border
     * drawn twice loads its pieces twice. For files, BitmapFactory.decodeFile returns null when
     * the path cannot be decoded, and the piece is then left out.
     */
    Bitmap load(String uri) {
        if (uri == null) {
            return null;
        }
        if (imageType == WBRes.LocationType.ASSERT) {
            return BitmapUtils.loadBitmap(context.getResources(), uri);
        }
        return BitmapFactory.decodeFile(uri);
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public WBRes.LocationType getImageType() { return imageType; }
    public void setImageType(WBRes.LocationType imageType) { this.imageType = imageType; }
    public String getLeftUri() { return leftUri; }
    public void setLeftUri(String uri) { leftUri = uri; }
    public String getRightUri() { return rightUri; }
    public void setRightUri(String uri) { rightUri = uri; }
    public String getTopUri() { return topUri; }
    public void setTopUri(String uri) { topUri = uri; }
    public String getBottomUri() { return bottomUri; }
    public void setBottomUri(String uri) { bottomUri = uri; }
    public String getLeftTopCornorUri() { return leftTopCornorUri; }
    public void setLeftTopCornorUri(String uri) { leftTopCornorUri = uri; }
    public String getLeftBottomCornorUri() { return leftBottomCornorUri; }
    public void setLeftBottomCornorUri(String uri) { leftBottomCornorUri = uri; }
    public String getRightTopCornorUri() { return rightTopCornorUri; }
    public void setRightTopCornorUri(String uri) { rightTopCornorUri = uri; }
    public String getRightBottomCornorUri() { return rightBottomCornorUri; }
    public void setRightBottomCornorUri(String uri) { rightBottomCornorUri = uri; }
}
