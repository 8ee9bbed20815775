// Plain stand-in for Crashlytics (the Fabric kit): reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
