/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.model.armature.HumanoidArmature;

public class Armatures {
    public interface ArmatureAccessor<A extends Armature> extends AssetAccessor<A> {
    }

    /**
     * Built in code here; Epic Fight loads it from the biped model asset.
     */
    private static final HumanoidArmature BIPED_ARMATURE = new HumanoidArmature();
    private static final ResourceLocation BIPED_ID = ResourceLocation.fromNamespaceAndPath("epicfight", "entity/biped");

    public static final ArmatureAccessor<HumanoidArmature> BIPED = new ArmatureAccessor<>() {
        public HumanoidArmature get() { return BIPED_ARMATURE; }
        public ResourceLocation registryName() { return BIPED_ID; }
    };
}
