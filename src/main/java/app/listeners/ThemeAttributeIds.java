/*
 * Holds three constant arrays of attribute resource ids, with three, one and seven entries. The
 * references are final, but any caller can still reassign their elements.
 */
package app.listeners;

public final class ThemeAttributeIds {

    public static final int[] attrsDefault = new int[]{
            2130903339,
            2130903340,
            2130903341
    };

    public static final int[] attrsSingle = new int[]{
            2130903295
    };

    public static final int[] attrsExtra = new int[]{
            2130903338,
            2130903342,
            2130903343,
            2130903344,
            2130903345,
            2130903346,
            2130903347
    };

}
