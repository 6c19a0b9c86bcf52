/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public File gameDirectory = new File(".");
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public HitResult hitResult;
    private final DeltaTracker timer = new DeltaTracker();
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private boolean paused;

    public static Minecraft getInstance() { return INSTANCE; }

    public DeltaTracker getTimer() { return timer; }
    public com.mojang.blaze3d.platform.Window getWindow() { return window; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public boolean isPaused() { return paused; }
    public void setPaused(boolean paused) { this.paused = paused; }

    /** The attack key's swing; the stand-in has no block or entity to hit. */
    private boolean startAttack() {
        if (player == null) return false;
        player.swing(net.minecraft.world.InteractionHand.MAIN_HAND);
        return true;
    }

    /**
     * Unlike Minecraft, the old screen's removed() is not called, and null opens no title or death
     * screen.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** The game's one item-in-hand renderer, the entity render dispatcher's. */
    public net.minecraft.client.renderer.ItemInHandRenderer getItemRenderer() { return entityRenderDispatcher.getItemInHandRenderer(); }
}
