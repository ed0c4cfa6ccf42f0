package net.threetag.palladium.addonpack;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;

/**
 * Registry ops that also know which addon pack file is being parsed, so codecs can use its id.
 */
public class AddonPackOps<T> extends RegistryOps<T> {

    private final Identifier fileId;

    public AddonPackOps(RegistryOps<T> ops, Identifier fileId) {
        super(ops);
        this.fileId = fileId;
    }

    public Identifier getFileId() {
        return this.fileId;
    }
}
