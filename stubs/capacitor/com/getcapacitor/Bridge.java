// Stand-in for Capacitor's Android runtime (com.getcapacitor): owns the WebView, creates the
// registered plugins, opens the configured server URL with the appended user agent, and carries a
// web call (Capacitor.Plugins.<plugin>.<method>(data)) to the plugin's @PluginMethod.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bridge {
    private final Activity context;
    private final WebView webView;
    private final Map<String, Plugin> plugins = new HashMap<>();

    Bridge(Activity context, CapConfig config, List<Class<? extends Plugin>> pluginClasses) {
        this.context = context;
        for (Class<? extends Plugin> cls : pluginClasses) {
            try {
                Plugin plugin = cls.getDeclaredConstructor().newInstance();
                plugin.load(this);
                plugins.put(cls.getAnnotation(CapacitorPlugin.class).name(), plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create plugin " + cls.getName(), e);
            }
        }
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        String appended = config.getAppendedUserAgentString();
        if (appended != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + appended);
        }
        webView.loadUrl(config.getServerUrl());
    }

    public Context getContext() {
        return context;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Runs a web call on a plugin method; the returned call holds the answer, or the rejection
     * message for a plugin or method that is not there.
     */
    public PluginCall callPluginMethod(String pluginName, String methodName, JSObject data) {
        PluginCall call = new PluginCall(data);
        Plugin plugin = plugins.get(pluginName);
        Method method = null;
        try {
            if (plugin != null) method = plugin.getClass().getMethod(methodName, PluginCall.class);
        } catch (NoSuchMethodException ignored) {
            // Answered below as not implemented.
        }
        if (method == null || !method.isAnnotationPresent(PluginMethod.class)) {
            call.reject(pluginName + "." + methodName + " is not implemented on android");
            return call;
        }
        try {
            method.invoke(plugin, call);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(pluginName + "." + methodName + " failed", e.getCause());
        }
        return call;
    }
}
