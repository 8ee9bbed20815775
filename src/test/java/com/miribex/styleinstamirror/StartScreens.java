/*
 * Finds the launcher activity through the package manager, gathers every visible view with a click
 * listener and an id from its decor view, clicks them one by one, and builds whatever activity
 * each click recorded. After each click the main looper is idled and the application shadow's
 * started-activity queue is read; a click that starts nothing is skipped. A screen that throws
 * while starting or drawing is logged and the run goes on. The home activity stays alive
 * throughout and is destroyed last.
 */
package com.miribex.styleinstamirror;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the manifest's Application and launcher activity, clicks
 * each of the launcher's entries and opens the screen it starts, and writes a PNG of every screen
 * into target/screens. Not part of the normal test run (its name ends in no "Test"); run it with
 * mvn -q -B -o test -Dtest=StartScreens
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreens {
    /**
     * A relative path, resolved against the process's working directory.
     */
    private final File dir = new File("target/screens");

    @Test
    public void startAndDrawScreens() throws Exception {
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so permission checks made by started screens find them granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Null when no activity declares the MAIN/LAUNCHER filter; the assertion turns that into a
        // readable failure.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher activity", launch);
        ActivityController<? extends Activity> home = start(launch);
        Activity activity = home.get();
        draw(activity, "0-" + activity.getClass().getSimpleName());

        // Collected once from the home screen before any click, so views that later clicks add are
        // never visited.
        List<View> entries = new ArrayList<View>();
        collectClickable(activity.getWindow().getDecorView(), entries);
        int n = 1;
        for (View entry : entries) {
            entry.performClick();
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // A click that starts nothing, or an implicit intent with no component, has no class
            // to build and is skipped without using a number.
            if (next == null || next.getComponent() == null) {
                continue;
            }
            // Only views with an id were collected, so there is an entry name to look up; it
            // becomes part of the PNG name.
            String name = activity.getResources().getResourceEntryName(entry.getId());
            try {
                ActivityController<? extends Activity> screen = start(next);
                // n advances once the screen has started, before drawing, so a screen that starts
                // but fails to draw leaves a gap in the numbering, e.g. files 1 and 3 with no 2.
                draw(screen.get(), n++ + "-" + name + "-" + screen.get().getClass().getSimpleName());
                screen.pause().stop().destroy();
            } catch (Throwable e) {
                System.out.println("screen of " + name + " (" + next.getComponent().getShortClassName()
                        + ") did not open: " + e);
            }
        }
        home.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // Loads the activity class named by the intent's component; the cast is unchecked because
        // Class.forName returns Class<?>, and a name missing from the test classpath throws
        // ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, with this intent as the
        // activity's launch intent.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    private static void settle() {
        // idle() runs only tasks already due on the paused main looper; it does not advance the
        // clock for delayed posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectClickable(View view, List<View> out) {
        // A view is an entry only when it has a listener, an id and is itself VISIBLE; its
        // parents' visibility is not checked.
        if (view.hasOnClickListeners() && view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE) {
            out.add(view);
        }
        // Depth-first in child order, so entries are clicked in the order they appear in the
        // hierarchy.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectClickable(group.getChildAt(i), out);
            }
        }
    }

    private void draw(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the display size from resources; EXACTLY specs force the decor view to that size
        // without a real window laying it out.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws the view tree into an ARGB_8888 bitmap; under native graphics mode the pixels are
        // actually rendered.
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        // Closed in finally, so the file handle is released even if compression throws.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("screen: " + file.getPath());
    }
}
