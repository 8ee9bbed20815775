/*
 * Each Home entry has a request code from 101 to 105 and a pair of public methods that pass
 * request the permission set for one API level. request checks each permission and either opens
 * the entry at once or asks only for the missing ones. The activity must forward its permission
 * result to handleResult, which opens the same entry when every permission was granted. open maps
 * a code back to the matching HomeActivity click method.
 */
package com.miribex.styleinstamirror.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miribex.styleinstamirror.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions a Home entry needs and then opens it: at once when they are already
 * granted, else from handleResult once the user has granted them all. Photos are read with
 * READ_MEDIA_IMAGES from API 33 on and READ_EXTERNAL_STORAGE before; the camera needs CAMERA
 * because the manifest declares it; the sticker library needs none.
 */
public class PermissionHelper {
    /**
     * The codes must stay consecutive from REQUEST_MIRROR to REQUEST_STICKERS, because
     * handleResult accepts only that range.
     */
    static final int REQUEST_MIRROR = 101;
    static final int REQUEST_CAMERA = 102;
    static final int REQUEST_EFFECT = 103;
    static final int REQUEST_COLLAGE = 104;
    static final int REQUEST_STICKERS = 105;

    private static final String[] PHOTOS = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] PHOTOS_API33 = {Manifest.permission.READ_MEDIA_IMAGES};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * An empty set: request finds nothing missing and opens the entry without showing a dialog.
     */
    private static final String[] NONE = {};

    public static void requestMirrorPermission(HomeActivity activity) {
        request(activity, REQUEST_MIRROR, PHOTOS);
    }

    public static void requestMirrorPermissionApi33(HomeActivity activity) {
        request(activity, REQUEST_MIRROR, PHOTOS_API33);
    }

    public static void requestCameraPermission(HomeActivity activity) {
        request(activity, REQUEST_CAMERA, CAMERA);
    }

    public static void requestCameraPermissionApi33(HomeActivity activity) {
        // Asks for the same CAMERA set as requestCameraPermission, so both levels ask for the
        // camera alone.
        request(activity, REQUEST_CAMERA, CAMERA);
    }

    public static void requestEffectPermission(HomeActivity activity) {
        request(activity, REQUEST_EFFECT, PHOTOS);
    }

    public static void requestEffectPermissionApi33(HomeActivity activity) {
        request(activity, REQUEST_EFFECT, PHOTOS_API33);
    }

    public static void requestCollagePermission(HomeActivity activity) {
        request(activity, REQUEST_COLLAGE, PHOTOS);
    }

    public static void requestCollagePermissionApi33(HomeActivity activity) {
        request(activity, REQUEST_COLLAGE, PHOTOS_API33);
    }

    public static void requestStickersPermission(HomeActivity activity) {
        request(activity, REQUEST_STICKERS, NONE);
    }

    public static void requestStickersPermissionApi33(HomeActivity activity) {
        request(activity, REQUEST_STICKERS, NONE);
    }

    private static void request(HomeActivity activity, int requestCode, String[] permissions) {
        // Only permissions that are not yet granted are asked for. If READ_EXTERNAL_STORAGE is
        // already granted, the list stays empty and the entry opens directly.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            open(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Opens the entry of requestCode when every asked permission was granted; a refusal shows a
     * short message. Other request codes are left alone.
     */
    public static void handleResult(HomeActivity activity, int requestCode, int[] grantResults) {
        // Results of the activity's other requests pass through untouched.
        if (requestCode < REQUEST_MIRROR || requestCode > REQUEST_STICKERS) {
            return;
        }
        // An empty result array, which Android delivers when a request is cancelled, counts as a
        // refusal. A single denied entry among several also makes the whole result a refusal.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            open(activity, requestCode);
        } else {
            Toast.makeText(activity, R.string.home_permission_denied, Toast.LENGTH_SHORT).show();
        }
    }

    private static void open(HomeActivity activity, int requestCode) {
        switch (requestCode) {
            case REQUEST_MIRROR:
                activity.onMirrorButtonClick();
                break;
            case REQUEST_CAMERA:
                activity.onCameraButtonClick();
                break;
            case REQUEST_EFFECT:
                activity.onEffectButtonClick();
                break;
            case REQUEST_COLLAGE:
                activity.onCollageButtonClick();
                break;
            case REQUEST_STICKERS:
                activity.onStickerButtonClick();
                break;
            // Unknown codes do nothing. request and handleResult only ever pass codes 101 to 105
            // here.
            default:
                break;
        }
    }
}
