/*
 * Builds the dialog's whole view tree in code: a vertical root with a header row, a weighted
 * content area and a bar of three equal-weight buttons. Callers fill in the title, content and
 * buttons after construction. Setting a button makes it visible and wires its click to a
 * DialogButtonListener with the button's index. The dialog registers itself as its own cancel
 * listener, so close-button clicks and back presses both reach onCancel.
 */
package com.galnotra.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The SDK's dialog: a title with a close button, a content area and up to three buttons in a row
 * (hidden until set; ids android.R.id.button1 to button3 as in AlertDialog). The close button and
 * back cancel the dialog.
 */
public class SdkDialog extends Dialog implements DialogInterface.OnCancelListener {
	/**
	 * Click on a dialog button; which is the button's index (0, 1, 2), or 3 for a cancel.
	 */
	public interface DialogButtonListener {
		void onClick(SdkDialog dialog, int which);
	}

	private final TextView titleView;
	private final ImageButton closeButton;
	private final RelativeLayout contentLayout;
	private final Button[] buttons = new Button[3];

	public SdkDialog(Context context, int widthResId, int heightResId) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout header = new LinearLayout(context);
		titleView = new TextView(context);
		// A width of 0 with weight 1 lets the title take all the room the close button leaves.
		header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		closeButton = new ImageButton(context);
		closeButton.setId(R.id.ib_close);
		closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() is used rather than dismiss() so that the OnCancelListener registered
				// at the end of the constructor runs.
				cancel();
			}
		});
		header.addView(closeButton);
		root.addView(header);
		contentLayout = new RelativeLayout(context);
		// A height of 0 with weight 1 makes the content fill whatever height the header and the
		// button bar leave within the fixed dialog size.
		root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		LinearLayout buttonBar = new LinearLayout(context);
		int[] ids = {android.R.id.button1, android.R.id.button2, android.R.id.button3};
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(context);
			buttons[i].setId(ids[i]);
			// Buttons start GONE so unused ones take no room; the visible ones split the bar by
			// their weights.
			buttons[i].setVisibility(View.GONE);
			buttonBar.addView(buttons[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		}
		root.addView(buttonBar);
		// The resource ids name dimension resources, which getDimensionPixelSize turns into
		// pixels; this size becomes the root's layout width and height.
		setContentView(root, new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(widthResId),
				context.getResources().getDimensionPixelSize(heightResId)));
		// Because the dialog registers itself, subclasses only override onCancel to react to the
		// close button or back.
		setOnCancelListener(this);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setCloseButtonVisibility(int visibility) {
		closeButton.setVisibility(visibility);
	}

	public void setContentLayout(View view, RelativeLayout.LayoutParams params) {
		// Old content is removed first, so each call replaces the content view instead of stacking
		// another one.
		contentLayout.removeAllViews();
		contentLayout.addView(view, params);
	}

	public void setFirstButtonVisibility(int visibility) {
		buttons[0].setVisibility(visibility);
	}

	public void setSecondButtonVisibility(int visibility) {
		buttons[1].setVisibility(visibility);
	}

	public void setFirstButton(String text, DialogButtonListener listener) {
		setButton(0, text, listener);
	}

	public void setSecondButton(String text, DialogButtonListener listener) {
		setButton(1, text, listener);
	}

	public void setThirdButton(String text, DialogButtonListener listener) {
		setButton(2, text, listener);
	}

	/**
	 * Width shares of the first two buttons.
	 */
	public void setButtonWeights(float first, float second) {
		((LinearLayout.LayoutParams) buttons[0].getLayoutParams()).weight = first;
		((LinearLayout.LayoutParams) buttons[1].getLayoutParams()).weight = second;
	}

	/**
	 * Shows the button with the text; a click tells the listener with the button's index.
	 */
	private void setButton(final int which, String text, final DialogButtonListener listener) {
		// Calling this again for the same index replaces the text and the listener, and the old
		// listener is no longer called.
		buttons[which].setText(text);
		buttons[which].setVisibility(View.VISIBLE);
		buttons[which].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// which is final so the anonymous listener can capture it; for example, the second
				// button reports 1.
				listener.onClick(SdkDialog.this, which);
			}
		});
	}

	/**
	 * Called when the dialog is cancelled; subclasses add their own handling.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
