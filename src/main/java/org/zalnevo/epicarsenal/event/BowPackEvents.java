/*
 * Mod-bus handler that, only when customBowEnabled() is true, adds one built-in pack for each
 * AddPackFindersEvent: a client resource pack of bow and crossbow skins, or a server data pack for
 * the custom bow. Both are added as always active at the top of the pack list, so their contents
 * take priority over packs placed lower in the list. Pack types other than these two get nothing.
 */
package org.zalnevo.epicarsenal.event;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.zalnevo.epicarsenal.compat.P1neroBowCompat;

/**
 * Publishes the bundled resource skin pack and data pack under the same condition.
 */
@EventBusSubscriber(modid = "epicarsenal", bus = EventBusSubscriber.Bus.MOD)
public final class BowPackEvents {

    private BowPackEvents() {
    }

    @SubscribeEvent
    public static void addPacks(AddPackFindersEvent event) {
        if (!P1neroBowCompat.customBowEnabled()) {
            return;
        }

        // The early return keeps the client skin pack from also falling into the data-pack branch.
        if (event.getPackType() == PackType.CLIENT_RESOURCES) {
            event.addPackFinders(
                    ResourceLocation.fromNamespaceAndPath("epicarsenal", "resource_packs/ranged_skins"),
                    PackType.CLIENT_RESOURCES,
                    Component.literal("Epic Arsenal Bow & Crossbow Skins"),
                    PackSource.BUILT_IN,
                    true,
                    Pack.Position.TOP
            );
            return;
        }
        // Any pack type other than client resources and server data is ignored.
        if (event.getPackType() != PackType.SERVER_DATA) {
            return;
        }

        event.addPackFinders(
                ResourceLocation.fromNamespaceAndPath("epicarsenal", "data_packs/custom_bow"),
                PackType.SERVER_DATA,
                Component.literal("Epic Arsenal Custom Bow"),
                PackSource.BUILT_IN,
                true,
                Pack.Position.TOP
        );
    }
}
