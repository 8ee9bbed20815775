package com.miribex.lib.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.miribex.styleinstamirror.R;

/**
 * Opens a new mail, its subject naming the app and its version, for the user to address: no
 * address of the app's makers is given anywhere. Home's
 * homeutil.ActivityHelper, built and handed to the settings popup just as the old Home built
 * this and handed it to MenuPopWindow, was pointed here.
 */
public class Feedback {
    private final Activity activity;

    public Feedback(Activity activity) {
        this.activity = activity;
    }

    public void startFeedback() {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + version + " "
                + activity.getString(R.string.feedback_subject));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
