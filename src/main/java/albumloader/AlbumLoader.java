package albumloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.obvivex.photoselector.R;
import org.obvivex.photoselector.service.ImageMediaItem;

/**
 * Loads the albums off the main thread and hands them to the listener on the main looper. Used
 * either as a plain object or through the shared instance of init/getInstance/release.
 */
public class AlbumLoader {
    private static AlbumLoader instance;

    private final Context context;
    private final AlbumQuery query;
    private AlbumLoadListener listener;

    public AlbumLoader(Context context, AlbumQuery query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public static void init(Context context, AlbumQuery query) {
        instance = new AlbumLoader(context, query);
    }

    public static AlbumLoader getInstance() {
        return instance;
    }

    /**
     * Drops the shared instance; a load already started still delivers to its listener.
     */
    public static void release() {
        instance = null;
    }

    public void setOnAlbumLoadListener(AlbumLoadListener listener) {
        this.listener = listener;
    }

    public void startLoad() {
        final AlbumLoadListener target = listener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlbumInfo info = null;
                try {
                    info = loadAlbums();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final AlbumInfo result = info;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onAlbumLoaded(result);
                        }
                    }
                });
            }
        }, "AlbumLoader").start();
    }

    /**
     * Album 0 holds every photo, then one album per bucket. Null when there is no photo.
     */
    private AlbumInfo loadAlbums() {
        Map<String, List<ImageMediaItem>> buckets = query.queryBuckets(context.getContentResolver());
        if (buckets == null || buckets.isEmpty()) {
            return null;
        }
        List<String> names = new ArrayList<>();
        List<List<ImageMediaItem>> lists = new ArrayList<>();
        List<ImageMediaItem> all = new ArrayList<>();
        names.add(context.getString(R.string.picker_all_photos));
        lists.add(all);
        for (Map.Entry<String, List<ImageMediaItem>> entry : buckets.entrySet()) {
            String key = entry.getKey();
            names.add(key.substring(key.indexOf('/') + 1));
            lists.add(entry.getValue());
            all.addAll(entry.getValue());
        }
        // The buckets keep the query's newest-first order; the merged album is sorted again.
        Collections.sort(all, new Comparator<ImageMediaItem>() {
            @Override
            public int compare(ImageMediaItem a, ImageMediaItem b) {
                return Long.compare(b.getDateAdded(), a.getDateAdded());
            }
        });
        return new AlbumInfo(names, lists);
    }
}
