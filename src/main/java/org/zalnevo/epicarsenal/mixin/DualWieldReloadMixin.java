/*
 * Extends TaCZ's living-entity reload handler to dual-wielded guns. It temporarily points the
 * shooter data's current-gun supplier at the off-hand stack and reruns the original logic. A
 * reload request with a full main hand and a non-full off-hand reloads only the off-hand and
 * records that in persistent data. Tick calls then either drive that off-hand reload in place of
 * the main-hand one, or tick the off-hand gun alongside the normal main-hand reload.
 */
package org.zalnevo.epicarsenal.mixin;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.ReloadState;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.entity.shooter.LivingEntityReload;
import com.tacz.guns.entity.shooter.ShooterDataHolder;
import com.tacz.guns.util.AttachmentDataUtils;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.epicfight.item.GunCapability;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LivingEntityReload.class, remap = false)
public abstract class DualWieldReloadMixin {

    /**
     * Stored on the shooter's persistent data. It is cleared at the start of every dual reload
     * request and when the off-hand reload stops reloading.
     */
    @Unique
    private static final String TAG_OFFHAND_ONLY_RELOAD = "epicarsenal:dual_offhand_only_reload";

    @Shadow @Final private LivingEntity shooter;
    @Shadow @Final private ShooterDataHolder data;

    @Shadow public abstract void reload();

    @Shadow public abstract ReloadState tickReloadState();

    /**
     * Re-entrancy guard. runOnOffhand calls the shadowed reload and tickReloadState, which
     * re-enter these injections. The flag makes them return early, so the original bodies run
     * against the off-hand.
     */
    @Unique
    private boolean epicarsenal$inDualReload;

    /**
     * 双持换弹：主手满弹且副手未满时，仅对副手发起换弹。
     */
    @Inject(method = "reload", at = @At("HEAD"), cancellable = true)
    private void epicarsenal$dualReload(CallbackInfo ci) {
        if (this.epicarsenal$inDualReload || this.data.currentGunItem == null) {
            return;
        }
        if (!GunCapability.isDualWielding(this.shooter)) {
            return;
        }
        this.shooter.getPersistentData().putBoolean(TAG_OFFHAND_ONLY_RELOAD, false);
        // Example: main hand 30/30 and off-hand 12/30 reloads the off-hand and cancels the
        // main-hand reload. With a main hand at 10/30 this branch is skipped, the original reload
        // handles the main hand, and the flag stays false.
        if (epicarsenal$isFull(this.shooter.getMainHandItem()) && !epicarsenal$isFull(this.shooter.getOffhandItem())) {
            this.epicarsenal$runOnOffhand(this::reload);
            // The flag is set only if the off-hand call left a reload timestamp other than -1.
            if (this.data.reloadTimestamp != -1) {
                this.shooter.getPersistentData().putBoolean(TAG_OFFHAND_ONLY_RELOAD, true);
            }
            ci.cancel();
        }
    }

    /**
     * 双持换弹 tick：推进副手的换弹计时。
     */
    @Inject(method = "tickReloadState", at = @At("HEAD"), cancellable = true)
    private void epicarsenal$dualTickReload(CallbackInfoReturnable<ReloadState> cir) {
        // Skipped while reloadTimestamp is -1.
        if (this.epicarsenal$inDualReload || this.data.reloadTimestamp == -1 || this.data.currentGunItem == null) {
            return;
        }
        if (!GunCapability.isDualWielding(this.shooter)) {
            return;
        }
        if (this.shooter.getPersistentData().getBoolean(TAG_OFFHAND_ONLY_RELOAD)) {
            ReloadState[] result = new ReloadState[1];
            this.epicarsenal$runOnOffhand(() -> result[0] = this.tickReloadState());
            // Once the off-hand state is no longer reloading, clearing the flag sends later ticks
            // back to the normal main-hand path.
            if (!result[0].getStateType().isReloading()) {
                this.shooter.getPersistentData().putBoolean(TAG_OFFHAND_ONLY_RELOAD, false);
            }
            cir.setReturnValue(result[0]);
            return;
        }
        // In a normal dual reload, the off-hand gun's own tickReload runs against the shared data.
        // The original tick then continues for the main hand.
        ItemStack offhand = this.shooter.getOffhandItem();
        if (offhand.getItem() instanceof AbstractGunItem gunItem) {
            gunItem.tickReload(this.data, offhand, this.shooter);
        }
    }

    @Unique
    private void epicarsenal$runOnOffhand(Runnable action) {
        // The finally block restores the supplier and the guard even if the action throws.
        Supplier<ItemStack> original = this.data.currentGunItem;
        this.epicarsenal$inDualReload = true;
        try {
            this.data.currentGunItem = this.shooter::getOffhandItem;
            action.run();
        } finally {
            this.data.currentGunItem = original;
            this.epicarsenal$inDualReload = false;
        }
    }

    @Unique
    private static boolean epicarsenal$isFull(ItemStack stack) {
        if (stack.getItem() instanceof IGun iGun) {
            return TimelessAPI.getCommonGunIndex(iGun.getGunId(stack)).map(index -> {
                int current = iGun.getCurrentAmmoCount(stack);
                int max = AttachmentDataUtils.getAmmoCountWithAttachment(stack, index.getGunData());
                return current >= max;
            }).orElse(true);
        }
        return true;
    }
}
