/*
 * Lists model part names to hide and applies them to a model. It hides each part that resolves and
 * is currently visible, and returns the parts it changed so they can be shown again later.
 */
package net.threetag.palladium.client.model;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.ExtraCodecs;
import net.threetag.palladium.client.util.ModelUtil;

/**
 * Names of model parts to hide, e.g. the player's "head" or "right_arm".
 */
public record HiddenModelParts(List<String> parts) {

    public static final HiddenModelParts NONE = new HiddenModelParts(List.of());
    /**
     * Accepts either a single string or a list of strings.
     */
    public static final Codec<HiddenModelParts> CODEC = ExtraCodecs.compactListCodec(Codec.STRING).xmap(HiddenModelParts::new, HiddenModelParts::parts);

    public HiddenModelParts combine(HiddenModelParts other) {
        // Builds a new list and leaves both inputs unchanged; duplicate names are kept.
        List<String> parts = new ArrayList<>(this.parts);
        parts.addAll(other.parts);
        return new HiddenModelParts(parts);
    }

    /**
     * @return the parts that were visible and are now hidden
     */
    public List<ModelPart> hide(Model<?> model, Map<String, String> boneMapping) {
        List<ModelPart> hidden = new ArrayList<>();
        for (String name : this.parts) {
            // Each name is first mapped through boneMapping and falls back to itself when it has
            // no entry.
            var part = ModelUtil.resolvePart(model, boneMapping.getOrDefault(name, name));
            // Parts that are not found or are already hidden are left alone and not returned, so
            // restoring the result never shows a part this call did not hide. A name listed twice
            // is returned once, because the second time its part is already hidden.
            if (part != null && part.visible) {
                part.visible = false;
                hidden.add(part);
            }
        }
        return hidden;
    }
}
