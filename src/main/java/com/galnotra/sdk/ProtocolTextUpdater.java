/*
 * Sets the loaded protocol text on the activity's content view; ProtocolLoadThread posts it to the
 * main looper and supplies the activity.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.abroad.activity.ProtocolActivity;

class ProtocolTextUpdater implements Runnable {
    final ProtocolLoadThread owner;
    final String text;
    ProtocolTextUpdater(ProtocolLoadThread loader, String text) {
        this.owner = loader;
        this.text = text;
    }

    @Override
    public void run() {
        ProtocolActivity.getContentView(owner.activity).setText(text);
    }
}
