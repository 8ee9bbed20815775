package com.miribex.styleinstamirror.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import org.obvivex.photoselector.CameraUtils;
import org.obvivex.photoselector.R;

import permission.PermissionUtil;

/**
 * The single picker's camera tile. The app declares the CAMERA permission, so the capture intent
 * needs it granted: without it the permission is asked for and the tile opens the camera on the
 * next tap. The photo comes back to the picker's onActivityResult under request code 2.
 */
final class CameraLauncher {
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    private static final int REQUEST_CAPTURE = 2;
    private static final String[] PERMISSION_CAMERA = {"android.permission.CAMERA"};

    private CameraLauncher() {
    }

    static void launch(Activity selector) {
        if (!PermissionUtil.hasSelfPermissions(selector, PERMISSION_CAMERA)) {
            ActivityCompat.requestPermissions(selector, PERMISSION_CAMERA, REQUEST_CAMERA_PERMISSION);
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(selector, R.string.sd_not_exist, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraUtils.createCaptureUri(selector));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        selector.startActivityForResult(intent, REQUEST_CAPTURE);
    }
}
