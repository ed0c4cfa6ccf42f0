/*
 * Adds an "energy-bar" command tree under a parent command builder. It reads, sets, adds to or
 * subtracts from the value of a power's named energy bar, and overrides or resets that bar's
 * maximum. Every branch ends with an entity target, a power id and a bar name, and the suggestions
 * for the last two come from the power instances of the targeted entities. The get branches look
 * at a single entity and return the number they read. The set, add, subtract and max branches go
 * through modify, which changes every target that has the bar and reports the result once.
 */
package net.threetag.palladium.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.PermissionCheck;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.EntityPowerHandler;
import net.threetag.palladium.power.PowerInstance;
import net.threetag.palladium.power.PowerUtil;
import net.threetag.palladium.power.energybar.EnergyBarInstance;
import net.threetag.palladium.power.energybar.EnergyBarReference;

public class EnergyBarCommand {

    /**
     * Attached to the top "energy-bar" literal, so this one check gates every subcommand under it.
     */
    public static final PermissionCheck PERMISSION_CHECK = new PermissionCheck.Require(Permissions.COMMANDS_GAMEMASTER);

    /**
     * Translation keys; modify picks the single or multiple variant by the size of the entity
     * selection, not by how many entities were actually changed.
     */
    public static final String ERROR_NOT_FOUND_SINGLE = "commands.palladium.energy_bar.error.not_found.single";
    public static final String ERROR_NOT_FOUND_MULTIPLE = "commands.palladium.energy_bar.error.not_found.multiple";
    public static final String VALUE_GET_SUCCESS = "commands.palladium.energy_bar.value.get.success";
    public static final String VALUE_SET_SUCCESS_SINGLE = "commands.palladium.energy_bar.value.set.success.single";
    public static final String VALUE_SET_SUCCESS_MULTIPLE = "commands.palladium.energy_bar.value.set.success.multiple";
    public static final String VALUE_ADD_SUCCESS_SINGLE = "commands.palladium.energy_bar.value.add.success.single";
    public static final String VALUE_ADD_SUCCESS_MULTIPLE = "commands.palladium.energy_bar.value.add.success.multiple";
    public static final String MAX_GET_SUCCESS = "commands.palladium.energy_bar.max.get.success";
    public static final String MAX_SET_SUCCESS_SINGLE = "commands.palladium.energy_bar.max.set.success.single";
    public static final String MAX_SET_SUCCESS_MULTIPLE = "commands.palladium.energy_bar.max.set.success.multiple";
    public static final String MAX_RESET_SUCCESS_SINGLE = "commands.palladium.energy_bar.max.reset.success.single";
    public static final String MAX_RESET_SUCCESS_MULTIPLE = "commands.palladium.energy_bar.max.reset.success.multiple";

