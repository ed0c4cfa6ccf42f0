// Stand-in for the game's pack location info: a pack's id, title, source and known-pack tag.
package net.minecraft.server.packs;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackSource;

import java.util.Optional;

public record PackLocationInfo(String id, Component title, PackSource source, Optional<String> knownPackInfo) {
}
