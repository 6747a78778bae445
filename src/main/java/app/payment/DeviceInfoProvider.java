package app.payment;

import android.content.Context;
import android.os.Build;

import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;

import sdk.core.ObjectFactory;

/**
 * Supplies the device and app details and the device id helper that the request headers need,
 * and lets the factory cache the instance.
 */
public class DeviceInfoProvider implements ObjectFactoryInitializationStrategy {
    /**
     * Public and mutable; getContext refills it whenever it is null.
     */
    public Context context;
    public ObjectFactory registry;
    public DeviceIdStrategy deviceIdHelper;

    /**
     * The API level number as a decimal string.
     */
    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Falls back to the application context held by ObjectFactory when init has not yet run.
     */
    public final Context getContext() {
        // A context already set by init is kept; only a null one is refilled.
        if (context == null) {
            context = ObjectFactory.context;
        }
        return context;
    }

    @Override
    public final boolean isCachingAllowed() {
        // Returning true lets the registry reuse one initialized instance.
        return true;
    }

    @Override
    public final void init(ObjectFactory registry, ObjectFactory.InitParams initConfig) {
        // The context is set before the device id lookup so later getters see it even if the lookup
        // throws.
        context = ObjectFactory.context;
        this.deviceIdHelper = registry.get(DeviceIdStrategy.class);
        // The registry is stored last, so if the lookup throws it stays null.
        this.registry = registry;
    }
}