    /**
     * Offers only the ids of powers that have at least one energy bar. The LinkedHashSet drops
     * duplicates when several targets share a power and keeps the order in which powers were first
     * seen.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_POWERS = (context, builder) -> {
        Set<Identifier> powers = new LinkedHashSet<>();
        for (PowerInstance instance : getPowerInstances(context)) {
            if (!instance.getEnergyBars().isEmpty()) {
                powers.add(instance.getPowerId());
            }
        }
        return SharedSuggestionProvider.suggestResource(powers, builder);
    };

    /**
     * Offers the union of bar names across every targeted entity whose power instance matches the
     * typed power id.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_ENERGY_BARS = (context, builder) -> {
        Set<String> energyBars = new LinkedHashSet<>();
        Identifier powerId;
        // While the power argument is not yet in the context, getId throws
        // IllegalArgumentException; returning an empty suggestion future then avoids failing the
        // whole suggestion request.
        try {
            powerId = IdentifierArgument.getId(context, "power");
        } catch (IllegalArgumentException e) {
            return builder.buildFuture();
        }

        for (PowerInstance instance : getPowerInstances(context)) {
            if (instance.getPowerId().equals(powerId)) {
                energyBars.addAll(instance.getEnergyBars().keySet());
            }
        }

        return SharedSuggestionProvider.suggest(energyBars, builder);
    };

    public static void register(LiteralArgumentBuilder<CommandSourceStack> builder, CommandBuildContext context) {
        // Value set takes at least 0 and max set at least 1, while add and subtract take any
        // integer. Subtract negates its amount and reuses addValue, so "subtract ... 5" runs
        // addValue with -5 and "subtract ... -5" adds 5. The get branches use the single "entity"
        // argument and the others use "entities", which is the order getPowerInstances relies on
        // when it builds suggestions.
        builder.then(Commands.literal("energy-bar").requires(Commands.hasPermission(PERMISSION_CHECK))
                .then(Commands.literal("value")
                        .then(Commands.literal("get")
                                .then(Commands.argument("entity", EntityArgument.entity())
                                        .then(energyBarArguments(bar -> bar.executes((c) -> getValue(c.getSource(), EntityArgument.getEntity(c, "entity"), getReference(c)))))
                                )
                        ).then(Commands.literal("set")
                                .then(Commands.argument("entities", EntityArgument.entities())
                                        .then(energyBarArguments(bar -> bar
                                                .then(Commands.argument("value", IntegerArgumentType.integer(0)).executes((c) -> setValue(c.getSource(), EntityArgument.getEntities(c, "entities"), getReference(c), IntegerArgumentType.getInteger(c, "value")))))
                                        )
                                )
                        ).then(Commands.literal("add")
                                .then(Commands.argument("entities", EntityArgument.entities())
                                        .then(energyBarArguments(bar -> bar
                                                .then(Commands.argument("amount", IntegerArgumentType.integer()).executes((c) -> addValue(c.getSource(), EntityArgument.getEntities(c, "entities"), getReference(c), IntegerArgumentType.getInteger(c, "amount")))))
                                        )
                                )
                        ).then(Commands.literal("subtract")
                                .then(Commands.argument("entities", EntityArgument.entities())
                                        .then(energyBarArguments(bar -> bar
                                                .then(Commands.argument("amount", IntegerArgumentType.integer()).executes((c) -> addValue(c.getSource(), EntityArgument.getEntities(c, "entities"), getReference(c), -IntegerArgumentType.getInteger(c, "amount")))))
                                        )
                                )
                        )
                ).then(Commands.literal("max")
                        .then(Commands.literal("get")
                                .then(Commands.argument("entity", EntityArgument.entity())
                                        .then(energyBarArguments(bar -> bar.executes((c) -> getMax(c.getSource(), EntityArgument.getEntity(c, "entity"), getReference(c)))))
                                )
                        ).then(Commands.literal("set")
                                .then(Commands.argument("entities", EntityArgument.entities())
                                        .then(energyBarArguments(bar -> bar
                                                .then(Commands.argument("value", IntegerArgumentType.integer(1)).executes((c) -> setMax(c.getSource(), EntityArgument.getEntities(c, "entities"), getReference(c), IntegerArgumentType.getInteger(c, "value")))))
                                        )
                                )
                        ).then(Commands.literal("reset")
                                .then(Commands.argument("entities", EntityArgument.entities())
                                        .then(energyBarArguments(bar -> bar.executes((c) -> resetMax(c.getSource(), EntityArgument.getEntities(c, "entities"), getReference(c)))))
                                )
                        )
                )
        );
    }

    /**
     * The bar name follows the power, so SUGGEST_ENERGY_BARS can read the already parsed power id.
     * What comes after the bar name (its value argument or its command) is added to the bar node.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Identifier> energyBarArguments(UnaryOperator<RequiredArgumentBuilder<CommandSourceStack, String>> energyBar) {
        // The power node always carries SUGGEST_POWERS; the bar node is built first and then
        // passed through the caller's operator before being attached.
        return Commands.argument("power", IdentifierArgument.id()).suggests(SUGGEST_POWERS)
                .then(energyBar.apply(Commands.argument("energy_bar", StringArgumentType.word()).suggests(SUGGEST_ENERGY_BARS)));
    }

    /**
     * Valid only inside executes callbacks placed under energyBarArguments, where both the "power"
     * and "energy_bar" arguments have been parsed.
     */
    private static EnergyBarReference getReference(CommandContext<CommandSourceStack> context) {
        return new EnergyBarReference(IdentifierArgument.getId(context, "power"), StringArgumentType.getString(context, "energy_bar"));
    }

    /**
     * Used only for suggestions. Each try/catch falls through when that argument is absent from
     * the context or cannot be resolved, which is why broad Exception is caught. A source with no
     * entity, such as the server console, gets an empty list and so no suggestions.
     */
    private static List<PowerInstance> getPowerInstances(CommandContext<CommandSourceStack> context) {
        // Tries the "entities" argument, then the "entity" argument, then the command source itself
        Collection<? extends Entity> entities;
        try {
            entities = EntityArgument.getEntities(context, "entities");
        } catch (Exception e) {
            try {
                entities = Collections.singleton(EntityArgument.getEntity(context, "entity"));
            } catch (Exception e1) {
                entities = context.getSource().getEntity() != null ? Collections.singleton(context.getSource().getEntity()) : Collections.emptyList();
            }
        }

        List<PowerInstance> instances = new ArrayList<>();
        for (Entity entity : entities) {
            // Entities that are not living, or that have no power handler, add nothing; one list
            // may hold instances from many entities, so the same power id can appear several
            // times.
            if (entity instanceof LivingEntity living) {
                EntityPowerHandler handler = PowerUtil.getPowerHandler(living);
                if (handler != null) {
                    instances.addAll(handler.getPowers());
                }
            }
        }
        return instances;
    }

    /**
     * Null means "not found" to every caller; non-living entities always land here, and the
     * reference's own lookup decides the rest.
     */
    private static EnergyBarInstance getBar(Entity entity, EnergyBarReference reference) {
        return entity instanceof LivingEntity living ? reference.getBar(living) : null;
    }

