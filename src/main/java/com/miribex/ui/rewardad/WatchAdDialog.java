/*
 * A ConstraintLayout that inflates a caller-chosen layout into itself and attaches a click handler
 * to one view in that layout. setLayout must be called before the click view can respond. The
 * reward duration and the activity are kept in fields set by their own setters.
 */
package com.miribex.ui.rewardad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import reward.RewardAdManager;

public class WatchAdDialog extends ConstraintLayout {
   View view;
   int layoutRes;
   int clickViewId;
   long rewardDuration;
   Context context;
   Activity showAdActivity;


   public interface OnWatchAdDialogListener {
   }

   public WatchAdDialog(Context context) {
      super(context);
      this.context = context;
   }

   /**
    * Inflates with attachToRoot set to true, so the returned view is this layout itself and
    * findViewById searches the newly added children. Calling it again adds another copy of the
    * layout.
    */
   public void setLayout(int layoutRes, int clickViewId, int closeViewId) {
      this.layoutRes = layoutRes;
      this.clickViewId = clickViewId;
      view = LayoutInflater.from(context).inflate(this.layoutRes, this, true);
      view.findViewById(this.clickViewId).setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            onWatchAdClick();
         }
      });
   }

   /**
    * Returns the view set by setLayout, or null if setLayout has not run yet.
    */
   protected View getThisView() {
      return view;
   }

   public void setupView() {
   }

   /**
    * Records only the duration from this call.
    */
   public void setRewardAdManager(RewardAdManager manager, long rewardDuration) {
      this.rewardDuration = rewardDuration;
   }

   public void setOnWatchAdDialogListener(OnWatchAdDialogListener listener) {
   }

   private void onWatchAdClick() {
      new Object() {
      };
      throw null;
   }

   public void setShowAdActivity(Activity showAdActivity) {
      this.showAdActivity = showAdActivity;
   }
}
