/*
 * Gates the picker's camera action behind the camera runtime permission. If the permission is
 * already held, the camera opens at once; otherwise it is requested with code 0, and the camera
 * opens only when that result comes back granted.
 */
package com.bramerel.suit.collage.activity;

import androidx.core.app.ActivityCompat;

import permission.PermissionUtil;

final class CollageAddPhotoSelectorPermissionsDispatcher {
  private static final int REQUEST_OPENCAMERA = 0;

  private static final String[] PERMISSION_OPENCAMERA = new String[]{"android.permission.CAMERA"};

  private CollageAddPhotoSelectorPermissionsDispatcher() {
  }

  static void openCameraWithPermissionCheck(CollageAddPhotoSelector target) {
    if (PermissionUtil.hasSelfPermissions(target, PERMISSION_OPENCAMERA))  {
      target.openCamera();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
    }
  }

  /**
   * Ignores any request code other than REQUEST_OPENCAMERA. A denied request does nothing.
   */
  static void onRequestPermissionsResult(CollageAddPhotoSelector target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENCAMERA:
      if (PermissionUtil.verifyPermissions(grantResults)) {
        target.openCamera();
      }
      break;
      default:
      break;
    }
  }
}
