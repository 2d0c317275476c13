/*
 * Long-click listener that shows a message with the version code, version name, configured
 * Version, uid and SVN version.
 */
package com.garririx.sdk;

import android.view.View;

class LongClickInfoListener implements View.OnLongClickListener {
    final MQUtils utils;
    final MQHandler handler;

    LongClickInfoListener(MQHandler handler, MQUtils util) {
        this.handler = handler;
        this.utils = util;
    }

    @Override
    public boolean onLongClick(View view) {
        utils.showMessage("c: " + utils.getPackageInfo().versionCode
                + "\nn: " + utils.getPackageInfo().versionName
                + "\nv: " + MQHelper.NativeGetConfigItem("Version")
                + "\nu: " + MQUtils.getUid(handler.activity)
                + "\ng: " + utils.getSVNVersion());
        // Returning false leaves the long click unconsumed, so other handling of the event may
        // still run.
        return false;
    }
}
