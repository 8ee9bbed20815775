/*
 * Download dialog content for a sticker pack. It shows status text, a rounded progress bar, a
 * spinner and an apply button, and reports apply and close actions to one onApplyClicked listener.
 * The constructor inflates the layout, then checks connectivity and shows a toast when offline.
 * setProgress shows the spinner while a download runs, setTextString swaps it for the apply
 * button, and a completed progress bar closes the dialog through the listener.
 */
package com.bramerel.suit.collage.widget.sticker_online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.online.CollageRoundedRectProgressBar;

public class CollageViewStickerDownloading extends LinearLayout {
    private Context mContext;
    private TextView doanload_status;
    private CollageRoundedRectProgressBar progress;
    private FrameLayout adLayout;
    private ProgressBar progress_bar;
    private TextView apply;

    public CollageViewStickerDownloading(Context context) {
        super(context);
        mContext = context;
        initView();
        initData();
    }

    /**
     * Reflects only the check made at construction; it is not refreshed later.
     */
    public boolean getIsNetWorkNormal() {
        return this.isNetWorkNormal;
    }

    /**
     * Starts true, and only initData sets it, to false, so once false it never returns to true.
     */
    private boolean isNetWorkNormal = true;

    public void initData() {
        if (!isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "please open the network!", Toast.LENGTH_SHORT).show();
            this.isNetWorkNormal = false;
        }
    }

    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.collage_sticker_download_dialog, this, true);
        adLayout = (FrameLayout) findViewById(R.id.adnativeLayout);
        doanload_status = (TextView) findViewById(R.id.download_status);
        doanload_status.setText("DownLoading");
        progress = (CollageRoundedRectProgressBar) findViewById(R.id.download_progress);
        progress.setonProgressListner(new CollageRoundedRectProgressBar.onProgressListner() {
            @Override
            public void onProgressConplete() {
                // On completion the text changes, then the listener is asked to close, through the
                // same callback the close button uses.
                doanload_status.setText("Download Completed!");
                if (mListener != null) {
                    mListener.onDownloadingClose();
                }
            }
        });
        this.findViewById(R.id.close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onDownloadingClose();
                }
            }

        });
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        apply = (TextView) findViewById(R.id.apply);
        apply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onApplyClick();
                }
            }
        });
    }

    /**
     * Checks only Wi-Fi and mobile networks through getNetworkInfo. A null context, or a
     * connection over any other transport, counts as offline.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo gprs = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((wifi != null && wifi.isConnected())
                    || (gprs != null && gprs.isConnected())) {
                return true;
            }
        }
        return false;
    }

    public void startProgress() {
        progress.startProgress();
    }

    /**
     * Stays null until setOnApplyClicked is called, so each callback checks it first.
     */
    private onApplyClicked mListener = null;

    public interface onApplyClicked {
        public void onApplyClick();

        public void onDownloadingClose();
    }

    public void setOnApplyClicked(onApplyClicked app) {
        mListener = app;
    }

    /**
     * While progress is reported the spinner shows and apply is hidden; setTextString below
     * reverses both.
     */
    public void setProgress(int pro) {
        progress.setProgress(pro);
        progress_bar.setVisibility(View.VISIBLE);
        apply.setVisibility(View.GONE);
    }

    public void setTextString(String str) {
        progress.setTextString(str);
        progress_bar.setVisibility(View.GONE);
        apply.setVisibility(View.VISIBLE);
    }

    public void showData() {
        // Only empties the ad container; nothing is added here.
        adLayout.removeAllViews();
    }
}
