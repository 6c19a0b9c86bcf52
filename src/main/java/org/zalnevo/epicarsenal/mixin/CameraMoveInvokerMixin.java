/*
 * Mixin invoker exposing Camera's protected move(forward, up, right) to other code.
 */
package org.zalnevo.epicarsenal.mixin;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Camera.class)
public interface CameraMoveInvokerMixin {
    @Invoker("move")
    void epicarsenal$move(float forward, float up, float right);
}
