/*
 * Shows a screen whose content is the activity_border_online layout, set once on creation; the
 * activity adds no state or input handling.
 */
package com.miribex.mirror.activity.templateMirror;

import android.os.Bundle;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import com.miribex.styleinstamirror.R;

public class BorderOnlineActivity extends FragmentActivityTemplate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border_online);

    }


}
