package net.threetag.palladium.client.gui.widget.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.util.ExtraCodecs;

/**
 * Visual style of a power tree node: its size, fill and border color. Every field is optional and falls
 * back along the style chain.
 */
public record PowerTreeNodeStyle(Optional<Integer> size, Optional<PerState<Integer>> color, Optional<PerState<Integer>> borderColor) {

    public static final Codec<PowerTreeNodeStyle> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("size").forGetter(PowerTreeNodeStyle::size),
            PerState.codec(PowerTreeConnectionStyle.COLOR_CODEC).optionalFieldOf("color").forGetter(PowerTreeNodeStyle::color),
            PerState.codec(PowerTreeConnectionStyle.COLOR_CODEC).optionalFieldOf("border_color").forGetter(PowerTreeNodeStyle::borderColor)
    ).apply(instance, PowerTreeNodeStyle::new));

    /**
     * The built-in last entry of the fallback chain.
     */
    public static final PowerTreeNodeStyle DEFAULT = new PowerTreeNodeStyle(
            Optional.of(20),
            Optional.of(PerState.of(0xFF373737, 0xFF8B8B8B, 0xFFC6C6C6)),
            Optional.of(PerState.of(0xFF000000, 0xFF00FFFF, 0xFFFFFFFF))
    );

    /**
     * A style chain resolved once per node; the size up front, colors per state on request.
     */
    public static class Resolved {

        private final List<PowerTreeNodeStyle> chain;
        private final int size;

        public Resolved(List<PowerTreeNodeStyle> chain) {
            this.chain = chain;
            this.size = PerState.resolve(chain, PowerTreeNodeStyle::size);
        }

        public int getSize() {
            return this.size;
        }

        public int getColor(PowerTreeState state) {
            return PerState.resolve(state, this.chain, PowerTreeNodeStyle::color);
        }

        public int getBorderColor(PowerTreeState state) {
            return PerState.resolve(state, this.chain, PowerTreeNodeStyle::borderColor);
        }
    }
}
