/*
 * Builds the /palladium command tree when commands are registered. Subcommands attach to the root
 * builder, and only then is the builder handed to the dispatcher.
 */
package net.threetag.palladium.command;

import net.minecraft.commands.Commands;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The mod's root command, "/palladium".
 */
@EventBusSubscriber(modid = "palladium")
public class PalladiumCommands {

    @SubscribeEvent
    static void registerCommands(RegisterCommandsEvent e) {
        var builder = Commands.literal("palladium");
        // The energy bar subcommands must be attached before register, which takes the tree as
        // built at that point.
        EnergyBarCommand.register(builder, e.getBuildContext());
        e.getDispatcher().register(builder);
    }
}
