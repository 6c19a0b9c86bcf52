/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.client.event.types.registry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

public class RegisterPatchedRenderersEvent {
    public static class Item {
        private final Map<ResourceLocation, Function<JsonElement, RenderItemBase>> itemRenderers = new LinkedHashMap<>();

        public void addItemRenderer(ResourceLocation id, Function<JsonElement, RenderItemBase> factory) {
            this.itemRenderers.put(id, factory);
        }

        public Map<ResourceLocation, Function<JsonElement, RenderItemBase>> getItemRenderers() {
            return this.itemRenderers;
        }
    }
}
