/*
 * Before each client tick this lowers mouse sensitivity while a gun is being aimed in third
 * person, and restores the saved value when aiming stops, the player is gone or the option is off.
 * The first reducing tick saves the current sensitivity; later ticks scale that saved value, not
 * the reduced one, so the reduction does not compound. overrideApplied marks whether the game
 * option holds a reduced value that clearOverride must put back.
 */
package org.zalnevo.epicarsenal.client;

import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.item.IGun;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.zalnevo.epicarsenal.EpicArsenalConfig;

@EventBusSubscriber(modid = "epicarsenal", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class ThirdPersonAdsSensitivityHandler {
    private static boolean overrideApplied = false;
    private static double originalSensitivity = 0.5;

    private ThirdPersonAdsSensitivityHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            clearOverride(mc);
            return;
        }

        if (!EpicArsenalConfig.THIRD_PERSON_ADS_SENSITIVITY_REDUCTION.get()) {
            clearOverride(mc);
            return;
        }

        boolean shouldReduce = shouldReduceSensitivity(mc, player);
        if (!shouldReduce) {
            clearOverride(mc);
            return;
        }

        double currentSensitivity = mc.options.sensitivity().get();
        // Saved only on the first reducing tick, since later reads return the already-reduced
        // value.
        if (!overrideApplied) {
            originalSensitivity = currentSensitivity;
            overrideApplied = true;
        }

        double multiplier = EpicArsenalConfig.THIRD_PERSON_ADS_SENSITIVITY_MULTIPLIER.get();
        // With a saved 0.5 and multiplier 0.6 the target is 0.3; the result is kept within 0 to 1.
        double targetSensitivity = clamp01(originalSensitivity * multiplier);
        // Skips rewriting the option when it already holds the target value.
        if (Math.abs(currentSensitivity - targetSensitivity) > 1.0E-6) {
            mc.options.sensitivity().set(targetSensitivity);
        }
    }

    private static boolean shouldReduceSensitivity(Minecraft mc, LocalPlayer player) {
        CameraType cameraType = mc.options.getCameraType();
        if (cameraType.isFirstPerson()) {
            return false;
        }

        ItemStack stack = player.getMainHandItem();
        // Only IGun items qualify here.
        if (stack.isEmpty() || !(stack.getItem() instanceof IGun)) {
            return false;
        }

        IClientPlayerGunOperator operator = IClientPlayerGunOperator.fromLocalPlayer(player);
        if (operator == null) {
            return false;
        }

        // Counts partial aim-in, so the reduction starts once aiming passes 5% progress.
        float aimingProgress = operator.getClientAimingProgress(1.0F);
        return aimingProgress > 0.05F;
    }

    /**
     * Does nothing unless an override is active; otherwise writes back the saved sensitivity and
     * clears the flag.
     */
    private static void clearOverride(Minecraft mc) {
        if (!overrideApplied) {
            return;
        }

        double currentSensitivity = mc.options.sensitivity().get();
        if (Math.abs(currentSensitivity - originalSensitivity) > 1.0E-6) {
            mc.options.sensitivity().set(originalSensitivity);
        }
        overrideApplied = false;
    }

    private static double clamp01(double value) {
        if (value < 0.0) {
            return 0.0;
        }
        if (value > 1.0) {
            return 1.0;
        }
        return value;
    }
}
