/*
 * Modal dialog showing a download's progress as a bar and a percent label; it is not cancelable,
 * so back cannot dismiss it. Callers push values through updateCursor, and show resets to 0 so a
 * reused dialog never opens on its last value.
 */
package com.miribex.lib.onlinestore.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miribex.lib.onlinestore.R;

/**
 * The modal progress of a material pack download, in percent.
 */
public class DownloadDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView progressText;

    public DownloadDialog(Context context, int theme) {
        super(context, theme);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.store_download_dialog);
        setCancelable(false);
        progressBar = (ProgressBar) findViewById(R.id.store_download_progress);
        progressText = (TextView) findViewById(R.id.store_download_percent);
        updateCursor(0);
    }

    public void updateCursor(int percent) {
        progressBar.setProgress(percent);
        progressText.setText(percent + "%");
    }

    @Override
    public void show() {
        updateCursor(0);
        super.show();
    }
}
