/*
 * Gson-mapped token reply: success flag, sign-in URL and polling path, each null when missing.
 */
package com.torritra.features.pin

import com.google.gson.annotations.SerializedName

data class TokenResponse (
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("sign_in_url")
    val signInUrl: String? = null,
    @SerializedName("polling_url")
    val pollingUrl: String? = null)
