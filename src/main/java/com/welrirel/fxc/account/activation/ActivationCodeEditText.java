/*
 * Formats an activation code as it is typed, inserting hyphens into groups of four, capping the
 * length and keeping the cursor beside the text the user entered. The widget listens to itself:
 * onTextChanged records the net change, and afterTextChanged rebuilds the whole text in mBuilder,
 * writes it back and moves the selection. Deletions are left as they are.
 */
package com.welrirel.fxc.account.activation;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.foxconn.lib.util.SystemPropUtil;

public class ActivationCodeEditText extends EditText implements TextWatcher {

    private final char SEPARATOR = '-';
    /**
     * With separators after 4, 9, 14 and 19 characters, 22 fits "XXXX-XXXX-XXXX-XXXX-XX"; the
     * count includes the hyphens.
     */
    private int MAX_INPUT_LENGTH = 22;

    private StringBuilder mBuilder = new StringBuilder();
    private int mChangeCount;

    public ActivationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Net characters added; deletions give zero or less, so afterTextChanged skips
        // reformatting and the user can delete a hyphen.
        mChangeCount = count - before;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Writing mBuilder back fires this listener again; the equality test stops that second
        // pass.
        if (mChangeCount > 0 && !TextUtils.equals(s, mBuilder.toString()) ) {
            mBuilder.delete(0, mBuilder.length());
            int selectionIndex = getSelectionStart();
            int length = s.length();
            for (int i = 0; i<length; i++){
                char character = s.charAt(i);
                if(character!=SEPARATOR){
                    mBuilder.append(character);
                }
                // Checked after each character, so typing "ABCDE" becomes "ABCD-E"; typed hyphens
                // are removed and inserted again only at group boundaries.
                if(isSeparationPosition(mBuilder.length())){
                    mBuilder.append(SEPARATOR);
                }
            }
            if(mBuilder.length() > MAX_INPUT_LENGTH) {
                mBuilder.delete(MAX_INPUT_LENGTH, mBuilder.length());
            }
            // Must run before the replace, while s still holds the raw text.
            int offset = calculateOffset(s, selectionIndex);
            s.replace(0, s.length(), mBuilder.toString());
            // Math.min keeps the cursor inside the text after truncation.
            setSelection(Math.min(selectionIndex+offset, mBuilder.length()));
        }
    }

    // Cursor shift caused by separators added or removed before the selection
    private int calculateOffset(Editable s, int selectionIndex) {
        int offset = 0;
        int sLength = s.length();
        int mBuilderLength = mBuilder.length();
        int compareLength = mBuilderLength > sLength ? sLength : mBuilderLength;
        for(int i=0; i<compareLength && i<=selectionIndex-1; i++) {
            char sC = s.charAt(i);
            char mBuilderC = mBuilder.charAt(i);
            if(sC == SEPARATOR && mBuilderC != SEPARATOR) {
                offset--;
            }else if(sC != SEPARATOR && mBuilderC == SEPARATOR) {
                offset++;
            }
        }
        return offset;
    }

    private boolean isSeparationPosition(int length){
        // When the SDK property contains this marker, no hyphens are inserted at all.
        if(SystemPropUtil.getprop("persist.sys.fxc.sdk","").contains("ALI")){
            return false;
        }else {
            return length == 4 || length == 9 || length == 14 || length == 19;
        }
    }

    public void setMaxLength(int maxlength){
        MAX_INPUT_LENGTH = maxlength;
    }

}
