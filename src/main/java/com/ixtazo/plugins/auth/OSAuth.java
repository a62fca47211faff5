/*
 * Exposes the authentication flow to a Cordova app through a single "startFlow" action. execute
 * checks the arguments, keeps the caller's callback context and starts the AuthController flow on
 * Cordova's thread pool. The controller reports back through onAuthFinished, which turns its
 * status and message into a PluginResult for that stored callback. The activity's onNewIntent and
 * onResume are forwarded so the controller can spot the redirect or a closed tab. pluginInitialize
 * must run before execute, because it creates the controller.
 */
package com.ixtazo.plugins.auth;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

public class OSAuth extends CordovaPlugin implements AuthController.AuthControllerListener {

    // Public Constants
    public static final String OS_AUTH_ERROR_MISSING_PLUGIN_PARAMETER = "ERROR_MISSING_PLUGIN_PARAMETERS";

    // Private Variables
    private CallbackContext mCallbackContext;
    private AuthController mAuthController;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // One controller per plugin instance, registered with this plugin as its listener so every
        // outcome comes back through onAuthFinished.
        mAuthController = new AuthController();
        mAuthController.setAuthListener(this);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if (action.equals("startFlow")) {
            // check if args are not null and if theres only 2 non-empty params
            if (args != null && args.length() == 2 && !args.optString(0).isEmpty() && !args.optString(1).isEmpty()) {
                // Kept so onAuthFinished can answer later; a new startFlow replaces the earlier
                // context.
                mCallbackContext = callbackContext;

                final String endpointUrl = args.optString(0);
                final String callbackUrl = args.optString(1);

                // The flow is started off the calling thread, so execute returns true at once and
                // the result arrives later.
                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        mAuthController.startFlow(endpointUrl, callbackUrl, cordova.getContext());
                    }
                });
            } else  {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, OS_AUTH_ERROR_MISSING_PLUGIN_PARAMETER);
                callbackContext.sendPluginResult(pluginResult);
            }

            return true;
        }
        // Any action other than "startFlow" is reported to Cordova as not handled.
        return false;
    }

    @Override
    public void onAuthFinished(AuthResult result) {
        // An ERROR status maps to a Cordova error and any other status to OK; the message goes
        // through as a string in both cases.
        PluginResult pluginResult = new PluginResult((result.getStatus() == AuthResultStatus.ERROR ? PluginResult.Status.ERROR : PluginResult.Status.OK), result.getMessage());
        mCallbackContext.sendPluginResult(pluginResult);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        // Lets the controller compare the redirect's scheme and host with the callback URL.
        mAuthController.onNewIntent(newIntent);
    }

    @Override
    public void onResume(boolean multitasking) {
        // Lets the controller treat a return to the activity while the tab is still open as a
        // cancellation.
        mAuthController.onResume();
    }
}
