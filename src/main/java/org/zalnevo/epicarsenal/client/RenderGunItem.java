/*
 * Draws TACZ guns on Epic Fight-animated entities: in one or both hands, stowed on the body, and
 * during draw and stow transitions. For stowed guns, the code picks a skeleton joint and a local
 * offset from the gun's style. One listed SMG moves to the right thigh when a pistol already sits
 * on the left thigh. The offset is nudged back when the player wears back gear, then turned into
 * model space with that joint's pose. For each hand, the code opens a muzzle-flash scope, blocks
 * the flash per hand while dual-wielding, and points a TACZ particle field at remote players; each
 * is closed in a finally block, in reverse order, so the shared state is restored even if drawing
 * throws.
 */
package org.zalnevo.epicarsenal.client;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.item.ModernKineticGunItem;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.zalnevo.epicarsenal.epicfight.item.GunCapability;

import oshi.util.tuples.Pair;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * The style map pairs a joint name with a local offset. Pistol-type and SMG entries sit on the
 * left thigh, and rifles and shotguns sit on the chest. Minigun and dual styles use a zero scale,
 * which collapses the model to a point; getStowedTransform hides those styles before this map is
 * reached.
 */
public class RenderGunItem extends RenderArsenalItemBase {
	
    // Maps gun styles to their holster attachment points and local offset transforms
    private final Map<GunStyles, Pair<String, OpenMatrix4f>> holsterTransforms = Map.of(
        GunStyles.RIFLE, new Pair<>(
        	"Chest", 
        	new OpenMatrix4f().translate(0.0F, 0.0F, 0.2F)
		        .rotateDeg(90, Vec3f.X_AXIS)
		        .rotateDeg(-40, Vec3f.Y_AXIS)
		        .rotateDeg(90, Vec3f.Z_AXIS)
		        .unmodifiable()),
        GunStyles.PISTOL, new Pair<>(
        	"Thigh_L", 
        	new OpenMatrix4f().translate(-0.17f, 0.081f, 0.0f)
	        	.rotateDeg(90, Vec3f.X_AXIS)
	        	.rotateDeg(0, Vec3f.Y_AXIS)
	        	.rotateDeg(0, Vec3f.Z_AXIS)
	        	.unmodifiable()),
        GunStyles.SMG, new Pair<>(
        	"Thigh_L", 
        	new OpenMatrix4f().translate(-0.17f, 0.081f, 0.0f)
	        	.rotateDeg(90, Vec3f.X_AXIS)
	        	.rotateDeg(0, Vec3f.Y_AXIS)
	        	.rotateDeg(0, Vec3f.Z_AXIS)
	        	.unmodifiable()),
        GunStyles.PISTOL_ALT, new Pair<>(
        	"Thigh_L", 
        	new OpenMatrix4f().translate(-0.17f, 0.081f, 0.0f)
	        	.rotateDeg(90, Vec3f.X_AXIS)
	        	.rotateDeg(0, Vec3f.Y_AXIS)
	        	.rotateDeg(0, Vec3f.Z_AXIS)
	        	.unmodifiable()),
        GunStyles.SHOTGUN, new Pair<>(
		        	"Chest", 
		        	new OpenMatrix4f().translate(0.0F, -0.35F, 0.2F)
				        .rotateDeg(90, Vec3f.X_AXIS)
				        .rotateDeg(-40, Vec3f.Y_AXIS)
				        .rotateDeg(90, Vec3f.Z_AXIS)
				        .unmodifiable()),
        GunStyles.SHOTGUN_ALT, new Pair<>(
        	"Chest", 
        	new OpenMatrix4f().translate(0.0F, -0.35F, 0.2F)
		        .rotateDeg(90, Vec3f.X_AXIS)
		        .rotateDeg(-40, Vec3f.Y_AXIS)
		        .rotateDeg(90, Vec3f.Z_AXIS)
		        .unmodifiable()),
        GunStyles.MINIGUN, new Pair<>(
        	"Chest", 
        	new OpenMatrix4f().scale(0.0F, 0.0F, 0.0F)),
        GunStyles.DUAL_RIFLE, new Pair<>(
        	"Chest", 
        	new OpenMatrix4f().scale(0.0F, 0.0F, 0.0F)),
        GunStyles.DUAL_PISTOL, new Pair<>(
            	"Chest", 
            	new OpenMatrix4f().scale(0.0F, 0.0F, 0.0F)),
        GunStyles.DUAL_PISTOL_ALT, new Pair<>(
            	"Chest", 
            	new OpenMatrix4f().scale(0.0F, 0.0F, 0.0F)));
	
