/*
 * Builds the mod on a given mod bus. The constructor registers the server config and attaches each
 * deferred register so its entries are added when RegisterEvents are posted. It also adds client
 * setup listeners and starts the addon pack manager, which reads the addon packs at once. It must
 * therefore run after the game paths are known and before the registry events are posted. id()
 * puts a path in the mod's namespace.
 */
package net.threetag.palladium;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.threetag.palladium.addonpack.AddonPackManager;
import net.threetag.palladium.attachment.PalladiumAttachments;
import net.threetag.palladium.client.ClientEntityDataTypes;
import net.threetag.palladium.client.PalladiumClient;
import net.threetag.palladium.client.animation.PalladiumAnimationManager;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.config.PalladiumServerConfig;
import net.threetag.palladium.entity.PalladiumAttributes;
import net.threetag.palladium.entity.PalladiumEntityTypes;
import net.threetag.palladium.entity.data.PalladiumEntityDataTypes;
import net.threetag.palladium.gamerule.PalladiumGameRules;
import net.threetag.palladium.power.ability.AbilitySerializers;
import net.threetag.palladium.power.ability.BreathAbility;
import net.threetag.palladium.dialog.PalladiumDialogActions;
import net.threetag.palladium.item.PalladiumItems;
import net.threetag.palladium.item.recipe.PalladiumRecipeSerializers;
import net.threetag.palladium.logic.trigger.PalladiumCriteriaTriggers;
import net.threetag.palladium.mobeffect.MolecularInstabilityEffect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(Palladium.MOD_ID)
public class Palladium {

    public static final String MOD_ID = "palladium";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The two FMLClientSetupEvent listeners only hand the mod bus on, so nothing client-side is
     * set up until that event is posted.
     */
    public Palladium(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, PalladiumServerConfig.SPEC);
        PalladiumDialogActions.DIALOG_ACTIONS.register(modEventBus);
        PalladiumItems.ITEMS.register(modEventBus);
        PalladiumRecipeSerializers.RECIPE_SERIALIZERS.register(modEventBus);
        PalladiumDataComponents.DATA_COMPONENTS.register(modEventBus);
        PalladiumAttachments.ATTACHMENT_TYPES.register(modEventBus);
        PalladiumAttributes.ATTRIBUTES.register(modEventBus);
        PalladiumEntityTypes.ENTITY_TYPES.register(modEventBus);
        PalladiumCriteriaTriggers.TRIGGERS.register(modEventBus);
        MolecularInstabilityEffect.MOB_EFFECTS.register(modEventBus);
        PalladiumEntityDataTypes.DATA_TYPES.register(modEventBus);
        ClientEntityDataTypes.DATA_TYPES.register(modEventBus);
        modEventBus.addListener(FMLClientSetupEvent.class, e -> PalladiumAnimationManager.setup(modEventBus));
        modEventBus.addListener(FMLClientSetupEvent.class, e -> PalladiumClient.setup(modEventBus));
        AbilitySerializers.ABILITIES.register(modEventBus);
        // Scans the addon packs folder immediately and subscribes to RegisterEvent, so the addon
        // entries are registered alongside the deferred registers above.
        AddonPackManager.init(modEventBus);
        // Breathing is handled on the game bus, not the mod bus.
        NeoForge.EVENT_BUS.addListener(BreathAbility::onBreathe);
        PalladiumGameRules.init();
    }

    /**
     * For example, id("trails") gives palladium:trails.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
