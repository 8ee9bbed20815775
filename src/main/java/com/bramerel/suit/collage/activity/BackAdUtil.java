/*
 * Shows a bottom-anchored confirmation dialog when the user leaves the collage screen.
 * initBackNativeAD must run before showBackAD: it inflates the dialog view once and wires its
 * confirm and cancel buttons. Those buttons act on whichever dialog showBackAD created last,
 * because showBackAD builds a new AlertDialog around the same view on every call and stretches it
 * to the full screen width.
 */
package com.bramerel.suit.collage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import util.ScreenUtil;

import com.bramerel.suit.collage.R;

public class BackAdUtil {
    /**
     * Inflated once and reused by every dialog that showBackAD builds.
     */
    private View diaView;
    /**
     * Replaced on each showBackAD call, so the button handlers always dismiss the most recent
     * dialog.
     */
    private Dialog dialog;

    /**
     * The context must be a CollagePicActivity, because the confirm handler casts it to run that
     * activity's back handling before finishing it.
     */
    public void initBackNativeAD(final Context context) {
        diaView = View.inflate(context, R.layout.collage_dialog_back, null);

        diaView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CollagePicActivity) context).onBackImpl();
                if (dialog != null) {
                    dialog.dismiss();
                }
                Activity act = (Activity) context;
                // Guards against a second finish() when the activity is already closing.
                if (!act.isFinishing()) {
                    act.finish();
                }
            }
        });
        diaView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void showBackAD(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // After a dismiss, the reused view is still attached to the previous dialog's container. A
        // view can have only one parent, so it is detached here before setView gives it to the new
        // dialog.
        ViewGroup par = (ViewGroup) diaView.getParent();
        if (par != null) {
            par.removeAllViews();
        }

        builder.setView(diaView);
        dialog = builder.create();
        dialog.show();

        // These window settings are applied after show(), once the dialog's window has been
        // created.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.collage_back_dialog_trans_bg);
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = ScreenUtil.getScreenWidth(context);
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
    }
}
