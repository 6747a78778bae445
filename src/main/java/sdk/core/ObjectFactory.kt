package sdk.core

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import base.JsonParser
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import java.util.Collections
import java.util.UUID

/**
 * Builds the SDK's objects by class and holds the process-wide key/value map store.
 *
 * Every factory reads and writes the same map store, so a new factory sees the values left by an
 * earlier one until [flushMapStore] clears it. Only the map store travels in a parcel; the context
 * and the built objects stay behind.
 */
class ObjectFactory() : Parcelable {

    /**
     * Per factory, unlike mapStore; a factory read from a parcel starts with empty parameters.
     */
    private val initParams = InitParams()

    /** Objects whose [ObjectFactoryInitializationStrategy.isCachingAllowed] is true, one per class. */
    private val instances: MutableMap<Class<*>, Any?> = Collections.synchronizedMap(HashMap())

    constructor(context: Context) : this() {
        // Stored in the companion, so the latest factory built with a context sets it for all
        // factories.
        ObjectFactory.context = context.applicationContext
    }

    operator fun get(key: String): Any? = mapStore[key]

    fun put(key: String, value: Any?) {
        mapStore[key] = value
    }

    fun getAppContext(): Context? = appContextOrNull

    /**
     * Returns an instance of [type] built with its no-arg constructor. An
     * [ObjectFactoryInitializationStrategy] is initialised with this factory and its [InitParams],
     * and kept for later calls when it allows caching; any other class is built anew on each call.
     * [InitParams] itself returns this factory's own parameters.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(type: Class<T>): T {
        // Checked first, so InitParams is never built or cached like other classes.
        if (type == InitParams::class.java) {
            return initParams as T
        }
        // Only caching strategies are ever stored; every other class misses here each time.
        instances[type]?.let { return it as T }
        // Throws when type has no accessible no-arg constructor; getService turns that into null.
        val instance = type.getDeclaredConstructor().newInstance()
        if (instance is ObjectFactoryInitializationStrategy) {
            // init runs before caching; if it throws, nothing is kept.
            instance.init(this, initParams)
            if (instance.isCachingAllowed()) {
                instances[type] = instance
            }
        }
        return instance
    }

    inline fun <reified T> get(): T = get(T::class.java)

    /**
     * Same as [get] by class, but returns null when the instance cannot be made.
     */
    fun <T> getService(type: Class<T>): T? {
        return try {
            get(type)
        } catch (e: Exception) {
            // Any Exception, a failed init included, becomes null; Errors still propagate.
            null
        }
    }

    /**
     * Returns a JSON node holding only the given status, e.g. {"status":"FAILED"}.
     */
    fun getNode(status: String): JsonParser {
        // A fresh node on each call; nothing is stored in the factory.
        return JsonParser().apply { put("status", status) }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the Boolean and String entries of the map store, so a recreated process gets the
     * settings back when the parcel is read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copied under the map's lock, as iterating a synchronized map requires.
        val snapshot = synchronized(mapStore) {
            // Null values and every other type, e.g. Long, are left out and absent after a
            // restore.
            mapStore.filterValues { it is Boolean || it is String }
        }
        // Count first: CREATOR reads exactly this many key/value pairs.
        parcel.writeInt(snapshot.size)
        snapshot.forEach { (key, value) ->
            parcel.writeString(key)
            // writeValue records the type, so readValue returns a Boolean or String again.
            parcel.writeValue(value)
        }
    }

    /**
     * Key/value parameters handed to every [ObjectFactoryInitializationStrategy] this factory
     * initialises.
     */
    class InitParams {
        private val params: MutableMap<String, Any?> = Collections.synchronizedMap(HashMap())

        fun put(key: String, value: Any?) {
            params[key] = value
        }

        operator fun get(key: String): Any? = params[key]
    }

    companion object {
        /** Shared by every factory in the process; accepts null values. */
        private val mapStore: MutableMap<String, Any?> = Collections.synchronizedMap(HashMap())

        /** Application context, set by the constructor that takes a context. */
        @JvmStatic
        lateinit var context: Context

        private val appContextOrNull: Context?
            get() = if (::context.isInitialized) context else null

        /** One id for the whole process run. */
        val sessionId: String = UUID.randomUUID().toString()

        fun flushMapStore() {
            // Affects every factory at once, since the store is shared.
            mapStore.clear()
        }

        /**
         * Stores a tag in the map store, where later readers find it under the same key.
         */
        fun addTag(key: String, value: String) {
            mapStore[key] = value
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ObjectFactory> = object : Parcelable.Creator<ObjectFactory> {
            override fun createFromParcel(parcel: Parcel): ObjectFactory {
                // Puts the written entries back into the map store, in the order they were written.
                repeat(parcel.readInt()) {
                    // Merges into the current store: same keys are overwritten, other entries
                    // stay.
                    mapStore[parcel.readString()!!] = parcel.readValue(ObjectFactory::class.java.classLoader)
                }
                // No context is set here, so getAppContext may return null.
                return ObjectFactory()
            }

            override fun newArray(size: Int): Array<ObjectFactory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
