/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.provider.CommonItemCapabilityProvider;

public class EpicFightCapabilities {
    public static final CommonItemCapabilityProvider ITEM_CAPABILITY_PROVIDER = new CommonItemCapabilityProvider();
    /** The patch each entity was given when it joined the world. */
    public static final Map<Entity, LivingEntityPatch<?>> ENTITY_PATCHES = new WeakHashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        Object patch = entity == null ? null : ENTITY_PATCHES.get(entity);
        return type.isInstance(patch) ? (T) patch : null;
    }

    public static PlayerPatch<?> getPlayerPatch(Player player) {
        return getEntityPatch(player, PlayerPatch.class);
    }

    public static LocalPlayerPatch getLocalPlayerPatch(LocalPlayer player) {
        return getEntityPatch(player, LocalPlayerPatch.class);
    }

    /** The stack's capability, as the item capability provider answers it. */
    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        return ITEM_CAPABILITY_PROVIDER.getCapability(stack, null);
    }
}
