package stickerlib;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded sticker groups live: <files dir>/online_stickers/<uniqid>/ holds a group's
 * images and icons/<uniqid> its tab icon.
 */
public class StickerStorage {

    public static String getStickerDir(Context context) {
        return new File(context.getFilesDir(), "online_stickers").getAbsolutePath();
    }

    public static File getGroupDir(Context context, String uniqid) {
        return new File(getStickerDir(context), uniqid);
    }

    public static File getIconFile(Context context, String uniqid) {
        return new File(getStickerDir(context) + "/icons", uniqid);
    }
}
