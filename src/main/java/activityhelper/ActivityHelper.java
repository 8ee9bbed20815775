/*
 * Holds a static list of weak references to registered activities, guarded by the class lock
 * through register.
 */
package activityhelper;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps weak references to the editor screens that registered, dropping finished ones.
 */
public class ActivityHelper {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void register(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Pruning drops collected or finishing activities and any earlier entry for this one,
            // so each activity ends up listed once, at the end.
            if (a == null || a.isFinishing() || a == activity) {
                it.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }
}
