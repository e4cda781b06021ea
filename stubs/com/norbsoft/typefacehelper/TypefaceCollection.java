// Stand-in for com.norbsoft.typefacehelper (TypefaceCollection): typefaces by style
// (Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC).
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.util.SparseArray;

public class TypefaceCollection {

    private final SparseArray<Typeface> typefaces;

    private TypefaceCollection(SparseArray<Typeface> typefaces) {
        this.typefaces = typefaces;
    }

    /** The typeface for the style, else the NORMAL one (may be null). */
    Typeface getTypeface(int style) {
        Typeface t = typefaces.get(style);
        return t != null ? t : typefaces.get(Typeface.NORMAL);
    }

    boolean hasStyle(int style) {
        return typefaces.get(style) != null;
    }

    public static class Builder {
        private final SparseArray<Typeface> typefaces = new SparseArray<>();

        public Builder set(int style, Typeface typeface) {
            typefaces.put(style, typeface);
            return this;
        }

        public TypefaceCollection create() {
            return new TypefaceCollection(typefaces.clone());
        }
    }
}
