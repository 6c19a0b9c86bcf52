/*
 * Switches another mod's crosshair-enabled flag off while a caller asks for suppression, and
 * writes the earlier value back when suppression is released. It reaches that mod only through
 * reflection. syncSuppressed is the single entry point. On its first call, ensureReady checks that
 * the mod is loaded and resolves the reflective handles once, caching the outcome in initialized
 * and available. readEnabled and writeEnabled walk the same chain: INSTANCE, then properties(),
 * then getIsModEnabled(), then get or set. forcedPreviousEnabled is the shared state that
 * remembers the value seen when suppression began.
 */
package org.zalnevo.epicarsenal.compat.crosshair;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * Temporarily suppresses CustomCrosshair while suppression is requested, restoring its previous state afterwards.
 *
 * <p>This uses reflection so Epic Arsenal has no hard dependency on that mod's internals.
 */
public final class CustomCrosshairCompat {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String MOD_ID = "custom_crosshair_mod";

    private static final String MOD_CLASS = "com.wjbaker.ccm.CustomCrosshairMod";

    /**
     * Set on the first ensureReady call whether or not setup succeeds, so resolution is attempted
     * only once per run.
     */
    private static boolean initialized;

    /**
     * Outcome of that single attempt; it is false if the mod is absent or any reflective lookup
     * threw.
     */
    private static boolean available;

    private static Method propertiesMethod;

    private static Method getIsModEnabledMethod;

    private static Method boolGetMethod;

    private static Method boolSetMethod;

    private static Field instanceField;

    /**
     * Enabled value captured when suppression started. Null means no suppression is in effect;
     * non-null means a restore is still owed.
     */
    private static Boolean forcedPreviousEnabled;

    private CustomCrosshairCompat() {
    }

    /**
     * Meant to be called repeatedly with the desired state. Repeated true calls change nothing
     * after the first, and a false call with nothing saved does nothing. Example: the flag is true
     * and suppress arrives, so true is saved and false is written; a later false call writes true
     * back and clears the saved value.
     */
    public static void syncSuppressed(boolean suppress) {
        if (!ensureReady()) {
            return;
        }
        Boolean current = readEnabled();
        // An unreadable state leaves everything untouched, including any saved value, so a later
        // call can still restore it.
        if (current == null) {
            return;
        }

        if (suppress) {
            if (forcedPreviousEnabled == null) {
                forcedPreviousEnabled = current;
                // If the flag was already false, nothing is written, but false is still saved, so
                // the later restore writes false back.
                if (current) {
                    writeEnabled(false);
                }
            }
        } else if (forcedPreviousEnabled != null) {
            writeEnabled(forcedPreviousEnabled);
            forcedPreviousEnabled = null;
        }
    }

    private static boolean ensureReady() {
        if (initialized) {
            return available;
        }
        initialized = true;
        available = ModList.get().isLoaded(MOD_ID);
        if (!available) {
            return false;
        }

        try {
            Class<?> modClass = Class.forName(MOD_CLASS);
            Class<?> boolPropertyClass = Class.forName("com.wjbaker.ccm.crosshair.property.BooleanProperty");
            Class<?> basePropertyClass = Class.forName("com.wjbaker.ccm.crosshair.property.ICrosshairProperty");

            instanceField = modClass.getField("INSTANCE");
            propertiesMethod = modClass.getMethod("properties");

            Class<?> globalPropertiesClass = Class.forName("com.wjbaker.ccm.config.GlobalProperties");
            getIsModEnabledMethod = globalPropertiesClass.getMethod("getIsModEnabled");

            // get is taken from the property interface and set from the boolean property class,
            // with set resolved by its Object parameter.
            boolGetMethod = basePropertyClass.getMethod("get");
            boolSetMethod = boolPropertyClass.getMethod("set", Object.class);
            return true;
        } catch (Throwable t) {
            available = false;
            LOGGER.warn("[EA] Failed to initialize Custom Crosshair compat; proceeding without hook.", t);
            return false;
        }
    }

    private static Boolean readEnabled() {
        try {
            Object modInstance = instanceField.get(null);
            if (modInstance == null) {
                return null;
            }
            Object globalProps = propertiesMethod.invoke(modInstance);
            Object boolProperty = getIsModEnabledMethod.invoke(globalProps);
            Object value = boolGetMethod.invoke(boolProperty);
            // A non-Boolean result counts as unreadable.
            return value instanceof Boolean b ? b : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static void writeEnabled(boolean enabled) {
        try {
            Object modInstance = instanceField.get(null);
            if (modInstance == null) {
                return;
            }
            Object globalProps = propertiesMethod.invoke(modInstance);
            Object boolProperty = getIsModEnabledMethod.invoke(globalProps);
            boolSetMethod.invoke(boolProperty, enabled);
        } catch (Throwable t) {
            // Failures are only logged at debug level, and syncSuppressed still updates
            // forcedPreviousEnabled as though the write had worked.
            LOGGER.debug("[EA] Unable to update Custom Crosshair enabled state.", t);
        }
    }
}
