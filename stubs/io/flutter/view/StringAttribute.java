// Stand-in for the Flutter engine's accessibility string attribute (not rebuilt here).
package io.flutter.view;

public class StringAttribute {
    public int start;
    public int end;
    public Type type;

    public enum Type {
        SPELLOUT,
        LOCALE
    }
}
