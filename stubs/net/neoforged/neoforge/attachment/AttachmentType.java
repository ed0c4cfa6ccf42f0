// Stand-in for the loader's data attachment type: a default value, and optionally how it is saved.
package net.neoforged.neoforge.attachment;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import org.jetbrains.annotations.Nullable;

import java.util.function.Function;
import java.util.function.Supplier;

public final class AttachmentType<T> {

    private final Function<IAttachmentHolder, T> defaultValue;
    private final @Nullable IAttachmentSerializer<T> serializer;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.serializer = builder.serializer;
    }

    public T createDefault(IAttachmentHolder holder) {
        return this.defaultValue.apply(holder);
    }

    public @Nullable IAttachmentSerializer<T> serializer() {
        return this.serializer;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(holder -> defaultValue.get());
    }

    public static <T> Builder<T> builder(Function<IAttachmentHolder, T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public static class Builder<T> {
        private final Function<IAttachmentHolder, T> defaultValue;
        private @Nullable IAttachmentSerializer<T> serializer;

        private Builder(Function<IAttachmentHolder, T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(IAttachmentSerializer<T> serializer) {
            this.serializer = serializer;
            return this;
        }

        /**
         * This stub turns the codec into a JSON serializer through JsonOps, and a failed parse or
         * encode throws; NeoForge saves attachments with the holder's NBT data, not as JSON.
         */
        public Builder<T> serialize(Codec<T> codec) {
            return this.serialize(new IAttachmentSerializer<>() {
                @Override
                public T read(IAttachmentHolder holder, JsonElement data) {
                    return codec.parse(JsonOps.INSTANCE, data).getOrThrow();
                }

                @Override
                public JsonElement write(T attachment) {
                    return codec.encodeStart(JsonOps.INSTANCE, attachment).getOrThrow();
                }
            });
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
