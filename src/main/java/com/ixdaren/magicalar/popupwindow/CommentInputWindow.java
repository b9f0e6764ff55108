/*
 * A focusable popup anchored to the bottom, with a text field and a confirm button, that reports
 * its text every time it is dismissed. Tapping confirm marks the dismissal as confirmed and closes
 * the window; other dismissals, such as a touch outside, report it as unconfirmed. The dismiss
 * callback hands the text and that flag to the OnInputListener and clears the field only after a
 * confirm, so an unconfirmed draft stays for the next show.
 */
package com.ixdaren.magicalar.popupwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixdaren.magicalar.R;

public class CommentInputWindow extends PopupWindow {

    private OnAttachedClickListener onClickListener;
    private OnInputListener onInputListener;

    /**
     * The final true makes the window focusable so the field can take typing; the soft input mode
     * keeps the keyboard shown and resizes the window above it.
     */
    public CommentInputWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_comment_input, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Runs whenever content is set, wiring confirm, dismissal and button enabling to that content,
     * which must contain comment_confirm and comment_input.
     */
    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        View confirm = contentView.findViewById(R.id.comment_confirm);
        onClickListener = new OnAttachedClickListener(this);
        confirm.setOnClickListener(onClickListener);
        setOnDismissListener(onClickListener);
        EditText editText = (EditText) contentView.findViewById(R.id.comment_input);
        editText.addTextChangedListener(new OnTextLengthWidthListener(contentView
                .findViewById(R.id.comment_confirm)));
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    void onPostEvent(boolean confirm) {
        EditText editText = (EditText) getContentView().findViewById(R.id.comment_input);
        String content = editText.getText().toString();
        // The text is read before it is cleared, so the listener still gets what was typed.
        if (confirm) {
            editText.setText("");
        }
        if (null != onInputListener) {
            onInputListener.onInput(confirm, content);
        }
    }

    public void show(View parent) {
        // Clears a confirm left over from the last showing, so a later outside dismissal is not
        // reported as confirmed.
        if (null != onClickListener) {
            onClickListener.reset();
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface OnInputListener {
        void onInput(boolean confirm, String content);
    }

    private final class OnTextLengthWidthListener implements TextWatcher {

        final View button;

        private OnTextLengthWidthListener(View button) {
            this.button = button;
        }

        /**
         * Confirm is enabled only while the field holds at least one character.
         */
        public void afterTextChanged(Editable s) {
            button.setEnabled(s.length() > 0);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private static class OnAttachedClickListener implements View.OnClickListener,
            PopupWindow.OnDismissListener {

        boolean confirm = false;
        final CommentInputWindow mParent;

        private OnAttachedClickListener(CommentInputWindow parent) {
            this.mParent = parent;
        }

        void reset() {
            confirm = false;
        }

        @Override
        public void onClick(View view) {
            callConfirm();
            mParent.dismiss();
        }

        private void callConfirm() {
            confirm = true;
        }

        @Override
        public void onDismiss() {
            mParent.onPostEvent(confirm);
        }
    }
}
