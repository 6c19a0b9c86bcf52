/*
 * Draws TacZ's configured crosshair texture at the screen center after TacZ's own overlay handler
 * has run, but only in the cases the guard chain lets through. The handler receives the Forge
 * pre-render event for every GUI overlay. This hook keeps only the vanilla crosshair overlay, a
 * present local player, two Options checks, a held IGun and a non-spectator game mode. It then
 * draws with blending and reduced alpha and restores that render state afterwards.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.event.RenderCrosshairEvent;
import com.tacz.guns.client.renderer.crosshair.CrosshairType;
import com.tacz.guns.config.client.RenderConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When the local player holds an {@link IGun} in third person, draw the configured TacZ crosshair
 * texture at the screen center.
 */
@Mixin(value = RenderCrosshairEvent.class, remap = false)
public class TacZCrosshairThirdPersonMixin {

    /**
     * Injected at TAIL, so it runs after the body of onRenderOverlay and adds this draw on top of
     * whatever that handler did for the same event.
     */
    @Inject(method = "onRenderOverlay", at = @At("TAIL"))
    private static void epicarsenal$forceThirdPersonCrosshair(RenderGuiOverlayEvent.Pre event, CallbackInfo ci) {
        // The event fires for every overlay; the null check guards the id() call, and only the
        // vanilla crosshair id continues.
        if (event.getOverlay() == null
                || !event.getOverlay().id().equals(VanillaGuiOverlay.CROSSHAIR.id())) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        Options options = mc.f_91066_;
        if (options.m_92176_().m_90612_()) {
            return;
        }
        if (options.f_92062_) {
            return;
        }
        ItemStack held = player.m_21205_();
        if (!(held.m_41720_() instanceof IGun)) {
            return;
        }
        MultiPlayerGameMode gameMode = mc.f_91072_;
        // A missing game mode is treated the same as spectator: nothing is drawn.
        if (gameMode == null || gameMode.m_105295_() == GameType.SPECTATOR) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        Window window = event.getWindow();
        int width = window.m_85445_();
        int height = window.m_85446_();
        ResourceLocation location = CrosshairType.getTextureLocation(RenderConfig.CROSSHAIR_TYPE.get());
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
        );
        // Alpha 0.9 with standard alpha blending leaves the crosshair slightly see-through; the
        // shader color and blending are reset afterwards for the HUD drawn later.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 0.9F);
        // Subtracting 8 centers a 16-unit square, matching the 16s passed below. For example,
        // width 855 gives 427.5 - 8 = 419.5, and the int cast truncates that to 419.
        float x = (float) width / 2.0F - 8.0F;
        float y = (float) height / 2.0F - 8.0F;
        graphics.m_280163_(location, (int) x, (int) y, 0.0F, 0.0F, 16, 16, 16, 16);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }
}
