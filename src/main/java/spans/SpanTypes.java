/*
 * Exposes the enum position of a string attribute's type.
 */
package spans;

import io.flutter.view.StringAttribute;

public final class SpanTypes {
    /**
     * 0 for spell-out, 1 for locale.
     */
    public static int ordinal(StringAttribute.Type type) {
        return type.ordinal();
    }
}
