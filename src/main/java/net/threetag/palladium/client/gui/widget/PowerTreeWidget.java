/*
 * Draws a power tree for one power. The constructor does all the layout once. It converts each
 * node's grid position into pixels, works out each node's state from its ability and its incoming
 * connections, builds the connections, spreads out those that dock at the same node, and has every
 * connection compute its points. Rendering then paints regions, connection outlines, connection
 * bodies and nodes, in that order, from this cached state. Node states are worked out only in the
 * constructor.
 */
package net.threetag.palladium.client.gui.widget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.threetag.palladium.client.gui.widget.tree.PowerTree;
import net.threetag.palladium.client.gui.widget.tree.PowerTreeConnection;
import net.threetag.palladium.client.gui.widget.tree.PowerTreeNodeStyle;
import net.threetag.palladium.client.gui.widget.tree.PowerTreeState;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.power.PowerInstance;
import net.threetag.palladium.power.ability.AbilityInstance;

/**
 * Lays out a power tree for a power: regions, then connections (outlines first), then the nodes, each at
 * its grid position. A node is the ability of the same key; it is unlocked with that ability, available
 * when every node leading to it is unlocked, and locked otherwise.
 */
public class PowerTreeWidget extends AbstractWidget {

    private final PowerTree tree;
    private final DataContext context;
    /**
     * Keyed by node id; the LinkedHashMap keeps the order in which the tree's nodes were visited,
     * and nodes are drawn in that order.
     */
    private final Map<String, Element> elements = new LinkedHashMap<>();
    private final List<PowerTreeConnection> connections = new ArrayList<>();

    public PowerTreeWidget(PowerTree tree, PowerInstance power, int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
        this.tree = tree;
        // Context for the local player and this power, used to resolve region textures, region
        // labels and node titles.
        this.context = DataContext.forPower(Minecraft.getInstance().player, power);

        tree.nodes().forEach((id, node) -> {
            // A node with no matching ability is still placed, but it is drawn only if it has a
            // display of its own.
            AbilityInstance<?> ability = power.getAbilities().get(id);
            // Positions are grid units times gridSize, rounded; for example, pos (1.5, 2) with
            // gridSize 24 gives (36, 48). Each node starts UNLOCKED if its ability is unlocked and
            // AVAILABLE otherwise, including nodes that have no ability.
            this.elements.put(id, new Element(node, ability != null, tree.resolveNodeStyle(node.style()),
                    Math.round(node.pos().x * tree.gridSize()), Math.round(node.pos().y * tree.gridSize()),
                    ability != null && ability.isUnlocked() ? PowerTreeState.UNLOCKED : PowerTreeState.AVAILABLE));
        });
        // An AVAILABLE node becomes LOCKED if any connection into it comes from a node that is not
        // UNLOCKED. Only AVAILABLE nodes change here and UNLOCKED ones never do, so the order of
        // connections does not affect the result. Connections that name a missing node are
        // ignored.
        for (var connection : tree.connections()) {
            Element to = this.elements.get(connection.to());
            Element from = this.elements.get(connection.from());
            if (to != null && from != null && to.state == PowerTreeState.AVAILABLE && from.state != PowerTreeState.UNLOCKED) {
                to.state = PowerTreeState.LOCKED;
            }
        }

        // Groups dockable connections by their target node, in connection order, so they can be
        // spread out below.
        Map<Element, List<PowerTreeConnection>> docked = new LinkedHashMap<>();
        for (var connection : tree.connections()) {
            Element from = this.elements.get(connection.from());
            Element to = this.elements.get(connection.to());
            // A connection that names an unknown node is dropped here and never drawn.
            if (from == null || to == null) {
                continue;
            }
            var style = tree.resolveConnectionStyle(connection.style());
            // Waypoints are converted to pixels the same way as node positions.
            var via = connection.via().stream().map(point -> new int[]{Math.round(point.x * tree.gridSize()), Math.round(point.y * tree.gridSize())}).toList();
            // A path set on the connection itself takes precedence over its style's path.
            var treeConnection = new PowerTreeConnection(from, to, style, connection.path().orElse(style.getPath()), via);
            this.connections.add(treeConnection);
            if (treeConnection.canDock()) {
                docked.computeIfAbsent(to, element -> new ArrayList<>()).add(treeConnection);
            }
        }

        // Connections docking at the same node run side by side, centred on it
        docked.values().forEach(list -> {
            // Offsets are centred on zero. For three connections with spacing 4, i = 0, 1, 2 gives
            // (i - 1) * 4, which is -4, 0 and 4. For two connections it gives -2 and 2.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setDockingOffset(Math.round((i - (list.size() - 1) / 2F) * list.get(i).getDockingSpacing()));
            }
        });
        // Runs only after every offset has been set, so each connection builds its points with its
        // final offset.
        this.connections.forEach(PowerTreeConnection::buildPoints);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = this.getX();
        int y = this.getY();
        int grid = this.tree.gridSize();
        var font = Minecraft.getInstance().font;

