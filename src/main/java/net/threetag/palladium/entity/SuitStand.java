package net.threetag.palladium.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;

/**
 * An armor stand for suits. With the armor stand swap setting at "suit_stands", only these swap armor with players.
 */
public class SuitStand extends ArmorStand {

    public SuitStand(EntityType<? extends SuitStand> type, Level level) {
        super(type, level);
    }
}
