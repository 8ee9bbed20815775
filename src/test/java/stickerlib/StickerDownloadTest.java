/*
 * Runs the sticker flow against a MaterialServer started on its default port before each test and
 * stopped after it. Fetching the feed, downloading a group's zip and unzipping it run in sequence,
 * since each step uses the previous step's result. Callbacks arrive asynchronously, so waitFor
 * pumps the main looper until a reference is set.
 */
package stickerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import download.ZipDownloadTask;
import materialserver.MaterialServer;
import zip.ZipUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A group from the stand-in server's feed downloads, unzips to exactly sticker_Num files and then
 * leads the bar; a 404 leaves nothing behind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerDownloadTest {

    private MaterialServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new MaterialServer();
        server.start(MaterialServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 400 times at 10 ms, about four seconds, until the reference holds a value. The
     * final idle runs anything posted with the callback before the caller asserts.
     */
    static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 400 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadedGroupLeadsTheBar() throws Exception {
        StickersManager manager = StickersManager.getInstance(app);
        final AtomicReference<Boolean> loaded = new AtomicReference<>();
        manager.fetchOnlineGroups(ok -> loaded.set(ok));
        waitFor(loaded);
        assertTrue(loaded.get());
        assertEquals(2, manager.getOnlineGroups().size());
        GroupRes group = (GroupRes) manager.getOnlineGroups().get(0);
        // A freshly fetched group is expected at order 0, the front of the bar.
        assertEquals(0, manager.getGroupOrder(group));

        final String dir = StickerStorage.getStickerDir(app);
        // The zip is saved as the uniqid plus .zip in the sticker directory and unpacked beside it
        // into a folder named by the uniqid.
        final String zip = dir + "/" + group.getUniqid() + ".zip";
        final AtomicReference<Object> done = new AtomicReference<>();
        ZipDownloadTask task = new ZipDownloadTask();
        task.setDownloadInfo(group.getSticker_zip(), zip);
        task.start(listener(done));
        waitFor(done);
        assertEquals(Boolean.TRUE, done.get());
        ZipUtil.unzip(zip, dir + "/" + group.getUniqid());
        // The unpacked folder must hold exactly as many files as the feed declared for the group.
        assertEquals(group.getSticker_Num(), new File(dir, group.getUniqid()).listFiles().length);

        // registered twice (a re-download): the id is kept once
        manager.setSortString(";" + group.getUniqid() + ";" + group.getUniqid() + ";");
        manager.saveSortOrder();
        manager.reload();
        assertEquals(";" + group.getUniqid() + ";", manager.getSortString());
        GroupRes first = (GroupRes) manager.getGroups().get(0);
        assertEquals(group.getUniqid(), first.getUniqid());
        // After reload the group is read from storage, so it is typed SDCARD and lists one
        // resource per unzipped file.
        assertEquals(GroupRes.GroupType.SDCARD, first.getGroupType());
        assertEquals(group.getSticker_Num(), first.getList_res().size());
    }

    @Test
    public void missingZipFailsAndLeavesNoFile() throws Exception {
        String zip = StickerStorage.getStickerDir(app) + "/none.zip";
        final AtomicReference<Object> done = new AtomicReference<>();
        ZipDownloadTask task = new ZipDownloadTask();
        // The server does not serve this name, so the download must end in the failure callback.
        task.setDownloadInfo("http://127.0.0.1:" + MaterialServer.DEFAULT_PORT + "/stickers/none.zip", zip);
        task.start(listener(done));
        waitFor(done);
        assertEquals("failed", done.get());
        // A failed download must not leave a partial zip at the target path.
        assertFalse(new File(zip).exists());
    }

    /**
     * Both outcomes fill the same reference, with the result object on success or the string
     * failed on error, and either one ends waitFor.
     */
    private static ZipDownloadTask.OnDownloadListener listener(final AtomicReference<Object> done) {
        return new ZipDownloadTask.OnDownloadListener() {
            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(Object result) {
                done.set(result);
            }

            @Override
            public void onImageDownLoadFaile() {
                done.set("failed");
            }
        };
    }
}
