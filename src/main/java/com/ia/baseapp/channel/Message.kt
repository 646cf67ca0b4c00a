/*
 * Pairs a numeric code with a string payload, kept by @Keep.
 */
package com.ia.baseapp.channel

import androidx.annotation.Keep

@Keep
data class Message(val code: Int, val data: String)
