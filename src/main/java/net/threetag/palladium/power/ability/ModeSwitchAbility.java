/*
 * Keeps one selected mode out of a configured map and stores the selected mode's key in a data
 * component on the ability instance. The constructor fixes the key order once, and that order
 * drives both cycling and the fallback to the first key. On the server, firstTick (for cycle
 * selection) and setMode (for a key given by a caller) both go through changeMode, which stores
 * the key and runs the old mode's on_unselected and the new mode's on_selected actions only when
 * the key actually changes. Either path can then send a packet to a server player to show the new
 * mode. getActiveKey turns a missing or stale stored key into the first key, so readers always get
 * a key that exists.
 */
package net.threetag.palladium.power.ability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.Documented;
import net.threetag.palladium.documentation.SettingType;
import net.threetag.palladium.icon.Icon;
import net.threetag.palladium.logic.action.Action;
import net.threetag.palladium.logic.condition.Condition;
import net.threetag.palladium.logic.condition.TrueCondition;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.value.holder.TextComponentValueHolder;
import net.threetag.palladium.network.DisplayModeSwitchPacket;
import net.threetag.palladium.power.energybar.EnergyBarUsage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Switches the entity between a map of different modes.
 * By default the selection cycles to the next mode whose conditions are met on every activation.
 * With a menu selection, holding the ability key opens a menu displaying all available modes,
 * a mode can then be scrolled to and the selection is confirmed by releasing the key or by clicking,
 * depending on the configured confirmation.
 */
public class ModeSwitchAbility extends Ability {

