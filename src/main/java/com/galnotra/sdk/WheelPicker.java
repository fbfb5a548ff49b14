/*
 * Inflates the picker layout into a full-width popup, finds its NumberPicker and lets the supplied
 * binder wire the buttons; confirmSelection then reports the wheel's current value to the
 * listener.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

/**
 * A pop-up wheel of options with cancel and finish buttons, which the binder attaches.
 */
public class WheelPicker extends PopupWindow {
	/** Told of the confirmed option: its index (id and sel) and the wheel. */
	public interface WheelSelectListener {
		void onWheelSelected(int id, int sel, int removeText, View targetView);
	}

	private final NumberPicker wheel;
	private final WheelSelectListener listener;

	public WheelPicker(Context context, ViewBinder binder, WheelSelectListener listener) {
		super(View.inflate(context, R.layout.lilith_sdk_pay_picker, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		wheel = (NumberPicker) getContentView().findViewById(R.id.np_options);
		this.listener = listener;
		binder.bind(getContentView());
	}

	public void confirmSelection() {
		// getValue() returns the wheel's current value, which is passed as both id and sel, and
		// the wheel itself is passed as the target view.
		listener.onWheelSelected(wheel.getValue(), wheel.getValue(), 0, wheel);
	}
}
