/*
 * Holds the default message PhonePeInitException uses when none is given.
 */
package com.valdano.intent.sdk.api

const val defaultInitExceptionMessage =
    "PhonePe SDK is not initialized, have you called PhonePeKt.init(...) method before?"
