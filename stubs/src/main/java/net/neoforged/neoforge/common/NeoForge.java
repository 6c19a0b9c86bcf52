/* Stand-in for NeoForge's API: only the members Epic Arsenal uses. */
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().startShutdown().build();

    static {
        EVENT_BUS.start();
    }

    private NeoForge() {}
}
