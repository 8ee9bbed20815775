package albumloader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.photoselector.service.ImageMediaItem;

/**
 * Reads the gallery's JPEG, PNG and WebP images from MediaStore, newest first, and groups them
 * by bucket (folder) in the order the buckets are first seen. Rows whose file is gone are skipped.
 */
public class AlbumQuery {
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED};
    private static final String SELECTION = MediaStore.Images.Media.MIME_TYPE + " IN (?, ?, ?)";
    private static final String[] MIME_TYPES = {"image/jpeg", "image/png", "image/webp"};

    /**
     * The photos lying right in this folder, newest first, as one album named after it; no album
     * when it holds none. Null when the folder does not exist or the gallery gives no cursor.
     */
    public AlbumInfo scanFolder(Context context, String folder) {
        File dir = new File(folder);
        if (!dir.isDirectory()) {
            return null;
        }
        Map<String, List<ImageMediaItem>> buckets = queryBuckets(context.getContentResolver());
        if (buckets == null) {
            return null;
        }
        List<ImageMediaItem> items = new ArrayList<>();
        for (List<ImageMediaItem> bucket : buckets.values()) {
            for (ImageMediaItem item : bucket) {
                if (dir.equals(new File(item.getPath()).getParentFile())) {
                    items.add(item);
                }
            }
        }
        List<String> names = new ArrayList<>();
        List<List<ImageMediaItem>> lists = new ArrayList<>();
        if (!items.isEmpty()) {
            names.add(dir.getName());
            lists.add(items);
        }
        return new AlbumInfo(names, lists);
    }

    /**
     * Returns bucket name to items, or null when the provider gives no cursor.
     */
    Map<String, List<ImageMediaItem>> queryBuckets(ContentResolver resolver) {
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(base, PROJECTION, SELECTION, MIME_TYPES,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return null;
        }
        Map<String, List<ImageMediaItem>> buckets = new LinkedHashMap<>();
        try {
            int idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketIdCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dateCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataCol);
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                ImageMediaItem item = new ImageMediaItem();
                long id = cursor.getLong(idCol);
                item.setId(id);
                item.setPath(path);
                item.setUri(ContentUris.withAppendedId(base, id));
                item.setDateAdded(cursor.getLong(dateCol));

                String bucketName = cursor.getString(bucketNameCol);
                if (bucketName == null) {
                    bucketName = new File(path).getParentFile().getName();
                }
                // Buckets are keyed by id; two folders may share a display name.
                String key = cursor.getString(bucketIdCol) + "/" + bucketName;
                List<ImageMediaItem> list = buckets.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    buckets.put(key, list);
                }
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return buckets;
    }
}
