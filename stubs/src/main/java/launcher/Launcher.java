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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunMeleeEvent;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunRecoil;
import com.tacz.guns.resource.pojo.data.gun.GunRecoilKeyFrame;

import me.xjqsh.lrtactical.item.MeleeItem;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.joml.Vector3f;
import org.zalnevo.epicarsenal.client.CarriedWeaponRenderer;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.client.event.EpicFightClientEventHooks;
import yesman.epicfight.api.client.event.types.camera.BuildCameraTransform;
import yesman.epicfight.api.client.event.types.entity.ModifyPlayerLivingMotionEvent;
import yesman.epicfight.api.client.event.types.registry.RegisterPatchedRenderersEvent;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.data.reloader.ItemCapabilityReloadListener;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class Launcher {
    /** The mods present beside the loaded one: those whose stand-ins are on the class path. */
    private static final List<String> PRESENT_MODS = List.of("epicfight", "tacz", "lrtactical");

    /**
     * One event bus is shared by every loaded mod, whereas NeoForge gives each mod container a bus
     * of its own, so a handler registered here by one mod also receives every mod bus event posted
     * for the others.
     */
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final List<ModContainer> containers = new ArrayList<>();
    public final List<Object> mods = new ArrayList<>();
    public final List<AddPackFindersEvent.Found> packs = new ArrayList<>();
    public final List<KeyMapping> keys = new ArrayList<>();
    public final List<String> reloadListeners = new ArrayList<>();
    public final Map<ResourceLocation, CapabilityItem> itemCapabilities = new LinkedHashMap<>();
    public RegisterPatchedRenderersEvent.Item itemRenderers;

    public static void main(String[] args) throws Exception {
        // The side comes only from a "server" argument, whereas the game loader takes it from the
        // launch target; any other argument is ignored.
        FMLEnvironment.dist = Arrays.asList(args).contains("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        Minecraft.getInstance().gameDirectory = FMLPaths.GAMEDIR.get().toFile();
        Launcher launcher = new Launcher();
        launcher.load();
        launcher.printRegistrations();
        launcher.runServerTick();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            launcher.runClientFrames(3);
            launcher.renderWeaponFrames();
            launcher.pressKey("key.epicarsenal.holster_editor");
        }
    }

    /** Loads every @Mod class found beside the launcher's mod classes, as the game loader does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load() throws Exception {
        PRESENT_MODS.forEach(id -> ModList.get().setLoaded(id, true));
        registerItems();
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                ModList.get().setLoaded(mod.value(), true);
                ModContainer container = new ModContainer(mod.value());
                this.containers.add(container);
                // Only a public constructor taking exactly an IEventBus and a ModContainer is
                // tried, so a mod class with any other signature fails here with
                // NoSuchMethodException, whereas NeoForge's loader also accepts constructors
                // taking none, some or others of its allowed parameters, such as Dist.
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
        // Only Epic Fight's condition registry gets a RegisterEvent, whereas the game posts one
        // for each registry; items skip that event and go straight into the registry in
        // registerItems.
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
        this.itemCapabilities.putAll(ItemCapabilityReloadListener.reload(packRoots(PackType.SERVER_DATA, "data")));
        if (FMLEnvironment.dist == Dist.CLIENT) {
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            this.modBus.post(setup);
            setup.runQueuedWork();
            RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
            this.modBus.post(keys);
            this.keys.addAll(keys.getRegistered());
            RegisterClientReloadListenersEvent reloadListeners = new RegisterClientReloadListenersEvent();
            this.modBus.post(reloadListeners);
            reloadListeners.getListeners().forEach(listener -> this.reloadListeners.add(listener.getClass().getSimpleName()));
            this.itemRenderers = RenderEngine.getInstance().reloadItemRenderers(packRoots(PackType.CLIENT_RESOURCES, "assets"));
        }
    }

    /**
     * A few client ticks and frames of a player holding a TacZ gun in third person with Epic
     * Fight's TPS camera, firing it in the first frame: ticks, living motion, camera, GUI.
     */
    public void runClientFrames(int frames) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayerPatch patch = joinClientWorld();
        ResourceLocation gunId = ResourceLocation.parse("tacz:glock_17");
        GunData gunData = new GunData();
        gunData.recoil = new GunRecoil(new GunRecoilKeyFrame[] {new GunRecoilKeyFrame(80, 1, 1)}, new GunRecoilKeyFrame[] {new GunRecoilKeyFrame(80, 0, 0)});
        TimelessAPI.CLIENT_GUN_INDEX.putIfAbsent(gunId, new ClientGunIndex(gunData));
        ItemStack gun = weapon("tacz:modern_kinetic_gun", "GunId", gunId.toString());
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, gun);
        EpicFightCameraAPI.getInstance().tpsMode = true;
        Camera camera = mc.gameRenderer.getMainCamera();
        for (int frame = 1; frame <= frames; frame++) {
            CameraType view = mc.options.getCameraType();
            camera.setup(mc.level, mc.player, !view.isFirstPerson(), view.isMirrored(), 0.0F);
            if (frame == 1) {
                NeoForge.EVENT_BUS.post(new GunFireEvent(mc.player, gun, LogicalSide.CLIENT));
            }
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            mc.player.tickCount++;
            LivingMotion base = EpicFightClientEventHooks.Entity.MODIFY_PLAYER_LIVING_MOTION_BASE
                    .post(new ModifyPlayerLivingMotionEvent.BaseLayer(patch, LivingMotions.IDLE)).getMotion();
            LivingMotion composite = EpicFightClientEventHooks.Entity.MODIFY_PLAYER_LIVING_MOTION_COMPOSITE
                    .post(new ModifyPlayerLivingMotionEvent.CompositeLayer(patch, LivingMotions.IDLE)).getMotion();
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, 0, mc.player.getYRot(), mc.player.getXRot(), 0));
            NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(mc.player, 1.0F));
            double fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, 0, 70, true)).getFOV();
            EpicFightClientEventHooks.Camera.BUILD_TRANSFORM_POST.post(new BuildCameraTransform.Post(camera, 0.0F));
            RenderGuiLayerEvent.Pre crosshair = new RenderGuiLayerEvent.Pre(new GuiGraphics(), VanillaGuiLayers.CROSSHAIR);
            NeoForge.EVENT_BUS.post(crosshair);
            System.out.println("Client frame " + frame + ": view " + mc.options.getCameraType() + ", base motion " + base + ", composite motion " + composite
                    + ", camera at " + camera.getPosition() + " yaw " + angles.getYaw() + ", TPS camera pitch " + EpicFightCameraAPI.getInstance().getCameraXRot() + ", fov " + fov
                    + ", crosshair " + (crosshair.isCanceled() ? "hidden" : "drawn"));
        }
    }

    /** A new client level with the local player in it, seen from behind, and the player's Epic Fight patch. */
    private static LocalPlayerPatch joinClientWorld() {
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.level.addFreshEntity(mc.player);
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        return new LocalPlayerPatch(mc.player);
    }

    /**
     * The items the game's bootstrap and the present mods register: the vanilla ones (Items
     * registers them as it loads), TacZ's gun item, LR Tactical's melee and throwable items.
     */
    private static void registerItems() {
        Objects.requireNonNull(Items.AIR);
        BuiltInRegistries.ITEM.register(ResourceLocation.parse("tacz:modern_kinetic_gun"), new ModernKineticGunItem());
        BuiltInRegistries.ITEM.register(ResourceLocation.parse("lrtactical:melee"), new MeleeItem());
        BuiltInRegistries.ITEM.register(ResourceLocation.parse("lrtactical:throwable"), new Item());
    }

    /** A stack of the registered item with the given custom data entry, as the mods' items carry their weapon ids. */
    public static ItemStack weapon(String itemId, String key, String value) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId)));
        if (key != null) {
            CompoundTag tag = new CompoundTag();
            tag.putString(key, value);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
        return stack;
    }

    /**
     * One rendered frame per weapon kind of a player whose hotbar holds all five, each in turn in
     * the main hand: Epic Fight's patched renderer draws the held item with its item renderer and,
     * where LivingRendererMixin hooks that renderer's layers in the game, the carried weapons.
     */
    public void renderWeaponFrames() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayerPatch patch = joinClientWorld();
        List<ItemStack> weapons = List.of(new ItemStack(Items.BOW), new ItemStack(Items.CROSSBOW),
                weapon("tacz:modern_kinetic_gun", "GunId", "tacz:glock_17"), weapon("lrtactical:melee", "MeleeWeaponId", "lrtactical:dagger"),
                weapon("lrtactical:throwable", "ThrowableId", "lrtactical:grenade"));
        for (int slot = 0; slot < weapons.size(); slot++) {
            mc.player.getInventory().setItem(slot, weapons.get(slot));
        }
        PatchedLivingEntityRenderer<LocalPlayer, LocalPlayerPatch, EntityModel<LocalPlayer>, LivingEntityRenderer<LocalPlayer, EntityModel<LocalPlayer>>, SkinnedMesh> renderer = new PatchedLivingEntityRenderer<>() {
            @Override
            protected void renderLayer(LivingEntityRenderer<LocalPlayer, EntityModel<LocalPlayer>> entityRenderer, LocalPlayerPatch entitypatch, LocalPlayer entityIn, OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
                CarriedWeaponRenderer.beginPass(entitypatch, poses, buffer, poseStack, packedLight, partialTicks);
                super.renderLayer(entityRenderer, entitypatch, entityIn, poses, buffer, poseStack, packedLight, partialTicks);
                CarriedWeaponRenderer.endPass(entitypatch);
            }
        };
        List<ItemInHandRenderer.Drawn> drawn = mc.getItemRenderer().drawn;
        for (int slot = 0; slot < weapons.size(); slot++) {
            mc.player.getInventory().selected = slot;
            ItemStack held = mc.player.getMainHandItem();
            if (held.getItem() instanceof ModernKineticGunItem) {
                NeoForge.EVENT_BUS.post(new GunShootEvent(mc.player, held, LogicalSide.CLIENT));
            }
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            int before = drawn.size();
            MultiBufferSource.Recording buffer = new MultiBufferSource.Recording();
            NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(mc.player, 0.0F, new PoseStack(), buffer));
            renderer.render(mc.player, patch, buffer, new PoseStack(), 0xF000F0, 0.0F);
            StringBuilder line = new StringBuilder("Render frame holding " + BuiltInRegistries.ITEM.getKey(held.getItem()) + ": "
                    + "its renderer " + RenderEngine.getInstance().getItemRenderer(held).getClass().getSimpleName());
            buffer.vertices.forEach((type, vertices) -> line.append("; ranged meshes drawn: ").append(vertices.size()).append(" vertices (").append(type.name()).append(')'));
            for (ItemInHandRenderer.Drawn item : drawn.subList(before, drawn.size())) {
                Vector3f at = item.pose().getTranslation(new Vector3f());
                line.append("; ").append(item.stack() == held ? "held " : "carried ").append(BuiltInRegistries.ITEM.getKey(item.stack().getItem()))
                        .append(" by ").append(RenderEngine.getInstance().getItemRenderer(item.stack()).getClass().getSimpleName())
                        .append(" at ").append(String.format("(%.2f, %.2f, %.2f)", at.x, at.y, at.z));
            }
            System.out.println(line);
        }
    }

    /** Presses and releases a registered key for one client tick, then prints the screen it left open, if any. */
    public void pressKey(String name) {
        KeyMapping key = this.keys.stream().filter(k -> k.getName().equals(name)).findFirst().orElse(null);
        if (key == null) {
            System.out.println("Key " + name + " is not registered");
            return;
        }
        key.setDown(true);
        key.setDown(false);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Screen screen = Minecraft.getInstance().screen;
        System.out.println("Pressed " + name + ": " + (screen == null ? "no screen" : "screen \"" + screen.getTitle().getString() + "\" with "
                + screen.children().stream().map(widget -> widget.getMessage().getString()).toList()));
    }

    /**
     * One server tick: a player uses a bow and the arrow it shot joins the level, a second player
     * with Epic Fight's patch shoots, fires and reloads a TacZ pistol (TacZ's gun events), and
     * each entity ticks.
     */
    public void runServerTick() {
        Level level = new Level(false);
        Player player = new Player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        level.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
        AbstractArrow arrow = new AbstractArrow(new EntityType<>("minecraft:arrow"), level);
        arrow.setOwner(player);
        arrow.setPos(player.getX(), player.getEyePosition().y - 0.1, player.getZ());
        arrow.setDeltaMovement(player.getLookAngle().scale(3.0));
        level.addFreshEntity(arrow);

        Player gunner = new Player(level);
        ItemStack pistol = weapon("tacz:modern_kinetic_gun", "GunId", "tacz:glock_17");
        gunner.setItemInHand(InteractionHand.MAIN_HAND, pistol);
        level.addFreshEntity(gunner);
        PlayerPatch<Player> gunnerPatch = new PlayerPatch<>(gunner);
        boolean shot = !NeoForge.EVENT_BUS.post(new GunShootEvent(gunner, pistol, LogicalSide.SERVER)).isCanceled();
        NeoForge.EVENT_BUS.post(new GunFireEvent(gunner, pistol, LogicalSide.SERVER));
        Object fireAnimation = gunnerPatch.getAnimator().baseLayer.animationPlayer.getAnimation();
        NeoForge.EVENT_BUS.post(new GunReloadEvent(gunner, pistol, LogicalSide.SERVER));
        Object reloadAnimation = gunnerPatch.getAnimator().baseLayer.animationPlayer.getAnimation();
        NeoForge.EVENT_BUS.post(new GunMeleeEvent(gunner, pistol, LogicalSide.SERVER));
        Object meleeAnimation = gunnerPatch.getAnimator().baseLayer.animationPlayer.getAnimation();

        // Only the tick event is posted for each entity and no entity's own tick method is called,
        // unlike a game tick, where that method would move the arrow.
        for (Entity entity : List.copyOf(level.entities)) {
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
        }
        System.out.println("Server tick: arrow shot from a bow at " + arrow.position() + " moving " + arrow.getDeltaMovement());
        System.out.println("Server tick: pistol " + (shot ? "shot" : "refused") + ", fire plays " + fireAnimation + ", reload plays " + reloadAnimation + ", melee plays " + meleeAnimation
                + ", shot data " + gunner.getPersistentData());
    }

    public void printRegistrations() {
        System.out.println("Side: " + FMLEnvironment.dist);
        System.out.println("Mods loaded: " + ModList.get().getMods());
        System.out.println("Conditions: " + EpicFightRegistries.CONDITIONS.keySet());
        System.out.println("Payload types: " + PayloadRegistrar.REGISTERED.keySet());
        System.out.println("Weapon capability presets: " + ItemCapabilityReloadListener.PRESETS.keySet());
        System.out.println("Item capabilities: " + this.itemCapabilities.entrySet().stream()
                .map(entry -> entry.getKey() + " -> " + entry.getValue().getClass().getSimpleName()).toList());
        System.out.println("Packs: " + this.packs.stream().map(pack -> pack.type() + " " + pack.path()).toList());
        System.out.println("Key mappings: " + this.keys.stream().map(KeyMapping::getName).toList());
        System.out.println("Client reload listeners: " + this.reloadListeners);
        if (this.itemRenderers != null) {
            System.out.println("Item renderer types: " + this.itemRenderers.getItemRenderers().keySet());
        }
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

    /** The mod's own folder of the given name and that of each built-in pack of the type that was added enabled, in pack order. */
    private List<Path> packRoots(PackType type, String folder) throws URISyntaxException {
        Path resources = modRoot();
        List<Path> roots = new ArrayList<>(List.of(resources.resolve(folder)));
        this.packs.stream().filter(pack -> pack.type() == type && pack.alwaysActive())
                .forEach(pack -> roots.add(resources.resolve(pack.path().getPath()).resolve(folder)));
        return roots;
    }

    /** The class path entry that holds the launcher's mod classes and the mod's resources. */
    private static Path modRoot() throws URISyntaxException {
        return Paths.get(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /** The classes in the class path entry that holds the launcher's mod classes. */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = modRoot();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                name = name.substring(0, name.length() - ".class".length());
                // Each class is loaded, though not initialized, just to read its annotations,
                // whereas the game loader reads mod annotations from scanned bytecode without
                // loading the classes.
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
