/*
 * Makes a dual-wielding living entity fire from one hand per shot, alternating between the main
 * hand and the offhand. Both shoot overloads are caught at their head and sent to one handler.
 * That handler fires the chosen hand by calling the original shoot again, with the shooter data's
 * gun supplier briefly pointed at the offhand. A boolean in the shooter's persistent data records
 * whose turn is next.
 */
package org.zalnevo.epicarsenal.mixin;

import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.entity.shooter.LivingEntityShoot;
import com.tacz.guns.entity.shooter.ShooterDataHolder;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.epicfight.item.GunCapability;
import org.zalnevo.epicarsenal.network.EpicArsenalNetwork;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LivingEntityShoot.class, remap = false)
public abstract class DualWieldShootMixin {
    /**
     * Persistent-data key that is true when the offhand should fire next; a missing key reads as
     * false, so the main hand fires first.
     */
    @Unique
    private static final String TAG_OFFHAND_TURN = "epicarsenal:dual_offhand_turn";

    @Shadow
    @Final
    private LivingEntity shooter;
    @Shadow
    @Final
    private ShooterDataHolder data;

    /**
     * Set only while epicarsenal$shootWith runs the inner shot, so the nested shoot call skips the
     * dual-wield logic and runs as normal.
     */
    @Unique
    private boolean epicarsenal$inDualShot;

    @Shadow
    public abstract ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw, long timestamp);

    @Shadow
    public abstract ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw, long timestamp, float chargeProgress);

    @Inject(
            method = "shoot(Ljava/util/function/Supplier;Ljava/util/function/Supplier;J)Lcom/tacz/guns/api/entity/ShootResult;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void epicarsenal$dualShoot(Supplier<Float> pitch, Supplier<Float> yaw, long timestamp, CallbackInfoReturnable<ShootResult> cir) {
        this.epicarsenal$dualShoot(() -> this.shoot(pitch, yaw, timestamp), cir);
    }

    @Inject(
            method = "shoot(Ljava/util/function/Supplier;Ljava/util/function/Supplier;JF)Lcom/tacz/guns/api/entity/ShootResult;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void epicarsenal$dualShootCharged(Supplier<Float> pitch, Supplier<Float> yaw, long timestamp, float chargeProgress, CallbackInfoReturnable<ShootResult> cir) {
        this.epicarsenal$dualShoot(() -> this.shoot(pitch, yaw, timestamp, chargeProgress), cir);
    }

    @Unique
    private void epicarsenal$dualShoot(Supplier<ShootResult> shot, CallbackInfoReturnable<ShootResult> cir) {
        // Returning without a value lets the original shoot run for single-wielders, for shooters
        // with no gun supplier, and for the nested inner call.
        if (this.epicarsenal$inDualShot || this.data.currentGunItem == null || !GunCapability.isDualWielding(this.shooter)) {
            return;
        }

        boolean offhandTurn = this.shooter.getPersistentData().getBoolean(TAG_OFFHAND_TURN);
        ShootResult result = this.epicarsenal$shootWith(offhandTurn, shot);
        // On these three results the other hand is tried once. With turn=false, the main hand
        // gives NO_AMMO, so the offhand fires and the turn becomes true.
        if (result == ShootResult.NO_AMMO || result == ShootResult.OVERHEATED || result == ShootResult.NEED_BOLT) {
            offhandTurn = !offhandTurn;
            result = this.epicarsenal$shootWith(offhandTurn, shot);
        }

        if (result == ShootResult.SUCCESS) {
            // Stores the opposite of the hand that actually fired, so after that example the main
            // hand is next again.
            this.shooter.getPersistentData().putBoolean(TAG_OFFHAND_TURN, !offhandTurn);
            // Only the server sends the dual-shot message, naming the hand that fired.
            if (!this.shooter.level().isClientSide()) {
                EpicArsenalNetwork.sendDualShot(this.shooter, offhandTurn);
            }
        }

        // Any result, including a failure from both hands, replaces the original call's result.
        cir.setReturnValue(result);
    }

    @Unique
    private ShootResult epicarsenal$shootWith(boolean offhand, Supplier<ShootResult> shot) {
        Supplier<ItemStack> original = this.data.currentGunItem;
        this.epicarsenal$inDualShot = true;
        try {
            if (offhand) {
                this.data.currentGunItem = this.shooter::getOffhandItem;
            }
            return shot.get();
        } finally {
            // The finally block restores the main-hand supplier and clears the guard even if the
            // shot throws.
            this.data.currentGunItem = original;
            this.epicarsenal$inDualShot = false;
        }
    }
}