    /**
     * The validate step rejects an empty modes map, which keeps every later keys.getFirst() call
     * valid for decoded abilities. Missing fields default to cycle selection, release confirmation
     * and a shown popup.
     */
    public static final MapCodec<ModeSwitchAbility> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.unboundedMap(Codec.STRING, Mode.CODEC).validate(map -> map.isEmpty() ? DataResult.error(() -> "Mode switch ability must define at least one mode") : DataResult.success(map)).fieldOf("modes").forGetter(ability -> ability.modes),
            Selection.CODEC.optionalFieldOf("selection", Selection.CYCLE).forGetter(ability -> ability.selection),
            Confirm.CODEC.optionalFieldOf("confirm", Confirm.RELEASE).forGetter(ability -> ability.confirm),
            Codec.BOOL.optionalFieldOf("show_popup", true).forGetter(ability -> ability.showPopup),
            propertiesCodec(),
            stateCodec(),
            energyBarUsagesCodec()
    ).apply(instance, ModeSwitchAbility::new));

    /**
     * Copied into a LinkedHashMap so iteration follows the order of the map passed in; getModes
     * hands out this same map.
     */
    private final Map<String, Mode> modes;
    /**
     * Immutable snapshot of the keys in map order. Position in this list defines cycling order,
     * and the first entry is the default and fallback mode, so the map passed to the constructor
     * must not be empty.
     */
    private final List<String> keys;
    private final Selection selection;
    private final Confirm confirm;
    private final boolean showPopup;

    public ModeSwitchAbility(Map<String, Mode> modes, Selection selection, Confirm confirm, boolean showPopup, AbilityProperties properties, AbilityStateManager stateManager, List<EnergyBarUsage> energyBarUsages) {
        super(properties, stateManager, energyBarUsages);
        this.modes = new LinkedHashMap<>(modes);
        this.keys = List.copyOf(this.modes.keySet());
        this.selection = selection;
        this.confirm = confirm;
        this.showPopup = showPopup;
    }

    @Override
    public void registerDataComponents(DataComponentMap.Builder components) {
        super.registerDataComponents(components);
        // Every instance starts on the first key, e.g. modes {a, b} start on "a". No on_selected
        // actions run for this initial value, because actions only fire inside changeMode.
        components.set(PalladiumDataComponents.Abilities.MODE_SWITCH_ACTIVE_KEY.get(), this.keys.getFirst());
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance<?> abilityInstance) {
        // Only cycle selection advances here, and only on the server, so the stored key and any
        // actions change on the server alone; with menu selection this method does nothing.
        if (this.selection != Selection.CYCLE || entity.level().isClientSide()) {
            return;
        }

        String currentModeKey = getActiveKey(abilityInstance);
        // Example: keys [a, b, c], current "a", b's conditions fail and c's pass, so the result is
        // "c".
        String newModeKey = this.nextAvailableKey(currentModeKey, DataContext.forAbility(entity, abilityInstance));
        this.changeMode(entity, abilityInstance, currentModeKey, newModeKey);

        // Sent even when no other mode qualified and newModeKey equals the current key.
        if (this.showPopup && entity instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new DisplayModeSwitchPacket(abilityInstance.getReference(), newModeKey));
        }
    }

    /**
     * Switches the active mode, firing the {@code on_unselected} actions of the
     * previous mode and the {@code on_selected} actions of the new one.
     * No actions run if the mode doesn't change.
     */
    private void changeMode(LivingEntity entity, AbilityInstance<?> instance, String fromKey, String toKey) {
        // The key is written before the equality check, so a same-key call still replaces a stale
        // stored value that getActiveKey had mapped to the first key.
        instance.set(PalladiumDataComponents.Abilities.MODE_SWITCH_ACTIVE_KEY.get(), toKey);

        if (fromKey.equals(toKey)) {
            return;
        }

        DataContext context = DataContext.forAbility(entity, instance);
        // Tolerates a fromKey that is not in the map; then only the new mode's on_selected actions
        // run.
        Mode from = this.modes.get(fromKey);
        if (from != null) {
            Action.runList(from.onUnselected(), context);
        }

        // toKey must be a key of the map. Both callers ensure this: setMode checks the map, and
        // nextAvailableKey returns a listed key or the already-resolved current one.
        Action.runList(this.modes.get(toKey).onSelected(), context);
    }

    /**
     * The next key after {@code currentKey} whose conditions are met.
     * As fallback, the current mode is stayed in.
     */
    private String nextAvailableKey(String currentKey, DataContext context) {
        // indexOf gives -1 for an unknown key; clamping to 0 makes the search start after the
        // first slot.
        int index = Math.max(0, this.keys.indexOf(currentKey));

        // i runs up to size inclusive, so the last candidate wraps back to the current key itself,
        // e.g. 3 keys at index 1 check 2, 0, then 1.
        for (int i = 1; i <= this.keys.size(); i++) {
            String key = this.keys.get((index + i) % this.keys.size());

            if (this.modes.get(key).conditions().test(context)) {
                return key;
            }
        }

        // Reached only when no mode passes its conditions, the current one included.
        return currentKey;
    }

    public static String getActiveKey(AbilityInstance<?> instance) {
        if (instance.getAbility() instanceof ModeSwitchAbility ability) {
            String key = instance.getOrDefault(PalladiumDataComponents.Abilities.MODE_SWITCH_ACTIVE_KEY.get(), "");
            // Falls back to the first key when the stored value is absent or no longer a key of
            // this ability. An instance of another ability type yields "".
            return ability.modes.containsKey(key) ? key : ability.keys.getFirst();
        }

        return "";
    }

    public Mode getActiveMode(AbilityInstance<?> instance) {
        // Uses the static getActiveKey, which looks at the ability held by the instance rather
        // than this object, so pass an instance of this ability.
        return this.modes.get(getActiveKey(instance));
    }

    @Nullable
    public Mode getMode(String key) {
        return this.modes.get(key);
    }

    public Map<String, Mode> getModes() {
        return this.modes;
    }

    public List<String> getAvailableKeys(DataContext context) {
        // Keeps key order and may return an empty list when no mode's conditions pass.
        return this.keys.stream().filter(key -> this.modes.get(key).conditions().test(context)).toList();
    }

    public Selection getSelection() {
        return this.selection;
    }

    public Confirm getConfirm() {
        return this.confirm;
    }

    /**
     * Switches the ability to the mode with the given key. The change is only applied on the server.
     * @return whether the mode key exists in the ability.
     */
    public static boolean setMode(LivingEntity entity, AbilityInstance<?> instance, String key) {
        if (instance.getAbility() instanceof ModeSwitchAbility ability) {
            // The lookup runs on both sides, so client and server return the same result, but only
            // the server stores the key, runs actions and sends the popup.
            Mode mode = ability.modes.get(key);

            if (mode == null) {
                return false;
            }

            if (!entity.level().isClientSide()) {
                // Choosing the already active key runs no actions but still sends the popup.
                ability.changeMode(entity, instance, getActiveKey(instance), key);

                if (ability.showPopup && entity instanceof ServerPlayer serverPlayer) {
                    PacketDistributor.sendToPlayer(serverPlayer, new DisplayModeSwitchPacket(instance.getReference(), key));
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public AbilitySerializer<?> getSerializer() {
        return AbilitySerializers.MODE_SWITCH.get();
    }

    public enum Selection implements StringRepresentable {

        CYCLE("cycle"), MENU("menu");

        /**
         * fromEnum decodes each constant by its serialized name.
         */
        public static final Codec<Selection> CODEC = StringRepresentable.fromEnum(Selection::values);
        private final String name;

        Selection(String name) {
            this.name = name;
        }

        @Override
        public @NotNull String getSerializedName() {
            return this.name;
        }
    }

    public enum Confirm implements StringRepresentable {

        RELEASE("release"), LEFT_CLICK("left_click"), RIGHT_CLICK("right_click");

        public static final Codec<Confirm> CODEC = StringRepresentable.fromEnum(Confirm::values);
        private final String name;

        Confirm(String name) {
            this.name = name;
        }

        @Override
        public @NotNull String getSerializedName() {
            return this.name;
        }
    }

    /**
     * A single mode, with actions that run when it gets selected or unselected.
     */
    public record Mode(TextComponentValueHolder title, Optional<Icon> icon, Condition conditions, List<Action> onSelected, List<Action> onUnselected) {

        /**
         * Only title is required. Without conditions a mode is always available, and the action
         * lists default to empty.
         */
        private static final MapCodec<Mode> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                TextComponentValueHolder.CODEC.fieldOf("title").forGetter(Mode::title),
                Icon.CODEC.optionalFieldOf("icon").forGetter(Mode::icon),
                Condition.CODEC.optionalFieldOf("conditions", TrueCondition.INSTANCE).forGetter(Mode::conditions),
                Action.LIST_CODEC.optionalFieldOf("on_selected", Collections.emptyList()).forGetter(Mode::onSelected),
                Action.LIST_CODEC.optionalFieldOf("on_unselected", Collections.emptyList()).forGetter(Mode::onUnselected)
        ).apply(instance, Mode::new));

        public static final Codec<Mode> CODEC = MAP_CODEC.codec();

        /**
         * Used by Serializer to document each entry of the modes map.
         */
        private static SettingType documentation(HolderLookup.Provider provider) {
            return new CodecDocumentationBuilder<>(MAP_CODEC, provider)
                    .add("title", Documented.TYPE_TEXT_COMPONENT_VALUE, "The label shown for the mode. Use a plain string for a static title or a formatted value to display a dynamic value.")
                    .addOptional("icon", Documented.TYPE_ICON, "The icon shown for the mode.")
                    .addOptional("conditions", SettingType.simple("Condition"), "The mode can be selected and appears in the menu only while these conditions are met.", true)
                    .addOptional("on_selected", Documented.TYPE_ACTION_LIST, "Server-side actions run when switching to this mode. They run only on a change, so the initially selected mode runs them when switched back to.", List.of())
                    .addOptional("on_unselected", Documented.TYPE_ACTION_LIST, "Server-side actions run when switching away from this mode.", List.of())
                    .buildObject("Mode");
        }
    }

    /**
     * Supplies the codec and the generated documentation, including two example abilities built
     * from exampleModes.
     */
    public static class Serializer extends AbilitySerializer<ModeSwitchAbility> {

        @Override
        public MapCodec<ModeSwitchAbility> codec() {
            return ModeSwitchAbility.CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<Ability, ModeSwitchAbility> builder, HolderLookup.Provider provider) {
            builder.setDescription("Switches between a map of modes. By default it cycles to the next mode whose conditions are met each time it is activated. "
                    + "With the menu selection, holding the ability's key opens a row of all available modes next to the ability in the ability bar instead. "
                    + "Scroll to pick one, then let go of the key (or click, see \"confirm\") to switch to it. "
                    + "The menu works with every key behaviour, but \"held\" is recommended, since the ability then also counts as enabled while the menu is open.")
                    .add("modes", SettingType.map(Mode.documentation(provider), 1), "Define at least one mode in this JSON object. Choose a key for each mode, such as \"mode_a\" or \"mode_b\", and use that key to refer to the mode in conditions and values.")
                    .addOptional("selection", SettingType.enumList(Selection.values()), "How a mode is picked. \"cycle\" switches to the next mode on every activation, \"menu\" opens a selection menu while the key is held. "
                            + "The menu needs a key that can be held, so it does not work with scroll or GUI button key binds.", Selection.CYCLE.getSerializedName())
                    .addOptional("confirm", SettingType.enumList(Confirm.values()), "Only used by the menu. \"release\" switches to the picked mode when the key is let go. "
                            + "\"left_click\" and \"right_click\" switch when clicking while the menu is open, and letting go of the key without clicking closes the menu without changing anything.", Confirm.RELEASE.getSerializedName())
                    .addOptional("show_popup", TYPE_BOOLEAN, "If the new mode is briefly shown in the middle of the screen after switching.", true)
                    .addExampleObject(new ModeSwitchAbility(exampleModes("A"), Selection.CYCLE, Confirm.RELEASE, true, AbilityProperties.BASIC, AbilityStateManager.EMPTY, List.of()))
                    .addExampleObject(new ModeSwitchAbility(exampleModes("A", "B"), Selection.MENU, Confirm.RELEASE, false, AbilityProperties.BASIC, AbilityStateManager.EMPTY, List.of()));
        }

        /**
         * One simple mode per name - keys derived from the lowercased name.
         */
        private static Map<String, Mode> exampleModes(String... names) {
            // A LinkedHashMap keeps argument order, e.g. ("A", "B") gives mode_a then mode_b, so
            // mode_a becomes the default mode.
            Map<String, Mode> modes = new LinkedHashMap<>();

            for (String name : names) {
                modes.put("mode_" + name.toLowerCase(), new Mode(new TextComponentValueHolder("Mode " + name), Optional.empty(), TrueCondition.INSTANCE, List.of(), List.of()));
            }

            return modes;
        }
    }
}
