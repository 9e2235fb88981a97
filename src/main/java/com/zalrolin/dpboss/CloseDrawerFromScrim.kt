/*
 * Closes the navigation drawer, suspending until the close animation completes.
 */
package com.zalrolin.dpboss

import androidx.compose.material3.DrawerState

suspend fun closeDrawerFromScrim(drawerState: DrawerState) {
    drawerState.close()
}
