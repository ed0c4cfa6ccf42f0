import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes pack files for a test's game directory, boots the host while capturing the log, and drives the booted host.
 */
final class TestPacks {

    static void write(Path file, String content) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes an addon pack folder with the given files (path, content pairs) under {@code <gameDir>/addonpacks}.
     */
    static void addonPack(Path gameDir, String name, String... files) {
        write(gameDir.resolve("addonpacks/" + name + "/pack.mcmeta"), "{\"addonpack\": {\"id\": \"" + name + "\"}}");
        for (int i = 0; i < files.length; i += 2) {
            write(gameDir.resolve("addonpacks/" + name + "/" + files[i]), files[i + 1]);
        }
    }

    /**
     * Boots the host and returns what was logged meanwhile.
     */
    static String bootLogged(Path gameDir) {
        var err = System.err;
        var out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            ExampleHost.boot(gameDir);
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    static void ticks(ExampleHost host, int ticks) {
        for (int i = 0; i < ticks; i++) {
            host.tick();
        }
    }

    static Zombie zombieAt(ExampleHost host, double x, double y, double z) {
        var zombie = EntityType.ZOMBIE.create(host.level);
        zombie.setPos(x, y, z);
        host.level.addFreshEntity(zombie);
        return zombie;
    }
}
