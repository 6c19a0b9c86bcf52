/*
 * Checks the pack finders the launcher collects from the mod-bus AddPackFindersEvent. One client
 * skin resource pack and one server custom-bow data pack are expected, in that order. Both must
 * sit at the top of the pack order and always be active.
 */
package org.zalnevo.epicarsenal.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.TestGame;

import net.minecraft.server.packs.repository.Pack;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/** The pack finder events the launcher fires on the mod bus for each pack type. */
class BowPackEventsTest {
    @Test
    void addsTheSkinResourcePackAndTheCustomBowDataPackOnTop() {
        // packs holds whatever the handler added while the launcher posted the event for each pack
        // type.
        List<AddPackFindersEvent.Found> packs = TestGame.launcher().packs;

        // Each entry is compared as "type path", so both the pack type and the order of the two
        // packs matter.
        assertEquals(List.of("CLIENT_RESOURCES epicarsenal:resource_packs/ranged_skins", "SERVER_DATA epicarsenal:data_packs/custom_bow"),
                packs.stream().map(pack -> pack.type() + " " + pack.path()).toList());
        packs.forEach(pack -> {
            assertEquals(Pack.Position.TOP, pack.position());
            assertEquals(true, pack.alwaysActive());
        });
    }
}
