package raldario

import core.ObjectFactory
import kotlin.jvm.JvmStatic

object HttpClientProvider {

    @JvmStatic
    fun getHttpClient(objectFactory: ObjectFactory): HttpClient {
        // Any build type other than "release" (case-insensitive) gets the debug client.
        return if (BuildConfig.BUILD_TYPE.equals("release", ignoreCase = true)) {
            objectFactory.getInstance(HttpClientImpl::class.java) as HttpClient
        } else {
            objectFactory.getInstance(DebugHttpClient::class.java) as HttpClient
        }
    }
}
