/*
 * Suspends until the given navigation drawer finishes closing.
 */
package com.zalrolin.dpboss

import androidx.compose.material3.DrawerState

suspend fun closeDrawerFromItem(drawerState: DrawerState) {
    drawerState.close()
}
