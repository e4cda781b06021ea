// Stand-in for com.iangclifton.android.floatlabel (FloatLabel): a text field with a label. The
// label (android:hint) is the field's hint while it is empty and floats above it, as a small
// TextView, once text is typed. It may be inflated from a layout.
package com.iangclifton.android.floatlabel;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatLabel extends LinearLayout {

    private TextView label;
    private EditText editText;

    public FloatLabel(Context context) {
        super(context);
        init(context, null);
    }

    public FloatLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        CharSequence text = null;
        if (attrs != null) {
            // Only android:hint is read here; the library's own float-label attributes from the
            // layout are not applied.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.hint});
            text = a.getText(0);
            a.recycle();
        }

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setText(text);
        label.setVisibility(INVISIBLE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setHint(text);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label shows and hides at once here, while the library animates it into and
                // out of place.
                label.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }
}
