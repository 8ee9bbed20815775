/*
 * Gives subclasses one progress dialog that is made lazily and can't be cancelled.
 * showProcessDialog and dismissProcessDialog can be called repeatedly, because each checks the
 * dialog's state first, and onLoadFailed can be called from any thread because it posts its work
 * to the UI thread.
 */
package org.obvivex.sysutillib.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.miribex.styleinstamirror.R;

/**
 * The screens' base: a FragmentActivity with a modal progress dialog for long work.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    private ProgressDialog processDialog;

    public void showProcessDialog() {
        // A finishing activity can't show a new window, so the call is skipped.
        if (isFinishing()) {
            return;
        }
        if (processDialog == null) {
            processDialog = new ProgressDialog(this);
            processDialog.setMessage(getString(R.string.util_processing));
            processDialog.setCancelable(false);
        }
        if (!processDialog.isShowing()) {
            processDialog.show();
        }
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    /** Ends a failed load: the dialog goes away and a short message says so. */
    public void onLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProcessDialog();
                Toast.makeText(FragmentActivityTemplate.this, R.string.util_load_failed,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes, so a dialog still showing is not left
        // attached to a destroyed activity.
        dismissProcessDialog();
        super.onDestroy();
    }
}
