package ir.jalreza.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import ir.jalreza.twa.widget.WidgetRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web app's calls to Capacitor.Plugins.JalrezaWidget, through the bridge of the started app. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private Bridge bridge;

    @Before
    public void setUp() throws Exception {
        Host.workInStep();
        Host.serve(Host.summary());
        bridge = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    private PluginCall call(String method, String json) throws Exception {
        return bridge.callPluginMethod("JalrezaWidget", method, new JSObject(json));
    }

    private boolean hasToken() throws Exception {
        return call("hasToken", "{}").getResult().getBoolean("value");
    }

    @Test
    public void setTokenRejectsAMissingOrEmptyToken() throws Exception {
        assertEquals("A widget token is required.", call("setToken", "{}").getErrorMessage());
        assertEquals("A widget token is required.", call("setToken", "{\"token\":\"\"}").getErrorMessage());
        assertFalse(hasToken());
    }

    @Test
    public void setTokenStoresItAndRefreshes() throws Exception {
        int w = Host.place(MonthOverviewWidget.class);
        PluginCall set = call("setToken", "{\"token\":\"" + Host.TOKEN + "\"}");
        assertNull(set.getErrorMessage());
        assertTrue(hasToken());
        assertEquals(WorkInfo.State.ENQUEUED, Host.work("jalreza-widget-refresh").get(0).getState());
        assertEquals(WorkInfo.State.SUCCEEDED, Host.work("jalreza-widget-refresh-now").get(0).getState());
        assertEquals("Dey 1405", Host.text(w, R.id.widget_month_label));
    }

    @Test
    public void refreshRedrawsAndFetches() throws Exception {
        int w = Host.place(NextCommitmentWidget.class);
        WidgetRepository.setToken(Host.context(), Host.TOKEN);
        assertTrue(Host.says(w, Host.SIGNED_OUT));
        assertTrue(Host.work("jalreza-widget-refresh-now").isEmpty());
        assertTrue(call("refresh", "{}").getResult() != null);
        assertEquals(WorkInfo.State.SUCCEEDED, Host.work("jalreza-widget-refresh-now").get(0).getState());
        assertEquals("Rent", Host.text(w, R.id.widget_row_0_title));
    }

    @Test
    public void signOutClearsTheStoreAndStopsRefreshing() throws Exception {
        int w = Host.place(MonthOverviewWidget.class);
        call("setToken", "{\"token\":\"" + Host.TOKEN + "\"}");
        call("signOut", "{}");
        assertFalse(hasToken());
        assertNull(WidgetRepository.summary(Host.context()));
        assertEquals(WorkInfo.State.CANCELLED, Host.work("jalreza-widget-refresh").get(0).getState());
        assertTrue(Host.says(w, Host.SIGNED_OUT));
    }
}
