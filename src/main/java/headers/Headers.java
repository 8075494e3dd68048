/*
 * Checks header names and values character by character, and appends them as two entries to a flat
 * name/value Batch.
 */
package headers;

import support.Batch;

public final class Headers {
    public static void checkName(String name) {
        if (name.isEmpty()) {
            throw new IllegalArgumentException("header name is empty");
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Names must be visible ASCII from '!' to '~'. A space (32) or any control character
            // is rejected, with its code and position.
            if (c < '!' || c > '~') {
                throw new IllegalArgumentException("bad character " + (int) c + " at " + i + " in header name: " + name);
            }
        }
    }

    public static void checkValue(String value, String name) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Values also allow space and tab but no other control character, so a code such as 1
            // fails at its index.
            if (c != '\t' && (c < ' ' || c > '~')) {
                throw new IllegalArgumentException("bad character " + (int) c + " at " + i + " in value of header " + name);
            }
        }
    }

    public static void add(Batch headers, String name, String value) {
        headers.items.add(name);
        headers.items.add(value);
    }
}
