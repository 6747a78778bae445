package com.valdano.intent.sdk;

/**
 * Build constants of the library; stands in for the BuildConfig that the Android Gradle plugin generates.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
