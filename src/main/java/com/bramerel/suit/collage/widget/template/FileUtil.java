/*
 * Static helpers for reading whole files as text, writing text and removing directory trees. Each
 * I/O failure is printed and turned into a null result or a quiet return rather than thrown.
 */
package com.bramerel.suit.collage.widget.template;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    public static String readFile(String filePath) {
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so this
            // returns null.
            return readFile(new FileInputStream(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readFile(InputStream fileInputStream) {
        byte[] buffer = new byte[1025];
        int readSize = 0;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads at most 1024 bytes per call and stops when read returns -1 at end of stream.
            // The stream is closed here after the last chunk, so callers must not reuse it.
            while ((readSize = fileInputStream.read(buffer, 0, 1024)) > 0) {
                bytes.write(buffer, 0, readSize);
            }
            fileInputStream.close();
            return new String(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean deleteDir(String dir) {
        boolean success = false;
        if (dir != null) {
            File targetFile = new File(dir);
            if (targetFile.exists()) {
                File[] children = targetFile.listFiles();
                // Children are removed depth first, so each subdirectory is already emptied before
                // its own delete call.
                for (File c : children) {
                    if (c.isFile()) c.delete();
                    if (c.isDirectory()) {
                        deleteDir(c.getPath());
                        c.delete();
                    }
                }
            }
            targetFile.delete();
            // Returns true for any non-null path, even one that did not exist or whose deletes
            // failed. It returns false only for null.
            success = true;
        }
        return success;
    }

    public static void writeFile(String filePath, String content) {
        try {
            // Opening without append truncates an existing file, so content replaces it entirely.
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            fileOutputStream.write(content.getBytes(StandardCharsets.UTF_8));
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
