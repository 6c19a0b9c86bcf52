/*
 * Keeps a hand-pose keyframe track and timing values for each holster clip, keyed by the clip's
 * registry name, and turns them into wrist transforms. On the first call to get, reset or save,
 * the JSON file in the config directory is read once into the shared map. get then creates a
 * default ClipTuning for any clip not yet seen, and save writes the whole map back. A ClipTuning
 * samples its sorted keys with smoothstep easing, and handAdjust scales that pose by a weight into
 * a matrix. A separate weak map marks which entities are switching weapons, and switchSpeed reads
 * that mark.
 */
package org.zalnevo.epicarsenal.client.holster;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.neoforged.fml.loading.FMLPaths;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.joml.Quaternionf;
import org.slf4j.Logger;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

/**
 * The in-game-editable hand poses for the holster clips.
 *
 * <p>Each clip is a small keyframe track: a list of {@link HandKey}s along its
 * timeline, each with a hand position offset and rotation (degrees).
 * Between keys the pose is smoothly interpolated. A single key is a constant
 * hand offset.
 *
 * <p>Persisted to the config dir and read once on first access. Keyframe times
 * are clip seconds.
 */
public final class HolsterTuning {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Gson needs the full generic type to build ClipTuning values rather than plain maps, and
     * LinkedHashMap keeps the file's entry order when it is written back.
     */
    private static final Type MAP_TYPE = new TypeToken<LinkedHashMap<String, ClipTuning>>() {}.getType();
    /** Default travel time for new clip tunings. */
    public static final float DEFAULT_TRAVEL_TIME = 0.22f;
    /** Default travel lead for new clip tunings. */
    public static final float DEFAULT_TRAVEL_LEAD = 0.06f;

    /** A single hand pose on a clip's timeline; time is clip seconds. */
    public static final class HandKey {
        public float time;
        public float posX, posY, posZ;
        /** Degrees. */
        public float rotX, rotY, rotZ;

        /**
         * No-argument constructor for Gson, which fills the public fields afterwards.
         */
        HandKey() {}

        public HandKey(float time, float px, float py, float pz, float rx, float ry, float rz) {
            this.time = time;
            this.posX = px; this.posY = py; this.posZ = pz;
            this.rotX = rx; this.rotY = ry; this.rotZ = rz;
        }

        public HandKey copyAt(float newTime) {
            return new HandKey(newTime, posX, posY, posZ, rotX, rotY, rotZ);
        }

        /**
         * The degree fields are converted to radians and passed to JOML's rotationXYZ, so the
         * stored Euler angles become one quaternion.
         */
        Quaternionf rotation() {
            return new Quaternionf().rotationXYZ(
                    (float) Math.toRadians(rotX), (float) Math.toRadians(rotY), (float) Math.toRadians(rotZ));
        }

        /**
         * Each position and Euler angle is interpolated on its own, so t=0 gives a and t=1 gives
         * b, and posX 0→2 at t=0.5 gives 1. Angles do not wrap: rotY 350→10 passes through 180.
         */
        static HandKey lerp(HandKey a, HandKey b, float t, float time) {
            return new HandKey(time,
                    a.posX + (b.posX - a.posX) * t, a.posY + (b.posY - a.posY) * t, a.posZ + (b.posZ - a.posZ) * t,
                    a.rotX + (b.rotX - a.rotX) * t, a.rotY + (b.rotY - a.rotY) * t, a.rotZ + (b.rotZ - a.rotZ) * t);
        }
    }

    /** One clip's timing + hand-motion keyframe track. Fields are public for Gson. */
    public static final class ClipTuning {
        /** Handoff point in clip seconds. */
        public float handOffTime;
        /** Travel window (clip seconds). */
        public float travelTime = DEFAULT_TRAVEL_TIME;
        /** Lead time before the handoff point. */
        public float travelLead = DEFAULT_TRAVEL_LEAD;
        /** Hand-motion keyframes; ordered by {@link #sortKeys}. */
        public List<HandKey> keys = new ArrayList<>();

        // Legacy single-keyframe fields — migrated into keys on first access.
        public float posX, posY, posZ, rotX, rotY, rotZ;

        /**
         * Gson calls this constructor, so the field initializers still run and travelTime and
         * travelLead keep their defaults when the JSON omits them.
         */
        ClipTuning() {}

        ClipTuning(float handOffTime) { this.handOffTime = handOffTime; }

        /** Fold the legacy single keyframe into {@link #keys} (once). */
        private void migrate() {
            // Gson sets keys to null when the JSON holds an explicit null.
            if (keys == null) {
                keys = new ArrayList<>();
            }
            // A legacy pose becomes a single key at time 0 only when there are no keys yet and at
            // least one legacy value is nonzero. All-zero legacy values add nothing.
            if (keys.isEmpty()
                    && (posX != 0 || posY != 0 || posZ != 0 || rotX != 0 || rotY != 0 || rotZ != 0)) {
                keys.add(new HandKey(0f, posX, posY, posZ, rotX, rotY, rotZ));
            }
            // Zeroing the legacy fields makes every later migrate a no-op for them and makes save
            // write zeros.
            posX = posY = posZ = rotX = rotY = rotZ = 0;
        }

        /** The keyframes (running the legacy migration first). */
        public List<HandKey> keys() {
            // Every accessor goes through here, so no caller ever reads unmigrated data.
            migrate();
            return keys;
        }

        public boolean hasHandAdjust() {
            return !keys().isEmpty();
        }

        /**
         * sample and the order of keys depend on ascending times, so this must run after keys are
         * added or their times are edited.
         */
        public void sortKeys() {
            keys().sort(Comparator.comparingDouble(k -> k.time));
        }