	/**
	 * Mirror of the left-thigh pistol offset, with x negated; a stowed gun uses it only when
	 * epicarsenal$resolveCarryPosition returns HIP_RIGHT.
	 */
	private final Pair<String, OpenMatrix4f> rightHipMatrix = new Pair<> (
		"Thigh_R", 
    	new OpenMatrix4f().translate(0.17f, 0.081f, 0.0f)
        	.rotateDeg(90, Vec3f.X_AXIS)
        	.rotateDeg(0, Vec3f.Y_AXIS)
        	.rotateDeg(0, Vec3f.Z_AXIS)
        	.unmodifiable());

	/**
	 * Styles that get a second gun drawn in the off hand, both while held and during transitions.
	 */
	private final List<GunStyles> dualStyle = List.of(GunStyles.DUAL_PISTOL, GunStyles.DUAL_PISTOL_ALT, GunStyles.DUAL_RIFLE);
	
	/**
	 * Uniform scale applied after the model-space transform, so only SMGs still styled SMG after
	 * resolution draw smaller when stowed.
	 */
	private static final float SHEATHED_SMG_SCALE = 0.72F;
	/**
	 * Back-gear shift along local z for chest-mounted guns; it is combined with BACK_GEAR_LIFT in
	 * epicarsenal$applyBackGearOffset.
	 */
	private static final float BACK_GEAR_DEPTH = 0.20F;
	private static final float BACK_GEAR_LIFT = 0.05F;
	/**
	 * The one gun id that can move to the right thigh; see epicarsenal$resolveCarryPosition.
	 */
	private static final String SPECIAL_HIP_SMG_ID = "immersive_armorer:standard_rail_smg_mk1";
	/**
	 * SMG-style guns with one of these ids stay on the hip; any other SMG is carried like a rifle.
	 */
	private static final Set<String> HIP_SMG_IDS = Set.of(
		"tacz:uzi",
		"tacz:ump45",
		SPECIAL_HIP_SMG_ID);
	/**
	 * Styles that count as left-hip weapons; epicarsenal$hasLeftHipPistolOccupant drops SMG from
	 * this set.
	 */
	private static final Set<GunStyles> LEFT_HIP_WEAPON_STYLES = Set.of(
		GunStyles.PISTOL,
		GunStyles.PISTOL_ALT,
		GunStyles.SMG);
	/**
	 * Styles of other hotbar guns that leave no room on the right thigh for the special SMG.
	 */
	private static final Set<GunStyles> RIGHT_HIP_BLOCKING_WEAPON_STYLES = Set.of(
		GunStyles.PISTOL,
		GunStyles.PISTOL_ALT,
		GunStyles.SMG,
		GunStyles.DUAL_PISTOL,
		GunStyles.DUAL_PISTOL_ALT);

	public RenderGunItem(JsonElement jsonElement) {
		super(jsonElement);
	}
	
