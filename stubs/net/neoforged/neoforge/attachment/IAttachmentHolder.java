// Stand-in for the loader's data attachments: something (an entity) that holds attached data.
package net.neoforged.neoforge.attachment;

import org.jetbrains.annotations.Nullable;

import java.util.function.Supplier;

public interface IAttachmentHolder {

    <T> T getData(AttachmentType<T> type);

    <T> @Nullable T setData(AttachmentType<T> type, T data);

    boolean hasData(AttachmentType<?> type);

    <T> @Nullable T removeData(AttachmentType<T> type);

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return this.getData(type.get());
    }

    default <T> @Nullable T setData(Supplier<AttachmentType<T>> type, T data) {
        return this.setData(type.get(), data);
    }

    default <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return this.hasData(type.get());
    }

    default <T> @Nullable T removeData(Supplier<AttachmentType<T>> type) {
        return this.removeData(type.get());
    }
}
