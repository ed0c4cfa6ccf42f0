package net.threetag.palladium.texture;

import net.minecraft.resources.Identifier;
import net.threetag.palladium.logic.context.DataContext;

import org.jetbrains.annotations.Nullable;

/**
 * Where a texture comes from when something is drawn.
 */
public interface TextureSource {

    static TextureSource path(Identifier path) {
        return new Path(path);
    }

    @Nullable
    Identifier getTexture(DataContext context);

    /**
     * A fixed texture file.
     */
    record Path(Identifier path) implements TextureSource {

        @Override
        public Identifier getTexture(DataContext context) {
            return this.path;
        }
    }
}