	@Override
	public void renderItemInHand(ItemStack stack, LivingEntityPatch<?> entityPatch, InteractionHand hand, OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
		if (hiddenByTransition(entityPatch, hand)) {
			return;
		}
		// The effective style can differ from the stack's own style, so it is used below to decide
		// whether to draw the off-hand copy.
		var effectiveStyle = GunCapability.getEffectiveStyle(stack, entityPatch.getOriginal());
		boolean scopeHeld = HandGunFlashScope.begin(entityPatch.getOriginal());
		try {
			boolean dualWield = GunCapability.isDualWielding(entityPatch.getOriginal());
			// Example: while dual-wielding with leftShot true, the off hand gives true != true, so
			// it is not blocked; the main hand gives true != false, so its flash is blocked.
			boolean leftShot = dualWield && DualWieldFlash.isOffhandShot(entityPatch.getOriginal());
			// While dual-wielding, the muzzle flash is blocked on the hand that did not fire.
			boolean blockThisHand = dualWield && (leftShot != (hand == InteractionHand.OFF_HAND));
			HandGunFlashScope.beginBlock(blockThisHand);
			LivingEntity priorRemote = epicarsenal$beginRemoteFlash(entityPatch.getOriginal(), dualWield, blockThisHand);
			try {
				// The off hand is drawn directly at the off-hand correction matrix with the
				// right-hand display context and leftHand false, so it uses the same model
				// orientation as the main hand.
				if (hand == InteractionHand.OFF_HAND) {
					OpenMatrix4f gunHandOff = getCorrectionMatrix(entityPatch, InteractionHand.OFF_HAND, poses);
					poseStack.pushPose();
					MathUtils.mulStack(poseStack, gunHandOff);
					itemInHandRenderer.renderItem(entityPatch.getOriginal(), stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, poseStack, buffer, packedLight);
					poseStack.popPose();
				} else {
					super.renderItemInHand(stack, entityPatch, hand, poses, buffer, poseStack, packedLight, partialTicks);
				}
			} finally {
				epicarsenal$endRemoteFlash(entityPatch.getOriginal(), dualWield, priorRemote);
				HandGunFlashScope.endBlock(blockThisHand);
			}

			// A main-hand dual-style gun also draws a copy in the off hand, unless that hand
			// already holds a valid item.
			if (hand == InteractionHand.MAIN_HAND && dualStyle.contains(effectiveStyle)
					&& epicarsenal$needsOffhandCopy(entityPatch)) {
				OpenMatrix4f offHand = getCorrectionMatrix(entityPatch, InteractionHand.OFF_HAND, poses);
				poseStack.pushPose();
				MathUtils.mulStack(poseStack, offHand);
				ItemDisplayContext context = ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
				// The off-hand copy keeps its flash only when the off hand fired.
				boolean blockCopy = dualWield && !leftShot;
				// Each copy opens and closes its own block and remote-flash state, nested inside
				// the outer scope opened above.
				HandGunFlashScope.beginBlock(blockCopy);
				LivingEntity priorRemoteCopy = epicarsenal$beginRemoteFlash(entityPatch.getOriginal(), dualWield, blockCopy);
				try {
					itemInHandRenderer.renderItem(entityPatch.getOriginal(), stack, context, hand == InteractionHand.OFF_HAND, poseStack, buffer, packedLight);
				} finally {
					epicarsenal$endRemoteFlash(entityPatch.getOriginal(), dualWield, priorRemoteCopy);
					HandGunFlashScope.endBlock(blockCopy);
				}
				poseStack.popPose();
			}
		} finally {
			// Runs last, after every inner block has been closed.
			HandGunFlashScope.end(scopeHeld);
		}
	}

	// For dual-wielding entities other than the local player, sets TACZ's ThirdPersonMuzzleParticleManager.currentEntity to the entity (or to null when blocked) and returns the previous value. The reflective lookup is cached and failures are ignored.
	private static LivingEntity epicarsenal$beginRemoteFlash(LivingEntity entity, boolean dualWield, boolean block) {
		Field field = epicarsenal$remoteFlashField();
		if (field == null) {
			return null;
		}
		try {
			LivingEntity prior = (LivingEntity) field.get(null);
			if (dualWield && entity != Minecraft.getInstance().player) {
				field.set(null, block ? null : entity);
			}
			return prior;
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			return null;
		}
	}

