// Stand-in for the loader's transfer API: a kind of thing that can be moved (an item or a fluid).
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
