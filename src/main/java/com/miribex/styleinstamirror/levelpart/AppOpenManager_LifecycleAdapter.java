package com.miribex.styleinstamirror.levelpart;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to AppOpenManager; only ON_START is forwarded.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager appOpenManager;

     AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean z, MethodCallsLogger methodCallsLogger) {
        boolean z2 = methodCallsLogger != null;
        // Nothing is dispatched when z is true. With a logger present, onStart runs only if
        // approveCall allows it.
        if (z) {
            return;
        }
        if (event == Lifecycle.Event.ON_START && (!z2 || methodCallsLogger.approveCall("onStart", 1))) {
            this.appOpenManager.onStart();
        }
    }
}
