/*
 * Describes a power list element from optional settings and turns it into a PowerListWidget for a
 * given host and screen area. The power key and background are decoded by CODEC and held as
 * immutable fields. buildWidget resolves which power to show at build time. It takes the key's
 * power from the client player when a key is set, and otherwise the host's own power instance.
 * Position and size come from the inherited property getters, evaluated against the DataContext.
 */
package net.threetag.palladium.client.gui.ui.widget;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.threetag.palladium.client.gui.ui.UiHost;
import net.threetag.palladium.client.gui.ui.background.RepeatingTextureBackground;
import net.threetag.palladium.client.gui.ui.background.UiBackground;
import net.threetag.palladium.client.gui.widget.PowerListWidget;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.PowerInstance;
import net.threetag.palladium.power.PowerUtil;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

public class PowerListUiWidget extends UiWidget {

    /**
     * The power key is optional: a null field is written as an empty Optional, and an absent key
     * decodes back to null. A missing background falls back to
     * RepeatingTextureBackground.RED_WOOL.
     */
    public static final MapCodec<PowerListUiWidget> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ResourceKey.codec(PalladiumRegistryKeys.POWER).optionalFieldOf("power").forGetter(c -> Optional.ofNullable(c.power)),
            UiBackground.Codecs.CODEC.optionalFieldOf("background", RepeatingTextureBackground.RED_WOOL).forGetter(c -> c.background),
            propertiesCodec()
    ).apply(instance, (power, background, properties) -> new PowerListUiWidget(power.orElse(null), background, properties)));
    /**
     * Null means the power instance is taken from the host when the widget is built, not looked up
     * by key.
     */
    @Nullable
    private final ResourceKey<Power> power;
    private final UiBackground background;

    public PowerListUiWidget(@Nullable ResourceKey<Power> power, UiBackground background, UiWidgetProperties properties) {
        super(properties);
        this.power = power;
        this.background = background;
    }

    @Override
    public UiWidgetSerializer<?> getSerializer() {
        return UiWidgetSerializers.POWER_LIST;
    }

    @Override
    public AbstractWidget buildWidget(UiHost host, ScreenRectangle screen, DataContext dataContext) {
        // A set key is resolved by its identifier through the client player's power handler. A
        // null key uses host.getPowerInstance(), so the same widget definition can follow
        // whichever power screen hosts it.
        PowerInstance powerInstance = this.power != null ? PowerUtil.getPowerHandler(host.getMinecraft().player).getPowerInstance(this.power.identifier()) : host.getPowerInstance();
        // The bounds are recomputed from the screen rectangle and data context on every build, not
        // cached in this definition.
        return new PowerListWidget(host, powerInstance, this.background, this.getX(screen, dataContext), this.getY(screen, dataContext), this.getWidth(dataContext), this.getHeight(dataContext));
    }

    public static class Serializer extends UiWidgetSerializer<PowerListUiWidget> {

        @Override
        public MapCodec<PowerListUiWidget> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<UiWidget, PowerListUiWidget> builder, HolderLookup.Provider provider) {
            // The example object passes a null power so the documentation shows the host-fallback
            // form with default properties.
            builder.setName("Power List")
                    .setDescription("Renders a scrollable list of all abilities of a power")
                    .addOptional("power", TYPE_POWER, "The power that will be displayed. If none is specified, it will use the from the current power screen (if this widget is used in one).")
                    .addOptional("background", TYPE_UI_BACKGROUND, "The background that is drawn behind the list.", RepeatingTextureBackground.RED_WOOL.toString())
                    .addExampleObject(new PowerListUiWidget(null, RepeatingTextureBackground.RED_WOOL, UiWidgetProperties.DEFAULT));
        }
    }
}
