/*
 * Addon packs are found and read once, in init during mod construction. findPacks turns each
 * accepted folder or zip into a pack and records its info in PACKS. The three loaders then read
 * their files through a data manager over those packs and keep the results until RegisterEvents
 * arrive. The item registry's event loads materials, items and suit sets in that order, and the
 * suit set registry's event registers the suit sets. register and isAlreadyRegistered let loaders
 * add entries without overwriting existing ones.
 */
package net.threetag.palladium.addonpack;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.threetag.palladium.addonpack.log.AddonPackLog;
import net.threetag.palladium.item.ArmorMaterialRegistry;
import net.threetag.palladium.item.ItemTypes;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Finds the addon packs in the game directory's "addonpacks" folder (pack folders and zips whose pack.mcmeta has
 * an "addonpack" section), reads the files of the addon pack loaders from their data, and loads them when the
 * registries are filled.
 */
public class AddonPackManager {

    /**
     * Addon pack names are shown unchanged.
     */
    public static final PackSource PACK_SOURCE = PackSource.create(name -> name, true);

    /**
     * One entry per accepted pack, cleared at the start of every scan.
     */
    private static final List<AddonPackInfo> PACKS = new ArrayList<>();
    /**
     * Empty until init has run, so getPackResources returns an empty list before then.
     */
    private static List<PackResources> packResources = List.of();
    private static final MaterialLoader<?> ARMOR_MATERIALS = new MaterialLoader<>(ArmorMaterialRegistry.INSTANCE, "armor_material");
    private static final AddonObjectLoader<Item> ITEMS = new AddonObjectLoader<>(ItemTypes.CODEC, Registries.ITEM);
    private static final SuitSetLoader SUIT_SETS = new SuitSetLoader();

    public static void init(IEventBus modEventBus) {
        packResources = findPacks(FMLPaths.GAMEDIR.get().resolve("addonpacks"));
        var manager = new MultiPackResourceManager(PackType.SERVER_DATA, packResources);
        // Files are parsed here at mod construction, and the loaders keep the results until
        // register runs.
        ARMOR_MATERIALS.read(manager);
        ITEMS.read(manager);
        SUIT_SETS.read(manager);
        AddonPackLog.info("Loaded " + PACKS.size() + " addon packs: " + PACKS);

        modEventBus.addListener(RegisterEvent.class, AddonPackManager::register);
    }

    /**
     * The addon packs, which the game also loads as data and resource packs.
     */
    public static List<PackResources> getPackResources() {
        return packResources;
    }

    private static List<PackResources> findPacks(Path folder) {
        PACKS.clear();
        List<PackResources> packs = new ArrayList<>();
        try {
            // The folder is created when missing, so a fresh game directory yields no packs rather
            // than an error.
            Files.createDirectories(folder);
            try (Stream<Path> files = Files.list(folder)) {
                // Entries are taken in sorted path order. Anything that is neither a folder nor a
                // .zip file is ignored.
                for (Path file : files.sorted().toList()) {
                    String fileName = file.getFileName().toString();
                    var location = new PackLocationInfo(fileName, Component.literal(fileName), PACK_SOURCE, Optional.empty());
                    PackResources pack = Files.isDirectory(file) ? new PathPackResources(location, file)
                            : fileName.endsWith(".zip") ? new FilePackResources(location, file) : null;
                    // The file name without .zip is the fallback id: both "heroes.zip" and a
                    // folder "heroes" default to heroes.
                    if (pack != null && readInfo(pack, fileName.replaceAll("\\.zip$", ""))) {
                        packs.add(pack);
                    } else if (pack != null) {
                        // A rejected pack is closed so its files are not held open.
                        pack.close();
                    }
                }
            }
        } catch (IOException e) {
            // An error while listing keeps the packs accepted before it.
            AddonPackLog.error(e, "Couldn't list addon packs in {}", folder);
        }
        return packs;
    }

    /**
     * Records the pack and returns true only when pack.mcmeta has an addonpack section. A missing
     * section or a read error rejects the pack with a log entry.
     */
    private static boolean readInfo(PackResources pack, String defaultId) {
        try {
            AddonPackMetadataSection section = pack.getMetadataSection(AddonPackMetadataSection.TYPE);
            if (section == null) {
                AddonPackLog.warning("Skipped '{}' in the addon packs folder, its pack.mcmeta has no addonpack section", pack.packId());
                return false;
            }
            PACKS.add(new AddonPackInfo(section.id().orElse(defaultId), section.version()));
            return true;
        } catch (IOException e) {
            AddonPackLog.error("Couldn't load addon pack '{}': {}", pack.packId(), e.getMessage());
            return false;
        }
    }

    /**
     * Only the item and suit set registry events do anything here; every other RegisterEvent
     * passes through.
     */
    private static void register(RegisterEvent event) {
        if (event.getRegistryKey().equals(Registries.ITEM)) {
            // Built from the built-in registries as they stand during the item event.
            var registries = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
            // Materials come first, items and suit sets resolve them by name
            ARMOR_MATERIALS.load(registries, new AddonPackLoader.Context(null));
            ITEMS.load(registries, new AddonPackLoader.Context(event));
            SUIT_SETS.load(registries, new AddonPackLoader.Context(event));
        } else if (event.getRegistryKey().equals(PalladiumRegistryKeys.SUIT_SET)) {
            SuitSetLoader.registerSuitSets(event);
        }
    }

    /**
     * Whether an entry with the id is already in the registry; an addon pack file for it is skipped with a warning.
     */
    public static boolean isAlreadyRegistered(Registry<?> registry, Identifier id, @Nullable AddonPackLoader.Source source) {
        // A true result always comes with the warning, so callers only need to skip the entry.
        if (registry.containsKey(id)) {
            AddonPackLog.warning("Skipped '{}' from {}, {} already has an entry with that id", id, source, registry.key().identifier());
            return true;
        }
        return false;
    }

    /**
     * Registers nothing and returns false when the event isn't for that registry (getRegistry
     * gives null) or the id is already taken, so an existing entry is never overwritten.
     */
    public static <R> boolean register(RegisterEvent event, ResourceKey<? extends Registry<R>> key, Identifier id, R object, @Nullable AddonPackLoader.Source source) {
        Registry<R> registry = event.getRegistry(key);
        if (registry == null) {
            AddonPackLog.error("Couldn't register '{}' from {}, {} is not being registered", id, source, key.identifier());
            return false;
        }
        if (isAlreadyRegistered(registry, id, source)) {
            return false;
        }
        Registry.register(registry, id, object);
        return true;
    }
}
