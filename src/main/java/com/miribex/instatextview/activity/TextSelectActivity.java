/*
 * Full-screen text entry screen that pre-fills its edit box from the "text" intent extra and opens
 * with the soft keyboard visible. The confirm view rejects blank input. Otherwise it hides the
 * keyboard, wraps the text in a SelectItem and passes it to textSelectedReturn. That method puts
 * the text in the static result_data_item and finishes with RESULT_OK. The back view, the back
 * key, and any touch that no child view handles all close the screen without setting that result.
 */
package com.miribex.instatextview.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.instatextview.R;
import com.miribex.instatextview.activity.part.SelectItem;

public class TextSelectActivity extends Activity {
	/**
	 * Only channel for the returned text: the result Intent is empty, so the caller reads this
	 * static after RESULT_OK, and it keeps the last value until the next confirm.
	 */
	public static Object result_data_item;
	public static String defaultText;
	public static int defaultPosition;
	public static final String TEXT_EDIT_ITEMS = "TEXT_EDIT_ITEMS";
	public static final String TEXT_EDIT_DEFAULT = "TEXT_EDIT_DEFAULT";
	public static final String TEXT_EDIT_RETURN = "TEXT_EDIT_RETURN";

	private RelativeLayout selecteLayout;
	private EditText mEditTextContent;
	private View v_back;
	private View v_right;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select);
		// Keeps the keyboard up on entry so the user can type at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		selecteLayout = (RelativeLayout) findViewById(R.id.text_select);

		mEditTextContent = (EditText) findViewById(R.id.edit_text);
		v_back = findViewById(R.id.btBack);
		v_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before finishing so it does not stay over the caller; no
				// result is set, so the caller gets the activity's default cancelled result.
				InputMethodManager imm=(InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive())
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}
		});
		v_right = findViewById(R.id.v_Right);
		v_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means whitespace-only input also counts as empty and keeps the screen
				// open.
				if (mEditTextContent.getText().toString().trim().length() == 0) {
					Toast.makeText(TextSelectActivity.this, "Text can not be empty!", Toast.LENGTH_LONG).show();
					return;
				}
				InputMethodManager imm=(InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive())
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// The untrimmed text goes in both as constructor argument and as data; only the
				// data is read back in textSelectedReturn.
				SelectItem item = new SelectItem(mEditTextContent.getText()
						.toString(), "");
				item.setData(mEditTextContent.getText().toString());
				textSelectedReturn(item);
			}
		});

		// Absent extra leaves the box empty for new text.
		String text = getIntent().getStringExtra("text");
		if (text != null) {
			mEditTextContent.setText(text);
		}

	}

	/**
	 * Called only for touches no child view consumed, such as taps outside the edit controls, so
	 * those cancel the screen.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		setResult(RESULT_CANCELED, null);
		finish();
		return true;
	}

	/**
	 * Only the back key is handled here; every other key returns false to report it unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, null);
			finish();
			bret = true;
		}
		return bret;
	}

	/**
	 * A null item finishes without setting a result; any exception while storing falls back to
	 * RESULT_CANCELED so the caller never sees RESULT_OK with no data.
	 */
	protected void textSelectedReturn(SelectItem selectedItem) {

		try {
			if (selectedItem != null) {
				TextSelectActivity.result_data_item = selectedItem.getData();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
			}
			finish();
		} catch (Exception e) {
			setResult(RESULT_CANCELED, null);
			finish();
		}
	}

}
