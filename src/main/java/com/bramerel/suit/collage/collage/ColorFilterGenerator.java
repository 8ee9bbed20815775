/*
 * Builds a hue-rotation colour filter by turning a value in degrees, clamped to ±180, into an
 * angle in radians. It then post-concatenates a rotation matrix whose luminance-weighted
 * coefficients depend on that angle's cosine and sine onto a ColorMatrix. The one-argument
 * overload applies this to a fresh identity matrix and wraps the result in a
 * ColorMatrixColorFilter.
 */
package com.bramerel.suit.collage.collage;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterGenerator {
    public static ColorFilter adjustHue(float value) {
        ColorMatrix colorMatrix = new ColorMatrix();
        adjustHue(colorMatrix, value);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    public static void adjustHue(ColorMatrix colorMatrix, float value) {
        // Degrees become radians after clamping, so 90 gives π/2, and 270 is first cut to 180 and
        // gives π.
        float angle = ((cleanValue(value, 180.0f) / 180.0f) * 3.1415927f);
        // A zero angle would give the identity matrix, so the matrix is left untouched.
        if (angle != 0.0f) {
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            ColorMatrix colorMatrix2 = new ColorMatrix();
            float[] mat = colorMatrix2.getArray();
            float redRed = 0.787f * cos + 0.213f + -0.213f * sin;
            mat[0] = redRed;
            float redGreen = -0.715f * sin + (-0.715f * cos + 0.715f);
            mat[1] = redGreen;
            float redBlue = 0.928f * sin + (-0.072f * cos + 0.072f);
            mat[2] = redBlue;
            mat[3] = 0.0f;
            mat[4] = 0.0f;
            float greenRed = 0.143f * sin + (-0.213f * cos + 0.213f);
            mat[5] = greenRed;
            float greenGreen = 0.28500003f * cos + 0.715f + 0.14f * sin;
            mat[6] = greenGreen;
            float greenBlue = (-0.072f * cos + 0.072f) + -0.283f * sin;
            mat[7] = greenBlue;
            mat[8] = 0.0f;
            mat[9] = 0.0f;
            float blueRed = (-0.213f * cos + 0.213f) + -0.787f * sin;
            mat[10] = blueRed;
            float blueGreen = (-0.715f * cos + 0.715f) + 0.715f * sin;
            mat[11] = blueGreen;
            float blueBlue = 0.928f * cos + 0.072f + 0.072f * sin;
            mat[12] = blueBlue;
            mat[13] = 0.0f;
            mat[14] = 0.0f;
            mat[15] = 0.0f;
            mat[16] = 0.0f;
            mat[17] = 0.0f;
            // The alpha row passes alpha through unchanged, and every row adds a zero offset.
            mat[18] = 1.0f;
            mat[19] = 0.0f;
            // Post-concatenation applies the rotation after whatever transform the passed matrix
            // already holds.
            colorMatrix.postConcat(colorMatrix2);
        }
    }

    protected static float cleanValue(float value, float limit) {
        // Clamps into [-limit, limit]; for example, with limit 180 the value -200 becomes -180.
        return Math.min(limit, Math.max(-limit, value));
    }
}
