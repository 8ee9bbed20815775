package org.obvivex.photoselector;

import android.app.Activity;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Target file of the pickers' camera capture. The path of the last file handed out is kept, so
 * onActivityResult finds the photo the camera wrote.
 */
public class CameraUtils {
    public static String lastCapturePath;

    /**
     * Makes a new file under tmpb in the app's external files (the FileProvider's path), records it
     * and returns its content uri for EXTRA_OUTPUT.
     */
    public static Uri createCaptureUri(Activity activity) {
        File dir = new File(activity.getExternalFilesDir(null), "tmpb");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "picker_" + System.currentTimeMillis() + ".jpg");
        lastCapturePath = file.getAbsolutePath();
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }
}
