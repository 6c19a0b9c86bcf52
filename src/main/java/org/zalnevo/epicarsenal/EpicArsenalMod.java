/*
 * Sets up the mod when it loads. A static block queues the "tag_value" condition on a deferred
 * register that targets Epic Fight's condition registry, before the constructor runs. The
 * constructor then registers the common config, attaches that register to the mod event bus, adds
 * the network registration listener and hooks the weapon capability preset event. Client hooks are
 * added only on a physical client.
 */
package org.zalnevo.epicarsenal;

import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.zalnevo.epicarsenal.epicfight.CustomDataValueCondition;
import org.zalnevo.epicarsenal.epicfight.EpicArsenalClientHooks;
import org.zalnevo.epicarsenal.epicfight.item.EpicArsenalPreset;
import org.zalnevo.epicarsenal.network.EpicArsenalNetwork;
import org.slf4j.Logger;

import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.registry.EpicFightRegistries;

@Mod(EpicArsenalMod.MOD_ID)
public class EpicArsenalMod {

    public static final String MOD_ID = "epicarsenal";
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * The entry is added in the static block, and the register is bound to the bus in the
     * constructor, so the entry already exists when the registry is built.
     */
    private static final DeferredRegister<Supplier<Condition<?>>> CONDITIONS =
            DeferredRegister.create(EpicFightRegistries.CONDITION, MOD_ID);

    static {
        // Registers the "tag_value" condition type in Epic Fight's condition registry.
        CONDITIONS.register("tag_value", () -> CustomDataValueCondition::new);
    }

    public EpicArsenalMod(final IEventBus modEventBus, final ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, EpicArsenalConfig.SPEC);
        // Without this binding the queued "tag_value" entry would never reach Epic Fight's
        // condition registry.
        CONDITIONS.register(modEventBus);
        modEventBus.addListener(EpicArsenalNetwork::register);
        EpicFightEventHooks.Registry.WEAPON_CAPABILITY_PRESET.registerEvent(
                EpicArsenalPreset::register, -20417);
        // Client-only hooks are registered solely on the physical client.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Keeping this call behind the dist check means a dedicated server never has to
            // resolve the client hook class.
            EpicArsenalClientHooks.register();
        }
    }
}
