/*
 * Opens the navigation drawer, suspending until its open animation finishes.
 */
package com.zalrolin.dpboss

import androidx.compose.material3.DrawerState

suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
