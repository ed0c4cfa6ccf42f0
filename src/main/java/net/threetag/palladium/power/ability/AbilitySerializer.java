/*
 * Each ability type supplies the codec for its fields and fills in its own documentation.
 * getDocumentation first sets up the shared fields from Ability.CODEC, then hands the builder to
 * addDocumentation for the type's part.
 */
package net.threetag.palladium.power.ability;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.HolderLookup;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.Documented;
import net.threetag.palladium.documentation.SettingType;

/**
 * A type of ability that power files name in an ability's "type".
 */
public abstract class AbilitySerializer<T extends Ability> implements Documented<Ability, T> {

    /**
     * Reads the fields a power file gives for this type, including the shared ones the subclasses
     * add through propertiesCodec, stateCodec and energyBarUsagesCodec.
     */
    public abstract MapCodec<T> codec();

    @Override
    public CodecDocumentationBuilder<Ability, T> getDocumentation(HolderLookup.Provider provider) {
        // The fields every ability has come first, then the type's own
        CodecDocumentationBuilder<Ability, T> builder = new CodecDocumentationBuilder<Ability, T>(this.codec(), Ability.CODEC, provider)
                .addOptional("properties", SettingType.simple("Ability Properties"), "General properties of the ability.")
                .addOptional("conditions", SettingType.simple("Ability Conditions"), "When the ability is unlocked and enabled: \"unlocking\" and \"enabling\" conditions, and the \"key\" (\"held\" or \"toggle\") that enables it.")
                .addOptional("energy_bar_usages", SettingType.simple("Energy Bar Usage[]"), "Energy the ability draws each tick while enabled, as a list of {\"energy_bar\", \"amount\"}. It can't be enabled while a bar holds less.");
        this.addDocumentation(builder, provider);
        return builder;
    }

    /**
     * Subclasses set the description, their own fields and an example object here.
     */
    public abstract void addDocumentation(CodecDocumentationBuilder<Ability, T> builder, HolderLookup.Provider provider);
}
