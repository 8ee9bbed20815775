/*
 * Lets the lifecycle library deliver events to AppOpenManager through the androidx
 * GeneratedAdapter interface. The library calls callMethods for an owner's events, and only
 * ON_START is passed on, to AppOpenManager.onStart, which decides whether an app open ad is shown;
 * every other event is dropped.
 */
package com.miribex.styleinstamirror.levelpart;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager appOpenManager;

     AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        // Nothing is dispatched when onAny is true. With a logger present, onStart runs only if
        // approveCall allows it.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START && (!hasLogger || methodCallsLogger.approveCall("onStart", 1))) {
            this.appOpenManager.onStart();
        }
    }
}