        /** The key within {@code tolerance} of {@code time}, or null. */
        public HandKey keyNear(float time, float tolerance) {
            // The strict comparison keeps the earlier key on ties. With keys at 0.9 and 1.1, time
            // 1.0 and tolerance 0.2, both are 0.1 away, and the first in the list wins.
            HandKey best = null;
            for (HandKey k : keys()) {
                if (Math.abs(k.time - time) <= tolerance
                        && (best == null || Math.abs(k.time - time) < Math.abs(best.time - time))) {
                    best = k;
                }
            }
            return best;
        }

        /** Pose at clip time — constant outside the keyframe range, smoothed between keys. */
        public HandKey sample(float time) {
            List<HandKey> k = keys();
            // With no keys the result is a zero offset and zero angles, which gives an identity
            // rotation.
            if (k.isEmpty()) {
                return new HandKey(time, 0, 0, 0, 0, 0, 0);
            }
            // Before the first key the first pose is held, and after the last key the last pose is
            // held.
            if (time <= k.get(0).time) return k.get(0).copyAt(time);
            HandKey last = k.get(k.size() - 1);
            if (time >= last.time) return last.copyAt(time);
            for (int i = 0; i < k.size() - 1; i++) {
                HandKey a = k.get(i);
                HandKey b = k.get(i + 1);
                if (time <= b.time) {
                    // The span is clamped to at least 1e-4 so the division below can never divide
                    // by zero.
                    float span = Math.max(1.0E-4f, b.time - a.time);
                    float t = (time - a.time) / span;
                    // Example: keys at 0.0 and 0.4 and time 0.1 give t=0.25, which eases to
                    // 0.0625×2.5=0.15625.
                    t = t * t * (3.0f - 2.0f * t); // smoothstep for natural ease
                    return HandKey.lerp(a, b, t, time);
                }
            }
            // Reached only when no later key lies at or after time.
            return last.copyAt(time);
        }

        /** Model-space wrist transform for {@code time}, eased in by {@code weight}. */
        public OpenMatrix4f handAdjust(float time, float weight) {
            HandKey s = sample(time);
            // Slerping from the identity quaternion scales the rotation by weight, so 0 gives no
            // turn and 1 gives the full sampled turn. The offset scales linearly: posY 0.2 at
            // weight 0.5 gives 0.1.
            Quaternionf r = new Quaternionf().slerp(s.rotation(), weight);
            return new OpenMatrix4f()
                    .translate(s.posX * weight, s.posY * weight, s.posZ * weight)
                    .mulBack(OpenMatrix4f.fromQuaternion(r));
        }
    }

    // ── Switching flag + shared speed ───────────────────────────────────────

    private static final Map<Object, Boolean> SWITCHING = new WeakHashMap<>();

    /** Mark an entity as switching weapons. */
    public static void setSwitching(Object entity, boolean switching) {
        // Clearing removes the entry instead of storing FALSE, so containsKey alone decides in
        // switchSpeed.
        if (switching) {
            SWITCHING.put(entity, Boolean.TRUE);
        } else {
            SWITCHING.remove(entity);
        }
    }

    /**
     * Speed of the weapon-switch animation: the configured value while the
     * entity is marked as switching, 1 otherwise.
     */
    public static float switchSpeed(Object entity) {
        // A null entity or an unmarked entity plays at speed 1. Otherwise the configured holster
        // switch speed is read on every call.
        return entity != null && SWITCHING.containsKey(entity)
                ? EpicArsenalConfig.HOLSTER_SWITCH_SPEED.get().floatValue()
                : 1.0f;
    }

    /** Editor-only speed used for preview playback. */
    public static volatile float previewSpeed = 1.0f;

    /**
     * Starts empty and is replaced as a whole when the file is read. Entries are filled in by get
     * and reset.
     */
    private static Map<String, ClipTuning> tunings = new LinkedHashMap<>();
    private static boolean loaded;

    private HolsterTuning() {}

    /** The tuning for a clip, creating defaults on first touch. */
    public static ClipTuning get(HolsterSet.Clip clip) {
        ensureLoaded();
        // The key is the registry name as text, so clips that share a registry name share one
        // tuning.
        String key = String.valueOf(clip.get().registryName());
        // A new tuning takes its handoff time from the clip, and its travel values come from the
        // class defaults.
        return tunings.computeIfAbsent(key, k -> new ClipTuning(clip.handOffTime()));
    }

    /** Reset one clip to its defaults. */
    public static void reset(HolsterSet.Clip clip) {
        ensureLoaded();
        // This only changes the in-memory map. save must be called for the reset to survive a
        // restart.
        tunings.put(String.valueOf(clip.get().registryName()), new ClipTuning(clip.handOffTime()));
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("epicarsenal-holster-tuning.json");
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true; // set first so a failed read isn't retried
        Path path = file();
        // With no file the map stays empty, and defaults are created lazily by get.
        if (!Files.exists(path)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            Map<String, ClipTuning> read = GSON.fromJson(reader, MAP_TYPE);
            if (read != null) {
                // Copying into a LinkedHashMap gives a mutable map whatever map type Gson
                // returned.
                tunings = new LinkedHashMap<>(read);
            }
        } catch (IOException | RuntimeException e) {
            // Malformed JSON surfaces as a RuntimeException from Gson, is logged here, and leaves
            // the map empty.
            LOGGER.warn("Could not read {}", path, e);
        }
    }

    /** Persist the current tuning to the config dir. Returns false on write failure. */
    public static boolean save() {
        // Loading before writing means a save made before any get does not replace the file with
        // an empty map.
        ensureLoaded();
        Path path = file();
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(tunings, MAP_TYPE, writer);
            return true;
        } catch (IOException e) {
            LOGGER.warn("Could not write {}", path, e);
            return false;
        }
    }
}