	/**
	 * Restores the value saved by the matching begin call, under the same remote-player and
	 * dual-wield condition, so the field is untouched when begin did not set it.
	 */
	private static void epicarsenal$endRemoteFlash(LivingEntity entity, boolean dualWield, LivingEntity prior) {
		Field field = epicarsenal$remoteFlashField();
		if (field == null) {
			return;
		}
		if (dualWield && entity != Minecraft.getInstance().player) {
			try {
				field.set(null, prior);
			} catch (ReflectiveOperationException | RuntimeException ignored) {
			}
		}
	}

	private static Field epicarsenal$remoteFlashField;
	private static boolean epicarsenal$remoteFlashLookedUp;

	/**
	 * The lookup runs at most once per class load: the flag is set before trying, so a missing
	 * TACZ class or field is not retried each frame. getField finds only public fields, including
	 * static ones read here with a null receiver.
	 */
	private static Field epicarsenal$remoteFlashField() {
		if (!epicarsenal$remoteFlashLookedUp) {
			epicarsenal$remoteFlashLookedUp = true;
			try {
				Class<?> manager = Class.forName("com.tacz.guns.client.particle.ThirdPersonMuzzleParticleManager");
				epicarsenal$remoteFlashField = manager.getField("currentEntity");
			} catch (ReflectiveOperationException | LinkageError ignored) {
				epicarsenal$remoteFlashField = null;
			}
		}
		return epicarsenal$remoteFlashField;
	}
	
	@Override
	public void renderOnBack(LivingEntityPatch<?> entityPatch, ItemStack stack, OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight) {
		// Only players draw a stowed gun, and the stack currently in the main hand is skipped by
		// identity, because it is drawn in the hand.
		if (entityPatch instanceof PlayerPatch<?> playerPatch) {
			if (stack == playerPatch.getOriginal().getItemInHand(InteractionHand.MAIN_HAND)) {
				return;
			} else {
				renderStowed(entityPatch, stack, poses, buffer, poseStack, packedLight);
			}
		}
	}
	
	@Override
	public OpenMatrix4f getStowedTransform(LivingEntityPatch<?> entityPatch, ItemStack stack, OpenMatrix4f[] poses) {
		// Returns null for non-players, non-TACZ items, hidden styles, or when the target joint is
		// not in the pose array.
		if (entityPatch instanceof PlayerPatch<?> playerPatch && stack.getItem() instanceof ModernKineticGunItem) {
			GunStyles gunstyle = epicarsenal$resolveBackCarryStyle(stack);
			// These styles are not drawn while stowed.
			if (HIDDEN_WHEN_STOWED_STYLES.contains(gunstyle)) {
				return null;
			}

			OpenMatrix4f stowedTransform = epicarsenal$toModelSpace(
				epicarsenal$getSheathedTransform(stack, playerPatch),
				playerPatch,
				poses);
			// Scaling is applied after the conversion to model space, so it shrinks the gun around
			// its placed origin.
			if (stowedTransform != null && gunstyle == GunStyles.SMG) {
				stowedTransform.scale(SHEATHED_SMG_SCALE, SHEATHED_SMG_SCALE, SHEATHED_SMG_SCALE);
			}
			return stowedTransform;
		}
		return null;
	}
	
	@Override
	public OpenMatrix4f getTransitionStowTransform(LivingEntityPatch<?> entityPatch, ItemStack stack, OpenMatrix4f[] poses) {
		OpenMatrix4f stowedTransform = getStowedTransform(entityPatch, stack, poses);
		// When no stowed placement exists, a transition still needs an end point: dual pistols use
		// the right thigh and everything else uses the rifle chest slot.
		if (stowedTransform == null && entityPatch instanceof PlayerPatch<?> playerPatch) {
			GunStyles gunstyle = GunCapability.getGunStyle(stack);
			if (gunstyle == GunStyles.DUAL_PISTOL || gunstyle == GunStyles.DUAL_PISTOL_ALT) {
				return epicarsenal$toModelSpace(rightHipMatrix, playerPatch, poses);
			}
			return epicarsenal$toModelSpace(holsterTransforms.get(GunStyles.RIFLE), playerPatch, poses);			
		}
		return stowedTransform;
	}
	