        // Regions are painted first so that connections and nodes land on top of them. Each region
        // draws an optional fill color, then an optional texture stretched to its size, then an
        // optional label.
        for (var region : this.tree.regions()) {
            int left = x + Math.round(region.pos().x * grid);
            int top = y + Math.round(region.pos().y * grid);
            int width = Math.round(region.size().x * grid);
            int height = Math.round(region.size().y * grid);
            region.color().ifPresent(color -> guiGraphics.fill(left, top, left + width, top + height, color));
            region.background().ifPresent(background -> {
                Identifier texture = background.getTexture(this.context);
                // A background that yields no texture for this context is simply skipped.
                if (texture != null) {
                    guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, left, top, 0, 0, width, height, width, height, -1);
                }
            });
            region.label().ifPresent(label -> guiGraphics.drawString(font, label.get(this.context), left + Math.round(region.labelOffset().x), top + Math.round(region.labelOffset().y), region.labelColor()));
        }

        // Uses two full passes rather than one per connection, so no connection's outline is
        // painted over another connection's body.
        this.connections.forEach(connection -> connection.draw(guiGraphics, x, y, true));
        this.connections.forEach(connection -> connection.draw(guiGraphics, x, y, false));

        for (Element element : this.elements.values()) {
            // Nodes with neither an ability nor a display are not drawn, but they still count
            // toward their neighbours' states: such a node stays AVAILABLE and so locks the nodes
            // it leads to.
            if (!element.ability && !element.node.hasDisplay()) {
                continue;
            }
            // The node is centred on its position, and an odd size loses a pixel; for example,
            // size 21 gives half 10 and a 20-pixel square.
            int half = element.style.getSize() / 2;
            int left = x + element.x - half;
            int top = y + element.y - half;
            // The border is a one-pixel frame. It is made by filling a square one pixel larger on
            // each side, then letting the body fill cover its middle.
            guiGraphics.fill(left - 1, top - 1, left + half * 2 + 1, top + half * 2 + 1, element.style.getBorderColor(element.state));
            guiGraphics.fill(left, top, left + half * 2, top + half * 2, element.style.getColor(element.state));
            element.node.title().ifPresent(title -> {
                Component text = title.get(this.context);
                // The title is centred horizontally under the node, two pixels below its bottom
                // edge, in white.
                guiGraphics.drawString(font, text, x + element.x - font.width(text) / 2, top + half * 2 + 2, 0xFFFFFFFF);
            });
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {

    }

    /**
     * A node placed in the widget, at pixel coordinates relative to the widget's corner.
     */
    public static class Element {

        private final PowerTree.Node node;
        /**
         * True when the power has an ability with this node's id.
         */
        private final boolean ability;
        private final PowerTreeNodeStyle.Resolved style;
        private final int x;
        private final int y;
        /**
         * The only mutable field, and it is lowered to LOCKED only inside the widget's
         * constructor.
         */
        private PowerTreeState state;

        Element(PowerTree.Node node, boolean ability, PowerTreeNodeStyle.Resolved style, int x, int y, PowerTreeState state) {
            this.node = node;
            this.ability = ability;
            this.style = style;
            this.x = x;
            this.y = y;
            this.state = state;
        }

        public PowerTreeState getState() {
            return this.state;
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }
    }
}
