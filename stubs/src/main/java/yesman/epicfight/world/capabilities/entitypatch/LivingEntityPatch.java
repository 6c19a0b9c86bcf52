/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Armatures;

public class LivingEntityPatch<T extends LivingEntity> {
    protected final T original;
    protected final ClientAnimator animator = new ClientAnimator();
    public EntityState state = EntityState.DEFAULT_STATE;
    public LivingMotion currentLivingMotion = LivingMotions.IDLE;
    public boolean firstPerson;

    /** Epic Fight attaches the patch to its entity as a capability. */
    public LivingEntityPatch(T original) {
        this.original = original;
        yesman.epicfight.world.capabilities.EpicFightCapabilities.ENTITY_PATCHES.put(original, this);
    }

    public T getOriginal() {
        return this.original;
    }

    public Armature getArmature() {
        // Always the biped armature here; Epic Fight gives each entity patch its own model's
        // armature.
        return Armatures.BIPED.get();
    }

    public boolean isFirstPerson() {
        return this.firstPerson;
    }

    public float getAttackDirectionPitch(float partialTicks) {
        return this.original.getXRot();
    }

    public ClientAnimator getAnimator() {
        return this.animator;
    }

    public ClientAnimator getClientAnimator() {
        return this.animator;
    }

    public EntityState getEntityState() {
        return this.state;
    }

    public LivingMotion getCurrentLivingMotion() {
        return this.currentLivingMotion;
    }

    public float getModifiedAttackSpeedOfItem(yesman.epicfight.world.capabilities.item.CapabilityItem capabilityItem, float baseAttackSpeed) {
        return baseAttackSpeed;
    }

    public boolean isOffhandItemValid() {
        return true;
    }

    /** Plays the animation on the base layer. */
    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        // Plays locally only; no packet is sent to sync other sides, unlike Epic Fight.
        this.animator.playAnimation(animation, transitionTime);
    }
}
