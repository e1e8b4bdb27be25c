// Stand-in for Capacitor's Android runtime (com.getcapacitor): the base of a native plugin, created
// and loaded by the Bridge.
package com.getcapacitor;

import android.content.Context;

public class Plugin {
    protected Bridge bridge;

    void load(Bridge bridge) {
        this.bridge = bridge;
    }

    public Context getContext() {
        return bridge.getContext();
    }
}
