// Example host: does the game's and the loader's part of starting the mod, and no more.

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.threetag.palladium.Palladium;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExampleHost {

    private static ExampleHost instance;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final Palladium mod;

    private ExampleHost(Path gameDir) throws IOException {
        FMLPaths.loadAbsolutePaths(gameDir);
        Bootstrap.bootStrap();
        this.mod = new Palladium(this.modBus);
        for (Class<?> subscriber : findSubscribers()) {
            registerSubscriber(subscriber);
        }
        for (Registry<?> registry : new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList())) {
            this.modBus.post(new RegisterEvent(registry.key(), registry));
        }
        this.modBus.post(new RegisterCapabilitiesEvent());
        for (var tab : BuiltInRegistries.CREATIVE_MODE_TAB.listElements().toList()) {
            tab.value().setDisplayItems(this.modBus.post(new BuildCreativeModeTabContentsEvent(tab.value(), tab.key())).getEntries());
        }
    }

    /**
     * Boots the mod with the given game directory once per process; later calls return the same host.
     */
    public static synchronized ExampleHost boot(Path gameDir) {
        if (instance == null) {
            try {
                instance = new ExampleHost(gameDir);
            } catch (IOException e) {
                throw new IllegalStateException("Could not boot the mod", e);
            }
        }
        return instance;
    }

    public static void main(String[] args) {
        boot(Path.of(args.length > 0 ? args[0] : "run"));
        Palladium.LOGGER.info("Palladium booted");
    }

    private static List<Class<?>> findSubscribers() throws IOException {
        var classes = new ArrayList<Class<?>>();
        var modPackage = Palladium.class.getPackageName().replace('.', '/');
        for (var entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            var root = Path.of(entry);
            if (!Files.isDirectory(root.resolve(modPackage))) {
                continue;
            }
            try (var files = Files.walk(root.resolve(modPackage))) {
                for (var file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    var name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
                    try {
                        var cls = Class.forName(name, false, ExampleHost.class.getClassLoader());
                        var annotation = cls.getAnnotation(EventBusSubscriber.class);
                        // One process holds the server and the client, so client-side subscribers are registered too.
                        if (annotation != null && annotation.modid().equals(Palladium.MOD_ID) && Arrays.asList(annotation.value()).contains(Dist.CLIENT)) {
                            classes.add(cls);
                        }
                    } catch (ClassNotFoundException | LinkageError ignored) {
                    }
                }
            }
        }
        return classes;
    }

    @SuppressWarnings("unchecked")
    private void registerSubscriber(Class<?> subscriber) {
        for (Method method : subscriber.getDeclaredMethods()) {
            var annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                continue;
            }
            var eventType = (Class<Event>) method.getParameterTypes()[0];
            var bus = IModBusEvent.class.isAssignableFrom(eventType) ? this.modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Listener " + method + " failed", e.getCause() != null ? e.getCause() : e);
                }
            });
        }
    }
}
