/*
 * Reports whether Controlify, under either of its two mod ids, currently has the player on
 * controller input. It uses reflection, so there is no compile-time link to Controlify. The first
 * call looks up three methods and caches them, and later calls only invoke them. Any lookup or
 * invocation failure reads as not on a controller.
 */
package org.zalnevo.epicarsenal.compat.controlify;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.neoforged.fml.ModList;

import org.slf4j.Logger;

final class ControlifyBridge {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String CONTROLIFY_UNBOUND_MODID = "controlifyunbound";
    private static final String CONTROLIFY_MODID = "controlify";

    private static boolean initialized = false;
    private static boolean available = false;
    private static boolean initLogged = false;
    private static Method apiGetMethod;
    private static Method currentInputModeMethod;
    private static Method isControllerMethod;
    private static String resolvedProviderModId = "";

    private ControlifyBridge() {
    }

    static boolean isControllerInputActive() {
        // This check runs on every call, so when neither mod is loaded the method returns false
        // without touching reflection.
        if (!epicarsenal$isAnySupportedControlifyLoaded()) {
            return false;
        }
        if (!initialized) {
            // initialized is set before the try, so a failed lookup is never retried and available
            // stays false for the session.
            initialized = true;
            try {
                Class<?> apiClass = Class.forName("dev.isxander.controlify.api.ControlifyApi");
                apiGetMethod = apiClass.getMethod("get");

                Class<?> inputModeClass = Class.forName("dev.isxander.controlify.InputMode");
                currentInputModeMethod = apiClass.getMethod("currentInputMode");
                isControllerMethod = inputModeClass.getMethod("isController");

                available = true;
                // When both mods are loaded, the unbound id is the one recorded.
                resolvedProviderModId = ModList.get().isLoaded(CONTROLIFY_UNBOUND_MODID) ? CONTROLIFY_UNBOUND_MODID : CONTROLIFY_MODID;
            } catch (Throwable ignored) {
                available = false;
                // The warning is logged at most once.
                if (!initLogged) {
                    initLogged = true;
                    LOGGER.warn("[EpicArsenal-Controlify] Controlify API reflection failed (supports {}/{}). Controller input bridge disabled.", CONTROLIFY_UNBOUND_MODID, CONTROLIFY_MODID);
                }
            }
        }
        if (!available) {
            return false;
        }
        try {
            // The static get is called with a null receiver, then currentInputMode on the API
            // instance, then isController. Boolean.TRUE.equals turns a null or non-Boolean result
            // into false.
            Object api = apiGetMethod.invoke(null);
            Object inputMode = currentInputModeMethod.invoke(api);
            return Boolean.TRUE.equals(isControllerMethod.invoke(inputMode));
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean epicarsenal$isAnySupportedControlifyLoaded() {
        return ModList.get().isLoaded(CONTROLIFY_UNBOUND_MODID) || ModList.get().isLoaded(CONTROLIFY_MODID);
    }
}