	@Override
	public void renderTransition(ItemStack stack, LivingEntityPatch<?> entityPatch, OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks, float transitionProgress, OpenMatrix4f handAdjust) {
		// Once the transition is done and no left-hand animation overrides it, the normal hand
		// path runs, including the off-hand copy and flash handling.
		if (transitionProgress >= 1F && handAdjust == null) {
			renderItemInHand(stack, entityPatch, InteractionHand.MAIN_HAND, poses, buffer, poseStack, packedLight, partialTicks);
		} else {
			super.renderTransition(stack, entityPatch, poses, buffer, poseStack, packedLight, partialTicks, transitionProgress, handAdjust);
			if (dualStyle.contains(GunCapability.getEffectiveStyle(stack, entityPatch.getOriginal())) && entityPatch instanceof PlayerPatch<?> playerPatch) {
				// The second gun of a dual style moves between the left-thigh pistol slot and the
				// off hand. When the thigh joint cannot be resolved, only the main-hand transition
				// is drawn.
				OpenMatrix4f thighSlot = epicarsenal$toModelSpace(holsterTransforms.get(GunStyles.PISTOL), playerPatch, poses);
				OpenMatrix4f offHand = handTransform(entityPatch, InteractionHand.OFF_HAND, poses, handAdjust);
				if (thighSlot == null) {
					return;
				}
				poseStack.pushPose();
				applyBlended(poseStack, thighSlot, offHand, transitionProgress);
				itemInHandRenderer.renderItem(entityPatch.getOriginal(), stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, poseStack, buffer, packedLight);
				poseStack.popPose();
			}
		}
	}

	// A copy of the gun is drawn in the off hand when that hand is empty or its item is not valid.
	private static boolean epicarsenal$needsOffhandCopy(LivingEntityPatch<?> entityPatch) {
		// isEmpty is checked first, so an empty off hand needs the copy whatever
		// isOffhandItemValid returns.
		return entityPatch.getOriginal().getOffhandItem().isEmpty() || !entityPatch.isOffhandItemValid();
	}

	/**
	 * Returns a new matrix: load copies the shared offset, so the unmodifiable map entries are
	 * never changed. The back-gear shift is added before the joint pose, so it stays in the
	 * joint's local frame.
	 */
	private static OpenMatrix4f epicarsenal$toModelSpace(Pair<String, OpenMatrix4f> transform, PlayerPatch<?> entityPatch, OpenMatrix4f[] poses) {
		Joint parentJoint = entityPatch.getArmature().searchJointByName(transform.getA());
		if (parentJoint == null || parentJoint.getId() < 0 || parentJoint.getId() >= poses.length) {
			return null;
		}
		OpenMatrix4f localTransform = new OpenMatrix4f().load(transform.getB());
		epicarsenal$applyBackGearOffset(localTransform, transform.getA(), entityPatch);
		localTransform.mulFront(poses[parentJoint.getId()]);
		return localTransform;
	}

	private static void epicarsenal$applyBackGearOffset(OpenMatrix4f localTransform, String parentJoint, PlayerPatch<?> entityPatch) {
		// Only chest-mounted guns shift, and only when the player has back gear.
		if (!"Chest".equals(parentJoint) || !BackGearDetector.hasBackGear(entityPatch.getOriginal())) {
			return;
		}

		OpenMatrix4f rearOffset = new OpenMatrix4f().translate(0.0F, BACK_GEAR_LIFT, BACK_GEAR_DEPTH);
		localTransform.mulFront(rearOffset);
	}
	
