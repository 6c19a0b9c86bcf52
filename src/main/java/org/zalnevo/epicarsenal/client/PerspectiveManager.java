/*
 * Switches the client camera into first person for gun inspection, aiming and items without an
 * explicit style, then back to the player's earlier view, and keeps Epic Fight's vanilla and
 * combat modes in step with the camera. A lazily built singleton registers on the NeoForge event
 * bus, and onClientTick drives most of the work each tick. In order, it restores the saved view
 * once per session, releases inspect holds, runs the fallback and first-person dodge handlers,
 * then syncs modes on camera changes and, after a settle window, continuously. startFirstPerson
 * and endFirstPerson share a stack of earlier views, previousPerspective and a player tag that
 * marks a managed switch. Each observed camera change is written to a properties file that the
 * constructor reads back.
 */
package org.zalnevo.epicarsenal.client;

import com.mojang.logging.LogUtils;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.item.ModernKineticGunItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Properties;
import java.util.Stack;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.client.camera.PerspectiveTransitionEffects;
import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.zalnevo.epicarsenal.epicfight.item.GunCapability;
import org.zalnevo.epicarsenal.util.LRTacticalMeleeIdResolver;
import org.slf4j.Logger;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.action.EpicFightInputAction;
import yesman.epicfight.api.event.types.player.SkillCastEvent;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