    /**
     * The command result is the bar's current value. A missing bar also yields 0, so a result of 0
     * alone does not tell a missing bar from an empty one.
     */
    private static int getValue(CommandSourceStack source, Entity entity, EnergyBarReference reference) {
        EnergyBarInstance bar = getBar(entity, reference);
        if (bar == null) {
            source.sendFailure(Component.translatable(ERROR_NOT_FOUND_SINGLE, entity.getDisplayName(), reference.toString()));
            return 0;
        } else {
            // Passing false keeps this read-only feedback from being broadcast to other operators,
            // unlike the modifying commands.
            source.sendSuccess(() -> Component.translatable(VALUE_GET_SUCCESS, entity.getDisplayName(), reference.toString(), bar.get(), bar.getMax()), false);
            return bar.get();
        }
    }

    /**
     * Same flow as getValue, but it reports and returns the bar's maximum.
     */
    private static int getMax(CommandSourceStack source, Entity entity, EnergyBarReference reference) {
        EnergyBarInstance bar = getBar(entity, reference);
        if (bar == null) {
            source.sendFailure(Component.translatable(ERROR_NOT_FOUND_SINGLE, entity.getDisplayName(), reference.toString()));
            return 0;
        } else {
            source.sendSuccess(() -> Component.translatable(MAX_GET_SUCCESS, entity.getDisplayName(), reference.toString(), bar.getMax()), false);
            return bar.getMax();
        }
    }

    /**
     * The value is already at least 0 because of the argument type; any further limit is left to
     * the bar's set method.
     */
    private static int setValue(CommandSourceStack source, Collection<? extends Entity> entities, EnergyBarReference reference, int value) {
        return modify(source, entities, reference,
                bar -> bar.set(value),
                VALUE_SET_SUCCESS_SINGLE, VALUE_SET_SUCCESS_MULTIPLE, value);
    }

    private static int addValue(CommandSourceStack source, Collection<? extends Entity> entities, EnergyBarReference reference, int amount) {
        return modify(source, entities, reference,
                bar -> bar.add(amount),
                VALUE_ADD_SUCCESS_SINGLE, VALUE_ADD_SUCCESS_MULTIPLE, amount);
    }

    /**
     * Stores an override maximum of at least 1 on each target bar.
     */
    private static int setMax(CommandSourceStack source, Collection<? extends Entity> entities, EnergyBarReference reference, int max) {
        return modify(source, entities, reference,
                bar -> bar.setOverriddenMaxValue(max),
                MAX_SET_SUCCESS_SINGLE, MAX_SET_SUCCESS_MULTIPLE, max);
    }

    /**
     * Passes -1 as the override, the value this command uses to reset it. The report value 0 only
     * fills the message slot that the other modifications use for their number.
     */
    private static int resetMax(CommandSourceStack source, Collection<? extends Entity> entities, EnergyBarReference reference) {
        return modify(source, entities, reference,
                bar -> bar.setOverriddenMaxValue(-1),
                MAX_RESET_SUCCESS_SINGLE, MAX_RESET_SUCCESS_MULTIPLE, 0);
    }

    /**
     * Applies the action to each target that has the bar, then sends exactly one message. If
     * nothing matched it sends a failure and returns 0, otherwise it sends a success and returns
     * how many bars were changed.
     */
    private static int modify(CommandSourceStack source, Collection<? extends Entity> entities, EnergyBarReference reference, Consumer<EnergyBarInstance> action, String keySingle, String keyMultiple, int value) {
        int count = 0;
        EnergyBarInstance lastBar = null;
        // Targets without the bar are skipped silently, and a failure is reported only when none
        // of the targets had it.
        for (Entity entity : entities) {
            EnergyBarInstance bar = getBar(entity, reference);
            if (bar != null) {
                action.accept(bar);
                lastBar = bar;
                count++;
            }
        }

        if (count == 0) {
            // A single target is named in the message; two or more targets, or an empty collection
            // (size 0), get the generic message that shows only the reference.
            if (entities.size() == 1) {
                source.sendFailure(Component.translatable(ERROR_NOT_FOUND_SINGLE, entities.iterator().next().getDisplayName(), reference.toString()));
            } else {
                source.sendFailure(Component.translatable(ERROR_NOT_FOUND_MULTIPLE, reference.toString()));
            }
            return 0;
        } else {
            if (entities.size() == 1) {
                Entity entity = entities.iterator().next();
                // With one target, lastBar is that target's bar, read after the action has run, so
                // the message shows the new value and maximum. For example, adding 5 to a bar at
                // 10 out of 100 reports 5, 15 and 100. The copy into a local gives the lambda an
                // effectively final variable.
                EnergyBarInstance bar = lastBar;
                // Passing true also broadcasts the change to other operators.
                source.sendSuccess(() -> Component.translatable(keySingle, entity.getDisplayName(), reference.toString(), value, bar.get(), bar.getMax()), true);
            } else {
                // Copied because count changes inside the loop and cannot be captured by the
                // lambda.
                int finalCount = count;
                source.sendSuccess(() -> Component.translatable(keyMultiple, reference.toString(), finalCount, value), true);
            }
            // For a selector matching three entities of which two have the bar, both bars change
            // and the message and the result report 2.
            return count;
        }
    }

}
