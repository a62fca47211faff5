package com.ixtazo.plugins.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Runs one browser sign-in at a time. startFlow opens the endpoint in Custom Tabs. The result
 * reaches the listener from onNewIntent when the redirect matches the stored callback scheme and
 * host, or from onResume as a user cancel if the tab was opened but no match arrived first.
 */
public class AuthController {

    // Public Constants
    public static final String OS_AUTH_ERROR_USER_CANCELED = "ERROR_USER_CANCELED";
    /**
     * Reported when the authorize URL is null or empty, has no scheme or host, or uses a scheme
     * other than http or https, compared case-insensitively.
     */
    public static final String OS_AUTH_ERROR_INVALID_ENDPOINT_URL = "ERROR_INVALID_ENDPOINTURL";
    /**
     * Reported when no scheme or host can be read from the callback URL.
     */
    public static final String OS_AUTH_ERROR_INVALID_CALLBACK_URL = "ERROR_INVALID_CALLBACKURL";

    // Private Variables
    private AuthControllerListener mListener;
    private Context mContext;
    /**
     * Compared case-insensitively in onNewIntent. Until startFlow first gets past the endpoint
     * check it is null, and equalsIgnoreCase(null) is false, so no intent matches.
     */
    private String mCallbackScheme;
    private String mCallbackHost;
    /**
     * Set only after launchUrl returns. onNewIntent clears it before calling the listener, and
     * Android calls onNewIntent before onResume, so a matching redirect is not also reported as a
     * cancel.
     */
    private boolean mCustomTabsOpened;

    /**
     * Set Auth Listener that will receive the result of AuthController.
     * 
     * @param listener the AuthControllerListener that will handle completion of flow
     */
    public void setAuthListener(AuthControllerListener listener) {
        // Must be set before any flow starts, since every result path calls the listener with no
        // null check.
        this.mListener = listener;
    }

    /**
     * Start Auth flow.
     * 
     * @param authorizeUrl the URL to open in CustomTabs
     * @param callbackUrl the redirect URL to be used once user authenticates successfully
     * @param context the Plugin Context on which is being called
     */
    public void startFlow(String authorizeUrl, String callbackUrl, Context context) {
        mContext = context;

        // check if authorizeUrl is valid
        if (!isValidEndpointUrl(authorizeUrl)) {
            // invalid endpoint URL
            mListener.onAuthFinished(new AuthResult(AuthResultStatus.ERROR, OS_AUTH_ERROR_INVALID_ENDPOINT_URL));
            // break flow
            return;
        }

        // lets try to get a scheme from the url
        mCallbackScheme = getSchemeFromUrl(callbackUrl);

        // lets try to get a host from the url
        mCallbackHost = getHostFromUrl(callbackUrl);

        // check if scheme or host are null
        if (mCallbackScheme == null || mCallbackHost == null) {
            // invalid callback URL
            mListener.onAuthFinished(new AuthResult(AuthResultStatus.ERROR, OS_AUTH_ERROR_INVALID_CALLBACK_URL));
            // break flow
            return;
        }

        // build the Custom Tabs intent
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        // launch authentication flow
        customTabsIntent.launchUrl(mContext, Uri.parse(authorizeUrl));
        // set state
        mCustomTabsOpened = true;
    }

    /**
     * Check if endpoint URL is valid.
     * 
     * @param authorizeUrl URL to be verified
     * @return true if is valid, false otherwise
     */
    protected boolean isValidEndpointUrl(String authorizeUrl) {
        // check if authorizeUrl is not empty or null
        if (authorizeUrl == null || authorizeUrl.isEmpty()) {
            // invalid endpoint URL
            return false;
        } else {
            // create URI object from endpoint url string
            Uri url = Uri.parse(authorizeUrl);
            // check if URI is valid
            if (url.getScheme() == null || url.getHost() == null || url.getScheme().isEmpty() || url.getHost().isEmpty()) {
                // not valid
                return false;
            } else {
                // check if scheme is valid
                return url.getScheme().equalsIgnoreCase("HTTP") || url.getScheme().equalsIgnoreCase("HTTPS");
            }
        }
    }

    /**
     * Get scheme from Uri.
     * 
     * @param urlString the Url to get Scheme out of
     * @return the Scheme if no Exceptions and if Scheme is present in the URI, null otherwise
     */
    protected String getSchemeFromUrl(String urlString) {
        // A null urlString throws inside the try and ends as null, which startFlow reports as an
        // invalid callback URL.
        try {
            if (urlString.contains("://")) {
                String scheme = Uri.parse(urlString).getScheme();
                if (scheme != null && !scheme.isEmpty()) {
                    return scheme;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get host from Uri.
     * 
     * @param urlString the Url to get Host out of
     * @return the Host if no Exceptions and if Host is present in the URI, null otherwise
     */
    protected String getHostFromUrl(String urlString) {
        try {
            if (urlString.contains("://")) {
                String host = Uri.parse(urlString).getHost();
                if (host != null && !host.isEmpty()) {
                    return host;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Called in the onNewIntent method by the executing activity.
     * 
     * @param newIntent the Intent sent by Android.
     */
    public void onNewIntent(Intent newIntent) {
        // verify received intent and its scheme and data
        if (newIntent != null && newIntent.getScheme() != null) {
            // verify if matches the predefined callback scheme
            if (newIntent.getScheme().equalsIgnoreCase(mCallbackScheme) && newIntent.getData() != null) {
                // lets try to get a host from the newIntent's data
                String host = newIntent.getData().getHost();
                // lets verify if once again are matched
                if (host != null && host.equalsIgnoreCase(mCallbackHost)) {
                    // update state
                    mCustomTabsOpened = false;
                    // notify listener
                    mListener.onAuthFinished(new AuthResult(AuthResultStatus.OK, newIntent.getData().getQuery()));
                }
            }
        }
    }

    /**
     * Called by the onResume method by the executing activity.
     */
    public void onResume() {
        // check if customTabs were opened previously
        if (mCustomTabsOpened) {
            // update state
            mCustomTabsOpened = false;
            // user has cancelled flow. customTabs are closed
            mListener.onAuthFinished(new AuthResult(AuthResultStatus.ERROR, OS_AUTH_ERROR_USER_CANCELED));

        }
    }

    /**
     * On OK the message is the redirect's query string, which is null when the redirect has none.
     * On ERROR it is one of the OS_AUTH_ERROR_ constants.
     */
    public interface AuthControllerListener {
        void onAuthFinished(AuthResult result);
    }
}
