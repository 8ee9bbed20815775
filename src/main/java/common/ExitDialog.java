/*
 * Shows a confirm/cancel message dialog and passes each button press to an optional listener. The
 * dialog is built on the first show that passes the activity check and is then kept, so later
 * shows reuse the same dialog and buttons. The listener is read when a button is pressed, not when
 * the dialog is built, so setOnExitListener can be called before or after show.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.miribex.styleinstamirror.R;

/**
 * The editors' "leave without saving?" dialog. Confirm and cancel each reach the listener once
 * per showing.
 */
public class ExitDialog {

    public interface OnExitListener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    /**
     * May stay null; button presses are then ignored and the dialog still closes.
     */
    private OnExitListener listener;
    /**
     * Null until the first show that gets past the activity check.
     */
    private AlertDialog dialog;

    public ExitDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ExitDialog setOnExitListener(OnExitListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Nothing is shown once the activity is finishing.
     */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            // Built from the constructor's context, not from the activity passed to show; that
            // activity only decides whether to show.
            dialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.mirror_exit_message)
                    .setPositiveButton(R.string.mirror_exit_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // Read at click time, so a listener set after the dialog was built
                            // still gets the press.
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    })
                    .setNegativeButton(R.string.mirror_exit_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .create();
        }
        dialog.show();
    }
}
