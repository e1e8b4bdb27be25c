// Stand-in for Capacitor's Android runtime (com.getcapacitor): the activity that builds the Bridge
// from its config in load() and shows the bridge's WebView.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends Activity {
    protected Bridge bridge;
    protected CapConfig config;
    private final List<Class<? extends Plugin>> initialPlugins = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load();
    }

    protected void load() {
        if (config == null) config = new CapConfig.Builder(this).create();
        bridge = new Bridge(this, config, initialPlugins);
        setContentView(bridge.getWebView());
    }

    public void registerPlugin(Class<? extends Plugin> plugin) {
        initialPlugins.add(plugin);
    }

    public Bridge getBridge() {
        return bridge;
    }
}
