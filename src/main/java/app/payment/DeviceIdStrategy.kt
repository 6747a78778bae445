/*
 * Supplies the Android id as the device id. init stores the object factory, and the context is
 * resolved from it on first use. fetchDeviceId then hands the id to the listener synchronously.
 */
package app.payment

import android.content.Context
import android.provider.Settings
import com.valdano.intent.sdk.contracts.DeviceIdListener
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import sdk.core.ObjectFactory

internal class DeviceIdStrategy : ObjectFactoryInitializationStrategy {
    /**
     * The lazy value is computed once, so if it is first read before init sets objectFactory, it
     * stays null for this instance.
     */
    private val context: Context? by lazy {
        objectFactory?.let { ObjectFactory.context }
    }

    fun getAndroidId(): String? {
        return Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
    }

    override fun init(objectFactory: ObjectFactory, initConfig: ObjectFactory.InitParams) {
        this.objectFactory = objectFactory
    }

    /**
     * Hands the Android id to [listener], or "" when there is none; the id is read on every call.
     */
    fun fetchDeviceId(forceRefresh: Boolean, listener: DeviceIdListener) {
        listener.onDeviceIdAvailable(getAndroidId() ?: "")
    }

    override fun isCachingAllowed() = true
    private var objectFactory: ObjectFactory? = null
}
