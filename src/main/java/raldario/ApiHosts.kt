package raldario

import java.net.URL

/**
 * Hosts of the SDK APIs. The JVM system property "com.valdano.android.sdk.baseUrl", when set before
 * first use, replaces the base URL of every environment.
 */
object ApiHosts {
    enum class Environment(defaultBaseUrl: String) {
        UAT("https://api-uat.payments.example"),
        PRODUCTION("https://api.payments.example"),
        SIMULATOR("https://simulator.payments.example"),
        SIMULATOR_STAGE("https://simulator-stage.payments.example");

        /**
         * Read once, when the enum class first loads; a later setting has no effect, and an
         * override leaves hosts with one entry.
         */
        @JvmField
        val baseUrl: String = System.getProperty("com.valdano.android.sdk.baseUrl") ?: defaultBaseUrl
    }

    /**
     * Host names of all environments.
     */
    @JvmField
    val hosts: HashSet<String> = Environment.values().mapTo(HashSet()) { URL(it.baseUrl).host }
}
