package org.obvivex.lib.io;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads the image Uri that a picker or the camera returns in an Intent.
 */
public class IntentUriReader {

    /**
     * The Intent's data; else the first Uri in its extras; else the camera's "data" thumbnail,
     * written as a JPEG into a temporary file. Null when there is none of these.
     */
    public static Uri readUri(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            return data.getData();
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Uri) {
                return (Uri) value;
            }
        }
        Object value = extras.get("data");
        if (value instanceof Bitmap) {
            try {
                File file = File.createTempFile("camera", ".jpg");
                OutputStream out = new FileOutputStream(file);
                try {
                    ((Bitmap) value).compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
                return Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
