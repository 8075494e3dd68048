/*
 * The item list CoroutineHelper.start walks and, when told to consume, clears.
 */
package channels;

import java.util.ArrayList;
import java.util.List;

public final class Scope {
    public final List<Object> items = new ArrayList<>();
}
