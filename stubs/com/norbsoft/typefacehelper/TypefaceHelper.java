// Stand-in for com.norbsoft.typefacehelper (TypefaceHelper): applies the collection given to init()
// to every TextView (and subclass: Button, EditText, ...) of a view tree, keeping each view's style
// (bold/italic). Before init() it does nothing.
package com.norbsoft.typefacehelper;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TypefaceHelper {

    private static TypefaceCollection collection;

    private TypefaceHelper() {
    }

    public static void init(TypefaceCollection typefaceCollection) {
        collection = typefaceCollection;
    }

    static TypefaceCollection getCollection() {
        return collection;
    }

    public static void typeface(Activity activity) {
        typeface(activity.findViewById(android.R.id.content));
    }

    public static void typeface(View view) {
        if (view == null || collection == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                typeface(group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            Typeface current = text.getTypeface();
            int style = current != null ? current.getStyle() : Typeface.NORMAL;
            Typeface typeface = collection.getTypeface(style);
            if (typeface == null) {
                return;
            }
            if (collection.hasStyle(style)) {
                text.setTypeface(typeface);
            } else {
                text.setTypeface(typeface, style);
            }
        }
    }
}
