package com.valdano.intent.sdk.api

/**
 * A class for mandatory fields exceptions
 * @param missingParameter The name of the mandatory field that is not set
 */
class InvalidMandatoryRequestParamException(missingParameter: String) :
    IllegalArgumentException("Setting $missingParameter is mandatory")
