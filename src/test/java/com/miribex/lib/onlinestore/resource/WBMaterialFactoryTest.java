/*
 * WBMaterialFactory turns the store's JSON feed into WBMaterialRes items sorted by sort_num, with
 * local paths under files/<root_name>/<unique_name>. Reading the same root folder back yields an
 * equal list. A second test places a zip at the download path; upZip must extract it and delete
 * the zip, and delContentFromFile must remove the content again.
 */
package com.miribex.lib.onlinestore.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WBMaterialFactoryTest {

    /**
     * A test runs its methods against the real files folder of the test application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Blocks (sort_num 2) comes first in the feed and Dots (sort_num 1) second, so a result sorted
     * by ascending sort_num starts with e_dots.
     */
    private static final String FEED = "{\"status\":200,\"data\":["
            + "{\"name\":\"Blocks\",\"unique_name\":\"e_blocks\",\"root_name\":\"effects\",\"sort_num\":2,"
            + "\"icon\":\"http://h/e_blocks/icon.png\",\"data_zip\":\"http://h/e_blocks.zip\"},"
            + "{\"name\":\"Dots\",\"unique_name\":\"e_dots\",\"root_name\":\"effects\",\"sort_num\":1,"
            + "\"icon\":\"http://h/e_dots/icon.png\",\"data_zip\":\"http://h/e_dots.zip\"}]}";

    @Test
    public void catalogueIsSortedAndKeptForOfflineUse() {
        List<WBMaterialRes> online = WBMaterialFactory.CreateMaterialsFromJSON(app, FEED);
        assertEquals(2, online.size());
        assertEquals("e_dots", online.get(0).getUniqueName());
        // The content URI path is the pack's data_zip URL, while the content file path is under
        // files/effects.
        assertEquals("http://h/e_dots.zip", online.get(0).getContentUriPath());
        assertEquals(new File(app.getFilesDir(), "effects/e_dots").getPath(), online.get(0).getContentFilePath());

        // Rebuilding from the files folder under root "effects", without the feed, must give a
        // list equal to the parsed one.
        List<WBMaterialRes> offline = WBMaterialFactory.CreateMaterialFromFilesDir(app, "effects");
        assertEquals(online, offline);
        // A non-200 status with no data gives an empty list rather than an exception.
        assertTrue(WBMaterialFactory.CreateMaterialsFromJSON(app, "{\"status\":500}").isEmpty());
    }

    @Test
    public void downloadedZipIsUnzippedAndDeleted() throws Exception {
        WBMaterialRes res = WBMaterialFactory.CreateMaterialsFromJSON(app, FEED).get(0);
        // A freshly parsed pack has no local content until it is downloaded and unzipped.
        assertFalse(res.isContentExist());
        File zip = new File(res.getContentDownFilePath());
        // The download path's parent folder may not exist yet, so it is created before the zip is
        // written.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("1.png"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        // The one-entry zip holds a 3-byte file, so its extracted length is easy to check.
        res.upZip();
        assertTrue(res.isContentExist());
        assertEquals(3, new File(res.getContentFilePath(), "1.png").length());
        // Unzipping removes the downloaded archive.
        assertFalse(zip.exists());

        res.delContentFromFile();
        assertFalse(res.isContentExist());
    }
}
