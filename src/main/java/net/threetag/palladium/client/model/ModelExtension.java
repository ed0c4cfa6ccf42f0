package net.threetag.palladium.client.model;

import java.util.Map;

/**
 * What the mod adds to every model: parts hidden for a frame.
 */
public interface ModelExtension {

    /**
     * @param boneMapping the hidden part names to this model's part names
     */
    void palladium$hideParts(HiddenModelParts parts, Map<String, String> boneMapping);

    /**
     * Shows the parts hidden since the last restore again.
     */
    void palladium$restoreHiddenParts();
}
