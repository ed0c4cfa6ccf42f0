/*
 * Defines vial items that hold either nothing or one fixed fluid, and exposes each vial as a
 * one-slot fluid container. registerCapabilities walks the item registry, attaches a
 * ResourceHandler to every vial and builds the fluid-to-filled-vial lookup. getFilledVial depends
 * on that lookup, so it returns null for every fluid until the event has run. Filling or draining
 * never changes a stack's data: it swaps the item for the empty vial or for the vial registered
 * for the new fluid.
 */
package net.threetag.palladium.item;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.ItemAccessResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.threetag.palladium.addonpack.log.AddonPackLog;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "palladium")
public class VialItem extends Item {

    /**
     * A vial holds exactly this amount or nothing; partial amounts are never represented.
     */
    public static final int VOLUME = 500;

    /**
     * When "fluid" is omitted it defaults to Fluids.EMPTY, which makes the item an empty vial.
     */
    public static final MapCodec<VialItem> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    BuiltInRegistries.FLUID.byNameCodec().optionalFieldOf("fluid", Fluids.EMPTY).forGetter(v -> v.content),
                    ItemTypes.propertiesCodec()).apply(instance, VialItem::new));

    /**
     * Filled only by registerCapabilities. Because putIfAbsent is used, it keeps the first vial
     * found in registry order for each fluid.
     */
    private static final Map<Fluid, VialItem> FILLED_VIALS = new HashMap<>();

    public final Fluid content;

    public VialItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    public boolean isEmpty() {
        return this.content == Fluids.EMPTY;
    }

    public static Item getEmptyVial() {
        return PalladiumItems.VIAL.get();
    }

    @Nullable
    public static VialItem getFilledVial(Fluid fluid) {
        return FILLED_VIALS.get(fluid);
    }

    public static Collection<VialItem> getFilledVials() {
        return Collections.unmodifiableCollection(FILLED_VIALS.values());
    }

    @SubscribeEvent
    static void registerCapabilities(RegisterCapabilitiesEvent e) {
        // Clearing first means that if the event fires again, the map is rebuilt and holds no
        // stale vials.
        FILLED_VIALS.clear();

        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof VialItem vial) {
                // Empty vials get the capability too, so they can be filled through it.
                e.registerItem(Capabilities.Fluid.ITEM, (stack, access) -> new ResourceHandler(access), item);

                if (!vial.isEmpty()) {
                    // putIfAbsent keeps the earlier vial, and the warning names the newly found
                    // vial first and the kept one as "the latter".
                    VialItem existing = FILLED_VIALS.putIfAbsent(vial.content, vial);

                    if (existing != null) {
                        AddonPackLog.warning("Vial '{}' contains the same fluid '{}' as vial '{}', the latter will be used for filling",
                                BuiltInRegistries.ITEM.getKey(vial), BuiltInRegistries.FLUID.getKey(vial.content), BuiltInRegistries.ITEM.getKey(existing));
                    }
                }
            }
        }
    }

    public static class ResourceHandler extends ItemAccessResourceHandler<FluidResource> {

        public ResourceHandler(ItemAccess itemAccess) {
            // One slot, index 0.
            super(itemAccess, 1);
        }

        @Override
        protected FluidResource getResourceFrom(ItemResource accessResource, int index) {
            // An empty vial, or an item that is not a vial, reports FluidResource.EMPTY.
            return accessResource.getItem() instanceof VialItem vial && !vial.isEmpty() ? FluidResource.of(vial.content) : FluidResource.EMPTY;
        }

        protected int getAmountFrom(ItemResource accessResource, int index) {
            // Amount is 0 or VOLUME, derived only from whether a fluid is present.
            return this.getResourceFrom(accessResource, index).isEmpty() ? 0 : VOLUME;
        }

        @Override
        protected ItemResource update(ItemResource accessResource, int index, FluidResource newResource, int newAmount) {
            // Draining to zero turns any vial into the empty vial, whatever the resource is.
            if (newAmount == 0) {
                return ItemResource.of(getEmptyVial());
            }

            // Any other partial amount, for example 250, gives ItemResource.EMPTY.
            if (newAmount != VOLUME) {
                return ItemResource.EMPTY;
            }

            // Gives ItemResource.EMPTY when no vial was registered for the fluid.
            VialItem filled = VialItem.getFilledVial(newResource.getFluid());
            return filled != null ? ItemResource.of(filled) : ItemResource.EMPTY;
        }

        @Override
        protected int getCapacity(int index, FluidResource resource) {
            // Throws IndexOutOfBoundsException for any index other than 0. Capacity does not
            // depend on the resource.
            Objects.checkIndex(index, this.size());
            return VOLUME;
        }
    }
}
