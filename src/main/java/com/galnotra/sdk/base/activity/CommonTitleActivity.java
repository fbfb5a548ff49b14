/*
 * Wires the shared title bar when a layout is set: the title text comes from the activity's title,
 * and the back button routes to onBackPressed.
 */
package com.galnotra.sdk.base.activity;

import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.TitleBackClickListener;
import com.galnotra.sdk.base.BaseActivity;

/**
 * A screen whose layout includes the title bar (lilith_sdk_common_titlebar): the activity's title
 * is shown in it and its back button acts as back.
 */
public class CommonTitleActivity extends BaseActivity {
	@Override
	public void setContentView(int layoutResID) {
		// The layout must contain tv_title and ib_back. Only this overload of setContentView wires
		// them.
		super.setContentView(layoutResID);
		((TextView) findViewById(R.id.tv_title)).setText(getTitle());
		findViewById(R.id.ib_back).setOnClickListener(new TitleBackClickListener(this));
	}

	/**
	 * The title bar's back button was clicked.
	 */
	public void onTitleBackClick() {
		onBackPressed();
	}
}
