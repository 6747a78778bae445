package com.valdano.intent.sdk.api

/**
 * A class for the SDK initialization exception
 * @param exceptionMessage The exception message signifying that the PhonePe SDK is not initialized
 * before the calling of any other PhonePe SDK method
 */
class PhonePeInitException(exceptionMessage: String = defaultInitExceptionMessage) :
    Exception(exceptionMessage)
