/*
 * Builds the overflow menu popup, 210dp wide, whose rows open settings, start feedback, open the
 * Instagram profile or share a store link. The constructor needs initView to run first, because
 * initView inflates mFrameout, which becomes the content view. The feedback flag passed in decides
 * whether the warning badge starts hidden. The first feedback click hides both this badge and the
 * host activity's imgSetting_warn, and records a first-open marker in preferences. The menu key
 * dismisses the popup through a key listener on the focusable content view.
 */
package com.miribex.styleinstamirror.menu;

import c8.PreferenceHelper;
import util.ScreenUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableRow;

import com.miribex.lib.feedback.Feedback;
import com.miribex.lib.share.ShareOtherApp;
import com.miribex.styleinstamirror.activity.SettingActivity;
import com.miribex.styleinstamirror.R;

public class MenuPopWindow extends PopupWindow {

	private Activity hostActivity;
	/**====== setting view ============*/
	private LayoutInflater inflater;
	private FrameLayout mFrameout;
	private TableRow adjustFrameLayout;//Adjust
	private TableRow aboutFrameLayout;//About
	private TableRow followFrameLayout;//Follow Us
	private TableRow shareFrameLayout;//Share with your friends
	private TableRow feedbackFrameLayout; //Feedback
	private ImageView img_warn;
	private Feedback feedback;
	private boolean hasOpenFeedbackAlready = false;
	public MenuPopWindow(Activity context,Feedback feedbackIn,boolean hasOpenFeedbackAlreadyIn) {
		super(context);
		this.hostActivity = context;
		this.feedback = feedbackIn;
		this.hasOpenFeedbackAlready = hasOpenFeedbackAlreadyIn;
		initView();
		setFocusable(true);
		setOutsideTouchable(true);
		// mFrameout is non-null here only because initView ran on the line above.
		setContentView(mFrameout);
		setWidth(ScreenUtil.dip2px(context,210));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty BitmapDrawable background is set, which PopupWindow needs on older Android
		// versions for outside touches and the back key to dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
	}

	public void initView() {
		inflater = (LayoutInflater) hostActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFrameout = (FrameLayout) inflater.inflate(R.layout.menu_popwindow, null);
		mFrameout.setFocusable(true);
		mFrameout.setFocusableInTouchMode(true);
		mFrameout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of the menu key dismisses the popup. Returning false leaves
				// every event unconsumed, so other listeners still see it.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
					if ((keyCode == KeyEvent.KEYCODE_MENU)) {
						if(isShowing()){
							dismiss();
						}
					}
				}
				return false;
			}
		});
		//Bind all item view of window
		//adjust: the image quality settings
		adjustFrameLayout = (TableRow)mFrameout.findViewById(R.id.adjust_us);
		adjustFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				hostActivity.startActivity(new Intent(hostActivity, SettingActivity.class));
			}
		});
		//feedback
		feedbackFrameLayout = (TableRow)mFrameout.findViewById(R.id.feedback_us);
		feedbackFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The badges are hidden once per popup instance. The flag starts from the
				// constructor argument and nothing here passes it back to the caller. The popup
				// stays open while feedback starts.
				if(hasOpenFeedbackAlready == false){
					ImageView img_settingWarn = (ImageView)hostActivity.findViewById(R.id.imgSetting_warn);
					img_settingWarn.setVisibility(View.INVISIBLE);
					if(img_warn != null){
						img_warn.setVisibility(View.INVISIBLE);
					}
					hasOpenFeedbackAlready = true;
				}
				// The preference is written only when it has no value yet, so it marks the first
				// feedback open and is never overwritten.
				if(PreferenceHelper.getValue(hostActivity.getApplicationContext(), "feedback_time", "saveValue") == null){
					PreferenceHelper.setValue(hostActivity.getApplicationContext(), "feedback_time", "saveValue", "Opend");
				}
				feedback.startFeedback();
			}
		});
		//follow us
		followFrameLayout = (TableRow)mFrameout.findViewById(R.id.follow_us);
		followFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isInstall = ShareOtherApp.isInstagramInstall(hostActivity);
				// When Instagram is installed, the profile link is bound to its package. If
				// starting that throws, the same link goes out as an unbound VIEW intent for any
				// handler, which is also what happens when Instagram is absent.
				if (isInstall) {   
					try {  
					    Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://instagram.com/_u/exampleapp"));
					    i.setPackage(ShareOtherApp.INSTAGRAM_PACKAGE);
						hostActivity.startActivity(i);  
					} catch (Exception e) {  
					    Uri uri = Uri.parse("http://instagram.com/_u/exampleapp");
					    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						hostActivity.startActivity(intent);  
					}
					
				} else{
					Uri uri = Uri.parse("http://instagram.com/_u/exampleapp");
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					hostActivity.startActivity(intent);  
				}
			}
		});
		//Share with you friends
		shareFrameLayout = (TableRow)mFrameout.findViewById(R.id.share_us);
		shareFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resources rs = hostActivity.getResources();
				// The shared text is the app name, a colon, the mirror title, a period and the
				// store link.
				ShareOtherApp.toOtherApp(hostActivity, null,rs.getString(R.string.app_name), rs.getString(R.string.app_name)+":"+ rs.getString(R.string.home_mirror_title)+"."+"get it from Google play： https://play.google.com/store/apps/details?id=com.miribex.styleinstamirror");
			}
		});
		
		img_warn = (ImageView)mFrameout.findViewById(R.id.img_warn);
		
		// img_warn is only bound just above, so this initial hiding happens here rather than
		// earlier in initView.
		if(hasOpenFeedbackAlready){
			img_warn.setVisibility(View.INVISIBLE);
		}
	}

}
