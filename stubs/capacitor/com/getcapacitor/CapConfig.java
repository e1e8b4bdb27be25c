// Stand-in for Capacitor's Android runtime (com.getcapacitor): the bridge's configuration, from the
// bundled JSON or from the Builder. Reads server.url and android.appendUserAgent only.
package com.getcapacitor;

import android.content.Context;
import android.content.res.AssetManager;

import org.json.JSONObject;

public class CapConfig {
    /** Where Capacitor serves the bundled web app when no server.url is given. */
    private static final String LOCAL_URL = "https://localhost";

    private String serverUrl = LOCAL_URL;
    private String appendedUserAgentString;

    private CapConfig() {}

    public CapConfig(AssetManager assetManager, JSONObject config) {
        JSONObject server = config.optJSONObject("server");
        if (server != null && !server.isNull("url")) serverUrl = server.optString("url");
        JSONObject android = config.optJSONObject("android");
        if (android != null && !android.isNull("appendUserAgent")) {
            appendedUserAgentString = android.optString("appendUserAgent");
        }
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getAppendedUserAgentString() {
        return appendedUserAgentString;
    }

    public static class Builder {
        private final CapConfig config = new CapConfig();

        public Builder(Context context) {}

        public Builder setServerUrl(String serverUrl) {
            config.serverUrl = serverUrl;
            return this;
        }

        public Builder setAppendedUserAgentString(String appendedUserAgentString) {
            config.appendedUserAgentString = appendedUserAgentString;
            return this;
        }

        public CapConfig create() {
            return config;
        }
    }
}
