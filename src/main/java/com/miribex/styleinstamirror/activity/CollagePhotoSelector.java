package com.miribex.styleinstamirror.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.photoselector.MultiPhotoSelectorActivity;

/**
 * Home's collage entry: picks 1 to 20 photos and opens CollageActivity with them as "uris". It
 * then finishes, so back from the editor returns Home.
 */
public class CollagePhotoSelector extends MultiPhotoSelectorActivity {
    public static final int MAX_PHOTOS = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaxPickPhotos(MAX_PHOTOS);
        setConfigStyle("1", false);
    }

    @Override
    public void onSelectPicturesFinish(List<Uri> pathList) {
        if (pathList != null && pathList.size() > 0) {
            Intent intent = new Intent(this, CollageActivity.class);
            intent.putParcelableArrayListExtra("uris", new ArrayList<>(pathList));
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "You should pick at least 1 picture", Toast.LENGTH_SHORT).show();
        }
    }
}
