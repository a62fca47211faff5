/*
 * Checks OSAuth's startFlow against a Robolectric activity and a Cordova interface running on a
 * single-thread pool. initialisePlugin gives each test a new activity, pool and plug-in. results
 * collects, in order, every PluginResult the shared callback receives. assertResults checks the
 * count, each message, and a status derived from the message's prefix. The cases cover a redirect
 * that finishes a flow, redirects that don't match, resuming without a redirect, bad authorize and
 * callback URLs, and wrong argument counts.
 */
package com.ixtazo.plugins.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class OSAuthTest {
    private static final String AUTHORIZE_URL = "https://login.example.com/authorize?client_id=app";
    private static final String CALLBACK_URL = "myapp://callback";

    private AppCompatActivity activity;
    private CordovaInterfaceImpl cordova;
    private OSAuth plugin;
    /**
     * The list is not cleared in initialisePlugin. JUnit 4 builds a new test-class instance for
     * each test, so each test still starts with an empty list.
     */
    private final List<PluginResult> results = new ArrayList<>();
    private final CallbackContext callbackContext = new CallbackContext("OSAuth1", null) {
        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }
    };

    @Before
    public void initialisePlugin() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        cordova = new CordovaInterfaceImpl(activity, Executors.newSingleThreadExecutor());
        plugin = new OSAuth();
        plugin.privateInitialize("OSAuth", cordova, null, new CordovaPreferences());
    }

    private void startFlow(String... args) throws Exception {
        // execute returns true for startFlow even when the flow then fails, because failures
        // arrive later as error results.
        assertTrue(plugin.execute("startFlow", new JSONArray(args), callbackContext));
        // startFlow runs on Cordova's pool; wait for it.
        cordova.getThreadPool().submit(() -> { }).get();
    }

    private void assertResults(String... expected) {
        assertEquals(expected.length, results.size());
        for (int i = 0; i < expected.length; i++) {
            // A message starting with ERROR is expected with ERROR status and any other with OK.
            // For example, "ERROR_USER_CANCELED" maps to ERROR and "code=abc" to OK.
            PluginResult.Status status = expected[i].startsWith("ERROR") ? PluginResult.Status.ERROR : PluginResult.Status.OK;
            // getStatus returns an int, so the expected enum is compared by its ordinal.
            assertEquals(status.ordinal(), results.get(i).getStatus());
            assertEquals(expected[i], results.get(i).getStrMessage());
        }
    }

    @Test
    public void redirectToCallbackFinishesFlowWithItsQuery() throws Exception {
        startFlow(AUTHORIZE_URL, CALLBACK_URL);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Uri.parse(AUTHORIZE_URL), opened.getData());
        // No result is sent yet, because the flow stays open until a redirect or a resume.
        assertResults();

        // The scheme and host differ from CALLBACK_URL only in case and still match. The message
        // sent back is the raw query string.
        plugin.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("MyApp://Callback?code=abc&state=1")));
        assertResults("code=abc&state=1");
    }

    @Test
    public void redirectWithOtherSchemeOrHostIsIgnored() throws Exception {
        startFlow(AUTHORIZE_URL, CALLBACK_URL);
        // Another scheme, or the right scheme with another host, sends nothing and leaves the flow
        // open.
        plugin.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("otherapp://callback?code=abc")));
        plugin.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://elsewhere?code=abc")));
        assertResults();
    }

    @Test
    public void resumeWithoutRedirectCancelsOnlyAnOpenFlow() throws Exception {
        // With no flow open, resuming sends nothing.
        plugin.onResume(false);
        assertResults();

        startFlow(AUTHORIZE_URL, CALLBACK_URL);
        plugin.onResume(false);
        assertResults("ERROR_USER_CANCELED");

        startFlow(AUTHORIZE_URL, CALLBACK_URL);
        plugin.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://callback?code=abc")));
        // This resume follows a redirect that already finished the flow, so it adds no second
        // result.
        plugin.onResume(false);
        assertResults("ERROR_USER_CANCELED", "code=abc");
    }

    @Test
    public void invalidAuthorizeUrlEndsFlowWithoutOpeningIt() throws Exception {
        startFlow("https://", CALLBACK_URL);
        startFlow("ftp://login.example.com/authorize", CALLBACK_URL);
        assertResults("ERROR_INVALID_ENDPOINTURL", "ERROR_INVALID_ENDPOINTURL");
        // Neither invalid authorize URL started an activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // OSAuth turns an empty argument away first, so the controller's own check is reached directly.
        List<AuthResult> direct = new ArrayList<>();
        AuthController controller = new AuthController();
        controller.setAuthListener(direct::add);
        controller.startFlow("", CALLBACK_URL, activity);
        // direct is read as soon as startFlow returns, so the controller calls its listener
        // synchronously for this error.
        assertEquals(AuthResultStatus.ERROR, direct.get(0).getStatus());
        assertEquals("ERROR_INVALID_ENDPOINTURL", direct.get(0).getMessage());
    }

    @Test
    public void callbackUrlWithoutSchemeOrHostIsInvalid() throws Exception {
        startFlow(AUTHORIZE_URL, "myapp");
        startFlow(AUTHORIZE_URL, "myapp://");
        assertResults("ERROR_INVALID_CALLBACKURL", "ERROR_INVALID_CALLBACKURL");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongArgumentsAreMissingParameters() throws Exception {
        // One argument, three arguments and an empty callback URL all count as missing parameters.
        startFlow(AUTHORIZE_URL);
        startFlow(AUTHORIZE_URL, CALLBACK_URL, "extra");
        startFlow(AUTHORIZE_URL, "");
        assertResults("ERROR_MISSING_PLUGIN_PARAMETERS", "ERROR_MISSING_PLUGIN_PARAMETERS", "ERROR_MISSING_PLUGIN_PARAMETERS");
        // An unknown action is refused by returning false from execute.
        assertEquals(false, plugin.execute("otherAction", new JSONArray(), callbackContext));
    }
}
