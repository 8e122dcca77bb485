/*
 * Maps an object to an integer tag for its runtime type. It covers boxed primitives, String, int
 * and String arrays, and Bundle.
 */
package com.milador.blckink.router.engine.save;

import android.os.Bundle;

public class Packaging {

    private static final String TAG = "Packaging";

    /**
     * Private, unlike the other tags; getType returns it for anything not listed, such as a long[]
     * or a List.
     */
    private static final int TYPE_UNKNOWN = 0;
    static final int TYPE_NULL = -1;
    static final int TYPE_INT = 1;
    static final int TYPE_STRING = 2;
    static final int TYPE_FLOAT = 3;
    static final int TYPE_DOUBLE = 4;
    static final int TYPE_BYTE = 5;
    static final int TYPE_LONG = 6;
    static final int TYPE_INT_ARRAY = 7;
    static final int TYPE_STRING_ARRAY = 8;
    static final int TYPE_BOOLEAN = 9;
    static final int TYPE_BUNDLE = 10;
    
    /**
     * null yields TYPE_NULL (-1) before any instanceof test. A primitive argument is boxed first,
     * so 5 gives TYPE_INT and 5L gives TYPE_LONG.
     */
    static final int getType(Object object) {
        if (object == null) {
            return TYPE_NULL;
        } else if (object instanceof Integer) {
            return TYPE_INT;
        } else if (object instanceof String) {
            return TYPE_STRING;
        } else if (object instanceof Float) {
            return TYPE_FLOAT;
        } else if (object instanceof Double) {
            return TYPE_DOUBLE;
        } else if (object instanceof Byte) {
            return TYPE_BYTE;
        } else if (object instanceof Long) {
            return TYPE_LONG;
        } else if (object instanceof int[]) {
            return TYPE_INT_ARRAY;
        } else if (object instanceof String[]) {
            return TYPE_STRING_ARRAY;
        } else if (object instanceof Boolean) {
            return TYPE_BOOLEAN;
        } else if (object instanceof Bundle) {
            return TYPE_BUNDLE;
        }
        return TYPE_UNKNOWN;
    }
}
