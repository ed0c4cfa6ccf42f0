/*
 * Describes how connections are drawn and decodes that description from data, where colors are hex
 * strings and may differ per tree state. Styles stack: Resolved takes an ordered chain and takes
 * each field from the first entry that sets it. Width, outline width, path and dash are cached at
 * construction, while colors are looked up per state on every call. DEFAULT sets every field, so a
 * chain ending with it always resolves.
 */
package net.threetag.palladium.client.gui.widget.tree;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.util.ExtraCodecs;

/**
 * Visual style of a power tree connection. Every field is optional and falls back along the style chain.
 * The dash field is either {@code false} (solid line) or a pair of on/off lengths.
 */
public record PowerTreeConnectionStyle(Optional<PerState<Integer>> color, Optional<PerState<Integer>> outlineColor,
                                       Optional<Integer> width, Optional<Integer> outlineWidth,
                                       Optional<PowerTreeConnectionPath> path, Optional<Optional<List<Integer>>> dash) {

    /**
     * Tries the ARGB string form first and falls back to the RGB string form.
     */
    public static final Codec<Integer> COLOR_CODEC = Codec.withAlternative(ExtraCodecs.STRING_ARGB_COLOR, ExtraCodecs.STRING_RGB_COLOR);
    /**
     * Both true and false decode to a solid line, and a list of exactly two positive lengths
     * decodes to an on/off pattern; encoding writes false for a solid line.
     */
    public static final Codec<Optional<List<Integer>>> DASH_CODEC = Codec.either(Codec.BOOL, ExtraCodecs.POSITIVE_INT.listOf(2, 2)).xmap(
            either -> either.map(b -> Optional.<List<Integer>>empty(), Optional::of),
            optional -> optional.<Either<Boolean, List<Integer>>>map(Either::right).orElse(Either.left(false))
    );

    /**
     * dash is a nested Optional: an empty outer value means this entry leaves it to later chain
     * entries, while an empty inner value explicitly selects a solid line.
     */
    public static final Codec<PowerTreeConnectionStyle> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            PerState.codec(COLOR_CODEC).optionalFieldOf("color").forGetter(PowerTreeConnectionStyle::color),
            PerState.codec(COLOR_CODEC).optionalFieldOf("outline_color").forGetter(PowerTreeConnectionStyle::outlineColor),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("width").forGetter(PowerTreeConnectionStyle::width),
            ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("outline_width").forGetter(PowerTreeConnectionStyle::outlineWidth),
            PowerTreeConnectionPath.CODEC.optionalFieldOf("path").forGetter(PowerTreeConnectionStyle::path),
            DASH_CODEC.optionalFieldOf("dash").forGetter(PowerTreeConnectionStyle::dash)
    ).apply(instance, PowerTreeConnectionStyle::new));

    /**
     * The built-in last entry of the fallback chain.
     */
    public static final PowerTreeConnectionStyle DEFAULT = new PowerTreeConnectionStyle(
            Optional.of(PerState.of(0xFFFFFFFF, 0xFF00FFFF, 0xFF00FFFF)),
            Optional.of(PerState.of(0xFF000000)),
            Optional.of(1), Optional.of(1),
            Optional.of(PowerTreeConnectionPath.ELBOW_HORIZONTAL),
            Optional.of(Optional.empty())
    );

    /**
     * A style chain resolved once per connection; state-independent fields are resolved up front,
     * colors per state on request.
     */
    public static class Resolved {

        /**
         * A chain holding only the built-in style, so every field resolves to the built-in values.
         */
        public static final Resolved DEFAULT = new Resolved(List.of(PowerTreeConnectionStyle.DEFAULT));

        private final List<PowerTreeConnectionStyle> chain;
        private final int width;
        private final int outlineWidth;
        private final PowerTreeConnectionPath path;
        private final Optional<List<Integer>> dash;

        /**
         * The four state-independent fields are resolved immediately; a chain in which no entry
         * sets one of them throws IllegalStateException here.
         */
        public Resolved(List<PowerTreeConnectionStyle> chain) {
            this.chain = chain;
            this.width = PerState.resolve(chain, PowerTreeConnectionStyle::width);
            this.outlineWidth = PerState.resolve(chain, PowerTreeConnectionStyle::outlineWidth);
            this.path = PerState.resolve(chain, PowerTreeConnectionStyle::path);
            this.dash = PerState.resolve(chain, PowerTreeConnectionStyle::dash);
        }

        /**
         * Within one entry AVAILABLE falls back to that entry's LOCKED value before later entries
         * are tried. With only the built-in style, LOCKED resolves to opaque white and AVAILABLE
         * and UNLOCKED to opaque cyan.
         */
        public int getColor(PowerTreeState state) {
            return PerState.resolve(state, this.chain, PowerTreeConnectionStyle::color);
        }

        public int getOutlineColor(PowerTreeState state) {
            return PerState.resolve(state, this.chain, PowerTreeConnectionStyle::outlineColor);
        }

        public int getWidth() {
            return this.width;
        }

        public int getOutlineWidth() {
            return this.outlineWidth;
        }

        public PowerTreeConnectionPath getPath() {
            return this.path;
        }

        public Optional<List<Integer>> getDash() {
            return this.dash;
        }

    }

}
