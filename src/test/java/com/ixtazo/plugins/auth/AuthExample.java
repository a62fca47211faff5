/*
 * Runs three sign-in flows on one plug-in and prints what comes back. The first is a redirect to
 * the callback URL followed by onResume. The second is a resume with no redirect. The third is a
 * start with an empty callback URL. Each step prints the call it makes, every PluginResult sent to
 * the callback, and the data of any activity the plug-in started.
 */
package com.ixtazo.plugins.auth;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

/**
 * Does Cordova's part for OSAuth (the activity, the plug-in's set-up, the web page's calls) and
 * the browser's (the redirect, or coming back without one), printing each result.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthExample {
    private static final String AUTHORIZE_URL = "https://login.example.com/authorize?client_id=demo";
    private static final String CALLBACK_URL = "myapp://callback";

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
    private final CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(activity, Executors.newSingleThreadExecutor());
    /**
     * Prints each result instead of passing it to a web view. The int status is mapped back to its
     * enum name through values().
     */
    private final CallbackContext callbackContext = new CallbackContext("OSAuth1", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            System.out.println("PluginResult: " + PluginResult.Status.values()[result.getStatus()] + " " + result.getStrMessage());
        }
    };

    private void startFlow(OSAuth plugin, String authorizeUrl, String callbackUrl) throws Exception {
        System.out.println("> startFlow(\"" + authorizeUrl + "\", \"" + callbackUrl + "\")");
        plugin.execute("startFlow", new JSONArray(new String[] {authorizeUrl, callbackUrl}), callbackContext);
        // An empty task on the single-thread pool finishes only after the startFlow work queued
        // ahead of it, so the started activity can be read next.
        cordova.getThreadPool().submit(() -> { }).get();
        // This is null when no activity was started, and nothing is printed then.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        if (opened != null) {
            System.out.println("Opened in Custom Tabs: " + opened.getData());
        }
    }

    @Test
    public void signIn() throws Exception {
        OSAuth plugin = new OSAuth();
        plugin.privateInitialize("OSAuth", cordova, null, new CordovaPreferences());

        startFlow(plugin, AUTHORIZE_URL, CALLBACK_URL);
        System.out.println("Browser redirects to " + CALLBACK_URL + "?code=abc123&state=xyz");
        plugin.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(CALLBACK_URL + "?code=abc123&state=xyz")));
        // After the redirect, this resume ends nothing further. In the second flow, which has no
        // redirect, the same call ends the open flow as canceled.
        plugin.onResume(false);

        startFlow(plugin, AUTHORIZE_URL, CALLBACK_URL);
        System.out.println("User closes the browser");
        plugin.onResume(false);

        // An empty callback URL is answered with ERROR_MISSING_PLUGIN_PARAMETERS, as OSAuthTest
        // checks.
        startFlow(plugin, AUTHORIZE_URL, "");
    }
}
