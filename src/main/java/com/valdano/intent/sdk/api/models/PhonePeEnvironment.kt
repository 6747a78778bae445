package com.valdano.intent.sdk.api.models

/**
 * Environment the SDK talks to, chosen at init.
 */
enum class PhonePeEnvironment {
    /**
     * Adding or reordering entries changes each constant's ordinal.
     */
    RELEASE,
    SANDBOX,
    STAGE,
    STAGE_SIMULATOR
}
