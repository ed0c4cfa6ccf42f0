/*
 * Sends the multiversal iterator, extrapolator crafting and tailoring recipes to each player who
 * logs in. On the client, both recipe stores are filled from the received list. On the wire, the
 * recipes travel as a single JSON string keyed by recipe id.
 */
package net.threetag.palladium.network;

import com.mojang.serialization.Codec;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.client.gui.screen.menu.ClientTailoringRecipeBook;
import net.threetag.palladium.client.recipe.ClientMultiversalIteratorRecipes;
import net.threetag.palladium.item.recipe.ExtrapolatorCraftingRecipe;
import net.threetag.palladium.item.recipe.MultiversalIteratorRecipe;
import net.threetag.palladium.item.recipe.MultiversalIteratorRecipes;
import net.threetag.palladium.item.recipe.TailoringRecipe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the mod's recipes to a joining player, since the client side doesn't get the server's recipes.
 */
@EventBusSubscriber(modid = "palladium")
public record SyncRecipesPacket(List<RecipeHolder<?>> recipes) implements CustomPacketPayload {

    public static final Type<SyncRecipesPacket> TYPE = new Type<>(Palladium.id("sync_recipes"));

    /**
     * Maps recipe keys to recipes using the general recipe codec, so any recipe type can travel in
     * this one map.
     */
    private static final Codec<Map<ResourceKey<Recipe<?>>, Recipe<?>>> RECIPES_CODEC = Codec.unboundedMap(ResourceKey.codec(Registries.RECIPE), Recipe.CODEC);

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncRecipesPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
        // A LinkedHashMap keeps the holders in list order while encoding. If two holders share an
        // id, the later recipe replaces the earlier one.
        var recipes = new LinkedHashMap<ResourceKey<Recipe<?>>, Recipe<?>>();
        packet.recipes().forEach(holder -> recipes.put(holder.id(), holder.value()));
        // Encoding uses JSON ops bound to the registry access so that registry references inside
        // recipes can be serialized, and the JSON text is then written as one UTF-8 string.
        // Decoding reverses this: it parses the string, decodes the map, and wraps each entry back
        // into a RecipeHolder. getOrThrow makes the send or the decode fail outright on bad data.
        ByteBufCodecs.STRING_UTF8.encode(buf, RECIPES_CODEC.encodeStart(buf.registryAccess().createSerializationContext(JsonOps.INSTANCE), recipes).getOrThrow().toString());
    }, buf -> new SyncRecipesPacket(RECIPES_CODEC.parse(buf.registryAccess().createSerializationContext(JsonOps.INSTANCE), JsonParser.parseString(ByteBufCodecs.STRING_UTF8.decode(buf)))
            .getOrThrow().entrySet().stream().<RecipeHolder<?>>map(entry -> new RecipeHolder<>(entry.getKey(), entry.getValue())).toList()));

    @SubscribeEvent
    static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent e) {
        // Only server players are handled, so the client-side copy of this event does nothing.
        if (e.getEntity() instanceof ServerPlayer player) {
            var all = player.level().getServer().getRecipeManager().getRecipes();
            var recipes = new ArrayList<RecipeHolder<?>>();
            // The three recipe classes are gathered in this fixed order. Any other recipe type the
            // client needs has to be added here.
            recipes.addAll(MultiversalIteratorRecipes.ofType(all, MultiversalIteratorRecipe.class));
            recipes.addAll(MultiversalIteratorRecipes.ofType(all, ExtrapolatorCraftingRecipe.class));
            recipes.addAll(MultiversalIteratorRecipes.ofType(all, TailoringRecipe.class));
            PacketDistributor.sendToPlayer(player, new SyncRecipesPacket(recipes));
        }
    }

    public static void handle(SyncRecipesPacket packet, IPayloadContext context) {
        // Both client stores receive the same combined list.
        context.enqueueWork(() -> {
            ClientMultiversalIteratorRecipes.set(packet.recipes());
            ClientTailoringRecipeBook.set(packet.recipes());
        });
    }

    @Override
    public Type<SyncRecipesPacket> type() {
        return TYPE;
    }
}
