/*
 * Starts Strava's mobile OAuth authorization with an ACTION_VIEW intent and takes the redirect
 * back, handing the authorization code to a listener. stravaAuth must run first: it stores the
 * listener and a random state. receivedResponse, called directly or through redirectListener,
 * delivers the code only when the returned state matches.
 */
package com.valberex.architecture

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.security.SecureRandom

class StravaHelper {

    private lateinit var listener: StravaHelperListener

    /**
     * Null before stravaAuth and after a matched redirect, so redirects outside an active request
     * are ignored and the uninitialized listener is never touched.
     */
    private var pendingState: String? = null

    val redirectListener = object : StravaRedirectIntentListener {
        override fun redirectReceived(data: Uri) = receivedResponse(data)
    }

    fun stravaAuth(context: Context?, redirectUrl: String, clientId: String, listener: StravaHelperListener) {
        this.listener = listener
        val state = generateState()
        pendingState = state
        val uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", "app://" + redirectUrl)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", "activity:write,read")
                .appendQueryParameter("state", state)
                .build()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // With a null context nothing opens, but the new state stays pending.
        context?.startActivity(intent)
    }

    fun receivedResponse(data: Uri?) {
        data?.let {
            val code = it.getQueryParameter("code")
            val expectedState = pendingState
            // A missing code, or a missing or mismatched state, is dropped without calling the
            // listener.
            if (code != null && expectedState != null && expectedState == it.getQueryParameter("state")) {
                pendingState = null
                listener.onCodeReceived(code)
            }
        }
    }

    private fun generateState(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        // Turns the 16 bytes into 32 lowercase hex characters, two per byte.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    interface StravaHelperListener {
        fun onCodeReceived(code: String)
    }

    interface StravaRedirectIntentListener {
        fun redirectReceived(data: Uri)
    }
}
