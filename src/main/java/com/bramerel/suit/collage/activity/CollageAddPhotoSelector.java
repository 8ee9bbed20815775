/*
 * Multi-photo picker that returns the chosen images to the caller as a result. Camera clicks are
 * routed through the permission dispatcher, which calls back into openCamera once the camera
 * permission is available. The maximum number of picks comes from the launching intent.
 */
package com.bramerel.suit.collage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.photoselector.MultiPhotoSelectorActivity;

public class CollageAddPhotoSelector extends MultiPhotoSelectorActivity {
    @Override
    public void onBackImpl() {
        super.onBackImpl();
    }

    @Override
    public void onCameraClick() {
        // Overrides the base click so the camera only opens after a permission check.
        CollageAddPhotoSelectorPermissionsDispatcher.openCameraWithPermissionCheck(this);
    }

    /**
     * Called by the dispatcher. It goes straight to the base implementation, so it does not loop
     * back through the overridden onCameraClick.
     */
    public void openCamera() {
        super.onCameraClick();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so a granted camera request opens the camera right away.
        CollageAddPhotoSelectorPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int maxphotosize = 20;
        if (getIntent() != null) {
            // Reads the "add_size" extra. If the extra or the intent is missing, the limit is 20.
            maxphotosize = getIntent().getIntExtra("add_size", 20);
        }
        setMaxPickPhotos(maxphotosize);
        setConfigStyle("1", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSelectPicturesFinish(List<Uri> pathList) {
        // A null or empty selection keeps the picker open with a toast, so RESULT_OK is never sent
        // without at least one image.
        if (pathList != null && pathList.size() > 0) {
            Intent intent = new Intent();
            // Copies the list into an ArrayList because putParcelableArrayListExtra requires that
            // type; the caller reads it under the "uris" key.
            intent.putParcelableArrayListExtra("uris", new ArrayList<>(pathList));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "You should pick at least 1 picture", Toast.LENGTH_SHORT).show();
        }
    }
}
