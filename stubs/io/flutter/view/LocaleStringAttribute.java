// Stand-in for the Flutter engine's locale string attribute (not rebuilt here).
package io.flutter.view;

public class LocaleStringAttribute extends StringAttribute {
    public String locale;
}
