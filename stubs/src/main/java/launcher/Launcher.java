/*
 * Stand-in for the game loader: finds the mod's classes, constructs its @Mod class with a mod
 * event bus and container, registers its @EventBusSubscriber classes, loads its configs, fires
 * the registration and setup events it listens to, and prints what it registered.
 */
package launcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.event.EpicFightClientEventHooks;
import yesman.epicfight.api.client.event.types.camera.BuildCameraTransform;
import yesman.epicfight.api.client.event.types.entity.ModifyPlayerLivingMotionEvent;
import yesman.epicfight.api.client.event.types.registry.RegisterPatchedRenderersEvent;
import yesman.epicfight.api.data.reloader.ItemCapabilityReloadListener;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.registry.EpicFightRegistries;

public final class Launcher {
    /** The mods present beside the loaded one: those whose stand-ins are on the class path. */
    private static final List<String> PRESENT_MODS = List.of("epicfight", "tacz", "lrtactical");

    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final List<ModContainer> containers = new ArrayList<>();
    public final List<Object> mods = new ArrayList<>();
    public final List<AddPackFindersEvent.Found> packs = new ArrayList<>();
    public final List<String> keyMappings = new ArrayList<>();
    public final RegisterPatchedRenderersEvent.Item itemRenderers = new RegisterPatchedRenderersEvent.Item();

    public static void main(String[] args) throws Exception {
        FMLEnvironment.dist = Arrays.asList(args).contains("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        Minecraft.getInstance().gameDirectory = new java.io.File("run");
        Launcher launcher = new Launcher();
        launcher.load();
        launcher.printRegistrations();
        launcher.runServerTick();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            launcher.runClientFrames(3);
        }
    }

