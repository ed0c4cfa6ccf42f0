/*
 * Turns one connection between two widget elements into a polyline of integer points and draws it
 * as filled rectangles. The state is fixed at construction from both elements' states. buildPoints
 * must run before draw, because points starts empty and draw then paints nothing; it must also be
 * rerun after setDockingOffset or after the elements move, since the points are a snapshot of
 * their coordinates. With outline set, draw widens each rectangle by the outline width on every
 * side and uses the outline color.
 */
package net.threetag.palladium.client.gui.widget.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.threetag.palladium.client.gui.widget.PowerTreeWidget;

/**
 * The graphical representation of one power tree connection: the points of its path between two
 * elements, built from the anchors, the via points and the docking offset.
 */
public class PowerTreeConnection {

    private final PowerTreeWidget.Element from;
    private final PowerTreeWidget.Element to;
    private final PowerTreeConnectionStyle.Resolved style;
    private final PowerTreeConnectionPath path;
    /**
     * Intermediate anchors in the same coordinate space as the element positions, inserted in
     * order between the start and end anchors.
     */
    private final List<int[]> via;
    private final PowerTreeState state;
    /**
     * Shifts only the end anchor, along x for vertical elbows and along y for horizontal ones;
     * zero ends exactly on the target element's position.
     */
    private int dockingOffset = 0;
    private List<int[]> points = List.of();

    public PowerTreeConnection(PowerTreeWidget.Element from, PowerTreeWidget.Element to, PowerTreeConnectionStyle.Resolved style, PowerTreeConnectionPath path, List<int[]> via) {
        this.from = from;
        this.to = to;
        this.style = style;
        this.path = path;
        this.via = via;
        // Computed once, so a later change of either element's state is not reflected by this
        // object.
        this.state = PowerTreeState.connection(from.getState(), to.getState());
    }

    public PowerTreeWidget.Element getFrom() {
        return this.from;
    }

    public PowerTreeWidget.Element getTo() {
        return this.to;
    }

    public PowerTreeState getState() {
        return this.state;
    }

    public PowerTreeConnectionPath getPath() {
        return this.path;
    }

    /**
     * Docking is only offered to elbow paths without via points, where the end offset moves the
     * final straight run sideways.
     */
    public boolean canDock() {
        return this.via.isEmpty() && this.path != PowerTreeConnectionPath.STRAIGHT;
    }

    /**
     * The distance between docked connections (stroke width plus the outline on both sides, plus 1px gap).
     */
    public int getDockingSpacing() {
        // For example width 1 and outline width 1 give 1 + 2 + 1 = 4 pixels between neighbouring
        // docked connections.
        return this.style.getWidth() + this.style.getOutlineWidth() * 2 + 1;
    }

    public void setDockingOffset(int dockingOffset) {
        this.dockingOffset = dockingOffset;
    }

    public void buildPoints() {
        List<int[]> anchors = new ArrayList<>();
        anchors.add(new int[]{this.from.getX(), this.from.getY()});
        anchors.addAll(this.via);

        // A vertical elbow ends with a vertical run into the target, so shifting the end along x
        // keeps parallel connections side by side; the horizontal case shifts along y for the same
        // reason.
        if (this.path == PowerTreeConnectionPath.ELBOW_VERTICAL) {
            anchors.add(new int[]{this.to.getX() + this.dockingOffset, this.to.getY()});
        } else if (this.path == PowerTreeConnectionPath.ELBOW_HORIZONTAL) {
            anchors.add(new int[]{this.to.getX(), this.to.getY() + this.dockingOffset});
        } else {
            anchors.add(new int[]{this.to.getX(), this.to.getY()});
        }

        List<int[]> points = new ArrayList<>();
        points.add(anchors.getFirst());

        for (int i = 1; i < anchors.size(); i++) {
            int[] a = anchors.get(i - 1);
            int[] b = anchors.get(i);

            // Corner points are inserted only when both coordinates differ; aligned anchors are
            // joined directly, and STRAIGHT never adds corners, leaving a diagonal. For a
            // horizontal elbow from (0, 0) to (10, 20), midX is 5, adding (5, 0) and (5, 20)
            // before (10, 20); integer division truncates, so (0, 0) to (-7, 4) gives midX -3.
            if (a[0] != b[0] && a[1] != b[1]) {
                if (this.path == PowerTreeConnectionPath.ELBOW_HORIZONTAL) {
                    int midX = a[0] + (b[0] - a[0]) / 2;
                    points.add(new int[]{midX, a[1]});
                    points.add(new int[]{midX, b[1]});
                } else if (this.path == PowerTreeConnectionPath.ELBOW_VERTICAL) {
                    int midY = a[1] + (b[1] - a[1]) / 2;
                    points.add(new int[]{a[0], midY});
                    points.add(new int[]{b[0], midY});
                }
            }

            // The anchor itself always follows any inserted corners, so every via point stays on
            // the path.
            points.add(b);
        }

        this.points = points;
    }

