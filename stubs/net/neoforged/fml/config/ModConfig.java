// Stand-in for the loader's config kinds.
package net.neoforged.fml.config;

public class ModConfig {

    public enum Type {
        SERVER;

        public String extension() {
            return this.name().toLowerCase();
        }
    }
}
