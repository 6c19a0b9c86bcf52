/*
 * Opens an in-game editor that previews one holster or unholster clip on the player and edits that
 * clip's tuning live. Playback state lives in the static HolsterTransitionManager, and the edited
 * values live in HolsterTuning, looked up per clip. The screen only keeps which weapon set and
 * clip are chosen. init picks the camera and the starting clip. buildWidgets then recreates every
 * widget whenever the set or clip changes, because slider ranges and labels depend on the clip.
 * Sliders read their values through getters, and tick keeps them in step with the moving playhead.
 * Closing stops the preview and restores the camera.
 */
package org.zalnevo.epicarsenal.client.holster;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Dev screen for tuning the holster/unholster clips.
 *
 * The left panel picks the weapon set and clip, plays, pauses and scrubs the
 * preview, switches the camera and saves. The right panel sets the grab/release
 * time, the travel timing and the hand keys at the playhead. A timeline at the
 * bottom shows the grab/release line, the keys and the playhead, and can be
 * clicked or dragged to scrub.
 */
public class HolsterEditorScreen extends Screen {

    /**
     * Width of each side panel and of each full-width button. Two 78-wide buttons at x and x+82
     * fill the same 160 pixels.
     */
    private static final int PANEL_WIDTH = 160;
    /**
     * Vertical step per row: a 20-pixel widget plus a 2-pixel gap.
     */
    private static final int ROW = 22;

    // Survive reopening the GUI.
    private static HolsterSet lastSet;
    /**
     * Index into choices, where unholster clips come first and holster clips follow.
     */
    private static int lastClipIndex;

    /**
     * Stays null until the first init. Screen.init also runs on every resize, so this check keeps
     * the current selection instead of choosing again.
     */
    private HolsterSet set;
    private List<ClipChoice> choices = List.of();
    private ClipChoice choice;

    /**
     * Captured once, on the first init, and put back in onClose. Null means the camera has not
     * been touched.
     */
    private CameraType previousCamera;

    // A key within this time of the playhead counts as the key at the playhead.
    private static final float KEY_SNAP = 0.03f;
    // Timeline bar half-width, anchored to the screen centre rather than the panel.
    private static final int TIMELINE_HALF_WIDTH = 150;

    /**
     * Kept so reset and playhead moves can refresh these sliders. Both lists are cleared on each
     * rebuild.
     */
    private final List<ValueSlider> tuningSliders = new ArrayList<>();
    private final List<ValueSlider> handSliders = new ArrayList<>();
    private ValueSlider scrubSlider;
    private Button playButton;
    private Button pauseButton;
    private Component status = Component.empty();
    /**
     * True only when the left-button press began on the timeline, so drags keep scrubbing even
     * after the cursor leaves the bar.
     */
    private boolean timelineDragging;

    public HolsterEditorScreen() {
        super(Component.literal("Holster Editor"));
    }

    @Override
    protected void init() {
        Minecraft minecraft = Minecraft.getInstance();
        // The guard makes the camera change happen once per screen instance. Only a first-person
        // view is switched; a third-person view is left as it is.
        if (previousCamera == null) {
            previousCamera = minecraft.options.getCameraType();
            if (previousCamera.isFirstPerson()) {
                minecraft.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
            }
        }

        if (set == null) {
            HolsterSet held = heldSet();
            set = held != null ? held : (lastSet != null ? lastSet : HolsterSet.RIFLE);
            // The remembered clip index only fits the remembered set. If the held item gives a
            // different set, the screen starts at clip 0. With nothing held it reopens lastSet at
            // lastClipIndex, or RIFLE at index 0 on first use.
            int preferred = (held != null && held != lastSet) ? 0 : lastClipIndex;
            rebuildChoices(preferred);
        }

        buildWidgets();
    }

