/*
 * Walks the start path once and prints what it finds instead of asserting anything. It builds the
 * launcher from the package's launch intent and answers any showing dialog according to the
 * start.consent system property. It then builds whatever activity the launcher started, idles the
 * main looper and prints the React native module names. Each screen is printed through a recursive
 * dump of visible views with their resource id names and up to 60 characters of text.
 */
package com.evrevex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.facebook.react.ReactApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start under Robolectric, as Android starts it: the Application from the manifest,
 * then the launcher activity, then the activity it opens; prints what each shows. Not part of the
 * test suite (no "Test" in its name); run it with
 * {@code mvn -B -q test -Dtest=StartApp} (add {@code -Dstart.consent=exit} to press "disagree").
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is fully set up so its dialog can show; the next activity is only created
        // and started, so it is never resumed.
        Activity first = build(launcher, true);
        print("Launcher", first);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            dump(dialog.getWindow().getDecorView(), "  ");
            // Any value other than "exit", including the default "agree", presses the agree
            // button.
            String answer = System.getProperty("start.consent", "agree");
            System.out.println("Pressing: " + answer);
            dialog.findViewById("exit".equals(answer) ? com.staff.zuche.saas.R.id.btn_exit
                    : com.staff.zuche.saas.R.id.btn_agree).performClick();
        }

        Intent next = shadowOf(first).getNextStartedActivity();
        // No started activity means the launcher stayed where it was, so there is nothing more to
        // print.
        if (next == null) {
            return;
        }
        Activity main = build(next, false);
        print("Started", main);
        // Idling runs the queued main-looper work, so the second print and the module list show
        // the state after React has started.
        shadowOf(Looper.getMainLooper()).idle();
        print("React instance ready", main);
        System.out.println("Native modules: " + ((ReactApplication) app).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext().getNativeModules().keySet());
    }

    @SuppressWarnings("unchecked")
    private static Activity build(Intent intent, boolean setup) throws ClassNotFoundException {
        // The class is loaded by name from the intent's component, which must be set; an intent
        // without a component fails here with a NullPointerException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return setup ? Robolectric.buildActivity(type, intent).setup().get()
                : Robolectric.buildActivity(type, intent).create().start().get();
    }

    private static void print(String title, Activity activity) {
        System.out.println(title + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        dump(activity.findViewById(android.R.id.content), "  ");
    }

    private static void dump(View view, String indent) {
        // Invisible or gone views are skipped together with their whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // The > 0 check also keeps out negative ids; an id with no resource entry throws
        // Resources.NotFoundException, a RuntimeException, and is printed without a name.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            String text = ((TextView) view).getText().toString();
            // Texts over 60 characters are cut to their first 60 plus an ellipsis; a 75-character
            // message prints 60 of them.
            line.append(" \"").append(text.length() > 60 ? text.substring(0, 60) + "…" : text).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
