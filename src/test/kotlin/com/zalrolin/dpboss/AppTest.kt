/*
 * Runs Robolectric checks on the activity and auth helpers: the stored base URL reaches the
 * WebView, a finished download opens the update APK through a content URI, and register, login and
 * logout work against a local API. The main looper is idled so posted work runs before each
 * assertion.
 */
package com.zalrolin.dpboss

import android.app.DownloadManager
import android.content.Intent
import android.os.*
import android.webkit.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import kotlinx.coroutines.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(PREFS_NAME, 0)

    /**
     * Builds the activity, drives it through its start lifecycle and returns the live instance.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startLoadsConfiguredBaseUrl() {
        prefs.edit().putString("base_url", "http://localhost/a").commit()
        val webView = shadowOf(shadowOf(start()).contentView as WebView)
        // The URL loads asynchronously, so this polls for about a second, idling the main looper
        // between sleeps.
        repeat(99) { Thread.sleep(9); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("http://localhost/a", webView.lastLoadedUrl)
    }

    @Test
    fun downloadCompleteInstallsUpdate() {
        start()
        // Puts dpboss_update.apk in the app's external downloads folder before the broadcast is
        // sent.
        app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.resolve("dpboss_update.apk").writeText("apk")
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            "content://com.zalrolin.dpboss.fileprovider/downloads/dpboss_update.apk application/vnd.android.package-archive",
            shadowOf(app).nextStartedActivity.run { "$data $type" }
        )
    }

    // Registers then logs in, via stubs/api.php
    @Test
    fun registerLoginAndLogout() = runBlocking {
        val api = "http://localhost:8080/api.php"
        val user = mutableStateOf("${System.nanoTime()}")
        val isLoginTab = mutableStateOf(false)
        var session = ""
        // The same nanoTime value fills every text field, so each test run uses a fresh account
        // for both passes.
        repeat(2) {
            submitAuth(api, app, { id, name -> session = "$name=$id" }, isLoginTab, user, user, mutableStateOf(true),
                mutableStateOf(""), user, user, user, user, user, mutableStateOf(""))
        }
        assertEquals(session, CookieManager.getInstance().getCookie(api))
        val url = mutableStateOf(api)
        val refresh = mutableIntStateOf(0)
        val drawer = DrawerState(DrawerValue.Open)
        coroutineScope { logout(prefs, { session = "" }, this, url, mutableStateOf("/"), url, refresh, drawer) }
        assertNull(CookieManager.getInstance().getCookie(api))
        // Logout must clear the session, set url to the other state's value, increment refresh
        // once and close the drawer.
        assertEquals(" / 1 true", "$session ${url.value} ${refresh.intValue} ${drawer.isClosed}")
    }
}
