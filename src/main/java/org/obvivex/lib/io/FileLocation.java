package org.obvivex.lib.io;

/**
 * Where a resource's files lie: in the app's assets or in storage (downloaded).
 */
public enum FileLocation {
    ASSERT,
    SDCARD
}
