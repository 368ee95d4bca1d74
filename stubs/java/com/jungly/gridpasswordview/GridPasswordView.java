// Stand-in (stubs/) for GridPasswordView: a row holding a digits-only password field of N digits
// (6, or the layout's gpvPasswordLength); reports each change and a full entry to its listener.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }

    private static final int DEFAULT_LENGTH = 6;

    private final EditText input;
    private final int passwordLength;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        passwordLength = lengthFromLayout(attrs);
        // One EditText holds every digit, unlike GridPasswordView, which shows each digit in its
        // own cell of a grid.
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(passwordLength)});
        input.setGravity(Gravity.CENTER);
        input.setSingleLine(true);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                String password = s.toString();
                listener.onChanged(password);
                if (password.length() == passwordLength) {
                    listener.onMaxLength(password);
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    public void clearPassword() {
        input.setText("");
    }

    private static int lengthFromLayout(AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("gpvPasswordLength".equals(attrs.getAttributeName(i))) {
                    try {
                        return Integer.decode(attrs.getAttributeValue(i));
                    } catch (NumberFormatException e) {
                        return DEFAULT_LENGTH;
                    }
                }
            }
        }
        return DEFAULT_LENGTH;
    }
}
