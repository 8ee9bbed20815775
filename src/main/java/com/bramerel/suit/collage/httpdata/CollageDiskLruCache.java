/*
 * open checks its arguments and compares a version stamp, wiping the folder when it differs. The
 * constructor then rebuilds recency from file modification times. get reads every value and
 * touches the files; edit returns an Editor that buffers values until commit writes them through
 * temp files, records the key and trims. trimToSize evicts from the least recently used end and
 * runs only on commit, flush and close. All public methods and commit share the cache's monitor.
 */
package com.bramerel.suit.collage.httpdata;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small disk cache with the DiskLruCache calls the feed cache makes: each key holds valueCount
 * string values in files "key.N"; an edit is written to "key.N.tmp" and renamed on commit; when
 * the folder grows past maxSize the least recently used entries are removed. A folder written by
 * another app version or value count is cleared on open.
 */
public final class CollageDiskLruCache {
    /**
     * Holds "appVersion,valueCount"; its name does not match the value-file pattern, so it is
     * never indexed or evicted.
     */
    private static final String VERSION_FILE = "cache.version";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /** Keys in access order, least recently used first. */
    private final LinkedHashMap<String, Boolean> lru = new LinkedHashMap<>(16, 0.75f, true);

    private CollageDiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        // Matches committed value files only, skipping ".tmp" files and the version file. Files
        // are sorted oldest first and re-putting a key counts as access, so each key lands at the
        // position of its newest file.
        File[] files = directory.listFiles((dir, name) -> name.matches("[a-z0-9_-]+\\.\\d+"));
        if (files != null) {
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            for (File f : files) {
                String name = f.getName();
                // Strips the value index, so "abc.1" → "abc".
                lru.put(name.substring(0, name.lastIndexOf('.')), Boolean.TRUE);
            }
        }
    }

    public static CollageDiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        // Example: app version 3 with one value gives "3,1". A missing stamp file or any mismatch
        // wipes the folder before the new stamp is written.
        String stamp = appVersion + "," + valueCount;
        File version = new File(directory, VERSION_FILE);
        String old = version.isFile() ? new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8) : null;
        if (!stamp.equals(old)) {
            deleteContents(directory);
            Files.write(version.toPath(), stamp.getBytes(StandardCharsets.UTF_8));
        }
        return new CollageDiskLruCache(directory, valueCount, maxSize);
    }

    private File file(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private void checkKey(String key) {
        // Restricting keys to lowercase letters, digits, '_' and '-' keeps dots out of keys, so
        // the "key.N" file names split back at the last dot.
        if (key == null || key.isEmpty() || !key.matches("[a-z0-9_-]{1,120}")) {
            throw new IllegalArgumentException("bad key: " + key);
        }
    }

    /**
     * The entry's values, or null when any of them is missing.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkKey(key);
        String[] values = new String[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File f = file(key, i);
            // One missing value makes the whole entry a miss, and recency is not updated.
            if (!f.isFile()) {
                return null;
            }
            values[i] = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            // Touching the file keeps the recency order after the cache is reopened.
            f.setLastModified(System.currentTimeMillis());
        }
        // In access order this get moves the key to the most recently used end.
        lru.get(key);
        return new Snapshot(key, values);
    }

    public synchronized Editor edit(String key) throws IOException {
        checkKey(key);
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkKey(key);
        boolean removed = false;
        lru.remove(key);
        for (int i = 0; i < valueCount; i++) {
            removed |= file(key, i).delete();
        }
        // True when at least one value file was deleted.
        return removed;
    }

    public synchronized void flush() throws IOException {
        trimToSize();
    }

    /**
     * Nothing is held open, so close only trims and the cache stays usable afterwards.
     */
    public synchronized void close() throws IOException {
        trimToSize();
    }

    public synchronized void delete() throws IOException {
        deleteContents(directory);
        directory.delete();
    }

    private long size(String key) {
        long size = 0;
        for (int i = 0; i < valueCount; i++) {
            size += file(key, i).length();
        }
        return size;
    }

    /**
     * Example: maxSize 100 with a (60 bytes, oldest) then b (50): the total 110 exceeds 100, so a
     * is deleted, leaving 50. Files of unindexed keys and temp files are not counted.
     */
    private void trimToSize() {
        long size = 0;
        for (String key : lru.keySet()) {
            size += size(key);
        }
        Iterator<Map.Entry<String, Boolean>> it = lru.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            String key = it.next().getKey();
            size -= size(key);
            for (int i = 0; i < valueCount; i++) {
                file(key, i).delete();
            }
            it.remove();
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    public final class Snapshot {
        private final String key;
        private final String[] values;

        private Snapshot(String key, String[] values) {
            this.key = key;
            this.values = values;
        }

        public String getString(int index) {
            return values[index];
        }

        public Editor edit() throws IOException {
            return CollageDiskLruCache.this.edit(key);
        }
    }

    public final class Editor {
        private final String key;
        /**
         * A null slot means "leave the committed value as it is".
         */
        private final String[] pending = new String[valueCount];

        private Editor(String key) {
            this.key = key;
        }

        /**
         * The value as last committed, or null.
         */
        public String getString(int index) throws IOException {
            // Reads the file on disk, not a value set on this editor but not yet committed.
            File f = file(key, index);
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        }

        public void set(int index, String value) {
            pending[index] = value;
        }

        /**
         * Writes the values set; a value never set keeps its committed copy.
         */
        public void commit() throws IOException {
            synchronized (CollageDiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    if (pending[i] == null) {
                        continue;
                    }
                    File tmp = new File(directory, key + "." + i + ".tmp");
                    Files.write(tmp.toPath(), pending[i].getBytes(StandardCharsets.UTF_8));
                    File dst = file(key, i);
                    // The old file is deleted before the rename. If the rename then fails, the key
                    // loses that value, get returns null, and values already renamed in this loop
                    // stay committed.
                    dst.delete();
                    if (!tmp.renameTo(dst)) {
                        throw new IOException("cannot commit " + dst);
                    }
                }
                lru.put(key, Boolean.TRUE);
                // A newly committed entry larger than maxSize on its own is evicted right away by
                // this trim.
                trimToSize();
            }
        }

        public void abort() {
            // Only clears the buffer; nothing reaches disk before commit.
            Arrays.fill(pending, null);
        }
    }
}
