/*
 * Client-only mod-bus handlers. Client setup enqueues work that creates the PerspectiveManager
 * instance and then applies first-person compatibility. registerKeys always registers the holster
 * toggle key, and the editor key only when the system property is set. registerRenderers has no
 * @SubscribeEvent annotation, so the annotation bus never calls it; it maps five Epic Fight
 * renderer ids to renderer constructors only when something registers it for that event.
 */
package org.zalnevo.epicarsenal.event;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;
import org.zalnevo.epicarsenal.client.PerspectiveManager;
import org.zalnevo.epicarsenal.client.RenderBowItem;
import org.zalnevo.epicarsenal.client.RenderCrossbowItem;
import org.zalnevo.epicarsenal.client.RenderGunItem;
import org.zalnevo.epicarsenal.client.RenderKnifeItem;
import org.zalnevo.epicarsenal.client.RenderThrowItem;
import org.zalnevo.epicarsenal.compat.firstperson.FirstPersonCompatManager;

import yesman.epicfight.api.client.event.types.registry.RegisterPatchedRenderersEvent;

@EventBusSubscriber(modid = "epicarsenal", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvent {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the lambda to the main thread after parallel setup, and runs its two
        // steps in the order written.
        event.enqueueWork(() -> {
            // Called only for its side effect of creating the singleton; the returned instance is
            // discarded.
            PerspectiveManager.getInstance();

            FirstPersonCompatManager.apply();
        });
    }

    /**
     * 切片 holster editor 的按键 (默认 F7)。默认不注册;
     * 启动参数 {@code -Depicarsenal.holsterEditor=true} 后才注册。
     */
    public static final boolean HOLSTER_EDITOR_ENABLED =
            Boolean.getBoolean("epicarsenal.holsterEditor");

    /**
     * Built unconditionally; only its registration depends on HOLSTER_EDITOR_ENABLED.
     */
    public static final KeyMapping HOLSTER_EDITOR_KEY = new KeyMapping(
            "key.epicarsenal.holster_editor",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F7,
            "key.categories.epicarsenal"
    );

    /**
     * 切片槽显隐 toggle (默认按键 X)。
     */
    public static final KeyMapping HOLSTER_TOGGLE_KEY = new KeyMapping(
            "key.epicarsenal.holster_toggle",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_X,
            "key.categories.epicarsenal"
    );

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // The system property is read once into the static field, so changing it at runtime has no
        // effect here.
        if (HOLSTER_EDITOR_ENABLED) {
            event.register(HOLSTER_EDITOR_KEY);
        }
        event.register(HOLSTER_TOGGLE_KEY);
    }

    public static void registerRenderers(RegisterPatchedRenderersEvent.Item event){
        // Each id is paired with a constructor reference, so a new renderer instance can be made
        // per use rather than shared.
        event.addItemRenderer(ResourceLocation.fromNamespaceAndPath("epicarsenal","gun_item"), RenderGunItem::new);
        event.addItemRenderer(ResourceLocation.fromNamespaceAndPath("epicarsenal","bow_item"), RenderBowItem::new);
        event.addItemRenderer(ResourceLocation.fromNamespaceAndPath("epicarsenal","crossbow_item"), RenderCrossbowItem::new);
        event.addItemRenderer(ResourceLocation.fromNamespaceAndPath("epicarsenal","knife_item"), RenderKnifeItem::new);
        event.addItemRenderer(ResourceLocation.fromNamespaceAndPath("epicarsenal","throwable_item"), RenderThrowItem::new);

    }

}
