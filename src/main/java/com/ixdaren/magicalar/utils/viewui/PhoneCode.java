/*
 * The digits live in one hidden EditText and are only mirrored into the six boxes, so typing,
 * deleting and pasting all use the field's own input handling. The field is numeric, capped at six
 * characters, has no cursor and shows transparent text, and it lies over the boxes so that taps
 * reach it. After each change afterTextChanged rewrites every box from the current text and then
 * notifies the listener, if one is set.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Entry for the six-digit SMS code: a row of boxes, one digit each, over an invisible number
 * field that takes the typing. Every change reports onInput; once all six digits are there,
 * onSucess gets the code. clearText empties the boxes for a new try.
 */
public class PhoneCode extends RelativeLayout {

    public interface OnInputListener {
        void onSucess(String code);

        void onInput();
    }

    /**
     * Number of boxes and the field's length limit at once, so the boxes always cover every digit
     * the field accepts.
     */
    private static final int LENGTH = 6;

    /**
     * Boxes in left-to-right order; box i shows character i of the field.
     */
    private final TextView[] boxes = new TextView[LENGTH];
    private final EditText input;
    private OnInputListener onInputListener;

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        // The row needs an id so that the field's RelativeLayout rules can align to it.
        row.setId(generateViewId());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke((int) density, Color.parseColor("#CCCCCC"));
            frame.setCornerRadius(4 * density);
            box.setBackground(frame);
            // Width 0 with weight 1 splits the row evenly into six equal boxes, each 48 dp high
            // with 4 dp on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            params.leftMargin = (int) (4 * density);
            params.rightMargin = (int) (4 * density);
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Longer input, such as a pasted eight-digit string, is cut to six characters by the
        // filter before the watcher sees it.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setCursorVisible(false);
        // Transparent text and background hide the field, so the digits appear only in the boxes.
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        // Lies exactly over the row of boxes, so a tap on them opens the number keyboard.
        LayoutParams inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputParams.addRule(ALIGN_TOP, row.getId());
        inputParams.addRule(ALIGN_BOTTOM, row.getId());
        addView(input, inputParams);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    // Every box is rewritten each time, so deleting clears the freed boxes: a
                    // field holding 123 leaves boxes 4 to 6 empty.
                    boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                if (onInputListener == null) {
                    return;
                }
                // Exactly six characters deliver the code; any shorter text, including the empty
                // field after clearText, calls onInput.
                if (code.length() == LENGTH) {
                    onInputListener.onSucess(code);
                } else {
                    onInputListener.onInput();
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void clearText() {
        // Passes through the watcher like typing, so the boxes empty and onInput fires if a
        // listener is set.
        input.setText("");
    }
}
