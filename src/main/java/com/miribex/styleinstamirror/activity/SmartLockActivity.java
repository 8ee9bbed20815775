/*
 * Settings screen for the charge lock, stored as "on" or "off" under
 * charge_lock_config/config_switch. The switch starts from the stored value. Turning it on saves
 * at once; turning it off opens a non-cancelable dialog built from one inflated view that is
 * reused each time. OK writes "off"; Later turns the switch back on, which runs onCheckedChanged
 * again and writes "on". The background bitmap is loaded in initView and recycled on back or on
 * destroy.
 */
package com.miribex.styleinstamirror.activity;

import c8.PreferenceHelper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import bitmap.BitmapUtils;
import tracker.ActionTracker;

import com.miribex.styleinstamirror.R;

public class SmartLockActivity extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private SwitchCompat chargeLockSwitch;
    private ImageView warningImage;
    private View dialogView;
    private Dialog offDialog;

    private ImageView smartChargeBg;
    private Bitmap backgroundBitmap;

    private void initView() {
        smartChargeBg = findViewById(R.id.iv_smartcharge_bg);
        backgroundBitmap = BitmapUtils.loadBitmap(this.getResources(), "img_smart_charge.webp");
        smartChargeBg.setImageBitmap(backgroundBitmap);

        findViewById(R.id.ly_setting_top_back).setOnClickListener(this);
        chargeLockSwitch = (SwitchCompat)findViewById(R.id.switch_charge_lock);
        if("on".equals(PreferenceHelper.getValue(this, "charge_lock_config", "config_switch"))){
            chargeLockSwitch.setChecked(true);
        } else {
            chargeLockSwitch.setChecked(false);
        }
        // Attached after the initial setChecked, so restoring the stored state neither writes
        // preferences nor opens the dialog.
        chargeLockSwitch.setOnCheckedChangeListener(this);


        // Setup dialog
        dialogView = View.inflate(this, R.layout.dialog_smart_off, (ViewGroup) null);
        warningImage = (ImageView) dialogView.findViewById(R.id.iv_waring);

        dialogView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK confirms switching the lock off.
                PreferenceHelper.setValue(SmartLockActivity.this, "charge_lock_config", "config_switch", "off");
                if(offDialog != null){
                    offDialog.dismiss();
                }
            }
        });

        dialogView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.logEvent(SmartLockActivity.this, "later");
                laterChosen = true;
                // Triggers onCheckedChanged with true, which writes "on"; the stored value was
                // never changed to "off", so it stays on.
                chargeLockSwitch.setChecked(true);
                if(offDialog != null){
                    offDialog.dismiss();
                }
            }
        });
    }

    private boolean laterChosen = false;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching on is stored at once; switching off is stored only when the dialog's OK confirms it.
        if(isChecked){
            PreferenceHelper.setValue(this, "charge_lock_config", "config_switch", "on");
        } else {
            ActionTracker.logAction(this, "close");
            AlertDialog.Builder offChargeLockBuilder = new AlertDialog.Builder(this);
            // Without the dialog view, the switch stays off on screen while the stored value is
            // still "on".
            if(dialogView == null){
                return;
            }

            // The same dialogView is reused, and a view may have only one parent, so it is
            // detached from the previous dialog first; otherwise setView would throw when adding
            // it. removeAllViews clears every child of that parent, not just this view.
            ViewGroup viewParent = (ViewGroup)dialogView.getParent();
            if(viewParent != null){
                viewParent.removeAllViews();
            }
            offChargeLockBuilder.setView(dialogView);
            // Not cancelable: the switch stays off only through OK, or goes back on through Later.
            offChargeLockBuilder.setCancelable(false);
            offDialog = offChargeLockBuilder.create();
            offDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Clears and recycles the background after finish; onDestroy checks isRecycled and nulls
        // the field, so it will not recycle the bitmap twice.
        if (view.getId() == R.id.ly_setting_top_back) {
            finish();

            smartChargeBg.setImageBitmap(null);
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_smart_lock);
        initView();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (offDialog != null && offDialog.isShowing()) {
            offDialog.dismiss();
        }
        super.onDestroy();
        warningImage.setImageBitmap(null);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
