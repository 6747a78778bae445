/*
 * Chooses the HTTP client from the object factory according to the build type.
 */
package raldario

import com.valdano.intent.sdk.BuildConfig
import sdk.core.ObjectFactory
import kotlin.jvm.JvmStatic

object HttpClientProvider {

    @JvmStatic
    fun getHttpClient(objectFactory: ObjectFactory): HttpClient {
        // The comparison ignores case, so "Release" also selects HttpClientImpl. Every other build
        // type gets DebugHttpClient.
        return if (BuildConfig.BUILD_TYPE.equals("release", ignoreCase = true)) {
            objectFactory.get(HttpClientImpl::class.java)
        } else {
            objectFactory.get(DebugHttpClient::class.java)
        }
    }
}
