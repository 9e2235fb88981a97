/*
 * Reads the web and API base URLs from shared preferences on the IO dispatcher. When a key is
 * unset, it falls back to localhost port 8080 defaults.
 */
package com.zalrolin.dpboss

import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

const val PREFS_NAME = "dpboss"

data class AppConfig(val baseUrl: String, val apiBaseUrl: String)

suspend fun loadAppConfig(prefs: SharedPreferences) = withContext(Dispatchers.IO) {
    AppConfig(
        prefs.getString("base_url", "http://localhost:8080/")!!,
        prefs.getString("api_base_url", "http://localhost:8080/api.php")!!
    )
}

suspend fun loadAppConfigResult(prefs: SharedPreferences): AppConfig {
    return loadAppConfig(prefs)
}
