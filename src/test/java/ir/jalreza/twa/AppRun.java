package ir.jalreza.twa;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.getcapacitor.JSObject;

import ir.jalreza.twa.widget.WidgetRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not a test: starts the app under Robolectric as Android does,
 * with the backend stand-in on 127.0.0.1, hands it a token as the web app does after sign-in, and
 * prints what the activity and the three placed widgets show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test
    public void run() throws Exception {
        Host.serve(Host.summary());
        Host.online();
        // Android runs the androidx-startup provider at process start (it starts WorkManager);
        // Robolectric leaves that to us.
        Robolectric.setupContentProvider(InitializationProvider.class, "ir.jalreza.twa.androidx-startup");
        int[] widgets = {
            Host.place(MonthOverviewWidget.class),
            Host.place(NextCommitmentWidget.class),
            Host.place(QuickActionsWidget.class),
        };
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getBridge().callPluginMethod(
                "JalrezaWidget", "setToken", new JSObject("{\"token\":\"" + Host.TOKEN + "\"}"));
        for (int i = 0; i < 100 && WidgetRepository.summary(activity) == null; i++) {
            Thread.sleep(100);
            Host.idle();
        }
        Thread.sleep(300);
        Host.idle();

        WebView web = activity.getBridge().getWebView();
        System.out.println("MainActivity: " + web.getUrl() + "\n  user agent: " + web.getSettings().getUserAgentString());
        for (int widget : widgets) {
            System.out.println(shadowOf(Host.manager()).getAppWidgetProviderFor(widget).getClass().getSimpleName());
            print(shadowOf(Host.manager()).getViewFor(widget), "  ");
        }
        Host.stopBackend();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + " ";
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + name + "\"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView) {
            Drawable image = ((ImageView) view).getDrawable();
            Drawable shown = image != null ? image : view.getBackground();
            int res = shown == null ? 0 : shadowOf(shown).getCreatedFromResId();
            System.out.println(indent + name + (res > 0 ? view.getResources().getResourceEntryName(res)
                    : shown != null ? "drawn image" : "") + (image != null && image.getLevel() > 0 ? " level " + image.getLevel() : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
