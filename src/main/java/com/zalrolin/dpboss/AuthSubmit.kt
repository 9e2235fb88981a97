package com.zalrolin.dpboss

import android.content.Context
import androidx.compose.runtime.MutableState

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
        val mobile = loginMobile.value
        val password = loginPassword.value
        val phpId = performLogin(apiBaseUrl, context, mobile, password)
        isLoading.value = false
        if (phpId != null) {
            onLoginSuccess(phpId.first, phpId.second)
        } else {
            errorMessage.value = "Login failed. Check credentials."
        }
    } else {
        val fullName = regFullName.value
        val mob = regMobile.value
        val username = regUsername.value
        val email = regEmail.value
        val password = regPassword.value
        val result = performSignup(apiBaseUrl, fullName, mob, username, email, password)
        isLoading.value = false
        if (result == "success") {
            successMessage.value = "Registration successful! Please login."
            isLoginTab.value = true
        } else {
            errorMessage.value = result
        }
    }
}
