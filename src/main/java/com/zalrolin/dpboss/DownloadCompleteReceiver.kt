/*
 * Reacts to the download manager's completion broadcast. It hands the downloaded update file to
 * the package installer and clears the shared downloading flag.
 */
package com.zalrolin.dpboss

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File

class DownloadCompleteReceiver(private val isDownloading: MutableState<Boolean>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any completed download reaches this branch, since no download id is checked; only the
        // file check decides whether to install.
        if (intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            val file = File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "dpboss_update.apk"
            )
            if (file.exists()) {
                // The authority must match a FileProvider configured for this package name with
                // the fileprovider suffix, or getUriForFile throws.
                val uri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    file
                )

                val installIntent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, "application/vnd.android.package-archive")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                }

                context.startActivity(installIntent)
            }
            // The flag is reset whether or not the update file existed.
            isDownloading.value = false
        }
    }
}