    /** Loads every @Mod class found beside the launcher's mod classes, as the game loader does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load() throws Exception {
        PRESENT_MODS.forEach(id -> ModList.get().setLoaded(id, true));
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                ModList.get().setLoaded(mod.value(), true);
                ModContainer container = new ModContainer(mod.value());
                this.containers.add(container);
                this.mods.add(type.getConstructor(IEventBus.class, ModContainer.class).newInstance(this.modBus, container));
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? this.modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        for (ModContainer container : this.containers) {
            for (ModConfig config : container.getConfigs()) {
                config.load(FMLPaths.CONFIGDIR.get());
            }
        }
        this.modBus.post(new RegisterEvent(EpicFightRegistries.CONDITION,
                (id, value) -> EpicFightRegistries.CONDITIONS.put(id, (Supplier) value)));
        this.modBus.post(new RegisterPayloadHandlersEvent());
        for (PackType type : FMLEnvironment.dist == Dist.CLIENT ? PackType.values() : new PackType[] {PackType.SERVER_DATA}) {
            AddPackFindersEvent packs = new AddPackFindersEvent(type);
            this.modBus.post(packs);
            this.packs.addAll(packs.getFound());
        }
        this.modBus.post(new AnimationManager.AnimationRegistryEvent());
        ItemCapabilityReloadListener.loadPresets();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            this.modBus.post(setup);
            setup.runQueuedWork();
            RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
            this.modBus.post(keys);
            keys.getRegistered().forEach(key -> this.keyMappings.add(key.getName()));
            EpicFightClientEventHooks.Registry.PATCHED_ITEM.post(this.itemRenderers);
        }
    }

    /** A few client ticks and frames of a player holding a TacZ gun in third person: ticks, living motion, camera, GUI. */
    public void runClientFrames(int frames) {
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.level.addFreshEntity(mc.player);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new ModernKineticGunItem()));
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        LocalPlayerPatch patch = new LocalPlayerPatch(mc.player);
        for (int frame = 1; frame <= frames; frame++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            mc.player.tickCount++;
            LivingMotion base = EpicFightClientEventHooks.Entity.MODIFY_PLAYER_LIVING_MOTION_BASE
                    .post(new ModifyPlayerLivingMotionEvent.BaseLayer(patch, LivingMotions.IDLE)).getMotion();
            LivingMotion composite = EpicFightClientEventHooks.Entity.MODIFY_PLAYER_LIVING_MOTION_COMPOSITE
                    .post(new ModifyPlayerLivingMotionEvent.CompositeLayer(patch, LivingMotions.IDLE)).getMotion();
            Camera camera = new Camera();
            camera.setEntity(mc.player);
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, 0, mc.player.getYRot(), mc.player.getXRot(), 0));
            double fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, 0, 70, true)).getFOV();
            EpicFightClientEventHooks.Camera.BUILD_TRANSFORM_POST.post(new BuildCameraTransform.Post(camera, 0.0F));
            RenderGuiLayerEvent.Pre crosshair = new RenderGuiLayerEvent.Pre(new GuiGraphics(), VanillaGuiLayers.CROSSHAIR);
            NeoForge.EVENT_BUS.post(crosshair);
            System.out.println("Client frame " + frame + ": view " + mc.options.getCameraType() + ", base motion " + base + ", composite motion " + composite
                    + ", camera at " + camera.getPosition() + " yaw " + angles.getYaw() + ", fov " + fov
                    + ", crosshair " + (crosshair.isCanceled() ? "hidden" : "drawn"));
        }
    }

    /** One server tick of a player who has just shot an arrow from a bow: the arrow joins the level, then each entity ticks. */
    public void runServerTick() {
        Level level = new Level(false);
        Player player = new Player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new BowItem()));
        level.addFreshEntity(player);
        AbstractArrow arrow = new AbstractArrow(new EntityType<>("minecraft:arrow"), level);
        arrow.setOwner(player);
        arrow.setPos(player.getX(), player.getEyePosition().y - 0.1, player.getZ());
        arrow.setDeltaMovement(player.getLookAngle().scale(3.0));
        level.addFreshEntity(arrow);
        for (Entity entity : List.copyOf(level.entities)) {
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
        }
        System.out.println("Server tick: arrow shot from a bow at " + arrow.position() + " moving " + arrow.getDeltaMovement());
    }

    public void printRegistrations() {
        System.out.println("Side: " + FMLEnvironment.dist);
        System.out.println("Mods loaded: " + ModList.get().getMods());
        System.out.println("Conditions: " + EpicFightRegistries.CONDITIONS.keySet());
        System.out.println("Payload types: " + PayloadRegistrar.REGISTERED.keySet());
        System.out.println("Weapon capability presets: " + ItemCapabilityReloadListener.PRESETS.keySet());
        System.out.println("Packs: " + this.packs.stream().map(pack -> pack.type() + " " + pack.path()).toList());
        System.out.println("Key mappings: " + this.keyMappings);
        System.out.println("Item renderer types: " + this.itemRenderers.getItemRenderers().keySet());
        System.out.println("Animations: " + AnimationManager.ANIMATIONS.keySet());
        for (ModContainer container : this.containers) {
            for (ModConfig config : container.getConfigs()) {
                System.out.println("Config " + config.getType() + " " + FMLPaths.CONFIGDIR.get().resolve(config.getFileName()) + ":");
                for (ModConfigSpec.ConfigValue<?> value : ((ModConfigSpec) config.getSpec()).getValues()) {
                    System.out.println("  " + String.join(".", value.getPath()) + " = " + value.get());
                }
            }
        }
    }

    /** The classes in the class path entry that holds the launcher's mod classes. */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Paths.get(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                name = name.substring(0, name.length() - ".class".length());
                Class<?> type = Class.forName(name, false, Launcher.class.getClassLoader());
                if (type.isAnnotationPresent(Mod.class) || type.isAnnotationPresent(EventBusSubscriber.class)) {
                    classes.add(type);
                }
            }
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
        return classes;
    }
}
