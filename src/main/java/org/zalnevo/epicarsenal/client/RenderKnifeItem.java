/*
 * Places knife-type melee items on a player's chest when they are not held in the main hand.
 * renderOnBack skips non-player entities and the main-hand stack, then hands off to the inherited
 * renderStowed. getStowedTransform supplies the matrix: it resolves the weapon id, picks the
 * karambit or plain-knife table, builds a local translation and rotation, composes it onto the
 * Chest joint's pose and scales it. Any failed step yields null, and the shared holder matrix is
 * overwritten on every call, so its result is copied before scaling.
 */
package org.zalnevo.epicarsenal.client;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.zalnevo.epicarsenal.util.LRTacticalMeleeIdResolver;
import org.zalnevo.epicarsenal.util.TacticalKnifeHelper;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class RenderKnifeItem extends RenderArsenalItemBase {
    private static final String KNIFE_BODY_JOINT = "Chest";
    /**
     * Layout shared by both tables: indices 0 to 2 are the X, Y, Z translation, 3 to 5 are
     * rotations in degrees about X, Y and Z, and 6 to 8 are the X, Y, Z scale factors.
     */
    private static final double[] KNIFE_BODY_TRANSFORM = {0.29D, -0.21D, -0.1D, 155.0D, 0.0D, 0.0D, 0.75D, 0.75D, 0.75D};
    /**
     * Compared with the plain knife, the karambit has no Z offset, turns 125 rather than 155
     * degrees about X and gets a -2 degree roll about Z.
     */
    private static final double[] KARAMBIT_BODY_TRANSFORM = {0.28D, -0.21D, -0.00D, 125.0D, 0.0D, -2.0D, 0.75D, 0.75D, 0.75D};
    /**
     * Scratch matrix returned by getBackCorrectionMatrix; the next call overwrites it, so callers
     * must copy it before keeping or changing it.
     */
    private final OpenMatrix4f backTransformHolder = new OpenMatrix4f();

    public RenderKnifeItem(JsonElement jsonElement) {
        super(jsonElement);
    }

    @Override
    public GunStyles getRenderStyle(ItemStack stack) {
        // Stacks that fail the knife check get no style, signalled by null.
        if (isKnife(stack)) {
            return GunStyles.KNIFE;
        }
        return null;
    }

    @Override
    public void renderOnBack(LivingEntityPatch<?> entityPatch, ItemStack stack, OpenMatrix4f[] poses,
                             MultiBufferSource buffer, PoseStack poseStack, int packedLight) {
        if (!(entityPatch instanceof PlayerPatch<?> playerPatch)) {
            return;
        }
        // Reference comparison: only the exact stack instance in the main hand is skipped.
        if (stack == playerPatch.getOriginal().getMainHandItem()) {
            return;
        }
        renderStowed(entityPatch, stack, poses, buffer, poseStack, packedLight);
    }

    @Override
    public OpenMatrix4f getStowedTransform(LivingEntityPatch<?> entityPatch, ItemStack stack, OpenMatrix4f[] poses) {
        if (!(entityPatch instanceof PlayerPatch<?> playerPatch)) {
            return null;
        }
        if (!isKnife(stack)) {
            return null;
        }
        // The id is resolved again here because isKnife returns only a boolean.
        ResourceLocation weaponId = LRTacticalMeleeIdResolver.resolveWeaponId(stack);
        if (weaponId == null) {
            return null;
        }
        boolean karambit = isKarambit(weaponId);
        double[] bodyTransform = karambit ? KARAMBIT_BODY_TRANSFORM : KNIFE_BODY_TRANSFORM;
        OpenMatrix4f mat = getBackCorrectionMatrix(playerPatch, poses, bodyTransform, karambit);
        if (mat == null) {
            return null;
        }
        // Loading into a fresh matrix keeps the scale off the shared holder; both tables scale by
        // 0.75 on every axis.
        return new OpenMatrix4f().load(mat).scale((float)bodyTransform[6], (float)bodyTransform[7], (float)bodyTransform[8]);
    }

    private OpenMatrix4f getBackCorrectionMatrix(PlayerPatch<?> playerPatch, OpenMatrix4f[] poses,
                                                 double[] bodyTransform, boolean karambit) {
        Joint joint = playerPatch.getArmature().searchJointByName(KNIFE_BODY_JOINT);
        if (joint == null) {
            return null;
        }
        // Translation comes first, then rotations about X, Y and Z in that order; for a plain
        // knife that is an offset of (0.29, -0.21, -0.1) followed by a 155 degree turn about X.
        OpenMatrix4f local = new OpenMatrix4f()
            .translate((float)bodyTransform[0], (float)bodyTransform[1], (float)bodyTransform[2])
            .rotateDeg((float)bodyTransform[3], Vec3f.X_AXIS)
            .rotateDeg((float)bodyTransform[4], Vec3f.Y_AXIS)
            .rotateDeg((float)bodyTransform[5], Vec3f.Z_AXIS);
        backTransformHolder.load(local);
        // mulFront puts the Chest joint's current pose in front of the local offset, so the offset
        // is applied in that joint's space and moves with it.
        backTransformHolder.mulFront(poses[joint.getId()]);
        return backTransformHolder;
    }

    private static boolean isKnife(ItemStack stack) {
        if (!LRTacticalMeleeIdResolver.isLrMeleeStack(stack)) {
            return false;
        }
        ResourceLocation weaponId = LRTacticalMeleeIdResolver.resolveWeaponId(stack);
        // The stack must belong to the resolver's melee set, its id must resolve, and
        // TacticalKnifeHelper must list that id as a supported knife.
        return weaponId != null && TacticalKnifeHelper.isSupportedKnifeId(weaponId.toString());
    }

    private static boolean isKarambit(ResourceLocation weaponId) {
        String id = weaponId.toString();
        // Exact match on the full namespace:path string, accepting the karambit under either of
        // two namespaces.
        return "lrtactical:karambit".equals(id) || "cs2_wt:karambit".equals(id);
    }
}
