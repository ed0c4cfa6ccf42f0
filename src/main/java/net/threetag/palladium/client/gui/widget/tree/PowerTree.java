/*
 * Decodes a power tree definition and turns the style references of its nodes and connections into
 * resolved fallback chains. Every top-level field is optional, so an empty object yields grid size
 * 50, auto-connect on and empty maps and lists. Nodes and connections refer to a style either by
 * name, looked up in this tree's own style maps, or by an inline style object. resolveNodeStyle
 * and resolveConnectionStyle build the chain from that reference, the tree's "default" entry and
 * the built-in default. Unknown names are silently skipped during resolution and only reported by
 * validate.
 */
package net.threetag.palladium.client.gui.widget.tree;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.phys.Vec2;
import net.threetag.palladium.client.texture.ClientTextureSources;
import net.threetag.palladium.icon.Icon;
import net.threetag.palladium.logic.value.holder.TextComponentValueHolder;
import net.threetag.palladium.texture.TextureSource;
import net.threetag.palladium.util.PalladiumCodecs;

/**
 * A data-defined power tree: nodes with positions, styles and an optional title, icon and description,
 * connected by links, plus visual-only regions. Loaded from {@code palladium/power_trees}.
 */
public record PowerTree(int gridSize, boolean autoConnect, Map<String, PowerTreeNodeStyle> nodeStyles,
                        Map<String, PowerTreeConnectionStyle> connectionStyles, Map<String, Node> nodes,
                        List<Connection> connections, List<Region> regions) {

    /**
     * Key of the tree-wide style that sits between an element's own style and the built-in default
     * in every chain.
     */
    public static final String DEFAULT_STYLE = "default";
    /**
     * Used when grid_size is absent; POSITIVE_INT rejects zero and negative values at decode time.
     */
    public static final int DEFAULT_GRID_SIZE = 50;

    public static final Codec<PowerTree> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("grid_size", DEFAULT_GRID_SIZE).forGetter(PowerTree::gridSize),
            Codec.BOOL.optionalFieldOf("auto_connect", true).forGetter(PowerTree::autoConnect),
            Codec.unboundedMap(Codec.STRING, PowerTreeNodeStyle.CODEC).optionalFieldOf("node_styles", Map.of()).forGetter(PowerTree::nodeStyles),
            Codec.unboundedMap(Codec.STRING, PowerTreeConnectionStyle.CODEC).optionalFieldOf("connection_styles", Map.of()).forGetter(PowerTree::connectionStyles),
            Codec.unboundedMap(Codec.STRING, Node.CODEC).optionalFieldOf("nodes", Map.of()).forGetter(PowerTree::nodes),
            Connection.CODEC.listOf().optionalFieldOf("connections", List.of()).forGetter(PowerTree::connections),
            Region.CODEC.listOf().optionalFieldOf("regions", List.of()).forGetter(PowerTree::regions)
    ).apply(instance, PowerTree::new));

    /**
     * Resolves the style chain for a node: its inline/named style, then the "default" entry, then the built-in default.
     */
    public PowerTreeNodeStyle.Resolved resolveNodeStyle(Optional<Either<String, PowerTreeNodeStyle>> nodeStyle) {
        List<PowerTreeNodeStyle> chain = new ArrayList<>();
        // A name missing from nodeStyles contributes nothing, so the chain simply starts at the
        // "default" entry; an inline style object is added as given.
        nodeStyle.flatMap(ref -> ref.map(name -> Optional.ofNullable(this.nodeStyles.get(name)), Optional::of)).ifPresent(chain::add);
        // A node that names "default" explicitly gets this entry twice, which only repeats the
        // same lookup.
        Optional.ofNullable(this.nodeStyles.get(DEFAULT_STYLE)).ifPresent(chain::add);
        // The built-in style is always last, so a lookup that finds nothing in the earlier entries
        // falls through to it.
        chain.add(PowerTreeNodeStyle.DEFAULT);
        return new PowerTreeNodeStyle.Resolved(chain);
    }

    /**
     * Resolves the style chain for a connection: its inline/named style, then the "default" entry, then the built-in default.
     */
    public PowerTreeConnectionStyle.Resolved resolveConnectionStyle(Optional<Either<String, PowerTreeConnectionStyle>> connectionStyle) {
        List<PowerTreeConnectionStyle> chain = new ArrayList<>();
        // Same rule as for nodes: an unknown name is dropped here and an inline style is used
        // directly.
        connectionStyle.flatMap(ref -> ref.map(name -> Optional.ofNullable(this.connectionStyles.get(name)), Optional::of)).ifPresent(chain::add);
        Optional.ofNullable(this.connectionStyles.get(DEFAULT_STYLE)).ifPresent(chain::add);
        // PowerTreeConnectionStyle.DEFAULT sets every field for every state, so resolution along
        // this chain never reaches the exception in PerState.resolve.
        chain.add(PowerTreeConnectionStyle.DEFAULT);
        return new PowerTreeConnectionStyle.Resolved(chain);
    }

    /**
     * Reports non-fatal problems (named styles referenced but never defined) to the given sink.
     */
    public void validate(Consumer<String> problems) {
        // Only named references, the left side of the Either, are checked; inline styles need no
        // lookup. Problems are reported, never thrown.
        this.nodes.forEach((id, node) -> node.style().flatMap(s -> s.left()).ifPresent(name -> {
            if (!this.nodeStyles.containsKey(name)) {
                problems.accept("Unknown node style '" + name + "' used by node '" + id + "'");
            }
        }));
        // A connection is identified in the message by its from and to ids, since connections have
        // no id of their own.
        for (Connection connection : this.connections) {
            connection.style().flatMap(s -> s.left()).ifPresent(name -> {
                if (!this.connectionStyles.containsKey(name)) {
                    problems.accept("Unknown connection style '" + name + "' used by connection '" + connection.from() + "' -> '" + connection.to() + "'");
                }
            });
        }
    }

    /**
     * Only pos is required; style, title, icon and description are all optional.
     */
    public record Node(Vec2 pos, Optional<Either<String, PowerTreeNodeStyle>> style,
                       Optional<TextComponentValueHolder> title, Optional<Icon> icon,
                       Optional<TextComponentValueHolder> description) {

        private static final Codec<Node> OBJECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
                PalladiumCodecs.VEC2_CODEC.fieldOf("pos").forGetter(Node::pos),
                Codec.either(Codec.STRING, PowerTreeNodeStyle.CODEC).optionalFieldOf("style").forGetter(Node::style),
                TextComponentValueHolder.CODEC.optionalFieldOf("title").forGetter(Node::title),
                Icon.CODEC.optionalFieldOf("icon").forGetter(Node::icon),
                TextComponentValueHolder.CODEC.optionalFieldOf("description").forGetter(Node::description)
        ).apply(instance, Node::new));

        /**
         * A node can be written as a bare position or as a full object. Encoding picks the bare
         * form whenever no field besides pos is set, so such a node round-trips to the shorter
         * form.
         */
        public static final Codec<Node> CODEC = Codec.either(PalladiumCodecs.VEC2_CODEC, OBJECT_CODEC).xmap(
                either -> either.map(pos -> new Node(pos, Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty()), n -> n),
                node -> node.isPositionOnly() ? Either.left(node.pos) : Either.right(node)
        );

        private boolean isPositionOnly() {
            return this.style.isEmpty() && this.title.isEmpty() && this.icon.isEmpty() && this.description.isEmpty();
        }

        /**
         * Whether the node has something visible of its own; a description alone does not count.
         */
        public boolean hasDisplay() {
            return this.title.isPresent() || this.icon.isPresent();
        }

    }

    /**
     * from and to hold node ids as plain strings and are not checked against the nodes map here.
     */
    public record Connection(String from, String to, Optional<Either<String, PowerTreeConnectionStyle>> style,
                             Optional<PowerTreeConnectionPath> path, List<Vec2> via) {

        /**
         * via defaults to an empty list, which is what lets PowerTreeConnection.canDock offer
         * docking.
         */
        public static final Codec<Connection> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("from").forGetter(Connection::from),
                Codec.STRING.fieldOf("to").forGetter(Connection::to),
                Codec.either(Codec.STRING, PowerTreeConnectionStyle.CODEC).optionalFieldOf("style").forGetter(Connection::style),
                PowerTreeConnectionPath.CODEC.optionalFieldOf("path").forGetter(Connection::path),
                PalladiumCodecs.VEC2_CODEC.listOf().optionalFieldOf("via", List.of()).forGetter(Connection::via)
        ).apply(instance, Connection::new));

        /**
         * The match is directional: a connection from A to B does not match the query (B, A).
         */
        public boolean connects(String from, String to) {
            return this.from.equals(from) && this.to.equals(to);
        }

    }

    /**
     * Visual-only area; without explicit values the label is opaque white with a shadow at offset
     * (4, 4), and fill color and background stay absent.
     */
    public record Region(Vec2 pos, Vec2 size, Optional<TextComponentValueHolder> label, int labelColor, boolean labelShadow,
                         Vec2 labelOffset, Optional<Integer> color, Optional<TextureSource> background) {

        public static final Vec2 DEFAULT_LABEL_OFFSET = new Vec2(4, 4);

        public static final Codec<Region> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                PalladiumCodecs.VEC2_CODEC.fieldOf("pos").forGetter(Region::pos),
                PalladiumCodecs.VEC2_CODEC.fieldOf("size").forGetter(Region::size),
                TextComponentValueHolder.CODEC.optionalFieldOf("label").forGetter(Region::label),
                PowerTreeConnectionStyle.COLOR_CODEC.optionalFieldOf("label_color", 0xFFFFFFFF).forGetter(Region::labelColor),
                Codec.BOOL.optionalFieldOf("label_shadow", true).forGetter(Region::labelShadow),
                PalladiumCodecs.VEC2_CODEC.optionalFieldOf("label_offset", DEFAULT_LABEL_OFFSET).forGetter(Region::labelOffset),
                PowerTreeConnectionStyle.COLOR_CODEC.optionalFieldOf("color").forGetter(Region::color),
                ClientTextureSources.CODEC.optionalFieldOf("background").forGetter(Region::background)
        ).apply(instance, Region::new));

    }

}
