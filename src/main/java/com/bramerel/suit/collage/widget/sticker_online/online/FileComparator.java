/*
 * Orders files newest first: compare returns 1 when file1 was modified earlier, so sorting puts
 * later lastModified times ahead.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File file1, File file2) {
        if (file1.lastModified() < file2.lastModified()) {
            return 1;
        } else if (file1.lastModified() == file2.lastModified()) {
            return 0;
        } else {
            return -1;
        }
    }

}
