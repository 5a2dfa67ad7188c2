// Stand-in for the Adobe AIR runtime (com.adobe.fre, not served by any registry): a value passed between the
// host and an extension function. It holds a String or an int; reading it as the other kind fails.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public String getAsString() {
        if (!(value instanceof String)) throw new IllegalStateException("type mismatch: not a String");
        return (String) value;
    }

    public int getAsInt() {
        if (!(value instanceof Integer)) throw new IllegalStateException("type mismatch: not an int");
        return (Integer) value;
    }
}
