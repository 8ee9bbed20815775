/*
 * Checks that AppSettings.getOutputSize maps the ImgQuality value stored under Setting to a pixel
 * size: 1280 when nothing is stored or when it is high, 960 for middle and 612 for lower.
 */
package com.miribex.styleinstamirror.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import c8.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppSettingsTest {

    @Test
    public void outputSizeFollowsTheStoredQuality() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1280, AppSettings.getOutputSize(context));
        PreferenceHelper.setValue(context, "Setting", "ImgQuality", "middle");
        assertEquals(960, AppSettings.getOutputSize(context));
        PreferenceHelper.setValue(context, "Setting", "ImgQuality", "lower");
        assertEquals(612, AppSettings.getOutputSize(context));
        PreferenceHelper.setValue(context, "Setting", "ImgQuality", "high");
        assertEquals(1280, AppSettings.getOutputSize(context));
    }
}
