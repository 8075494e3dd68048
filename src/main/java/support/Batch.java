package support;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind 3 holds a list of items; kind 4 a flat name/value list of headers.
 */
public final class Batch {
    public final int kind;
    public final List items;

    public Batch(int kind) {
        this(kind, new ArrayList<>());
    }

    public Batch(int kind, List items) {
        this.kind = kind;
        this.items = items;
    }

    /**
     * Drops every name/value pair whose name equals `name`, ignoring case.
     */
    public void removeAll(String name) {
        for (int i = items.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase((String) items.get(i))) {
                items.remove(i + 1);
                items.remove(i);
            }
        }
    }
}
