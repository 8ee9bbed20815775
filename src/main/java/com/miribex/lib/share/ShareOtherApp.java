package com.miribex.lib.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * Sends text or an image to other apps through ACTION_SEND, and tells whether an app is
 * installed. The one share helper of the app: ShareHelper.share and ShareToInstagram.shareImage
 * were pointed here.
 */
public class ShareOtherApp {

    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    public static boolean isAppInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstagramInstall(Context context) {
        return isAppInstall(context, INSTAGRAM_PACKAGE);
    }

    /**
     * Shares a text; with a package name only that app is asked, otherwise the chooser opens.
     */
    public static void toOtherApp(Activity activity, String packageName, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        send(activity, intent, packageName, subject);
    }

    /**
     * Shares a saved image (a content Uri) with a caption.
     */
    public static void toOtherApp(Activity activity, String packageName, String subject, String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send(activity, intent, packageName, subject);
    }

    /**
     * Hands a saved image to Instagram; when Instagram is missing the chooser opens instead.
     */
    public static void toInstagram(Activity activity, Uri image) {
        String packageName = isInstagramInstall(activity) ? INSTAGRAM_PACKAGE : null;
        toOtherApp(activity, packageName, "Instagram", "", image);
    }

    private static void send(Activity activity, Intent intent, String packageName, String title) {
        if (packageName != null) {
            intent.setPackage(packageName);
        } else {
            intent = Intent.createChooser(intent, title);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
