/*
 * A ConstraintLayout that shows a caller-chosen layout with a watch button and a skip button. The
 * caller must call setLayout and then setupView, in that order: setLayout only stores the layout
 * and the two button ids, and setupView inflates the layout and wires both buttons.
 */
package com.miribex.ui.rewardad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class WatchAdGifDialog extends ConstraintLayout {
   View view;
   int layoutRes;
   int buttonId;
   int skipButtonId;
   Context context;

   public interface OnWatchAdGifDialogListener {
   }


   public WatchAdGifDialog(Context context) {
      super(context);
      this.context = context;
   }

   /**
    * Stores the values without inflating anything, so the ids must belong to layoutRes by the time
    * setupView runs.
    */
   public void setLayout(int layoutRes, int buttonId, int skipButtonId) {
      this.layoutRes = layoutRes;
      this.buttonId = buttonId;
      this.skipButtonId = skipButtonId;
   }

   /**
    * Uses the fields from setLayout. If setLayout has not run, layoutRes is still 0. Each call
    * inflates and attaches another copy of the layout.
    */
   public void setupView() {
      view = LayoutInflater.from(context).inflate(layoutRes, this, true);
      view.findViewById(buttonId).setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            onWatchClick();
         }
      });
      view.findViewById(skipButtonId).setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            onCloseClick();
         }
      });
   }

   public void setOnWatchAdGifDialogListener(OnWatchAdGifDialogListener listener) {
   }

   private void onWatchClick() {
   }

   private void onCloseClick() {
   }
}
