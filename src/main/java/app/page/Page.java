/*
 * A mutable item list; Request appends each input it runs on.
 */
package app.page;

import java.util.ArrayList;
import java.util.List;

public final class Page {
    public final List<Object> items = new ArrayList<>();
}
