// Stand-in for the loader's data attachments: how an attachment is saved with its holder and read back.
package net.neoforged.neoforge.attachment;

import com.google.gson.JsonElement;
import org.jetbrains.annotations.Nullable;

public interface IAttachmentSerializer<T> {

    T read(IAttachmentHolder holder, JsonElement data);

    /**
     * @return the saved data, or null to save nothing
     */
    @Nullable
    JsonElement write(T attachment);
}
