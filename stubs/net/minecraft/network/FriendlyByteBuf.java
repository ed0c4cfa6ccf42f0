// Stand-in for the game's network buffer: netty's ByteBuf with helpers for the game's types.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import net.minecraft.core.Registry;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.jetbrains.annotations.Nullable;

/**
 * A netty duplicate shares the source's bytes but keeps its own read and write positions, whereas
 * the game's buffer forwards each call and moves the source's positions.
 */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {

    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public <T> void writeNullable(@Nullable T value, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
        this.writeBoolean(value != null);
        if (value != null) {
            encoder.encode(this, value);
        }
    }

    public <T> @Nullable T readNullable(StreamDecoder<? super FriendlyByteBuf, T> decoder) {
        return this.readBoolean() ? decoder.decode(this) : null;
    }

    public void writeVarInt(int value) {
        ByteBufCodecs.writeVarInt(this, value);
    }

    public int readVarInt() {
        return ByteBufCodecs.readVarInt(this);
    }

    public void writeUtf(String value) {
        ByteBufCodecs.STRING_UTF8.encode(this, value);
    }

    public String readUtf() {
        return ByteBufCodecs.STRING_UTF8.decode(this);
    }

    public void writeIdentifier(Identifier id) {
        this.writeUtf(id.toString());
    }

    public Identifier readIdentifier() {
        return Identifier.parse(this.readUtf());
    }

    public void writeResourceKey(ResourceKey<?> key) {
        this.writeIdentifier(key.identifier());
    }

    public <T> ResourceKey<T> readResourceKey(ResourceKey<? extends Registry<T>> registry) {
        return ResourceKey.create(registry, this.readIdentifier());
    }
}
