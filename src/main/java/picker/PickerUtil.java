package picker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Reads the picture of a pick or capture result that carries no data uri.
 */
public final class PickerUtil {
    private PickerUtil() {
    }

    /**
     * The uri in EXTRA_STREAM; else a camera thumbnail bitmap ("data") saved into the gallery and
     * its uri; else null.
     */
    public static Uri getUriFromIntent(Context context, Intent data) {
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        Object stream = extras.get(Intent.EXTRA_STREAM);
        if (stream instanceof Uri) {
            return (Uri) stream;
        }
        Object bitmap = extras.get("data");
        if (bitmap instanceof Bitmap) {
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    (Bitmap) bitmap, null, null);
            return url == null ? null : Uri.parse(url);
        }
        return null;
    }
}
