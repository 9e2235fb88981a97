/*
 * Sets up the app's only screen: registers a receiver for finished downloads, shows a full-screen
 * WebView, then loads the base URL from the stored app config into it.
 */
package com.zalrolin.dpboss

import android.app.Activity
import android.app.DownloadManager
import android.content.IntentFilter
import android.os.Bundle
import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        registerReceiver(DownloadCompleteReceiver(mutableStateOf(false)), filter, RECEIVER_EXPORTED)
        val webView = WebView(this)
        setContentView(webView)
        // The load runs in a launched coroutine, so it happens after onCreate returns, not during
        // it.
        MainScope().launch { webView.loadUrl(loadAppConfigResult(prefs).baseUrl) }
    }
}
