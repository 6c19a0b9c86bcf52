/*
 * An Epic Fight animation whose play speed is scaled so that its length matches the reload time of
 * the gun in the entity's main hand. getPlaySpeed asks getReloadTimesFromItem for that time. That
 * method reads the gun's reload data and picks the empty or tactical total, depending on whether a
 * round is in the barrel.
 */
package org.zalnevo.epicarsenal.epicfight.animation;

import com.tacz.guns.item.ModernKineticGunScriptAPI;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunReloadData;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ReloadAnimation extends StaticAnimation {
    private static final double MIN_RELOAD_SECONDS = 0.05D;

    public ReloadAnimation(float transitionTime, boolean isRepeat, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, isRepeat, accessor, armature);
    }

    @Override
    public float getPlaySpeed(LivingEntityPatch<?> entityPatch, DynamicAnimation animation) {
        double reloadTime = getReloadTimesFromItem(entityPatch.getOriginal().getItemInHand(InteractionHand.MAIN_HAND), entityPatch.getOriginal());
        // Times at or below 0.05 seconds play at normal speed, which also rules out dividing by
        // zero or a negative time.
        if (reloadTime <= MIN_RELOAD_SECONDS) {
            return 1F;
        }
        // For example, a 2-second animation with a 4-second reload plays at 0.5, and with a
        // 1-second reload at 2.
        return (float) (this.getTotalTime() / reloadTime);
    }

    public double getReloadTimesFromItem(ItemStack gunStack, LivingEntity shooter) {
        ModernKineticGunScriptAPI api = new ModernKineticGunScriptAPI();
        api.setItemStack(gunStack);
        api.setShooter(shooter);
        CommonGunIndex gunIndex = api.getGunIndex();
        if (gunIndex == null) {
            // Without a gun index this returns 1, so the speed becomes the total time divided by
            // one second.
            return 1D;
        }
        // An empty barrel selects the empty reload time; any round in the barrel selects the
        // tactical time.
        boolean isEmptyReload = !api.hasAmmoInBarrel();

        GunData gunData = gunIndex.getGunData();

        GunReloadData gunReloadData = gunData.getReloadData();
        // Each total is the feed time plus the cooldown time for that same case.
        double emptyReloadTime = gunReloadData.getFeed().getEmptyTime() + gunReloadData.getCooldown().getEmptyTime();
        double tacticalReloadTime = gunReloadData.getFeed().getTacticalTime() + gunReloadData.getCooldown().getTacticalTime();

        return isEmptyReload ? emptyReloadTime : tacticalReloadTime;
    }
}
