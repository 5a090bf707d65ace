/*
 * Wraps one EditText that fills this FrameLayout, and every setter reconfigures that inner field.
 * Callers set the field up through one of the setType overloads, which also loads the starting
 * text, and then read the result back with getText as a String. The input kind, length limit, line
 * count, enabled state, gravity and left padding are all passed straight through to the EditText.
 */
package mykj.stg.aipn.mView;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ReplacementTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * An input field wrapped in a FrameLayout, so that getText() hands back a plain String (the
 * dialogs and lxTextEdit read it straight into String lists).
 */
public class lgInputView extends FrameLayout {
    private static final String TAG = "lgInputView";

    public enum Type {
        TEXT,
    }

    /**
     * Shows lower-case letters as upper case (device ids are upper case).
     */
    public static class lgAutoCase extends ReplacementTransformationMethod {
        /**
         * LOWER and UPPER are parallel arrays, so the character at index i of one is shown as the
         * character at index i of the other. A ReplacementTransformationMethod changes only what
         * is drawn, so the text returned by getText keeps the case that was typed.
         */
        private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        @Override
        protected char[] getOriginal() {
            return LOWER;
        }

        @Override
        protected char[] getReplacement() {
            return UPPER;
        }
    }

    /**
     * Each constructor calls Init, so this field is set before any public method can run.
     */
    private EditText mEdit = null;

    public lgInputView(Context context) {
        super(context);
        Init(context);
    }

    public lgInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lgInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private void Init(Context context) {
        mEdit = new EditText(context);
        mEdit.setSingleLine(true);
        // A colour of 0 is fully transparent, so the field draws no background of its own and
        // whatever lies behind it shows through.
        mEdit.setBackgroundColor(0);
        mEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addView(mEdit, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The type argument is not read here; every call sets the same input type.
     */
    private void applyType(Type type) {
        // TEXT is the only kind the callers ask for: plain single-line text
        mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Input kind, initial text and hint.
     */
    public void setType(Type type, String text, String hint) {
        applyType(type);
        mEdit.setHint(hint);
        setText(text);
    }

    /**
     * Input kind, initial text and the longest text allowed (0 or less: no limit).
     */
    public void setType(Type type, String text, int maxLen) {
        applyType(type);
        // This replaces the whole filter array rather than adding to it. A maxLen of 0 or less
        // therefore also removes any limit set before. With maxLen 8, a ninth typed character is
        // rejected. setText runs after the filters are in place, so a starting text longer than 8
        // is cut to 8.
        mEdit.setFilters((maxLen > 0) ? new InputFilter[]{new InputFilter.LengthFilter(maxLen)} : new InputFilter[0]);
        setText(text);
    }

    public void setText(String text) {
        mEdit.setText((text == null) ? "" : text);
        // The cursor is put after the last character. A null text shows as an empty field.
        mEdit.setSelection(mEdit.getText().length());
    }

    public String getText() {
        return mEdit.getText().toString();
    }

    public void setMaxLines(int num) {
        // Any num of 1 or less turns single-line mode back on. For larger values single-line mode
        // is switched off first, so that the setMaxLines limit can take effect.
        mEdit.setSingleLine(num <= 1);
        mEdit.setMaxLines(num);
    }

    /**
     * Focus is switched off together with the enabled state, so a disabled field can be reached
     * neither by touch nor by key navigation.
     */
    public void setIptEnable(boolean enable) {
        mEdit.setEnabled(enable);
        mEdit.setFocusable(enable);
        mEdit.setFocusableInTouchMode(enable);
    }

    public void setTextGravity(int gravity) {
        mEdit.setGravity(gravity);
    }

    /**
     * Left padding of the text in pixels (to clear a label drawn over the field).
     */
    public void setTextLpd(int lpd) {
        // Only the left padding changes; the top, right and bottom values are read back from the
        // field and kept.
        mEdit.setPadding(lpd, mEdit.getPaddingTop(), mEdit.getPaddingRight(), mEdit.getPaddingBottom());
    }
}