	@Override
	public GunStyles getRenderStyle(ItemStack gun) {
		// SMGs outside HIP_SMG_IDS report RIFLE here, and any style missing from the map also
		// falls back to RIFLE.
		GunStyles gunstyle = epicarsenal$resolveBackCarryStyle(gun);
		if (holsterTransforms.containsKey(gunstyle)) {
			return gunstyle;
		}
		return GunStyles.RIFLE;
	}

	/**
	 * Writes into the renderer's transformHolder and returns that same object, so each call
	 * overwrites the previous result.
	 */
	public OpenMatrix4f getBackCorrectionMatrix(ItemStack gun, PlayerPatch<?> entityPatch, OpenMatrix4f[] poses) {
		Pair<String, OpenMatrix4f> transform = epicarsenal$getSheathedTransform(gun, entityPatch);
		Joint parentJoint = entityPatch.getArmature().searchJointByName(transform.getA());
		transformHolder.load(transform.getB());
		epicarsenal$applyBackGearOffset(transformHolder, transform.getA(), entityPatch);
		transformHolder.mulFront(poses[parentJoint.getId()]);
		return transformHolder;
	}

	private Pair<String, OpenMatrix4f> epicarsenal$getSheathedTransform(ItemStack gun, PlayerPatch<?> entityPatch) {
		SheathedCarryPosition carryPosition = epicarsenal$resolveCarryPosition(gun, entityPatch);
		// HIP_LEFT and BACK_DEFAULT both fall through to the style map. For listed SMGs that
		// lookup already gives the left thigh, so only HIP_RIGHT changes the joint here.
		if (carryPosition == SheathedCarryPosition.HIP_RIGHT) {
			return rightHipMatrix;
		}

		GunStyles carryStyle = epicarsenal$resolveBackCarryStyle(gun);
		// The rifle entry is the fallback for any style without its own entry.
		return holsterTransforms.getOrDefault(carryStyle, holsterTransforms.get(GunStyles.RIFLE));
	}

	/**
	 * True for pistols and for SMGs that keep their SMG style, meaning the listed hip SMG ids.
	 */
	public static boolean isHipCarried(ItemStack gun) {
		GunStyles gunStyle = epicarsenal$resolveBackCarryStyle(gun);
		return LEFT_HIP_WEAPON_STYLES.contains(gunStyle);
	}

	public static boolean isCarriedOnRightHip(ItemStack gun, PlayerPatch<?> entityPatch) {
		return epicarsenal$resolveCarryPosition(gun, entityPatch) == SheathedCarryPosition.HIP_RIGHT;
	}

	/**
	 * Example: an SMG-style gun with id "tacz:uzi" stays SMG (left thigh); an SMG-style gun with
	 * an unlisted id becomes RIFLE (chest).
	 */
	private static GunStyles epicarsenal$resolveBackCarryStyle(ItemStack gun) {
		GunStyles gunStyle = GunCapability.getGunStyle(gun);
		if (gunStyle != GunStyles.SMG) {
			return gunStyle;
		}

		String gunOrItemId = epicarsenal$getGunOrItemId(gun);
		if (gunOrItemId != null && HIP_SMG_IDS.contains(gunOrItemId)) {
			return GunStyles.SMG;
		}
		return GunStyles.RIFLE;
	}

