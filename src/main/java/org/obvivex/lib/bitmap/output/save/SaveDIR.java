package org.obvivex.lib.bitmap.output.save;

/**
 * Where BitmapSaver puts a picture. Both go to the public Pictures directory, in the folder the
 * caller names; PICTURESAPPDIR, given no folder, uses the app's name.
 */
public enum SaveDIR {
    PICTURES,
    PICTURESAPPDIR
}