@OnlyIn(Dist.CLIENT)
public class PerspectiveManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Tag put on the local player while a managed first-person switch is in effect;
     * endFirstPerson, the ADS and fallback release paths and the first-person checks read it as
     * the sign that this class set the current first-person view.
     */
    private static final String TAG_ARSE_CHANGE = "arse_change";
    private static PerspectiveManager INSTANCE;
    private final Minecraft mc;

    /**
     * View to return to when the stack is empty or stack saving is off; startFirstPerson records
     * the pre-switch camera here, and onClientTick overwrites it when the camera leaves first
     * person by other means.
     */
    private CameraType previousPerspective;
    /**
     * True from a managed startFirstPerson until endFirstPerson, a non-first-person
     * restorePerspective, a fallback clear or the tick cleanup that sees the camera outside first
     * person.
     */
    private boolean isFirstPersonActive = false;

    /**
     * Earlier views, at most one push per startFirstPerson; endFirstPerson pops one, while
     * restorePerspective, setSaveToStack(false) and leaving first person without endFirstPerson
     * clear the whole stack.
     */
    private final Stack<CameraType> perspectiveStack;

    /**
     * Camera seen at the last change check; comparing the live camera with it is how onClientTick
     * detects a switch made from any source.
     */
    private CameraType lastObservedCameraType;
    /**
     * Set when entering first person turned Epic Fight mode off, or when a dodge forced combat
     * mode, so that combat mode is turned back on once first person ends or the item stops being
     * managed.
     */
    private boolean restoreEpicFightModeOnThirdPerson = false;
    /**
     * Inspect hold state: the pending flag plus the player tickCount at which the inspect started,
     * or -1 when none is pending.
     */
    private boolean inspectFirstPersonPendingRestore = false;
    private int inspectStartTick = -1;
    /**
     * With a hold of 2, an inspect started at tickCount 100 can first be released on tick 102, and
     * only if the gun state lock is off by then.
     */
    private static final int INSPECT_MIN_HOLD_TICKS = 2;

    private static final String PERSPECTIVE_PROPERTY_KEY = "last_perspective";
    private static final String PERSPECTIVE_FILE_NAME = "epicarsenal_perspective.properties";
    private final Path perspectiveStateFile;

    private boolean perspectiveRestoreAppliedForSession = false;
    /**
     * Countdown started once per session; the continuous mode sync runs only when it reaches zero.
     * From 5 it reads 4 after the restore tick, so the sync first runs on the fifth tick with a
     * player.
     */
    private static final int MODE_SYNC_SETTLE_TICKS = 5;
    private int modeSyncSettleTicks = MODE_SYNC_SETTLE_TICKS;
    /**
     * Last saved view, read from disk in the constructor and applied on the first tick that has a
     * player.
     */
    private CameraType persistedPerspective;
    private boolean unmappedTaczFallbackFirstPersonActive = false;
    /**
     * ADS state: whether aiming put the camera into first person, the view to restore afterwards,
     * whether that restore is still due, and whether this class itself made the switch.
     */
    private boolean adsFirstPersonActive = false;
    private boolean adsRestorePending = false;
    private CameraType adsRestorePerspective = CameraType.THIRD_PERSON_BACK;
    private boolean adsForcedPerspectiveSwitch = false;
    /**
     * First-person dodge state: the previous tick's key state for edge detection, whether a dodge
     * is running, whether the entity has entered an action since it started, and ticks elapsed.
     * The running state lasts at least 2 ticks and ends after 30 only once the key is released.
     */
    private boolean firstPersonDodgeKeyWasDown = false;
    private boolean firstPersonDodgeActive = false;
    private boolean firstPersonDodgeSawAction = false;
    private int firstPersonDodgeTicks = 0;
    private static final int FIRST_PERSON_DODGE_MIN_TICKS = 2;
    private static final int FIRST_PERSON_DODGE_MAX_TICKS = 30;
    private boolean epicFightTpsDefaultApplied = false;

    /** When false, startFirstPerson doesn't push to the stack and endFirstPerson ignores it */
    private boolean saveToStack = true;

    /**
     * Starts lastObservedCameraType at the live camera so the first tick reports no change, and
     * loads the saved view before registering, so the first event tick already has it. The file is
     * config/epicarsenal_perspective.properties under the game directory.
     */
    private PerspectiveManager() {
        this.mc = Minecraft.getInstance();
        this.previousPerspective = CameraType.THIRD_PERSON_BACK;
        this.perspectiveStack = new Stack<>();
        this.lastObservedCameraType = this.mc.options.getCameraType();
        this.perspectiveStateFile = this.mc.gameDirectory.toPath()
                .resolve("config")
                .resolve(PERSPECTIVE_FILE_NAME);
        this.persistedPerspective = loadPersistedPerspective();
        NeoForge.EVENT_BUS.register(this);
    }

    /**
     * The first caller builds the instance, which also registers it on the event bus; creation has
     * no locking.
     */
    public static PerspectiveManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PerspectiveManager();
        }
        return INSTANCE;
    }

    /**
     * From a non-first-person view, records that view, pushes it and tags the player. Example:
     * from THIRD_PERSON_BACK the stack becomes [THIRD_PERSON_BACK] and a later endFirstPerson pops
     * it back. If first person is already managed, nothing is pushed, so nested starts still need
     * only one end.
     */
    public void startFirstPerson() {
        if (mc.player == null) return;

        CameraType current = mc.options.getCameraType();
        if (current != CameraType.FIRST_PERSON) {
            this.previousPerspective = current;
            if (this.saveToStack) {
                this.perspectiveStack.push(current);
            }
            if (!mc.player.getTags().contains(TAG_ARSE_CHANGE)) {
                mc.player.addTag(TAG_ARSE_CHANGE);
            }
        } else if (!isFirstPersonActive) {
            this.previousPerspective = current;
            if (this.saveToStack) {
                this.perspectiveStack.push(current);
            }
        }

        epicarsenal$setCameraTypeWithTransition(CameraType.FIRST_PERSON);
        isFirstPersonActive = true;
    }

    /**
     * Only switches for a non-empty IGun in the main hand while the camera is not first person;
     * the pending flag lets onClientTick end the inspect view later instead of the caller.
     */
    public void startInspectFirstPersonIfNeeded() {
        if (mc.player == null) {
            return;
        }

        if (mc.options.getCameraType().isFirstPerson()) {
            return;
        }

        ItemStack mainHand = mc.player.getMainHandItem();
        if (mainHand.isEmpty()) {
            return;
        }

        if (!(mainHand.getItem() instanceof IGun)) {
            return;
        }

        inspectFirstPersonPendingRestore = true;
        inspectStartTick = mc.player.tickCount;
        startFirstPerson();
    }

    /**
     * Does nothing unless this class owns first person; the pop falls back to previousPerspective
     * when the stack is empty or disabled. The tag is always removed, even when the target is
     * first person itself.
     */
    public void endFirstPerson() {
        if (mc.player == null || !isFirstPersonActive) {
            return;
        }

        CameraType targetPerspective;
        if (this.saveToStack && !this.perspectiveStack.isEmpty()) {
            targetPerspective = this.perspectiveStack.pop();
        } else {
            targetPerspective = this.previousPerspective;
        }

        epicarsenal$setCameraTypeWithTransition(targetPerspective);
        isFirstPersonActive = false;

        mc.player.removeTag(TAG_ARSE_CHANGE);
    }

    /**
     * A null argument means previousPerspective. The managed flag follows whether the target is
     * first person, and the stack is cleared so a later endFirstPerson cannot pop a view from
     * before this restore; the player tag is left as it is.
     */
    public void restorePerspective(CameraType perspective) {
        if (mc.player == null) {
            return;
        }

        CameraType target = perspective != null ? perspective : this.previousPerspective;
        epicarsenal$setCameraTypeWithTransition(target);
        isFirstPersonActive = target == CameraType.FIRST_PERSON;

        if (!perspectiveStack.isEmpty()) {
            perspectiveStack.clear();
        }
    }

    /**
     * Both conditions are needed because the camera can change elsewhere before the tick cleanup
     * resets the flag.
     */
    public boolean isInManagedFirstPerson() {
        return isFirstPersonActive && mc.options.getCameraType() == CameraType.FIRST_PERSON;
    }

    public boolean isFirstPersonDodgeActive() {
        return firstPersonDodgeActive;
    }

    /**
     * Marks a dodge as running without sending a cast, for a cast that has already started, and
     * only when the camera counts as first person and the held item is mode-synced; a dodge
     * already running is not reset.
     */
    public void onManagedWeaponDodgeCast(LocalPlayerPatch playerPatch) {
        if (mc.player == null || playerPatch == null) {
            return;
        }
        if (!epicarsenal$shouldTreatAsFirstPerson(mc.options.getCameraType())) {
            return;
        }
        if (!shouldManagePerspectiveModeSync(mc.player.getMainHandItem())) {
            return;
        }

        if (!firstPersonDodgeActive) {
            firstPersonDodgeActive = true;
            firstPersonDodgeSawAction = false;
            firstPersonDodgeTicks = 0;
            restoreEpicFightModeOnThirdPerson = true;
            LOGGER.info("[EA-DODGE] managed-cast enter fp-state weapon={}", epicarsenal$itemId(mc.player.getMainHandItem()));
        }
    }

    /**
     * Starts the first-person dodge state and sends the cast for a dodge-eligible, non-blocked
     * weapon while the camera counts as first person.
     */
    public void forceManagedFirstPersonDodgeCast(LocalPlayerPatch playerPatch, ItemStack held) {
        if (mc.player == null || playerPatch == null || held == null || held.isEmpty()) {
            return;
        }
        if (!epicarsenal$isManagedDodgeWeapon(held)) {
            return;
        }
        if (epicarsenal$isDodgeBlockedWeapon(held)) {
            return;
        }
        if (!epicarsenal$shouldTreatAsFirstPerson(mc.options.getCameraType())) {
            return;
        }

        LOGGER.info("[EA-DODGE] force-fp-cast weapon={} vanillaMode={}", epicarsenal$itemId(held), playerPatch.isVanillaMode());
        epicarsenal$startFirstPersonDodge(playerPatch);
    }

    public CameraType getPreviousPerspective() {
        return this.previousPerspective;
    }

    public void setPreviousPerspective(CameraType perspective) {
        this.previousPerspective = perspective;
    }

    /** Turning stack saving off also discards any saved perspectives */
    public void setSaveToStack(boolean saveToStack) {
        this.saveToStack = saveToStack;
        if (!saveToStack) {
            perspectiveStack.clear();
        }
    }

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Pre event) {
        // No player means no world is loaded; resetting the session flags makes the next join
        // restore the saved view again and restart the settle countdown. The managed flag and the
        // stack are not reset here.
        if (mc.player == null) {
            perspectiveRestoreAppliedForSession = false;
            modeSyncSettleTicks = MODE_SYNC_SETTLE_TICKS;
            epicFightTpsDefaultApplied = false;
            firstPersonDodgeKeyWasDown = false;
            firstPersonDodgeActive = false;
            firstPersonDodgeSawAction = false;
            firstPersonDodgeTicks = 0;
            adsFirstPersonActive = false;
            adsRestorePending = false;
            adsForcedPerspectiveSwitch = false;
            return;
        }

        epicarsenal$ensureEpicFightTpsDefault();

        // Runs once per session. Setting lastObservedCameraType to the restored view keeps the
        // change check below from treating the restore as a player switch, so it neither replays
        // effects nor saves again.
        if (!perspectiveRestoreAppliedForSession) {
            perspectiveRestoreAppliedForSession = true;
            if (persistedPerspective != null && mc.options.getCameraType() != persistedPerspective) {
                epicarsenal$setCameraTypeWithTransition(persistedPerspective);
                previousPerspective = persistedPerspective;
                lastObservedCameraType = persistedPerspective;
            }
        }

        if (perspectiveRestoreAppliedForSession && modeSyncSettleTicks > 0) {
            modeSyncSettleTicks--;
        }

        // If the camera left first person by other means, the inspect hold is dropped so it never
        // calls endFirstPerson later.
        if (inspectFirstPersonPendingRestore && !mc.options.getCameraType().isFirstPerson()) {
            inspectFirstPersonPendingRestore = false;
            inspectStartTick = -1;
        }

        if (inspectFirstPersonPendingRestore) {
            boolean minHoldReached = (mc.player.tickCount - inspectStartTick) >= INSPECT_MIN_HOLD_TICKS;

            // A missing operator or data holder counts as unlocked, so the hold then ends as soon
            // as the minimum tick count is met.
            IClientPlayerGunOperator operator = IClientPlayerGunOperator.fromLocalPlayer(mc.player);
            boolean lockActive =
                    operator != null
                            && operator.getDataHolder() != null
                            && operator.getDataHolder().clientStateLock;

            if (minHoldReached && !lockActive) {
                inspectFirstPersonPendingRestore = false;
                inspectStartTick = -1;
                endFirstPerson();
            }
        }

        // Runs before the camera is read, so a switch it makes is seen as a change on this same
        // tick.
        epicarsenal$handleUnmappedTaczFallback();

        CameraType current = mc.options.getCameraType();
        LocalPlayerPatch playerPatch = EpicFightCapabilities.getLocalPlayerPatch(mc.player);
        if (playerPatch != null) {
            // Runs before the change check so the dodge flags it reads are current for this tick.
            epicarsenal$handleFirstPersonDodge(playerPatch, current);
        }
        // Change check: plays effects from the old view to the new one and saves the new view to
        // disk.
        if (playerPatch != null && current != lastObservedCameraType) {
            PerspectiveTransitionEffects.begin(lastObservedCameraType, current);
            savePerspective(current);

            boolean shouldManage = epicarsenal$perspectiveModeSyncEnabled()
                    && shouldManagePerspectiveModeSync(mc.player.getMainHandItem());
            // Entering first person holding a mode-synced item in Epic Fight mode switches to
            // vanilla mode and remembers to switch back; a running dodge keeps combat mode.
            if (current == CameraType.FIRST_PERSON) {
                restoreEpicFightModeOnThirdPerson = shouldManage && playerPatch.isEpicFightMode();
                if (restoreEpicFightModeOnThirdPerson && !firstPersonDodgeActive) {
                    playerPatch.toVanillaMode(true);
                }
            } else if (lastObservedCameraType == CameraType.FIRST_PERSON) {
                if ((restoreEpicFightModeOnThirdPerson || firstPersonDodgeActive) && playerPatch.isVanillaMode()) {
                    playerPatch.toEpicFightMode(true);
                }
                restoreEpicFightModeOnThirdPerson = false;
                firstPersonDodgeActive = false;
                firstPersonDodgeSawAction = false;
                firstPersonDodgeTicks = 0;
            }
            lastObservedCameraType = current;
        }

        // Continuous sync once settled. Example: swapping from a sword to a gun while in first
        // person makes shouldManage true in Epic Fight mode, so vanilla mode is set; swapping back
        // makes the third branch restore combat mode. During a dodge in first person, combat mode
        // is forced instead.
        if (playerPatch != null && epicarsenal$perspectiveModeSyncEnabled() && modeSyncSettleTicks <= 0) {
            boolean shouldManage = shouldManagePerspectiveModeSync(mc.player.getMainHandItem());

            if (current == CameraType.FIRST_PERSON && shouldManage && playerPatch.isEpicFightMode() && !firstPersonDodgeActive) {
                restoreEpicFightModeOnThirdPerson = true;
                playerPatch.toVanillaMode(true);
            } else if (current == CameraType.FIRST_PERSON && shouldManage && firstPersonDodgeActive && playerPatch.isVanillaMode()) {
                playerPatch.toEpicFightMode(true);
            } else if (restoreEpicFightModeOnThirdPerson
                    && playerPatch.isVanillaMode()
                    && (current != CameraType.FIRST_PERSON || !shouldManage)) {
                playerPatch.toEpicFightMode(true);
                restoreEpicFightModeOnThirdPerson = false;
            }
        }

        // The camera left first person without endFirstPerson, for example through the player's
        // own camera key, so managed and ADS state, the stack and the tag are dropped and the new
        // view becomes previousPerspective.
        if (isFirstPersonActive && current != CameraType.FIRST_PERSON) {
            isFirstPersonActive = false;
            adsFirstPersonActive = false;
            adsRestorePending = false;
            adsForcedPerspectiveSwitch = false;
            previousPerspective = current;
            if (!perspectiveStack.isEmpty()) {
                perspectiveStack.clear();
            }
            if (mc.player.getTags().contains(TAG_ARSE_CHANGE)) {
                mc.player.removeTag(TAG_ARSE_CHANGE);
            }
        }
    }

    /**
     * In first person or a camera that is not an ADS trigger, clears ADS state and changes
     * nothing; otherwise records the current view as the one to restore and switches to first
     * person.
     */
    public void startAdsFirstPersonIfNeeded() {
        if (mc.player == null) {
            return;
        }

        CameraType current = mc.options.getCameraType();
        if (current.isFirstPerson()) {
            adsFirstPersonActive = false;
            adsRestorePending = false;
            adsForcedPerspectiveSwitch = false;
            return;
        }

        if (!epicarsenal$isAdsFirstPersonTriggerCamera(current)) {
            adsFirstPersonActive = false;
            adsRestorePending = false;
            adsForcedPerspectiveSwitch = false;
            return;
        }

        adsRestorePerspective = current;
        adsRestorePending = true;
        adsFirstPersonActive = true;
        adsForcedPerspectiveSwitch = true;
        startFirstPerson();
    }

    /**
     * Restores only when this class made the switch and first person, the managed flag and the tag
     * are all still in place; any other case just clears the flags. The target is
     * adsRestorePerspective, then previousPerspective, then THIRD_PERSON_BACK, skipping null and
     * FIRST_PERSON. Example: aiming from THIRD_PERSON_BACK returns to THIRD_PERSON_BACK and
     * empties the stack.
     */
    public void endAdsFirstPersonIfNeeded() {
        if (!adsFirstPersonActive) {
            return;
        }

        adsFirstPersonActive = false;
        if (!adsForcedPerspectiveSwitch || mc.player == null) {
            adsRestorePending = false;
            adsForcedPerspectiveSwitch = false;
            return;
        }
        if (!mc.options.getCameraType().isFirstPerson()) {
            adsRestorePending = false;
            adsForcedPerspectiveSwitch = false;
            return;
        }
        if (!isFirstPersonActive) {
            adsRestorePending = false;
            adsForcedPerspectiveSwitch = false;
            return;
        }
        if (!mc.player.getTags().contains(TAG_ARSE_CHANGE)) {
            adsRestorePending = false;
            adsForcedPerspectiveSwitch = false;
            return;
        }

        CameraType target = adsRestorePending ? adsRestorePerspective : previousPerspective;
        adsRestorePending = false;
        adsForcedPerspectiveSwitch = false;
        if (target == null || target == CameraType.FIRST_PERSON) {
            target = previousPerspective;
        }
        if (target == null || target == CameraType.FIRST_PERSON) {
            target = CameraType.THIRD_PERSON_BACK;
        }

        restorePerspective(target);
        isFirstPersonActive = false;
        if (mc.player.getTags().contains(TAG_ARSE_CHANGE)) {
            mc.player.removeTag(TAG_ARSE_CHANGE);
        }
    }

    /**
     * Rear third person triggers and front third person or first person never do; any other value
     * triggers only when the Epic Fight camera API exists, is in TPS mode and is not in first
     * person.
     */
    private boolean epicarsenal$isAdsFirstPersonTriggerCamera(CameraType current) {
        if (current == CameraType.THIRD_PERSON_BACK) {
            return true;
        }

        if (current == CameraType.THIRD_PERSON_FRONT || current.isFirstPerson()) {
            return false;
        }

        EpicFightCameraAPI epicFightCamera = EpicFightCameraAPI.getInstance();
        return epicFightCamera != null
                && epicFightCamera.isTPSMode()
                && !epicFightCamera.isFirstPerson();
    }

    /**
     * Per-tick dodge driver. A press is a tick where the action or the raw key is down and was not
     * down the tick before. It may send a fallback cast, then stops or skips unless the camera
     * counts as first person with a mode-synced, dodge-eligible item, then starts on a press,
     * counts ticks, keeps combat mode and ends the dodge when it finishes or times out.
     */
    private void epicarsenal$handleFirstPersonDodge(LocalPlayerPatch playerPatch, CameraType current) {
        boolean dodgeActionDown = InputManager.isActionActive(EpicFightInputAction.DODGE);
        boolean dodgeKeyDown = EpicFightInputAction.DODGE.keyMapping() != null && EpicFightInputAction.DODGE.keyMapping().isDown();
        boolean dodgeDown = dodgeActionDown || dodgeKeyDown;
        boolean dodgePressed = dodgeDown && !firstPersonDodgeKeyWasDown;
        ItemStack held = mc.player.getMainHandItem();
        String heldId = epicarsenal$itemId(held);
        boolean shouldManage = shouldManagePerspectiveModeSync(held);
        boolean dodgeEligibleWeapon = epicarsenal$isManagedDodgeWeapon(held);
        boolean inFirstPerson = epicarsenal$shouldTreatAsFirstPerson(current);

        if (dodgePressed) {
            EpicFightCameraAPI cameraApi = EpicFightCameraAPI.getInstance();
            LOGGER.info("[EA-DODGE] key-press fp={} weapon={} shouldManage={} eligible={} vanillaMode={} inaction={}",
                    inFirstPerson, heldId, shouldManage, dodgeEligibleWeapon, playerPatch.isVanillaMode(), playerPatch.getEntityState().inaction());
            LOGGER.info("[EA-DODGE] key-press camera vanillaCamera={} efFirst={} efTps={}",
                    current,
                    cameraApi != null && cameraApi.isFirstPerson(),
                    cameraApi != null && cameraApi.isTPSMode());
        }

        // The fallback handles presses the first-person path ignores: third person with a
        // dodge-eligible item, or first person with an item that is not mode-synced.
        if (dodgePressed && epicarsenal$shouldCastManagedDodgeFallback(playerPatch, held, inFirstPerson, shouldManage)) {
            LOGGER.info("[EA-DODGE] fallback-cast trigger fp={} weapon={}", inFirstPerson, heldId);
            epicarsenal$castDodgeSkill(playerPatch);
        }

        if (!inFirstPerson || !shouldManage || !dodgeEligibleWeapon) {
            if (firstPersonDodgeActive) {
                LOGGER.info("[EA-DODGE] fp-stop reason=not-eligible fp={} weapon={} shouldManage={} eligible={}",
                        inFirstPerson, heldId, shouldManage, dodgeEligibleWeapon);
                epicarsenal$stopFirstPersonDodge(playerPatch, false);
            }
            // Each return path stores the key state, otherwise the next tick could see the same
            // hold as a fresh press.
            firstPersonDodgeKeyWasDown = dodgeDown;
            return;
        }

        if (dodgePressed) {
            epicarsenal$startFirstPersonDodge(playerPatch);
        }

        if (!firstPersonDodgeActive) {
            firstPersonDodgeKeyWasDown = dodgeDown;
            return;
        }

        firstPersonDodgeTicks++;
        if (playerPatch.getEntityState().inaction()) {
            if (!firstPersonDodgeSawAction) {
                LOGGER.info("[EA-DODGE] action-start detected fp-ticks={} weapon={}", firstPersonDodgeTicks, heldId);
            }
            firstPersonDodgeSawAction = true;
        }

        // While the key stays held and no action has been seen, the cast request is sent again
        // each tick.
        if (dodgeDown && !firstPersonDodgeSawAction) {
            epicarsenal$castDodgeSkill(playerPatch);
        }

        if (playerPatch.isVanillaMode()) {
            playerPatch.toEpicFightMode(true);
        }

        // Example: with the action seen from tick 1 and over by tick 3, the dodge ends on tick 3.
        // With no action seen, it ends once 30 ticks have passed and the key is up; holding the
        // key keeps the dodge state open.
        boolean actionFinished = firstPersonDodgeSawAction
                && !playerPatch.getEntityState().inaction()
                && firstPersonDodgeTicks >= FIRST_PERSON_DODGE_MIN_TICKS;
        boolean timedOut = firstPersonDodgeTicks >= FIRST_PERSON_DODGE_MAX_TICKS && !dodgeDown;
        if (actionFinished || timedOut) {
            LOGGER.info("[EA-DODGE] fp-stop reason={} ticks={} weapon={}",
                    actionFinished ? "action-finished" : "timeout",
                    firstPersonDodgeTicks,
                    heldId);
            epicarsenal$stopFirstPersonDodge(playerPatch, true);
        }

        firstPersonDodgeKeyWasDown = dodgeDown;
    }

    /**
     * Setting restoreEpicFightModeOnThirdPerson makes leaving first person keep combat mode on;
     * combat mode is set before the cast is sent.
     */
    private void epicarsenal$startFirstPersonDodge(LocalPlayerPatch playerPatch) {
        firstPersonDodgeActive = true;
        firstPersonDodgeSawAction = false;
        firstPersonDodgeTicks = 0;
        restoreEpicFightModeOnThirdPerson = true;
        LOGGER.info("[EA-DODGE] fp-start weapon={} vanillaMode={}", epicarsenal$itemId(mc.player != null ? mc.player.getMainHandItem() : ItemStack.EMPTY), playerPatch.isVanillaMode());
        if (playerPatch.isVanillaMode()) {
            playerPatch.toEpicFightMode(true);
        }
        epicarsenal$castDodgeSkill(playerPatch);
    }

    /**
     * Always clears dodge state. With restoreVanillaInFirstPerson, a player still effectively in
     * first person with a mode-synced item returns to vanilla mode, matching what the mode sync
     * expects in first person.
     */
    private void epicarsenal$stopFirstPersonDodge(LocalPlayerPatch playerPatch, boolean restoreVanillaInFirstPerson) {
        LOGGER.info("[EA-DODGE] fp-reset restoreVanilla={} weapon={}", restoreVanillaInFirstPerson, epicarsenal$itemId(mc.player != null ? mc.player.getMainHandItem() : ItemStack.EMPTY));
        firstPersonDodgeActive = false;
        firstPersonDodgeSawAction = false;
        firstPersonDodgeTicks = 0;
        if (!restoreVanillaInFirstPerson) {
            return;
        }

        if (epicarsenal$isEffectiveFirstPerson()
                && shouldManagePerspectiveModeSync(mc.player.getMainHandItem())
                && playerPatch.isEpicFightMode()) {
            playerPatch.toVanillaMode(true);
        }
    }

    private static boolean epicarsenal$perspectiveModeSyncEnabled() {
        return EpicArsenalConfig.PERSPECTIVE_MODE_SYNC.get();
    }

    /**
     * Needs the config option on and a non-empty stack that is an IGun, a ModernKineticGunItem, an
     * item in a matching namespace, or a melee item accepted by LRTacticalMeleeIdResolver.
     */
    private static boolean shouldManagePerspectiveModeSync(ItemStack stack) {
        if (!epicarsenal$perspectiveModeSyncEnabled()) {
            return false;
        }
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (stack.getItem() instanceof IGun) {
            return true;
        }
        if (stack.getItem() instanceof ModernKineticGunItem) {
            return true;
        }
        if (epicarsenal$isPointBlankNamespace(stack)) {
            return true;
        }
        return LRTacticalMeleeIdResolver.isLrMeleeStack(stack);
    }

    /**
     * Checks run in order. Any running dodge, or first person with a mode-synced item, rules it
     * out because the managed path handles those. In third person any dodge-eligible item casts.
     * In first person it casts only when no action is running and the player is in vanilla mode,
     * using an item, or aiming a gun by the client or synced flag.
     */
    private boolean epicarsenal$shouldCastManagedDodgeFallback(LocalPlayerPatch playerPatch,
                                                               ItemStack stack,
                                                               boolean inFirstPerson,
                                                               boolean firstPersonManagedWeapon) {
        if (playerPatch == null || stack == null || stack.isEmpty()) {
            return false;
        }
        if (firstPersonDodgeActive) {
            return false;
        }
        if (inFirstPerson && firstPersonManagedWeapon) {
            return false;
        }
        if (!epicarsenal$isManagedDodgeWeapon(stack)) {
            return false;
        }

        LocalPlayer player = mc.player;
        if (player == null) {
            return false;
        }

        if (!inFirstPerson) {
            return true;
        }

        if (playerPatch.getEntityState().inaction()) {
            return false;
        }

        boolean isGun = stack.getItem() instanceof IGun || stack.getItem() instanceof ModernKineticGunItem;
        boolean aimingGun = false;
        if (isGun) {
            IClientPlayerGunOperator clientOperator = IClientPlayerGunOperator.fromLocalPlayer(player);
            boolean clientAim = clientOperator != null && clientOperator.isAim();
            boolean syncedAim = player instanceof IGunOperator operator && operator.getSynIsAiming();
            aimingGun = clientAim || syncedAim;
        }

        return playerPatch.isVanillaMode() || player.isUsingItem() || aimingGun;
    }

    /**
     * A knocked-down player uses the wakeup slot instead of the dodge slot. A missing or empty
     * skill or no control engine only logs a skip; otherwise combat mode is set before the
     * request, and the returned event is only logged.
     */
    private void epicarsenal$castDodgeSkill(LocalPlayerPatch playerPatch) {
        SkillSlots slots = playerPatch.getEntityState().knockDown() ? SkillSlots.KNOCKDOWN_WAKEUP : SkillSlots.DODGE;
        SkillContainer dodge = playerPatch.getSkill(slots);
        if (dodge == null || dodge.isEmpty() || ControlEngine.getInstance() == null) {
            LOGGER.info("[EA-DODGE] cast-skip reason={} slot={} weapon={}",
                    dodge == null ? "null-skill" : (dodge.isEmpty() ? "empty-skill" : "null-control"),
                    slots,
                    epicarsenal$itemId(mc.player != null ? mc.player.getMainHandItem() : ItemStack.EMPTY));
            return;
        }
        if (playerPatch.isVanillaMode()) {
            playerPatch.toEpicFightMode(true);
        }

        SkillCastEvent cast = dodge.sendCastRequest(playerPatch, ControlEngine.getInstance());
        LOGGER.info("[EA-DODGE] cast-request slot={} weapon={} castNull={} executable={} reserve={} vanillaMode={} inaction={}",
                slots,
                epicarsenal$itemId(mc.player != null ? mc.player.getMainHandItem() : ItemStack.EMPTY),
                cast == null,
                cast != null && cast.isExecutable(),
                cast != null && cast.shouldReserveKey(),
                playerPatch.isVanillaMode(),
                playerPatch.getEntityState().inaction());
    }

    /**
     * Blocked styles are excluded first, then mode-synced items qualify, then the registry id
     * decides: lrtactical:throwable, or any path containing grenade or throwable. Example: a path
     * such as frag_grenade counts in any namespace.
     */
    private static boolean epicarsenal$isManagedDodgeWeapon(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (epicarsenal$isDodgeBlockedWeapon(stack)) {
            return false;
        }
        if (shouldManagePerspectiveModeSync(stack)) {
            return true;
        }

        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (key == null) {
            return false;
        }
        if ("lrtactical".equals(key.getNamespace()) && "throwable".equals(key.getPath())) {
            return true;
        }
        String path = key.getPath();
        return path.contains("grenade") || path.contains("throwable");
    }

    /**
     * Blocks dodge for items whose GunCapability style is LAUNCHER or MINIGUN; every other style,
     * including no style, is allowed.
     */
    private static boolean epicarsenal$isDodgeBlockedWeapon(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        GunStyles style = GunCapability.getGunStyle(stack);
        return style == GunStyles.LAUNCHER || style == GunStyles.MINIGUN;
    }

    /**
     * With the option off, any active fallback is cleared. Otherwise, a non-empty item with no
     * explicitly configured style that is a ModernKineticGunItem or in a matching namespace
     * switches to first person once from a trigger camera. The flag stops repeated switches, and
     * the fallback is cleared when the held item stops qualifying.
     */
    private void epicarsenal$handleUnmappedTaczFallback() {
        if (!EpicArsenalConfig.UNMAPPED_TACZ_FORCE_FIRST_PERSON.get()) {
            if (unmappedTaczFallbackFirstPersonActive) {
                epicarsenal$clearUnmappedFallbackFirstPerson();
            }
            return;
        }

        ItemStack stack = mc.player.getMainHandItem();
        boolean shouldFallback = false;
        if (!stack.isEmpty() && !GunCapability.hasExplicitConfiguredStyle(stack)) {
            if (stack.getItem() instanceof ModernKineticGunItem) {
                shouldFallback = true;
            } else if (epicarsenal$isPointBlankNamespace(stack)) {
                shouldFallback = true;
            }
        }

        CameraType current = mc.options.getCameraType();
        boolean rearCameraTrigger = epicarsenal$isAdsFirstPersonTriggerCamera(current);
        if (shouldFallback && rearCameraTrigger && !unmappedTaczFallbackFirstPersonActive && !current.isFirstPerson()) {
            unmappedTaczFallbackFirstPersonActive = true;
            startFirstPerson();
            return;
        }

        if (!shouldFallback && unmappedTaczFallbackFirstPersonActive) {
            epicarsenal$clearUnmappedFallbackFirstPerson();
        }
    }

    /**
     * If this class still owns first person and the tag is present, endFirstPerson returns to the
     * earlier view; otherwise only the managed flag and tag are dropped and the camera is left as
     * it is.
     */
    private void epicarsenal$clearUnmappedFallbackFirstPerson() {
        unmappedTaczFallbackFirstPersonActive = false;
        if (mc.player != null && isFirstPersonActive && mc.player.getTags().contains(TAG_ARSE_CHANGE)) {
            endFirstPerson();
            return;
        }

        isFirstPersonActive = false;
        if (mc.player != null && mc.player.getTags().contains(TAG_ARSE_CHANGE)) {
            mc.player.removeTag(TAG_ARSE_CHANGE);
        }
    }

    /**
     * Matches the registry namespace against the strings checked below: an exact match, a prefix
     * or a substring.
     */
    private static boolean epicarsenal$isPointBlankNamespace(ItemStack stack) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (key == null) {
            return false;
        }

        String namespace = key.getNamespace();
        return "pointblank".equals(namespace)
                || namespace.startsWith("vpb")
                || namespace.contains("pointblank");
    }

    /**
     * Returns null, meaning no restore, for a missing file, a missing or blank key, a read error,
     * or a name that CameraType.valueOf rejects. Values are stored as enum names such as
     * THIRD_PERSON_BACK.
     */
    private CameraType loadPersistedPerspective() {
        if (!Files.exists(perspectiveStateFile)) {
            return null;
        }

        Properties properties = new Properties();
        try (InputStream inputStream = Files.newInputStream(perspectiveStateFile, StandardOpenOption.READ)) {
            properties.load(inputStream);
            String value = properties.getProperty(PERSPECTIVE_PROPERTY_KEY);
            if (value == null || value.isBlank()) {
                return null;
            }
            return CameraType.valueOf(value);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The in-memory value is updated before the write, so it changes even if the write fails. The
     * file is truncated and rewritten with a single key on every observed camera change.
     */
    private void savePerspective(CameraType cameraType) {
        if (cameraType == null) {
            return;
        }
        persistedPerspective = cameraType;

        try {
            Path parent = perspectiveStateFile.getParent();
            if (parent != null && Files.notExists(parent)) {
                Files.createDirectories(parent);
            }

            Properties properties = new Properties();
            properties.setProperty(PERSPECTIVE_PROPERTY_KEY, cameraType.name());
            try (OutputStream outputStream = Files.newOutputStream(
                    perspectiveStateFile,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE
            )) {
                properties.store(outputStream, "Epic Arsenal camera perspective state");
            }
        } catch (IOException ignored) {
            // Perspective persistence errors are suppressed so game logic continues.
        }
    }

    /**
     * Effects start only when the camera actually changes; the option is set either way.
     */
    private void epicarsenal$setCameraTypeWithTransition(CameraType target) {
        CameraType current = mc.options.getCameraType();
        if (current != target) {
            PerspectiveTransitionEffects.begin(current, target);
        }
        mc.options.setCameraType(target);
    }

    private void epicarsenal$ensureEpicFightTpsDefault() {
        if (epicFightTpsDefaultApplied) {
            return;
        }
        epicFightTpsDefaultApplied = true;
    }

    /**
     * An attached main camera counts as first person; a NullPointerException from that check falls
     * through. After that, the camera option decides, and last the Epic Fight camera API counts
     * when it reports first person or is not in TPS mode.
     */
    private boolean epicarsenal$isEffectiveFirstPerson() {
        if (mc.gameRenderer != null && mc.gameRenderer.getMainCamera() != null) {
            try {
                if (!mc.gameRenderer.getMainCamera().isDetached()) {
                    return true;
                }
            } catch (NullPointerException e) {
                // Fall through to the camera type checks below.
            }
        }

        if (mc.options.getCameraType().isFirstPerson()) {
            return true;
        }

        EpicFightCameraAPI api = EpicFightCameraAPI.getInstance();
        return api != null && (api.isFirstPerson() || !api.isTPSMode());
    }

    /**
     * Wider than isEffectiveFirstPerson: the managed flag or the tag alone also count, so a switch
     * this class made is treated as first person.
     */
    private boolean epicarsenal$shouldTreatAsFirstPerson(CameraType current) {
        if (current != null && current.isFirstPerson()) {
            return true;
        }
        if (isFirstPersonActive) {
            return true;
        }
        if (mc.player != null && mc.player.getTags().contains(TAG_ARSE_CHANGE)) {
            return true;
        }
        return epicarsenal$isEffectiveFirstPerson();
    }

    /**
     * Log label: "empty" for a null or empty stack, the registry id when there is one, otherwise
     * the item's toString.
     */
    private static String epicarsenal$itemId(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return "empty";
        }
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return key != null ? key.toString() : stack.getItem().toString();
    }
}
