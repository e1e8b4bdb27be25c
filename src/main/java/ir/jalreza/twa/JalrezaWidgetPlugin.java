package ir.jalreza.twa;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import ir.jalreza.twa.widget.WidgetRefresher;
import ir.jalreza.twa.widget.WidgetRepository;
import ir.jalreza.twa.widget.WidgetUpdateWorker;

/**
 * Capacitor bridge the web app calls to drive the native home-screen widgets.
 *
 * <p>Method names, parameter names, and argument types are part of the contract with the web app.
 * The web calls {@code refresh} to redraw on demand; {@code setToken}/{@code hasToken} to hand the
 * widget token to the native store; and {@code signOut} to clear the native token + cache.
 */
@CapacitorPlugin(name = "JalrezaWidget")
public class JalrezaWidgetPlugin extends Plugin {

    /** Redraws every placed widget from the cached payload, and refetches. */
    @PluginMethod
    public void refresh(PluginCall call) {
        WidgetRefresher.redrawAll(getContext());
        WidgetUpdateWorker.refreshNow(getContext());
        // Resolves with no value, so the web side learns nothing about whether the fetch
        // succeeded.
        call.resolve();
    }

    /** Stores the widget token, schedules the periodic refresh and refreshes right away. */
    @PluginMethod
    public void setToken(PluginCall call) {
        String token = call.getString("token");
        // An empty or missing token is rejected before anything is stored or scheduled.
        if (token == null || token.isEmpty()) {
            call.reject("A widget token is required.");
            return;
        }
        WidgetRepository.setToken(getContext(), token);

        WidgetUpdateWorker.schedulePeriodic(getContext());
        WidgetUpdateWorker.refreshNow(getContext());
        call.resolve();
    }

    /** Whether a widget token is stored. */
    @PluginMethod
    public void hasToken(PluginCall call) {
        JSObject result = new JSObject();
        // The "value" key is part of the contract with the web app.
        result.put("value", WidgetRepository.hasToken(getContext()));
        call.resolve(result);
    }

    /**
     * Signs the widget out: clears the stored widget data, stops the refresh, and redraws every
     * widget.
     */
    @PluginMethod
    public void signOut(PluginCall call) {
        // The store is cleared before redrawAll, so the widgets redraw from the emptied data.
        WidgetRepository.clear(getContext());
        WidgetUpdateWorker.cancelAll(getContext());
        WidgetRefresher.redrawAll(getContext());
        call.resolve();
    }
}