    /**
     * Draws the connection segment by segment, either as the line itself or as its outline. With a dash
     * pattern the phase carries over from one segment to the next, advancing by the full segment length.
     */
    public void draw(GuiGraphicsExtractor gui, int x, int y, boolean outline) {
        int extra = outline ? this.style.getOutlineWidth() : 0;

        // outline_width may be zero, in which case the outline pass draws nothing.
        if (outline && extra <= 0) {
            return;
        }

        int width = this.style.getWidth();
        int color = outline ? this.style.getOutlineColor(this.state) : this.style.getColor(this.state);
        Optional<List<Integer>> dash = this.style.getDash();
        // Offset into the dash period at which the next segment starts, so a dash cut by a corner
        // continues on the following segment.
        float phase = 0;

        for (int i = 1; i < this.points.size(); i++) {
            float ax = x + this.points.get(i - 1)[0];
            float ay = y + this.points.get(i - 1)[1];
            float bx = x + this.points.get(i)[0];
            float by = y + this.points.get(i)[1];
            float length = Mth.sqrt((bx - ax) * (bx - ax) + (by - ay) * (by - ay));

            // Repeated points give a zero length; skipping them avoids dividing by zero in the
            // dash interpolation below.
            if (length <= 0) {
                continue;
            }

            if (dash.isEmpty()) {
                drawLine(gui, ax, ay, bx, by, width, extra, color);
            } else {
                // DASH_CODEC guarantees exactly two positive lengths, so period is never zero in
                // the modulo below.
                int on = dash.get().getFirst();
                int period = on + dash.get().get(1);
                float t = 0;

                // With on 3, off 2, period 5, phase 0 and length 12, the loop draws 0 to 3, skips
                // to 5, draws 5 to 8, skips to 10 and draws 10 to 12, clipped at the segment end.
                while (t < length) {
                    float pos = (phase + t) % period;

                    if (pos < on) {
                        float end = Math.min(length, t + (on - pos));
                        drawLine(gui, Mth.lerp(t / length, ax, bx), Mth.lerp(t / length, ay, by), Mth.lerp(end / length, ax, bx), Mth.lerp(end / length, ay, by), width, extra, color);
                        t = end;
                    } else {
                        t = Math.min(length, t + (period - pos));
                    }
                }

                // Continuing that example, phase becomes 12 % 5 = 2, so the next segment starts
                // two units into an on-run and draws only one unit first.
                phase = (phase + length) % period;
            }
        }
    }

    /**
     * lo and hi split the stroke around the center line so the fill spans width + 2 * extra
     * pixels; width 3 gives lo 1 and hi 2.
     */
    private static void drawLine(GuiGraphicsExtractor gui, float ax, float ay, float bx, float by, int width, int extra, int color) {
        int lo = width / 2 + extra;
        int hi = width - width / 2 + extra;

        if (Math.round(ay) == Math.round(by)) {
            // horizontal segment
            int y = Math.round(ay);
            // The ends also extend by lo and hi along the run, which covers the joint with an
            // adjacent perpendicular segment.
            gui.fill(Math.round(Math.min(ax, bx)) - lo, y - lo, Math.round(Math.max(ax, bx)) + hi, y + hi, color);
        } else if (Math.round(ax) == Math.round(bx)) {
            // vertical segment
            int x = Math.round(ax);
            gui.fill(x - lo, Math.round(Math.min(ay, by)) - lo, x + hi, Math.round(Math.max(ay, by)) + hi, color);
        } else {
            // diagonal segment: rotate the pose and draw along the x axis
            float length = Mth.sqrt((bx - ax) * (bx - ax) + (by - ay) * (by - ay));
            // Pushing and popping the pose keeps the translation and rotation from affecting
            // anything drawn later.
            gui.pose().pushMatrix();
            gui.pose().translate(ax, ay);
            gui.pose().rotate((float) Math.atan2(by - ay, bx - ax));
            // In the rotated frame the segment runs along the positive x axis from its start, so
            // one axis-aligned fill covers it.
            gui.fill(-lo, -lo, Math.round(length) + hi, hi, color);
            gui.pose().popMatrix();
        }
    }

}
