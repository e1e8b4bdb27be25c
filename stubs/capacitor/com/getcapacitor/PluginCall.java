// Stand-in for Capacitor's Android runtime (com.getcapacitor): one call from the web app to a plugin
// method, with its arguments and the answer the plugin gives back.
package com.getcapacitor;

public class PluginCall {
    private final JSObject data;
    private JSObject result;
    private String errorMessage;

    public PluginCall(JSObject data) {
        this.data = data == null ? new JSObject() : data;
    }

    public String getString(String name) {
        return data.isNull(name) ? null : data.optString(name, null);
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject value) {
        result = value;
    }

    public void reject(String message) {
        errorMessage = message;
    }

    /** What the web side's promise resolves with, or null while unresolved or rejected. */
    public JSObject getResult() {
        return result;
    }

    /** The rejection message, or null. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
