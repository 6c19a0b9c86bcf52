/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.client.events.engine;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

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

    public PatchedEntityRenderer<?, ?, ?, ?> getEntityRenderer(Entity entity) {
        return this.entityRendererProvider.get(entity.getType());
    }
}
