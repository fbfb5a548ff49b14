/*
 * Dismisses the activity's option picker without confirming the current selection.
 */
package com.galnotra.sdk;

import android.view.View;

class PayWebViewCancelListener implements View.OnClickListener {
    final PayWebViewButtonsBinder owner;
    PayWebViewCancelListener(PayWebViewButtonsBinder binder) {
        owner = binder;
    }
    @Override
    public void onClick(View v) {
        owner.activity.optionPicker.dismiss();
    }
}
