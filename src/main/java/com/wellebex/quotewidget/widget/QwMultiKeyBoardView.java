/*
 * Inflates the keyboard layout into itself and registers itself as click listener on every leaf
 * view. onClick handles each key by id: switching layouts, deleting, clearing, or hiding for hide
 * and enter; any other key appends its label to the bound EditText. setEditText must be called
 * before the first key tap.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;

/**
 * 应用内的股票键盘：数字键盘（左列为可配置的代码前缀键）与字母键盘，按键输入到绑定的输入框
 */
public class QwMultiKeyBoardView extends LinearLayout implements View.OnClickListener {

    /** 搜索用键盘：先显示数字键盘 */
    public static final int SEARCH = 1;

    /**
     * The left-column keys, filled in this order by setLeftNumKeys.
     */
    private static final int[] LEFT_KEYS = {R.id.hlkb_num_600, R.id.hlkb_num_601, R.id.hlkb_num_000,
            R.id.hlkb_num_002, R.id.hlkb_num_300};

    private EditText mEditText;

    public QwMultiKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.hlkb_keyboard, this);
        // The recursion reaches nested rows, and every view that is not a group, labels included,
        // gets this listener.
        listenKeys(this);
    }

    private void listenKeys(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                listenKeys((ViewGroup) child);
            } else {
                child.setOnClickListener(this);
            }
        }
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public void setLeftNumKeys(String[] keys) {
        for (int i = 0; i < LEFT_KEYS.length; i++) {
            TextView key = (TextView) findViewById(LEFT_KEYS[i]);
            // Entries beyond five are ignored; missing ones are blanked and set INVISIBLE rather
            // than GONE, so the grid keeps its spacing. Example: three keys leave the last two
            // slots invisible.
            key.setText(i < keys.length ? keys[i] : "");
            key.setVisibility(i < keys.length ? VISIBLE : INVISIBLE);
        }
    }

    public void changeKeyboard(int type) {
        // Any type other than SEARCH shows the alphabet keyboard; either way the keyboard is made
        // visible.
        boolean number = type == SEARCH;
        findViewById(R.id.hlkb_number_keyboard).setVisibility(number ? VISIBLE : GONE);
        findViewById(R.id.hlkb_keyboard_alphabet).setVisibility(number ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Editable text = mEditText.getText();
        if (id == R.id.hlkb_keyboard_num_abc) {
            changeKeyboard(0);
        } else if (id == R.id.hlkb_keyboard_eng_123_button) {
            changeKeyboard(SEARCH);
        } else if (id == R.id.hlkb_keyboard_num_delete_button || id == R.id.hlkb_keyboard_eng_delete_button) {
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else if (id == R.id.hlkb_keyboard_num_clear_button || id == R.id.hlkb_keyboard_eng_clear_button) {
            text.clear();
        } else if (id == R.id.hlkb_keyboard_num_hide_button || id == R.id.hlkb_keyboard_eng_hide_button
                || id == R.id.hlkb_keyboard_num_enter_button || id == R.id.hlkb_keyboard_eng_enter_button) {
            // Enter does the same as hide: the keyboard is hidden and the text is left unchanged.
            setVisibility(GONE);
        } else {
            // Any other key appends its own label, so every such key view must be a TextView.
            text.append(((TextView) v).getText());
        }
    }
}
