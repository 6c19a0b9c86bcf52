/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.client.events.engine;

import java.util.HashMap;
import java.util.Map;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.client.event.EpicFightClientEventHooks;
import yesman.epicfight.api.client.event.types.registry.RegisterPatchedRenderersEvent;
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
     * Resource reload: posts the patched-item hook for renderer factories by type id, then reads
     * each loaded mod's {@code assets/<mod>/epicfight/item_renderers.json}, an object from item id
     * to {"renderer": type id, ...}, and builds each item's renderer from its own object.
     */
    public RegisterPatchedRenderersEvent.Item reloadItemRenderers() {
        RegisterPatchedRenderersEvent.Item event = EpicFightClientEventHooks.Registry.PATCHED_ITEM.post(new RegisterPatchedRenderersEvent.Item());
        this.itemRendererMapByInstance.clear();
        for (String namespace : ModList.get().getMods()) {
            InputStream in = RenderEngine.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/epicfight/item_renderers.json");
            if (in == null) {
                continue;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getKey()));
                    JsonObject json = entry.getValue().getAsJsonObject();
                    Function<JsonElement, RenderItemBase> factory = event.getItemRenderers().get(ResourceLocation.parse(json.get("renderer").getAsString()));
                    if (item != null && factory != null) {
                        this.itemRendererMapByInstance.put(item, factory.apply(json));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return event;
    }

    public PatchedEntityRenderer<?, ?, ?, ?> getEntityRenderer(Entity entity) {
        return this.entityRendererProvider.get(entity.getType());
    }
}
