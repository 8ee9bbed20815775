/*
 * Builds a sticker download panel by inflating a layout into this LinearLayout and connecting its
 * progress bar, close control and apply button to one DownloadingListener. The owner calls
 * startProgress to start the bar's timed animation, then reports real progress through
 * setProgress, which shows the spinner and hides the apply button. setTextString reverses those
 * two and gives the bar the text it shows at 100. When the bar draws 100 with that text set, it
 * calls back here to change the status line to a completion message.
 */
package com.miribex.styleinstamirror.widget.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.view.RoundedRectProgressBar;

public class ViewStickerDownloading  extends LinearLayout {
    public interface DownloadingListener{
        public void onApplyClick();

        public void onDownloadingClose();
    }
    private Context context;
    private boolean downloading=false;
    private TextView statusText;
    private RoundedRectProgressBar progressBar;
    private FrameLayout adContainer;
    private ProgressBar loadingBar;
    private TextView applyButton;
    private boolean networkNormal=true;
    private DownloadingListener clickListener=null;



    public ViewStickerDownloading(Context context)
    {
        super(context);
        this.context = context;
        preInit();
        initViews();
        postInit();
    }


    public void preInit()
    {

    }

    public void postInit()
    {

    }

    public void initViews(){
        // Attaching to this view makes the inflated views its children, so the findViewById calls
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.view_sticker_download_dialog,this,true);
        adContainer=findViewById(R.id.adnativeLayout);
        statusText=findViewById(R.id.download_status);
        statusText.setText("DownLoading");
        progressBar= findViewById(R.id.download_progress);
        // The bar calls this from its onDraw, at most once, and only when it is at 100 with a text
        // string set.
        progressBar.setonProgressListner(new RoundedRectProgressBar.ProgressCompleteListener() {
            @Override
            public void onProgressConplete() {
                statusText.setText("Download Completed!");
            }
        });

        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive before setOnApplyClicked is called are ignored.
                if(clickListener!=null)
                clickListener.onDownloadingClose();
            }
        });

        loadingBar= findViewById(R.id.progress_bar);
        applyButton=findViewById(R.id.apply);
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener!=null)
               clickListener.onApplyClick();
            }
        });
    }



    public void onReset()
    {

    }
    public void startProgress(){
        progressBar.startAnimation();

    }


    public boolean getIsNetWorkNormal(){
        return networkNormal;
    }

    /**
     * This one listener receives both apply and close clicks, and a later call replaces it.
     */
    public void setOnApplyClicked(DownloadingListener clickListener ){
        this.clickListener=clickListener;
    }

    /**
     * The bar only stores this value until its own animation reaches 70, so the bar may not move
     * right away.
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
        loadingBar.setVisibility(VISIBLE);
        applyButton.setVisibility(GONE);
    }

    /**
     * The text replaces the percentage only when the bar reaches 100, and this also shows the
     * apply button.
     */
    public void setTextString(String str){
        progressBar.setTextString(str);
        loadingBar.setVisibility(GONE);
        applyButton.setVisibility(VISIBLE);
    }

}