    /**
     * Returns null when there is no player or no Epic Fight patch. Otherwise HolsterSet.of decides
     * from the main-hand item.
     */
    private static HolsterSet heldSet() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return null;
        }
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(minecraft.player, PlayerPatch.class);
        return patch == null ? null : HolsterSet.of(minecraft.player.getMainHandItem(), patch);
    }

    private void rebuildChoices(int selected) {
        List<ClipChoice> list = new ArrayList<>();
        for (int i = 0; i < set.unholsterClips().size(); i++) {
            list.add(new ClipChoice(set.unholsterClips().get(i), false, i));
        }
        for (int i = 0; i < set.holsterClips().size(); i++) {
            list.add(new ClipChoice(set.holsterClips().get(i), true, i));
        }
        choices = list;
        // Clamps the wanted index into range. With 3 unholster and 2 holster clips, selected 7
        // gives index 4, which is "Holster 2".
        choice = list.get(Mth.clamp(selected, 0, list.size() - 1));
        lastSet = set;
        lastClipIndex = list.indexOf(choice);
    }

    /**
     * Lays out the left panel, then the right panel, each top-down from y = 24. Reading choice
     * while building means a new clip always gets fresh ranges and labels.
     */
    private void buildWidgets() {
        // Stale widget references from the previous build must be dropped too.
        clearWidgets();
        tuningSliders.clear();
        handSliders.clear();

        int left = 6;
        int y = 24;

        // Left, pick and play, camera, save.
        addRenderableWidget(CycleButton.<HolsterSet>builder(c -> Component.literal(c.name()))
                .withValues(HolsterSet.values())
                .withInitialValue(set)
                .create(left, y, PANEL_WIDTH, 20, Component.literal("Weapon"), (button, value) -> {
                    set = value;
                    // The order matters. The clip list is rebuilt first so the restart plays the
                    // new clip, and the widgets are rebuilt last because the clip cycle's values
                    // changed.
                    rebuildChoices(0);
                    restartIfPlaying();
                    buildWidgets();
                }));
        y += ROW;

        addRenderableWidget(CycleButton.<ClipChoice>builder(ClipChoice::label)
                .withValues(choices)
                .withInitialValue(choice)
                .create(left, y, PANEL_WIDTH, 20, Component.literal("Clip"), (button, value) -> {
                    choice = value;
                    lastClipIndex = choices.indexOf(value);
                    restartIfPlaying();
                    buildWidgets();
                }));
        y += ROW;

        playButton = addRenderableWidget(Button.builder(playLabel(), b -> {
            // Toggles looping playback of the chosen clip. refreshButtons then updates both labels
            // to the new state.
            if (HolsterTransitionManager.isPreviewing()) {
                HolsterTransitionManager.stopPreview();
            } else {
                HolsterTransitionManager.startPreview(choice.clip(), choice.holster());
            }
            refreshButtons();
        }).bounds(left, y, PANEL_WIDTH, 20).build());
        y += ROW;

        pauseButton = addRenderableWidget(Button.builder(pauseLabel(), b -> {
            HolsterTransitionManager.setPreviewPaused(!HolsterTransitionManager.isPreviewPaused());
            refreshButtons();
        }).bounds(left, y, PANEL_WIDTH, 20).build());
        y += ROW;

        addRenderableWidget(new ValueSlider(left, y, PANEL_WIDTH, "Preview speed",
                0.1f, 1.5f, () -> HolsterTuning.previewSpeed, v -> HolsterTuning.previewSpeed = v));
        y += ROW;

        // The range is the clip length at build time, which is one reason a clip change must
        // rebuild the widgets.
        scrubSlider = addRenderableWidget(new ValueSlider(left, y, PANEL_WIDTH, "Time (pauses)",
                0f, clipLength(), HolsterTransitionManager::getPreviewTime, v -> {
            // Any scrub starts a preview if none runs, then always pauses, so the set time holds.
            if (!HolsterTransitionManager.isPreviewing()) {
                HolsterTransitionManager.startPreview(choice.clip(), choice.holster());
            }
            HolsterTransitionManager.setPreviewPaused(true);
            HolsterTransitionManager.setPreviewTime(v);
            refreshButtons();
            refreshHandSliders();
        }));
        y += ROW;

        addRenderableWidget(Button.builder(Component.literal("Camera: front/back"), b -> {
            Minecraft minecraft = Minecraft.getInstance();
            // Flips front and back. From any other camera mode it goes to front.
            minecraft.options.setCameraType(minecraft.options.getCameraType()
                    == CameraType.THIRD_PERSON_FRONT
                    ? CameraType.THIRD_PERSON_BACK
                    : CameraType.THIRD_PERSON_FRONT);
        }).bounds(left, y, PANEL_WIDTH, 20).build());
        y += ROW;

        addRenderableWidget(Button.builder(Component.literal("Reset this clip"), b -> {
            // The values change underneath the sliders, so both slider groups are refreshed to
            // show them.
            HolsterTuning.reset(choice.clip());
            tuningSliders.forEach(ValueSlider::refresh);
            refreshHandSliders();
            status = Component.literal("Reset (not saved yet)");
        }).bounds(left, y, PANEL_WIDTH, 20).build());
        y += ROW;

        addRenderableWidget(Button.builder(Component.literal("Save"), b -> status =
                Component.literal(HolsterTuning.save()
                        ? "Saved to config/epicarsenal-holster-tuning.json"
                        : "Save failed, see log")).bounds(left, y, 78, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                .bounds(left + 80 + 2, y, 78, 20).build());

        // Right, the handoff and the hand keys.
        int right = width - PANEL_WIDTH - 6;
        y = 24;

        float length = clipLength();
        // Only the label depends on the direction. The range runs from 0 to the clip length.
        y = tuningSlider(right, y, choice.holster() ? "Release time" : "Grab time",
                0f, length, t -> t.handOffTime, (t, v) -> t.handOffTime = v);
        y = tuningSlider(right, y, "Travel time", 0.02f, 1f,
                t -> t.travelTime, (t, v) -> t.travelTime = v);
        // Travel lead is offered for unholster clips only.
        if (!choice.holster()) {
            y = tuningSlider(right, y, "Travel lead", 0f, 0.5f,
                    t -> t.travelLead, (t, v) -> t.travelLead = v);
        }
        y += 4;

        addRenderableWidget(Button.builder(Component.literal("< Prev key"), b -> jumpToKey(-1))
                .bounds(right, y, 78, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Next key >"), b -> jumpToKey(1))
                .bounds(right + 80 + 2, y, 78, 20).build());
        y += ROW;

        addRenderableWidget(Button.builder(Component.literal("Add key here"), b -> {
            // forceNew makes this replace any key within KEY_SNAP of the playhead with a fresh
            // one.
            keyAtPlayhead(true);
            status = Component.literal("Key added (not saved yet)");
        }).bounds(right, y, 78, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Delete key"), b -> {
            var tuning = HolsterTuning.get(choice.clip());
            // Deletes only the key that keyNear finds within KEY_SNAP of the playhead. Otherwise
            // it does nothing but refresh.
            var key = tuning.keyNear(HolsterTransitionManager.getPreviewTime(), KEY_SNAP);
            if (key != null) {
                tuning.keys().remove(key);
                status = Component.literal("Key deleted (not saved yet)");
            }
            refreshHandSliders();
        }).bounds(right + 80 + 2, y, 78, 20).build());
        y += ROW;

        // Position sliders span ±0.6 and rotation sliders span ±180.
        y = handSlider(right, y, "Hand pos X", -0.6f, 0.6f, k -> k.posX, (k, v) -> k.posX = v);
        y = handSlider(right, y, "Hand pos Y", -0.6f, 0.6f, k -> k.posY, (k, v) -> k.posY = v);
        y = handSlider(right, y, "Hand pos Z", -0.6f, 0.6f, k -> k.posZ, (k, v) -> k.posZ = v);
        y = handSlider(right, y, "Hand rot X", -180f, 180f, k -> k.rotX, (k, v) -> k.rotX = v);
        y = handSlider(right, y, "Hand rot Y", -180f, 180f, k -> k.rotY, (k, v) -> k.rotY = v);
        y = handSlider(right, y, "Hand rot Z", -180f, 180f, k -> k.rotZ, (k, v) -> k.rotZ = v);

        addRenderableWidget(Button.builder(Component.literal("Clear all keys"), b -> {
            HolsterTuning.get(choice.clip()).keys().clear();
            refreshHandSliders();
            status = Component.literal("Keys cleared (not saved yet)");
        }).bounds(right, y, PANEL_WIDTH, 20).build());
    }

    /**
     * Registers the slider in handSliders so tick and playhead moves can refresh it. Returns the
     * next free y.
     */
    private int handSlider(int x, int y, String label, float min, float max, KeyGetter get, KeySetter set) {
        // The getter shows the value sampled at the playhead. Edits go to the key at
        // the playhead, which is created if there is none yet.
        ValueSlider slider = new ValueSlider(x, y, PANEL_WIDTH, label, min, max,
                () -> get.get(HolsterTuning.get(choice.clip())
                        .sample(HolsterTransitionManager.getPreviewTime())),
                v -> {
                    // Finding or creating the key also pauses the preview, so the edit lands at a
                    // fixed time.
                    var key = keyAtPlayhead(false);
                    set.set(key, v);
                    status = Component.literal("Unsaved changes");
                });
        handSliders.add(slider);
        addRenderableWidget(slider);
        return y + ROW;
    }

    /**
     * The key at the playhead, created from the current sampled value if there is
     * none. Freezes the preview so the timeline does not run away mid edit.
     */
    private HolsterTuning.HandKey keyAtPlayhead(boolean forceNew) {
        ensurePausedPreview();
        var tuning = HolsterTuning.get(choice.clip());
        float time = HolsterTransitionManager.getPreviewTime();
        // forceNew skips the lookup, so a new key is always built.
        var key = forceNew ? null : tuning.keyNear(time, KEY_SNAP);
        if (key == null) {
            // The new key copies the pose sampled at this time, so adding it does not visibly move
            // the hand.
            key = tuning.sample(time).copyAt(time);
            // forceNew must replace, so drop any key inside snap range first.
            var near = tuning.keyNear(time, KEY_SNAP);
            if (near != null) {
                tuning.keys().remove(near);
            }
            tuning.keys().add(key);
            // Keeps the key list in sortKeys' order. jumpToKey's wrap-around takes the first and
            // last entries.
            tuning.sortKeys();
        }
        return key;
    }

    /**
     * Moves to the nearest key strictly beyond KEY_SNAP in the given direction. With keys at 0.2,
     * 0.5 and 0.9 and the playhead at 0.5, next gives 0.9 and previous gives 0.2. From 0.9, next
     * finds nothing and wraps to keys.get(0).
     */
    private void jumpToKey(int direction) {
        var keys = HolsterTuning.get(choice.clip()).keys();
        if (keys.isEmpty()) {
            return;
        }
        float now = HolsterTransitionManager.getPreviewTime();
        HolsterTuning.HandKey target = null;
        for (var k : keys) {
            if (direction > 0 && k.time > now + KEY_SNAP) {
                if (target == null || k.time < target.time) target = k;
            } else if (direction < 0 && k.time < now - KEY_SNAP) {
                if (target == null || k.time > target.time) target = k;
            }
        }
        if (target == null) {
            // Wrap around when there is no key further in that direction.
            target = direction > 0 ? keys.get(0) : keys.get(keys.size() - 1);
        }
        ensurePausedPreview();
        HolsterTransitionManager.setPreviewTime(target.time);
        scrubSlider.refresh();
        refreshHandSliders();
    }

    /**
     * Shared by keyAtPlayhead, jumpToKey and scrubTimeline. A preview is started if none runs, and
     * it ends up paused either way.
     */
    private void ensurePausedPreview() {
        if (!HolsterTransitionManager.isPreviewing()) {
            float time = HolsterTransitionManager.getPreviewTime();
            HolsterTransitionManager.startPreview(choice.clip(), choice.holster());
            // Keep the playhead where it was before the preview was started.
            HolsterTransitionManager.setPreviewTime(time);
        }
        HolsterTransitionManager.setPreviewPaused(true);
        refreshButtons();
    }

    private void refreshHandSliders() {
        handSliders.forEach(ValueSlider::refresh);
    }

    /**
     * Builds one live slider for a ClipTuning field, keeping the list so the reset
     * button can refresh the lot. Returns the next y.
     */
    private int tuningSlider(int x, int y, String label, float min, float max,
                             Getter get, Setter set) {
        // Each lambda reads the choice field at call time, so it always addresses the currently
        // selected clip.
        ValueSlider slider = new ValueSlider(x, y, PANEL_WIDTH, label, min, max,
                () -> get.get(HolsterTuning.get(choice.clip())),
                v -> {
                    set.set(HolsterTuning.get(choice.clip()), v);
                    status = Component.literal("Unsaved changes");
                });
        tuningSliders.add(slider);
        addRenderableWidget(slider);
        return y + ROW;
    }

    private float clipLength() {
        // The timeline shows the clip's total time as seconds.
        return choice.clip().get().get().getTotalTime();
    }

    /**
     * Switches a running preview to the new choice. A stopped preview stays stopped.
     */
    private void restartIfPlaying() {
        if (HolsterTransitionManager.isPreviewing()) {
            HolsterTransitionManager.startPreview(choice.clip(), choice.holster());
        }
    }

    private static Component playLabel() {
        return Component.literal(HolsterTransitionManager.isPreviewing() ? "Stop loop" : "Play loop");
    }

    private static Component pauseLabel() {
        return Component.literal(HolsterTransitionManager.isPreviewPaused() ? "Resume" : "Pause");
    }

    private void refreshButtons() {
        playButton.setMessage(playLabel());
        pauseButton.setMessage(pauseLabel());
    }

    @Override
    public void tick() {
        refreshButtons();
        // The scrub slider follows the playhead only while playing.
        if (scrubSlider != null && !HolsterTransitionManager.isPreviewPaused()) {
            scrubSlider.refresh();
        }
        // Hand sliders are not refreshed while one is being dragged. Otherwise the sampled value
        // would fight the slider under the mouse.
        if (!isDraggingSlider()) {
            refreshHandSliders();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Translucent backdrops 12 pixels wider than a panel, covering its 6-pixel margin on both
        // sides.
        graphics.fill(0, 0, PANEL_WIDTH + 12, height, 0x66000000);
        graphics.fill(width - PANEL_WIDTH - 12, 0, width, height, 0x66000000);

        graphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFF);
        graphics.drawString(font,
                "Hold the item you're tuning. Scrub, then drag Hand sliders to set a key; the item glides between keys.",
                6, height - 24, 0xCCCCCC);
        graphics.drawString(font, status, 6, height - 12, 0xFFFF88);

        renderTimeline(graphics);
        // Drawn last so the widgets sit on top of the backdrops and the timeline.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Sits above the two text lines at height - 24 and height - 12.
     */
    private int timelineY() {
        return height - 44;
    }

    private void renderTimeline(GuiGraphics graphics) {
        int center = width / 2;
        int left = center - TIMELINE_HALF_WIDTH;
        int right = center + TIMELINE_HALF_WIDTH;
        int y = timelineY();
        // The 0.01 floor keeps the time-to-x division defined for a zero-length clip.
        float length = Math.max(0.01f, clipLength());

        // Track.
        graphics.fill(left - 2, y - 8, right + 2, y + 10, 0x88000000);
        graphics.fill(left, y, right, y + 2, 0xFF888888);

        var tuning = HolsterTuning.get(choice.clip());

        // Grab/release line.
        int grab = left + (int) (Mth.clamp(tuning.handOffTime / length, 0f, 1f) * (right - left));
        graphics.fill(grab - 1, y - 6, grab + 1, y + 8, 0xFF55AAFF);

        // Hand keys.
        for (var key : tuning.keys()) {
            int x = left + (int) (Mth.clamp(key.time / length, 0f, 1f) * (right - left));
            graphics.fill(x - 2, y - 3, x + 3, y + 5, 0xFFFFCC33);
        }

        // Playhead.
        int head = left + (int) (Mth.clamp(HolsterTransitionManager.getPreviewTime() / length, 0f, 1f) * (right - left));
        graphics.fill(head, y - 8, head + 1, y + 10, 0xFFFFFFFF);

        // Uses the same snap test as the key buttons, so "[on key]" means Delete key would remove
        // a key here.
        var onKey = tuning.keyNear(HolsterTransitionManager.getPreviewTime(), KEY_SNAP);
        String info = String.format("%.2fs / %.2fs   %d key%s%s   (blue = grab/release, click to scrub)",
                HolsterTransitionManager.getPreviewTime(), length, tuning.keys().size(),
                tuning.keys().size() == 1 ? "" : "s", onKey != null ? "   [on key]" : "");
        graphics.drawCenteredString(font, info, center, y - 18, 0xFFFFFF);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int center = width / 2;
        int y = timelineY();
        // The hit box matches the drawn track, y - 8 to y + 10, across the bar's width, and
        // responds to the left button only. The click is consumed, so no widget also receives it.
        if (button == 0 && mouseY >= y - 8 && mouseY <= y + 10
                && mouseX >= center - TIMELINE_HALF_WIDTH && mouseX <= center + TIMELINE_HALF_WIDTH) {
            scrubTimeline(mouseX);
            timelineDragging = true;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (timelineDragging) {
            scrubTimeline(mouseX);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button release ends a timeline drag.
        timelineDragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void scrubTimeline(double mouseX) {
        int left = width / 2 - TIMELINE_HALF_WIDTH;
        // Converts the cursor to a fraction of the 300-pixel bar. Clamping pins drags past either
        // end to 0 or 1. The cursor at left + 150 gives 0.5, which is half the clip length.
        float fraction = Mth.clamp((float) (mouseX - left) / (TIMELINE_HALF_WIDTH * 2), 0f, 1f);
        ensurePausedPreview();
        HolsterTransitionManager.setPreviewTime(fraction * clipLength());
        scrubSlider.refresh();
        refreshHandSliders();
    }

    private boolean isDraggingSlider() {
        // True only while a mouse drag is holding a ValueSlider as the focused widget.
        return this.isDragging() && getFocused() instanceof ValueSlider;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game ticking while the screen is open, so the preview keeps
        // animating.
        return false;
    }

    @Override
    public void onClose() {
        // Stops the preview before restoring the camera captured on the first init.
        HolsterTransitionManager.stopPreview();
        if (previousCamera != null) {
            Minecraft.getInstance().options.setCameraType(previousCamera);
        }
        super.onClose();
    }

    /**
     * index counts within its own list, holster or unholster, and the label shows it 1-based.
     */
    private record ClipChoice(HolsterSet.Clip clip, boolean holster, int index) {
        Component label() {
            return Component.literal((holster ? "Holster " : "Unholster ") + (index + 1));
        }
    }

    /**
     * Field accessors for whole-clip values. KeyGetter and KeySetter do the same for single hand
     * keys.
     */
    private interface Getter {
        float get(HolsterTuning.ClipTuning tuning);
    }

    private interface Setter {
        void set(HolsterTuning.ClipTuning tuning, float value);
    }

    private interface KeyGetter {
        float get(HolsterTuning.HandKey key);
    }

    private interface KeySetter {
        void set(HolsterTuning.HandKey key, float value);
    }

    /**
     * A slider over a float range, read through a getter and written through a
     * setter.
     */
    private static final class ValueSlider extends AbstractSliderButton {
        private final String label;
        private final float min;
        private final float max;
        private final Supplier<Float> getter;
        private final Consumer<Float> setter;

        ValueSlider(int x, int y, int width, String label, float min, float max,
                    Supplier<Float> getter, Consumer<Float> setter) {
            // Starts at 0, then refresh immediately loads the real value from the getter.
            super(x, y, width, 20, Component.empty(), 0);
            this.label = label;
            this.min = min;
            this.max = max;
            this.getter = getter;
            this.setter = setter;
            refresh();
        }

        void refresh() {
            // Normalises into 0..1. With a range of -180 to 180, a value of 90 gives 0.75. A
            // stored value outside the range shows pinned at an end until the slider is moved.
            value = Mth.clamp((getter.get() - min) / (max - min), 0f, 1f);
            updateMessage();
        }

        private float current() {
            // Inverse of refresh's mapping: 0.75 over -180 to 180 gives back 90.
            return min + (float) value * (max - min);
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.literal(label + ": " + String.format("%.2f", current())));
        }

        @Override
        protected void applyValue() {
            // AbstractSliderButton calls this only on user changes. refresh sets value directly,
            // so refreshing never writes back through the setter.
            setter.accept(current());
        }
    }
}
