/*
 * Confirms the option picker's current selection and then dismisses it, whereas cancel only
 * dismisses.
 */
package com.galnotra.sdk;

import android.view.View;

class PayWebViewFinishListener implements View.OnClickListener {
    final PayWebViewButtonsBinder owner;
    PayWebViewFinishListener(PayWebViewButtonsBinder binder) {
        owner = binder;
    }

    @Override
    public void onClick(View v) {
        owner.activity.optionPicker.confirmSelection();
        owner.activity.optionPicker.dismiss();
    }
}
