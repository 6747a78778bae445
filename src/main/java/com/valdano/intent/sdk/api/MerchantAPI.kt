package com.valdano.intent.sdk.api

/**
 * Marks the classes and functions that make up the public merchant API.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class MerchantAPI