	private static SheathedCarryPosition epicarsenal$resolveCarryPosition(ItemStack gun, PlayerPatch<?> entityPatch) {
		String gunOrItemId = epicarsenal$getGunOrItemId(gun);
		// Ids other than the special one never use the right thigh: listed SMGs report HIP_LEFT
		// and all others report BACK_DEFAULT.
		if (!SPECIAL_HIP_SMG_ID.equals(gunOrItemId)) {
			if (HIP_SMG_IDS.contains(gunOrItemId)) {
				return SheathedCarryPosition.HIP_LEFT;
			}
			return SheathedCarryPosition.BACK_DEFAULT;
		}

		// Order of preference for the special SMG: left thigh if no pistol is there, then the
		// right thigh if free, else the default slot.
		if (!epicarsenal$hasLeftHipPistolOccupant(entityPatch, gun)) {
			return SheathedCarryPosition.HIP_LEFT;
		}
		if (!epicarsenal$isRightHipOccupied(entityPatch, gun)) {
			return SheathedCarryPosition.HIP_RIGHT;
		}
		return SheathedCarryPosition.BACK_DEFAULT;
	}

	private static boolean epicarsenal$hasLeftHipPistolOccupant(PlayerPatch<?> entityPatch, ItemStack target) {
		// Scans hotbar slots 0 to 8 only. It skips empty slots, stacks equal in item and
		// components to the target, and the main-hand stack, which is drawn in the hand rather
		// than stowed.
		for (int slot = 0; slot <= 8; slot++) {
			ItemStack candidate = entityPatch.getOriginal().getInventory().getItem(slot);
			if (candidate.isEmpty() || ItemStack.isSameItemSameComponents(candidate, target) || candidate == entityPatch.getOriginal().getMainHandItem()) {
				continue;
			}

			RenderItemBase renderer = RenderEngine.getInstance().getItemRenderer(candidate);
			if (!(renderer instanceof RenderArsenalItemBase)) {
				continue;
			}

			GunStyles style = GunCapability.getGunStyle(candidate);
			// Only true pistols count as left-thigh occupants; another SMG does not move the
			// special SMG.
			if (LEFT_HIP_WEAPON_STYLES.contains(style) && style != GunStyles.SMG) {
				return true;
			}
		}
		return false;
	}

	private static boolean epicarsenal$isRightHipOccupied(PlayerPatch<?> entityPatch, ItemStack target) {
		for (int slot = 0; slot <= 8; slot++) {
			ItemStack candidate = entityPatch.getOriginal().getInventory().getItem(slot);
			if (candidate.isEmpty() || ItemStack.isSameItemSameComponents(candidate, target) || candidate == entityPatch.getOriginal().getMainHandItem()) {
				continue;
			}

			RenderItemBase renderer = RenderEngine.getInstance().getItemRenderer(candidate);
			if (!(renderer instanceof RenderArsenalItemBase arsenalRenderer)) {
				continue;
			}
			// Knife and throwable renderers always count as taking the right thigh.
			if (arsenalRenderer instanceof RenderKnifeItem || arsenalRenderer instanceof RenderThrowItem) {
				return true;
			}
			// Uses the resolved render style, so an unlisted SMG reads as RIFLE and does not
			// block; an unmapped style reads as RIFLE too.
			GunStyles style = arsenalRenderer.getRenderStyle(candidate);
			if (RIGHT_HIP_BLOCKING_WEAPON_STYLES.contains(style)) {
				return true;
			}
		}
		return false;
	}

	private static String epicarsenal$getGunOrItemId(ItemStack stack) {
		// TACZ guns share one item, so their gun id tells them apart; other items use their
		// registry key.
		if (stack.getItem() instanceof ModernKineticGunItem gunItem) {
			return gunItem.getGunId(stack).toString();
		}
		ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
		return key != null ? key.toString() : null;
	}

	/**
	 * Where a stowed gun goes: on the back or chest as its style dictates, on the left thigh, or
	 * on the right thigh.
	 */
	private enum SheathedCarryPosition {
		BACK_DEFAULT,
		HIP_LEFT,
		HIP_RIGHT
	}

	// Styles that are not drawn while stowed.
	private static final Set<GunStyles> HIDDEN_WHEN_STOWED_STYLES = Set.of(
		GunStyles.MINIGUN, GunStyles.DUAL_RIFLE, GunStyles.DUAL_PISTOL, GunStyles.DUAL_PISTOL_ALT);
}
