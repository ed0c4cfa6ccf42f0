// Example host: does the game's and the loader's part of starting the mod, and no more.

import com.mojang.blaze3d.vertex.PoseStack;
import com.zigythebird.playeranim.PlayerAnimResources;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.JeiRegistrations;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.entity.animation.json.AnimationLoader;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.event.RegisterItemModelsEvent;
import net.neoforged.neoforge.client.event.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.addonpack.AddonPackManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * Holds one booted copy of the mod in a single process: a server with its overworld, a server
 * player, and a client whose local player mirrors that player. The constructor does the whole
 * start-up once. After that, command, tick and frame drive the game, and boot hands out the shared
 * host.
 */
public class ExampleHost {

    /**
     * Set by boot on the first successful construction. It stays null after a failed one, so the
     * next boot call tries again.
     */
    private static ExampleHost instance;

    /**
     * The mod's own bus. registerSubscriber sends events that implement IModBusEvent here, and all
     * other events to NeoForge.EVENT_BUS.
     */
    public final IEventBus modBus = BusBuilder.builder().build();
    public final Palladium mod;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;
    /**
     * Null unless a found class carries the JeiPlugin annotation. With more than one such class,
     * the last in the sorted class order is kept.
     */
    public JeiRegistrations recipeViewer;
    /**
     * What the client's player was drawn as in the last tick.
     */
    public SubmitNodeCollector frame = new SubmitNodeCollector();
    /**
     * A fixed copy of the layers registered during start-up, in the order frame() draws them.
     */
    public final List<GuiLayer> guiLayers;

