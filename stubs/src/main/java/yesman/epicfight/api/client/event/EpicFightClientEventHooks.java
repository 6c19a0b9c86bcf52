/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.client.event;

import yesman.epicfight.api.client.event.types.camera.BuildCameraTransform;
import yesman.epicfight.api.client.event.types.entity.ModifyPlayerLivingMotionEvent;
import yesman.epicfight.api.client.event.types.registry.RegisterPatchedRenderersEvent;
import yesman.epicfight.api.event.EventHook;

public class EpicFightClientEventHooks {
    public static class Registry {
        public static final EventHook<RegisterPatchedRenderersEvent.Item> PATCHED_ITEM = new EventHook<>();
    }

    public static class Entity {
        public static final EventHook<ModifyPlayerLivingMotionEvent.BaseLayer> MODIFY_PLAYER_LIVING_MOTION_BASE = new EventHook<>();
        public static final EventHook<ModifyPlayerLivingMotionEvent.CompositeLayer> MODIFY_PLAYER_LIVING_MOTION_COMPOSITE = new EventHook<>();
    }

    public static class Camera {
        public static final EventHook<BuildCameraTransform.Post> BUILD_TRANSFORM_POST = new EventHook<>();
    }
}
