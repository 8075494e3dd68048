/*
 * Shares one immutable empty map for use as a default value.
 */
package collections;

import java.util.Collections;
import java.util.Map;

public final class Defaults {
    public static final Map<Object, Object> DEFAULT_VALUE = Collections.emptyMap();
}
