/*
 * Submits either the login or the registration form to one form-posting API endpoint and writes
 * the outcome back into Compose state. submitAuth picks the branch from isLoginTab, calls
 * performLogin or performSignup (both go through post), clears isLoading, then shows success or an
 * error. A login stores the session id and name in shared preferences and as a web cookie. A
 * signup switches the UI back to the login tab.
 */
package com.zalrolin.dpboss

import android.content.Context
import android.webkit.CookieManager
import androidx.compose.runtime.MutableState
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * The requests block on execute() without switching dispatcher, so the caller decides which thread
 * this runs on.
 */
suspend fun submitAuth(
    apiBaseUrl: String,
    context: Context,
    onLoginSuccess: (String, String) -> Unit,
    isLoginTab: MutableState<Boolean>,
    loginMobile: MutableState<String>,
    loginPassword: MutableState<String>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    regFullName: MutableState<String>,
    regMobile: MutableState<String>,
    regUsername: MutableState<String>,
    regEmail: MutableState<String>,
    regPassword: MutableState<String>,
    successMessage: MutableState<String>
) {
    if (isLoginTab.value) {
        val session = performLogin(apiBaseUrl, context, loginMobile.value, loginPassword.value)
        isLoading.value = false
        if (session != null) {
            onLoginSuccess(session.first, session.second)
        } else {
            errorMessage.value = "Login failed. Check credentials."
        }
    } else {
        val result = performSignup(apiBaseUrl, regFullName.value, regMobile.value, regUsername.value, regEmail.value, regPassword.value)
        isLoading.value = false
        // The result is "success" only when the reply has no message key or that message is
        // literally success; any other message or exception text becomes errorMessage.
        if (result == "success") {
            successMessage.value = "Registration successful! Please login."
            isLoginTab.value = true
        } else {
            errorMessage.value = result
        }
    }
}

private fun post(apiBaseUrl: String, vararg fields: Pair<String, String>): JSONObject {
    val formBody = FormBody.Builder()
    for ((name, value) in fields) formBody.add(name, value)
    val request = Request.Builder().url(apiBaseUrl).post(formBody.build()).build()
    // This throws on a missing body or a non-JSON reply, and both callers catch it.
    return JSONObject(OkHttpClient().newCall(request).execute().body!!.string())
}

fun performLogin(apiBaseUrl: String, context: Context, mobile: String, password: String) = try {
    // getString throws if either key is absent, so performLogin returns null and stores nothing.
    val (phpId, sessionName) = post(apiBaseUrl, "action" to "login", "mobile" to mobile, "password" to password)
        .run { getString("phpsessid") to getString("session_name") }
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
        .putString("phpsessid", phpId).putString("session_name", sessionName).apply()
    // The cookie is name=value, for example PHPSESSID=abc, set for the API URL.
    CookieManager.getInstance().setCookie(apiBaseUrl, "$sessionName=$phpId")
    phpId to sessionName
} catch (_: Exception) {
    null
}

fun performSignup(apiBaseUrl: String, fullName: String, mobile: String, username: String, email: String, password: String) = try {
    post(apiBaseUrl, "action" to "register", "full_name" to fullName, "mobile" to mobile, "username" to username,
        "email" to email, "password" to password).optString("message", "success")
} catch (e: Exception) {
    e.message ?: "$e"
}
