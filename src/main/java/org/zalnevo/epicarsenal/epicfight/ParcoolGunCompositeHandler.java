/*
 * Replaces ParCool living motions on the composite layer while a gun is in the main hand, so the
 * upper body shows AIM when aiming and IDLE otherwise. The set of ParCool motions is filled lazily
 * by reflection on the first check and kept as static state. If the class cannot be loaded, the
 * set stays empty and no motion is ever replaced.
 */
package org.zalnevo.epicarsenal.epicfight;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.item.ModernKineticGunItem;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.event.types.entity.ModifyPlayerLivingMotionEvent;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

public final class ParcoolGunCompositeHandler {
    /**
     * Guards the one-time lookup. It is set before the attempt, so a failed lookup is not retried.
     */
    private static boolean parcoolLookupAttempted = false;
    private static final Set<LivingMotion> PARCOOL_MOTIONS = new HashSet<>();

    private ParcoolGunCompositeHandler() {
    }

    public static void onUpdateCompositeMotion(ModifyPlayerLivingMotionEvent.CompositeLayer event) {
        AbstractClientPlayerPatch<?> patch = event.getPlayerPatch();
        if (patch == null || !patch.isEpicFightMode()) {
            return;
        }

        AbstractClientPlayer player = patch.getOriginal();
        if (player == null) {
            return;
        }

        if (!shouldHoldGunInHands(player.getMainHandItem())) {
            return;
        }

        if (!isParcoolMotion(patch.getCurrentLivingMotion())) {
            return;
        }

        // Aiming is true when the synced aim flag is set, or, for the local player only, when the
        // use key is held.
        boolean aiming = player instanceof IGunOperator gunOperator && gunOperator.getSynIsAiming()
                || player == Minecraft.getInstance().player && Minecraft.getInstance().options != null && Minecraft.getInstance().options.keyUse.isDown();

        event.setMotion(aiming ? LivingMotions.AIM : LivingMotions.IDLE);
    }

    private static boolean shouldHoldGunInHands(ItemStack stack) {
        // Only ModernKineticGunItem stacks count; null and empty stacks are rejected.
        return stack != null && !stack.isEmpty() && stack.getItem() instanceof ModernKineticGunItem;
    }

    private static boolean isParcoolMotion(LivingMotion motion) {
        if (motion == null) {
            return false;
        }
        ensureParcoolMotions();
        return PARCOOL_MOTIONS.contains(motion);
    }

    // Collects the ParCool living motions by reflection once; stays empty if that mod is absent.
    private static void ensureParcoolMotions() {
        if (parcoolLookupAttempted) {
            return;
        }
        parcoolLookupAttempted = true;

        try {
            Class<?> motionsClass = Class.forName("com.yesman.epicparcool.ParcoolLivingMotions");
            // Only public fields whose type is LivingMotion or a subtype are read, as statics via
            // get(null).
            for (Field field : motionsClass.getFields()) {
                if (!LivingMotion.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                Object value = field.get(null);
                if (value instanceof LivingMotion motion) {
                    PARCOOL_MOTIONS.add(motion);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
