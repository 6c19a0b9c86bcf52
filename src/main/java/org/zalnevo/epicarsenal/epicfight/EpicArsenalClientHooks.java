/*
 * Registers Epic Arsenal's client callbacks with Epic Fight's event hooks. These cover renderer
 * registration for patched items, living-motion overrides for the base and composite layers, and
 * two camera transform listeners. Each motion hook runs its handlers in a fixed sequence inside
 * one lambda, so later handlers read whatever motion an earlier one set on the event.
 */
package org.zalnevo.epicarsenal.epicfight;

import org.zalnevo.epicarsenal.client.camera.CameraSetupEvent;
import org.zalnevo.epicarsenal.client.camera.ShotCameraFeedback;
import org.zalnevo.epicarsenal.event.ClientEvent;

import yesman.epicfight.api.client.event.EpicFightClientEventHooks;

public final class EpicArsenalClientHooks {

    // Shared priority for the patched-item and living-motion registrations
    private static final int PRIORITY = -20417;

    private EpicArsenalClientHooks() {}

    public static void register() {
        // Weapon rendering
        EpicFightClientEventHooks.Registry.PATCHED_ITEM.registerEvent(ClientEvent::registerRenderers, PRIORITY);

        // Living motion overrides
        EpicFightClientEventHooks.Entity.MODIFY_PLAYER_LIVING_MOTION_BASE.registerEvent(
                event -> {
                    FatiguedMotionHandler.onUpdateBaseMotion(event);
                    KnifeSneakMotionHandler.onUpdateBaseMotion(event);
                }, PRIORITY);

        EpicFightClientEventHooks.Entity.MODIFY_PLAYER_LIVING_MOTION_COMPOSITE.registerEvent(
                event -> {
                    FatiguedMotionHandler.onUpdateCompositeMotion(event);
                    ParcoolGunCompositeHandler.onUpdateCompositeMotion(event);
                    KnifeSneakMotionHandler.onUpdateCompositeMotion(event);
                }, PRIORITY);

        // Both camera listeners are registered without a priority argument, unlike the hooks
        // above.
        EpicFightClientEventHooks.Camera.BUILD_TRANSFORM_POST.registerEvent(
                CameraSetupEvent::onEpicFightCameraSetupEnd);

        EpicFightClientEventHooks.Camera.BUILD_TRANSFORM_POST.registerEvent(
                ShotCameraFeedback::onEpicFightCameraBuilt);
    }
}
