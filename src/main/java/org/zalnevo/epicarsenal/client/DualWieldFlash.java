/*
 * Records which hand of a dual-wielded pair fired last, so muzzle flashes can alternate. Local
 * shots come from TACZ's client GunShootEvent and alternate through nextIsOffhand and
 * lastShotWasOffhand. Shots by other entities arrive by entity id through onRemoteShot into a weak
 * map. isOffhandShot reads whichever source fits the entity.
 */
package org.zalnevo.epicarsenal.client;

import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IGun;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.common.EventBusSubscriber;

import org.zalnevo.epicarsenal.EpicArsenalMod;
import org.zalnevo.epicarsenal.epicfight.item.GunCapability;

/**
 * Tracks, client-side, which hand of a dual-wielded pair fired the most recent shot, so muzzle
 * flashes can alternate between the two guns.
 *
 * <p>The local player's shots are tracked from TACZ's client-side {@code GunShootEvent}; other
 * shooters are recorded through {@link #onRemoteShot}.
 */
@EventBusSubscriber(modid = EpicArsenalMod.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class DualWieldFlash {

    // The local player's next hand to fire and the hand of its last shot.
    private static boolean nextIsOffhand;
    /**
     * Both flags go back to false, meaning the main hand, whenever a shot is fired without dual
     * wielding.
     */
    private static boolean lastShotWasOffhand;

    // Last shot hand of other shooters; weak keys drop unloaded entities.
    private static final Map<LivingEntity, Boolean> REMOTE_OFFHAND_SHOT = new WeakHashMap<>();

    private DualWieldFlash() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onGunShoot(GunShootEvent event) {
        // Listening at LOWEST priority runs this after other listeners, so shots they cancel are
        // never counted.
        if (event.getLogicalSide() != LogicalSide.CLIENT || event.isCanceled()) {
            return;
        }
        LivingEntity shooter = event.getShooter();
        if (Minecraft.getInstance().player == shooter) {
            onLocalShoot(shooter);
        }
        // Remote shooters are recorded through onRemoteShot instead.
    }

    /** Records a locally fired shot; hands alternate, but a gun that cannot fire passes to the other hand. */
    public static void onLocalShoot(LivingEntity shooter) {
        if (!GunCapability.isDualWielding(shooter)) {
            // not dual wielding: reset the alternation to the main hand
            nextIsOffhand = false;
            lastShotWasOffhand = false;
            return;
        }
        // For example, if the main hand is due but its gun cannot fire, the shot is logged as
        // off-hand and the next one goes back to the main hand.
        boolean offhand = nextIsOffhand;
        if (!canFire(offhand ? shooter.getOffhandItem() : shooter.getMainHandItem())) {
            // The other hand is not checked. When neither gun can fire, the shot is still credited
            // to the other hand.
            offhand = !offhand;
        }
        lastShotWasOffhand = offhand;
        // the next shot goes to the other hand
        nextIsOffhand = !offhand;
    }

    /** Records which hand a remote shooter fired with. */
    public static void onRemoteShot(int entityId, boolean offhand) {
        Minecraft mc = Minecraft.getInstance();
        // Ids that do not resolve to a living entity in the current level are ignored.
        if (mc.level != null && mc.level.getEntity(entityId) instanceof LivingEntity shooter) {
            REMOTE_OFFHAND_SHOT.put(shooter, offhand);
        }
    }

    /** Whether the shooter's most recent shot was fired from the off hand. */
    public static boolean isOffhandShot(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        if (Minecraft.getInstance().player == entity) {
            return lastShotWasOffhand;
        }
        // Entities never recorded count as main-hand shooters.
        return REMOTE_OFFHAND_SHOT.getOrDefault(entity, false);
    }

    private static boolean canFire(ItemStack stack) {
        // A non-gun never fires. A gun fires if it draws ammo from the inventory, has ammo loaded,
        // or has a bullet in the barrel.
        return stack.getItem() instanceof IGun gun
                && (gun.useInventoryAmmo(stack) || gun.getCurrentAmmoCount(stack) > 0 || gun.hasBulletInBarrel(stack));
    }
}
