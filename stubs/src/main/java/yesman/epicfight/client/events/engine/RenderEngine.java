/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.client.events.engine;

import java.util.HashMap;
import java.util.Map;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.client.event.EpicFightClientEventHooks;
import yesman.epicfight.api.client.event.types.registry.RegisterPatchedRenderersEvent;
import yesman.epicfight.api.data.reloader.ItemCapabilityReloadListener;
import yesman.epicfight.client.renderer.patched.entity.PatchedEntityRenderer;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

public class RenderEngine {
    private static final RenderEngine INSTANCE = new RenderEngine();

    /** Item renderers by item, filled from the renderer data when resources load. */
    public final Map<Item, RenderItemBase> itemRendererMapByInstance = new HashMap<>();
    public final Map<EntityType<?>, PatchedEntityRenderer<?, ?, ?, ?>> entityRendererProvider = new HashMap<>();
    private RenderItemBase baseRenderer;

    public static RenderEngine getInstance() {
        return INSTANCE;
    }

    /** The item's own renderer, or the plain base renderer for items with none. */
    public RenderItemBase getItemRenderer(ItemStack stack) {
        RenderItemBase renderer = this.itemRendererMapByInstance.get(stack.getItem());
        if (renderer != null) {
            return renderer;
        }
        if (this.baseRenderer == null) {
            this.baseRenderer = new RenderItemBase(new JsonObject());
        }
        return this.baseRenderer;
    }

    /**
     * Client resource reload: posts the patched-item hook for renderer factories by type id, then
     * reads each item skin assets/<namespace>/item_skins/<path>.json under the given asset roots (the
     * mods' assets, then the enabled resource packs, a later one overriding), a {"renderer": type id}
     * object, and builds the renderer of the registered item <namespace>:<path> from it.
     */
    public RegisterPatchedRenderersEvent.Item reloadItemRenderers(List<Path> assetRoots) throws IOException {
        RegisterPatchedRenderersEvent.Item event = EpicFightClientEventHooks.Registry.PATCHED_ITEM.post(new RegisterPatchedRenderersEvent.Item());
        this.itemRendererMapByInstance.clear();
        for (Map.Entry<ResourceLocation, Path> skin : ItemCapabilityReloadListener.listJson(assetRoots, "item_skins").entrySet()) {
            Item item = BuiltInRegistries.ITEM.get(skin.getKey());
            JsonObject json = JsonParser.parseString(Files.readString(skin.getValue())).getAsJsonObject();
            Function<JsonElement, RenderItemBase> factory = event.getItemRenderers().get(ResourceLocation.parse(json.get("renderer").getAsString()));
            if (item != null && factory != null) {
                this.itemRendererMapByInstance.put(item, factory.apply(json));
            }
        }
        return event;
    }

    public PatchedEntityRenderer<?, ?, ?, ?> getEntityRenderer(Entity entity) {
        return this.entityRendererProvider.get(entity.getType());
    }
}
