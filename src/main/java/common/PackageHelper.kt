package common

import android.content.Intent
import android.content.pm.ResolveInfo
import sdk.core.ObjectFactory

/**
 * Package manager look-ups made with the factory's application context.
 */
object PackageHelper {
    /**
     * Activities that can handle [intent].
     */
    @JvmStatic
    fun queryActivities(objectFactory: ObjectFactory, intent: Intent): List<ResolveInfo>? {
        // Reads the static ObjectFactory.context, which must be set before this call; flags 0 also
        // returns activities without CATEGORY_DEFAULT.
        return ObjectFactory.context.packageManager.queryIntentActivities(intent, 0)
    }

    /**
     * Package name of the app the SDK runs in.
     */
    @JvmStatic
    fun getPackageName(objectFactory: ObjectFactory): String {
        return ObjectFactory.context.packageName
    }
}