    /**
     * The game paths must be set before the mod is built, because AddonPackManager.init, called
     * from the mod's constructor, reads the game directory. The addon packs it finds reach the
     * pack list below only after that.
     */
    private ExampleHost(Path gameDir) throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        Bootstrap.bootStrap();
        this.mod = new Palladium(this.modBus, new ModContainer(Palladium.MOD_ID));
        // Scanned once and used twice: for the event subscribers here and for the recipe viewer
        // plugins at the end.
        var modClasses = findModClasses();
        for (Class<?> subscriber : modClasses) {
            // A class without the annotation gets null and is skipped. A class whose modid
            // differs, or whose sides leave out the client, is skipped too.
            var annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            // One process holds the server and the client, so client-side subscribers are registered too.
            if (annotation != null && annotation.modid().equals(Palladium.MOD_ID) && Arrays.asList(annotation.value()).contains(Dist.CLIENT)) {
                registerSubscriber(subscriber);
            }
        }
        this.modBus.post(new NewRegistryEvent());
        // The registries collected from this event's listeners are handed to
        // RegistryDataLoader.load below.
        var dataPackRegistries = this.modBus.post(new DataPackRegistryEvent.NewRegistry()).getRegistries();
        // The registry list is copied first, so the loop walks a fixed snapshot. Each registry in
        // it gets one RegisterEvent, and the item registry's event is where AddonPackManager loads
        // the addon items.
        for (Registry<?> registry : new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList())) {
            this.modBus.post(new RegisterEvent(registry.key(), registry));
        }
        this.modBus.post(new EntityAttributeModificationEvent(DefaultAttributes.getTypes()));
        this.modBus.post(new RegisterCapabilitiesEvent());
        this.modBus.post(new RegisterPayloadHandlersEvent());

        // The mod's own data and the addon packs are the data packs
        var packs = new ArrayList<PackResources>();
        // The mod's code location is either a folder or a single archive, and the pack type is
        // picked to match.
        var modRoot = Path.of(Palladium.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        var modPack = new PackLocationInfo("mod/palladium", Component.literal("Palladium"), PackSource.BUILT_IN, Optional.empty());
        packs.add(Files.isDirectory(modRoot) ? new PathPackResources(modPack, modRoot) : new FilePackResources(modPack, modRoot));
        // The mod's own pack comes first and the addon packs found during the mod's construction
        // follow it. The same list later backs the client resources.
        packs.addAll(AddonPackManager.getPackResources());
        var builtIn = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        var data = new MultiPackResourceManager(PackType.SERVER_DATA, packs);
        // These registries are built from the built-in ones plus the data packs' registry files.
        // The server, the recipes, the client level and the creative tabs all use them.
        var registries = RegistryDataLoader.load(data, builtIn, dataPackRegistries);

        // A server with one level, and a client playing on it as "Dev"
        this.server = new MinecraftServer(registries, new RecipeManager(data, registries));
        this.level = this.server.overworld();
        this.client = new Minecraft(this.server);
        this.client.level = new ClientLevel(registries);
        this.player = new ServerPlayer(this.level, "Dev");
        // Permission level 2 lets command() run the commands that require that level.
        this.player.setPermissionLevel(2);
        this.player.client = this.client;
        this.client.player = new LocalPlayer(this.client.level, "Dev");
        // Client and server player share an id and a UUID, so an entity id or UUID sent from one
        // side names the same player on the other.
        this.client.player.setId(this.player.getId());
        this.client.player.setUUID(this.player.getUUID());
        this.client.level.addFreshEntity(this.client.player);
        // Both players are in their levels before the login event, so its listeners find the
        // player already placed.
        this.level.addFreshEntity(this.player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(this.player));

        // The creative tabs are filled on the client, with its registries
        for (var tab : BuiltInRegistries.CREATIVE_MODE_TAB.listElements().toList()) {
            var parameters = new CreativeModeTab.ItemDisplayParameters(registries);
            tab.value().setDisplayItems(this.modBus.post(new BuildCreativeModeTabContentsEvent(tab.value(), tab.key(), parameters)).getEntries());
        }

        // The client's resources: their reload listeners (the loader's and the animation library's too) run, then the models load
        this.modBus.post(new FMLClientSetupEvent());
        var assets = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs);
        // The language is loaded from the same packs before any reload listener runs.
        Language.getInstance().loadFrom(assets);
        var shared = new PreparableReloadListener.SharedState(assets);
        var reloadListeners = new AddClientReloadListenersEvent();
        // Both library listeners are added before the event is posted, so they run in the same
        // loop as the listeners the mod adds.
        reloadListeners.addListener(Identifier.fromNamespaceAndPath("neoforge", "entity_animations"), AnimationLoader.INSTANCE);
        reloadListeners.addListener(Identifier.fromNamespaceAndPath("player_animation_library", "animations"), PlayerAnimResources.INSTANCE);
        // Each listener finishes before the next starts: the executors run tasks inline, the
        // barrier completes at once, and join waits. Later steps such as the model reload
        // therefore see every listener's result.
        for (var listener : this.modBus.post(reloadListeners).getListeners().values()) {
            listener.reload(shared, Runnable::run, CompletableFuture::completedFuture, Runnable::run).join();
        }
        this.modBus.post(new RegisterItemModelsEvent());
        this.modBus.post(new RegisterConditionalItemModelPropertyEvent());
        // The model manager reloads from the client resources together with the standalone models
        // the mod registered.
        this.client.getModelManager().reload(assets, this.modBus.post(new ModelEvent.RegisterStandalone()).getModels());
        this.modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        this.modBus.post(new EntityRenderersEvent.AddLayers(this.client.getEntityRenderDispatcher()));
        this.modBus.post(new RegisterRenderStateModifiersEvent(this.client.getEntityRenderDispatcher()));
        this.guiLayers = List.copyOf(this.modBus.post(new RegisterGuiLayersEvent()).getLayers().values());

        // The recipe viewer loads the mod's plugin once the client has joined
        for (Class<?> plugin : modClasses) {
            if (plugin.isAnnotationPresent(JeiPlugin.class)) {
                this.recipeViewer = JeiRegistrations.load((IModPlugin) plugin.getConstructor().newInstance());
            }
        }
    }

    /**
     * Runs a line as a command of the player, prints the feedback, and ticks once.
     *
     * @return the command's result
     */
    public int command(String line) {
        // Messages already received are left out. With 3 messages before and 2 added by the
        // command, only entries 3 and 4 are printed.
        int before = this.player.receivedMessages.size();
        // The source is the player's own, so its permission level applies. The line may be given
        // with or without a leading slash.
        int result = this.server.getCommands().performPrefixedCommand(this.player.createCommandSourceStack(), line);
        this.player.receivedMessages.subList(before, this.player.receivedMessages.size()).forEach(System.out::println);
        // The tick runs after the feedback is printed, so effects that wait for a tick have
        // happened before the next command.
        this.tick();
        return result;
    }

    /**
     * One game tick: the server, then the client, which then draws its player.
     */
    public void tick() {
        // The server ticks first, so the client's tick and the drawing see what the server did in
        // this tick.
        this.server.tick();
        this.client.tick();
        // A new collector each tick, so frame only holds what the last tick submitted.
        this.frame = new SubmitNodeCollector();
        this.client.getEntityRenderDispatcher().submit(this.client.player, this.client.getDeltaTracker().getGameTimeDeltaPartialTick(false), new PoseStack(), this.frame);
    }

    /**
     * One frame of the HUD: every registered GUI layer draws, in order.
     *
     * @return what was drawn
     */
    public GuiGraphicsExtractor frame() {
        // A fresh graphics object each call, so the result holds this frame alone. Every layer
        // gets DeltaTracker.ONE as its delta.
        var graphics = new GuiGraphicsExtractor();
        this.guiLayers.forEach(layer -> layer.render(graphics, DeltaTracker.ONE));
        return graphics;
    }

    /**
     * Boots the mod with the given game directory once per process; later calls return the same host.
     */
    public static synchronized ExampleHost boot(Path gameDir) {
        // Synchronized, so two threads booting at once still build only one host. The gameDir of
        // later calls is ignored.
        if (instance == null) {
            try {
                instance = new ExampleHost(gameDir);
            } catch (Exception e) {
                // Any exception from the constructor is wrapped, and instance stays null.
                throw new IllegalStateException("Could not boot the mod", e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        // The game directory is the first argument, or "run" when no argument is given.
        var host = boot(Path.of(args.length > 0 ? args[0] : "run"));
        var input = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        // Reads standard input until it ends. Blank lines are skipped; every other line runs as a
        // command followed by one tick.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                host.command(line);
            }
        }
    }

    /**
     * Lists the classes in and below the mod's package from class path folders. Each is loaded
     * without being initialized, so no static initializer runs during the scan.
     */
    private static List<Class<?>> findModClasses() throws Exception {
        var classes = new ArrayList<Class<?>>();
        var modPackage = Palladium.class.getPackageName().replace('.', '/');
        var roots = ExampleHost.class.getClassLoader().getResources(modPackage);
        while (roots.hasMoreElements()) {
            var url = roots.nextElement();
            // Only folder roots are walked. A root inside an archive is skipped, so a mod packaged
            // as a jar yields no classes here.
            if (!url.getProtocol().equals("file")) {
                continue;
            }
            var root = Path.of(url.toURI());
            try (var files = Files.walk(root)) {
                // Sorted paths keep the class order, and with it the subscriber registration
                // order, the same on every run.
                for (var file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    // With a root ending in net/threetag/palladium and the file
                    // client/ModeSwitchMenu.class, the name becomes
                    // net.threetag.palladium.client.ModeSwitchMenu. Nested classes keep their $
                    // part.
                    var name = (modPackage + "/" + root.relativize(file)).replace(java.io.File.separatorChar, '/').replace('/', '.').replaceAll("\\.class$", "");
                    try {
                        // Classes that can't be found or linked are dropped without a message.
                        classes.add(Class.forName(name, false, ExampleHost.class.getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError ignored) {
                    }
                }
            }
        }
        return classes;
    }

    /**
     * Adds each static one-parameter method of the class marked SubscribeEvent as a listener.
     * Instance methods, inherited methods and other signatures are skipped.
     */
    @SuppressWarnings("unchecked")
    private void registerSubscriber(Class<?> subscriber) {
        for (Method method : subscriber.getDeclaredMethods()) {
            var annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                continue;
            }
            var eventType = (Class<Event>) method.getParameterTypes()[0];
            // The bus follows the parameter type: mod bus events go to the host's mod bus, the
            // rest to the game bus.
            var bus = IModBusEvent.class.isAssignableFrom(eventType) ? this.modBus : NeoForge.EVENT_BUS;
            // Subscriber methods may be package-private, as DualWieldingInput's are, so access
            // checks are switched off before invoking.
            method.setAccessible(true);
            // The annotation's priority and receiveCanceled setting carry over to the listener.
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    // An exception thrown by the listener arrives wrapped, so it is unwrapped and
                    // becomes the cause of the IllegalStateException.
                    throw new IllegalStateException("Listener " + method + " failed", e.getCause() != null ? e.getCause() : e);
                }
            });
        }
    }
}
