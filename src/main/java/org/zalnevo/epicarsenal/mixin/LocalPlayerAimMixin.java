/*
 * Ties gun aiming to the camera. When the local player starts aiming a gun that has a scope
 * fitted, PerspectiveManager is asked to enter first person for aiming; when aiming stops, it is
 * asked to leave that view. The hook runs at the head of the gun mod's aim call and leaves the
 * call itself unchanged.
 */
package org.zalnevo.epicarsenal.mixin;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.nbt.GunItemDataAccessor;
import com.tacz.guns.client.gameplay.LocalPlayerAim;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.client.PerspectiveManager;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LocalPlayerAim.class, remap = false)
public class LocalPlayerAimMixin {
    @Final
    @Shadow
    private LocalPlayer player;

    @Inject(method = "aim", at = @At(value = "HEAD"), remap = false)
    private void aim(boolean isAim, CallbackInfo ci) {
        ItemStack mainHandItem = player.getMainHandItem();
        // Non-gun items reach neither call, whatever the aim flag is.
        if (mainHandItem.getItem() instanceof IGun) {
            if (isAim && epicarsenal$hasAttachedScope(mainHandItem)) {
                PerspectiveManager.getInstance().startAdsFirstPersonIfNeeded();
            }
            // Stopping aim does not depend on the scope check, so the end call is made whenever a
            // gun is held, even with no scope fitted.
            if (!isAim) {
                PerspectiveManager.getInstance().endAdsFirstPersonIfNeeded();
            }
        }
    }

    private static boolean epicarsenal$hasAttachedScope(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (stack.getItem() instanceof GunItemDataAccessor accessor) {
            ResourceLocation scopeId = accessor.getAttachmentId(stack, AttachmentType.SCOPE);
            // A fitted scope means a non-null id that the gun library's DefaultAssets does not
            // report as the empty attachment.
            return scopeId != null && !DefaultAssets.isEmptyAttachmentId(scopeId);
        }
        return false;
    }
}
