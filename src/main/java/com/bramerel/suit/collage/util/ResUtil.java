/*
 * Finds a drawable id by reflecting on R.drawable; a null, empty or unknown name gives -1.
 */
package com.bramerel.suit.collage.util;

import com.bramerel.suit.collage.R;

import java.lang.reflect.Field;

public class ResUtil {

    public static int getResIdByFieldName(String filedName) {
        if (filedName == null || filedName.isEmpty()) {
            return -1;
        }
        try {
            Field field = R.drawable.class.getField(filedName);
            // The field is static, so the argument passed to getInt is ignored.
            return field.getInt(field.getName());
        }catch (NoSuchFieldException | IllegalAccessException e) {
            return -1;
        }
    }
}
