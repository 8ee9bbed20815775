/*
 * Photo picker that sends the chosen image, from the gallery or from the camera, to MirrorActivity
 * when the "mode" extra is 1 and to EffectActivity for any other mode. onCreate reads the mode
 * (default 1) and, only for non-1 modes, puzzeItemName. Both result paths put the same URI under
 * two extra keys, start the target and finish, so going back skips the picker. Camera taps go to
 * CameraLauncher, and openCameraFromMenu reaches the base class's camera flow.
 */
package com.miribex.styleinstamirror.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import org.obvivex.photoselector.SinglePhotoSelectorActivity;

import tracker.ActionTracker;
import tracker.TrackerHolder;

public class SinglePhotoSelector extends SinglePhotoSelectorActivity {

    private int mode;
    private String puzzleItemName;

    @Override
    public void onSelectFailed(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    boolean hasPendingResult = false;

    /**
     * A null URI is ignored and the picker stays open.
     */
    @Override
    public void onPhotoSelected(Uri uri) {
        if(uri != null) {
            if (this.mode == 1) {
                ActionTracker.log(TrackerHolder.getContext(), "Mirror", "Gallery_Pick_Enter");
            } else {
                ActionTracker.log(TrackerHolder.getContext(), "Effect", "Gallery_Pick_Enter");
            }
            Intent intent = null;
            if (this.mode == 1) {
                intent = new Intent(this, MirrorActivity.class);
                // s_uniqid is copied from the intent that opened this picker, so it is null if the
                // caller did not set it.
                intent.putExtra("s_uniqid", getIntent().getStringExtra("s_uniqid"));
            } else {
                intent = new Intent(this, EffectActivity.class);
                if (this.puzzleItemName != null) {
                    intent.putExtra("puzzeItemName", this.puzzleItemName);
                }
            }
            // The same URI goes under both keys.
            intent.putExtra("SelectPicturePath", uri);
            intent.putExtra("SelectPicturePath2", uri);
            startActivity(intent);
            finish();
        }
    }

    public void openCameraFromMenu() {
        // Calls the superclass version directly, bypassing the CameraLauncher override below.
        super.onCameraClick();
    }

    @Override
    public void onCameraClick() {
        CameraLauncher.launch(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        this.mode = intent.getIntExtra("mode", 1);
        if (this.mode != 1) {
            this.puzzleItemName = intent.getStringExtra("puzzeItemName");
        }

        if (this.mode == 1) {
            ActionTracker.log(TrackerHolder.getContext(), "Mirror", "Gallery_Pick_Show");
        } else {
            ActionTracker.log(TrackerHolder.getContext(), "Effect", "Gallery_Pick_Show");
        }
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraPhotoTaken(Uri imagePath) {
        if (this.mode == 1) {
            ActionTracker.log(TrackerHolder.getContext(), "Mirror", "Gallery_Pick_Enter");
        } else {
            ActionTracker.log(TrackerHolder.getContext(), "Effect", "Gallery_Pick_Enter");
        }

        if (!imagePath.toString().startsWith("file://")) {
            imagePath = Uri.parse("file://" + imagePath.getPath());
        }
        Intent intent = null;
        if (this.mode == 1) {
            intent = new Intent(this, MirrorActivity.class);
            intent.putExtra("s_uniqid", getIntent().getStringExtra("s_uniqid"));
        } else {
            intent = new Intent(this, EffectActivity.class);
            if (this.puzzleItemName != null) {
                intent.putExtra("puzzeItemName", this.puzzleItemName);
            }
        }
        intent.putExtra("SelectPicturePath", imagePath);
        intent.putExtra("SelectPicturePath2", imagePath);
        startActivity(intent);
        finish();
    }
}
