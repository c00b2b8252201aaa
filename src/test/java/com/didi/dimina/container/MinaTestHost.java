package com.didi.dimina.container;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.messager.DMMessageTransfer;
import com.didi.dimina.container.mina.DMMinaPool;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.secondparty.route.RouteConfig;
import com.didi.dimina.v8.V8;
import com.didi.dimina.v8.V8Array;
import com.didi.dimina.webrender.StandInWebView;
import com.garmetro.dimina.DFDiminaActivity;
import com.garmetro.dimina.DiminaInit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a mini program in the container as the host does (DiminaInit, then the container activity
 * from a route config) and plays its JS: service calls go through the JS engine to the bridge
 * dispatch, page calls through the web view to the exported page bridge.
 */
public final class MinaTestHost {
    /**
     * Static and never reset, so call ids stay distinct across every host opened in the same run.
     */
    private static int sCallId;
    public final DMMina mina;
    public final DFDiminaActivity activity;

    private MinaTestHost(DMMina mina, DFDiminaActivity activity) {
        this.mina = mina;
        this.activity = activity;
    }

    public static MinaTestHost open(String entryPath) {
        Application app = RuntimeEnvironment.getApplication();
        // DiminaInit runs again on every open.
        new DiminaInit().onCreate(app);
        RouteConfig route = new RouteConfig();
        route.appId = "dimina_app_id";
        route.entryPath = entryPath;
        Intent intent = new Intent(app, DFDiminaActivity.class).putExtra("dimina_route_config", route);
        // setup() drives create, start and resume so the page loads; idle(0) then runs the work
        // that loading posted.
        DFDiminaActivity activity = Robolectric.buildActivity(DFDiminaActivity.class, intent).setup().get();
        idle(0);
        // The mina the activity just created is the last one in the pool.
        return new MinaTestHost(DMMinaPool.getLast(), activity);
    }

    public static void idle(long millis) {
        // idleFor advances the clock by millis and runs the tasks that fall due. idle then runs
        // what is due now, including tasks those posted. With 0 only pending work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public V8 js() {
        return mina.getMessageTransfer().getJSEngine();
    }

    public DMPage page() {
        return mina.getCurNavigator().getCurrentPage().getPage();
    }

    public StandInWebView webView() {
        return (StandInWebView) page().getWebViewContainer().getWebView();
    }

    /**
     * The service JS calls a bridge method and waits {@code waitMillis} for its answer; null when
     * none came.
     */
    public JSONObject call(String method, JSONObject params, long waitMillis) throws Exception {
        // Only the first answer is returned; listeners that answer again are read through
        // answers().
        String callId = send(method, params);
        idle(waitMillis);
        List<JSONObject> answers = answers(callId);
        return answers.isEmpty() ? null : answers.get(0);
    }

    /**
     * The service JS calls a bridge method; returns the id its answers come back under.
     */
    public String send(String method, JSONObject params) {
        V8 v8 = js();
        // Ids are "cb" plus a counter: cb1, cb2, and so on.
        String callId = "cb" + (++sCallId);
        // The same INVOKE the service JS makes: method name, params as a JSON string, callback id.
        v8.executeVoidFunction(DMMessageTransfer.INVOKE,
                new V8Array(v8).push(method).push(params.toString()).push(callId));
        return callId;
    }

    /**
     * Every answer that came back for a call (listeners answer more than once).
     */
    public List<JSONObject> answers(String callId) throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        // The engine records every call native made into it. A CALLBACK call carries the call id
        // at index 0 and the JSON answer at index 1.
        for (V8.Call call : js().getCalls()) {
            if (DMMessageTransfer.CALLBACK.equals(call.name) && callId.equals(call.params.getString(0))) {
                answers.add(new JSONObject(call.params.getString(1)));
            }
        }
        return answers;
    }

    public JSONObject call(String method, JSONObject params) throws Exception {
        return call(method, params, 0);
    }

    /**
     * The events native sent to the service JS under {@code event}.
     */
    public List<JSONObject> serviceEvents(String event) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (V8.Call call : js().getCalls()) {
            // An EVENT call carries the event name at index 0 and its JSON payload at index 1.
            if (DMMessageTransfer.EVENT.equals(call.name) && event.equals(call.params.getString(0))) {
                events.add(new JSONObject(call.params.getString(1)));
            }
        }
        return events;
    }

    /**
     * The page JS places a native component.
     */
    public JSONObject insertComponent(String name, String id, JSONObject data) {
        JSONObject params = new JSONObject();
        try {
            // put declares a checked JSONException. With these string keys and values it has
            // nothing to reject.
            params.put("name", name).put("id", id).put("data", data);
        } catch (Exception ignore) {
        }
        // A one-slot array lets the callback set the answer. It stays null if the bridge does not
        // answer during the idle.
        final JSONObject[] answer = new JSONObject[1];
        webView().invokeFromPage("DMWebViewBridgeModule", "insertNativeComponent", params,
                (CallbackFunction) obj -> answer[0] = (JSONObject) obj[0]);
        idle(0);
        return answer[0];
    }
}
