/*
 * Extraction walks the zip's entries once. Each entry is resolved against the target folder and
 * checked to stay below it, then becomes either a folder or a file whose bytes are copied through
 * an 8 KB buffer. Any IOException leaves as a ZipException, so callers catch one type.
 */
package zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file into a folder.
 */
public class ZipUtil {

    /**
     * Extracts every entry of zipPath under targetPath (created when missing), keeping the entries'
     * folders. An entry that would land outside targetPath, or an unreadable zip, is a
     * ZipException.
     */
    public static void unzip(String zipPath, String targetPath) throws ZipException {
        File target = new File(targetPath);
        target.mkdirs();
        try (ZipFile zip = new ZipFile(zipPath)) {
            // The trailing separator matters: without it a sibling such as target-other would
            // still pass the startsWith check against target.
            String root = target.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                // Canonical paths resolve "..", so an entry named ../a.png lands above the target
                // and is rejected before it is written; entries extracted before it stay on disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new ZipException("entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A zip may list files without their folder entries, so each file's parent is
                // created first.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        } catch (ZipException e) {
            // Rethrown unchanged because ZipException is an IOException; without this catch the
            // branch below would wrap it again.
            throw e;
        } catch (IOException e) {
            ZipException ze = new ZipException(e.getMessage());
            ze.initCause(e);
            throw ze;
        }
    }
}
