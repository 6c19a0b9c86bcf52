/* Stand-in for the Hold My Items mod: only the members Epic Arsenal uses. */
package de.bene2212.holdmyitems.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class HoldMyItemsClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /** Items whose first-person hand animation Hold My Items leaves alone. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ITEM_IDS_TO_EXCLUDE =
            BUILDER.defineListAllowEmpty(List.of("itemIdsToExclude"), () -> List.of("minecraft:shield"), id -> id instanceof String);

    static final ModConfigSpec SPEC = BUILDER.build();
}
