/*
 * Ends the session held in shared preferences. The saved session id and name are sent as a cookie
 * header on a logout post, and the local cleanup runs whether or not that request succeeds.
 */
package com.zalrolin.dpboss

import android.content.SharedPreferences
import android.webkit.CookieManager
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

// Server logout call, then clears cookies, resets the web view and closes the drawer
suspend fun logout(
    prefs: SharedPreferences,
    onLogout: () -> Unit,
    scope: CoroutineScope,
    apiBaseUrl: MutableState<String>,
    baseUrl: MutableState<String>,
    webViewUrl: MutableState<String>,
    refreshWebView: MutableIntState,
    drawerState: DrawerState
) {
    try {
        val phpId = prefs.getString("phpsessid", "") ?: ""
        // The name defaults to PHPSESSID when none was saved, so the header still has name=value
        // form even with an empty id.
        val sessionName = prefs.getString("session_name", "PHPSESSID") ?: "PHPSESSID"
        val client = OkHttpClient()
        val formBody = FormBody.Builder()
            .add("action", "logout")
            .build()
        val request = Request.Builder()
            .url(apiBaseUrl.value)
            .post(formBody)
            .header("Cookie", "$sessionName=$phpId")
            .build()
        // This is a blocking call, and the response is closed at once because only the server-side
        // effect matters.
        client.newCall(request).execute().close()
    } catch (_: Exception) {}

    val cookieManager = CookieManager.getInstance()
    cookieManager.removeAllCookies(null)
    cookieManager.flush()

    onLogout()
    webViewUrl.value = baseUrl.value
    // Bumping the counter changes state even when webViewUrl already equalled baseUrl.
    refreshWebView.intValue++
    scope.launch { drawerState.close() }
}
