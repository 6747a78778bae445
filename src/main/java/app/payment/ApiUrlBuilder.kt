/*
 * Builds full API URLs from environment flags held in the object factory, and checks whether an
 * Activity can still be used. buildApiUrl reads three flags, picks one host from
 * ApiHosts.Environment, then appends the path and the endpoint. isActivityAlive does not depend on
 * it.
 */
package app.payment

import android.app.Activity
import payment.BooleanHelper
import raldario.ApiHosts
import sdk.core.ObjectFactory

internal object ApiUrlBuilder {
    @JvmStatic
    fun buildApiUrl(objectFactory: ObjectFactory, apiPath: String, endpoint: String): String {
        // A null flag counts as false through BooleanHelper.toPrimitive.
        val isSimulator =
            BooleanHelper.toPrimitive(objectFactory["com.valdano.android.sdk.isSimulator"] as Boolean?)
        val isSimulatorStage = BooleanHelper.toPrimitive(objectFactory["com.valdano.android.sdk.isSimulatorStage"] as Boolean?)
        val isUAT = BooleanHelper.toPrimitive(objectFactory["com.valdano.android.sdk.isUAT"] as Boolean?)

        // Either simulator setting wins over UAT, and simulator URLs use the fixed sandbox path
        // instead of apiPath.
        val baseUrl = if (isSimulator || isSimulatorStage) {
            // When both simulator flags are true, the stage host is chosen: isSimulator and
            // isSimulatorStage both true give SIMULATOR_STAGE.baseUrl + "/apis/pg-sandbox" +
            // endpoint.
            if (isSimulatorStage)
                ApiHosts.Environment.SIMULATOR_STAGE.baseUrl + "/apis/pg-sandbox"
            else
                ApiHosts.Environment.SIMULATOR.baseUrl + "/apis/pg-sandbox"
        } else {
            if (isUAT)
                ApiHosts.Environment.UAT.baseUrl + apiPath
            else
                ApiHosts.Environment.PRODUCTION.baseUrl + apiPath
        }
        return baseUrl + endpoint
    }

    /**
     * A null, destroyed or finishing Activity counts as not alive.
     */
    fun isActivityAlive(activity: Activity?) =
        activity != null && !activity.isDestroyed && !activity.isFinishing
}
