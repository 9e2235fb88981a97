package com.zalrolin.dpboss

import android.content.SharedPreferences

suspend fun loadAppConfigResult(prefs: SharedPreferences): AppConfig {
    return loadAppConfig(prefs)
}
