// Stand-in for com.norbsoft.typefacehelper (ActionBarHelper): sets an action-bar title drawn in
// the NORMAL typeface of the collection given to TypefaceHelper.init().
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.appcompat.app.ActionBar;

public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    public static void setTitle(ActionBar actionBar, SpannableString title) {
        TypefaceCollection collection = TypefaceHelper.getCollection();
        Typeface typeface = collection != null ? collection.getTypeface(Typeface.NORMAL) : null;
        if (typeface != null) {
            title.setSpan(new TypefaceSpan(typeface), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        actionBar.setTitle(title);
    }

    private static final class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
