/*
 * Registers the mod's two entity attachment types under the palladium namespace; the mod's
 * constructor attaches this register to the mod bus. ENTITY_DATA keeps one data object per
 * applicable entity data type. PalladiumEntityData creates these on first use and also saves and
 * loads them as JSON. CARRY_PREVIOUS_NO_AI is a saved boolean flag that defaults to false.
 */
package net.threetag.palladium.attachment;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.data.PalladiumEntityDataType;

import java.util.Map;

public class PalladiumAttachments {

    /**
     * Entries are created when the mod bus posts the attachment type RegisterEvent.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "palladium");

    /**
     * The mod's data of an entity, one per {@link PalladiumEntityDataType} that applies to it.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<PalladiumEntityDataType<?>, PalladiumEntityData<?, ?>>>> ENTITY_DATA = ATTACHMENT_TYPES.register("entity_data",
            () -> AttachmentType.<Map<PalladiumEntityDataType<?>, PalladiumEntityData<?, ?>>>builder(holder -> PalladiumEntityData.createAll((Entity) holder))
                    .serialize(new IAttachmentSerializer<>() {
                        @Override
                        public Map<PalladiumEntityDataType<?>, PalladiumEntityData<?, ?>> read(IAttachmentHolder holder, JsonElement data) {
                            // The holder is cast to Entity here as well as when the default is
                            // created, so this type works only on entities.
                            return PalladiumEntityData.loadAll((Entity) holder, data);
                        }

                        @Override
                        public JsonElement write(Map<PalladiumEntityDataType<?>, PalladiumEntityData<?, ?>> attachment) {
                            // Writes the whole map as one JSON element, the counterpart of loadAll
                            // above.
                            return PalladiumEntityData.saveAll(attachment);
                        }
                    }).build());

    /**
     * Whether a carried mob had its AI switched off before it was picked up.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> CARRY_PREVIOUS_NO_AI = ATTACHMENT_TYPES.register("carry_previous_no_ai",
            () -> AttachmentType.builder(() -> false).serialize(Codec.BOOL).build());

}
