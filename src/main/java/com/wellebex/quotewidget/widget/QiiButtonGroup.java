/*
 * Builds a horizontal row of TextView tabs, one per addButton call, and each tab's View id is the
 * caller's id. A click stores that id in mButId, recolors every tab from its color pair in
 * mColors, and then forwards the click to the listener set with setOnButtonClick. A button's
 * background is applied only while the button is built, so setButtonBackgroundResId must be called
 * before adding buttons.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;

import org.json.JSONObject;

/**
 * 一排页签按钮：每个按钮的 View id 即添加时的 id，点中的按钮记为 mButId 并以选中色显示，再回调点击监听
 */
public class QiiButtonGroup extends LinearLayout {

    /** 当前选中按钮的 id，-1 表示还没有；重建按钮时保留，同 id 的按钮仍为选中 */
    public int mButId = -1;
    /**
     * addButton applies this only to tabs built after it is set. A value of 0 leaves the default
     * background.
     */
    private int mButtonBackgroundResId;
    private OnClickListener mOnButtonClick;
    /** 按钮 id -> {选中色, 常态色} */
    private final SparseArray<int[]> mColors = new SparseArray<int[]>();

    public QiiButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setButtonBackgroundResId(int resId) {
        mButtonBackgroundResId = resId;
    }

    public void setGmuStyle(JSONObject style) {
        // This code treats Integer.MIN_VALUE as not configured, so in that case the current
        // background is kept.
        int color = GmuConfig.getGmuStyleColorValue(style, "tabViewBackgroundColor");
        if (color != Integer.MIN_VALUE) {
            setBackgroundColor(color);
        }
    }

    public void setOnButtonClick(OnClickListener listener) {
        mOnButtonClick = listener;
    }

    public void addButton(String text, int id, int textStyleRes, int selectedColor, int normalColor,
                          String newFunctionFlag) {
        // The id also serves as the index, so the tag holds the same number as getId().
        addButton(text, id, textStyleRes, selectedColor, normalColor, id, newFunctionFlag);
    }

    /**
     * @param index          按钮的位置标记（存为 tag）
     * @param newFunctionFlag "true" 时按钮上带一个新功能红点
     */
    public void addButton(String text, int id, int textStyleRes, int selectedColor, int normalColor,
                          int index, String newFunctionFlag) {
        TextView button = new TextView(getContext());
        if (textStyleRes != 0) {
            button.setTextAppearance(getContext(), textStyleRes);
        }
        button.setText(text);
        button.setId(id);
        button.setTag(index);
        button.setGravity(Gravity.CENTER);
        button.setSingleLine();
        // This is 8dp in pixels. At density 2 it is 16px, which gives 16px side padding, 8px top
        // and bottom padding and an 8px dot.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        if (mButtonBackgroundResId != 0) {
            button.setBackgroundResource(mButtonBackgroundResId);
        }
        if ("true".equals(newFunctionFlag)) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFE81F1F);
            dot.setSize(padding / 2, padding / 2);
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
        }
        // A duplicate id overwrites the pair stored for it, and all buttons sharing that id are
        // then drawn selected together.
        mColors.put(id, new int[]{selectedColor, normalColor});
        // The first button added becomes selected, unless a selection is already held.
        if (mButId == -1) {
            mButId = id;
        }
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated and redrawn before the outside listener runs, so the
                // listener sees the new state.
                mButId = v.getId();
                refreshSelection();
                if (mOnButtonClick != null) {
                    mOnButtonClick.onClick(v);
                }
            }
        });
        refreshSelection();
    }

    private void refreshSelection() {
        // Every child must be a TextView added through addButton, because its id is looked up in
        // mColors and the pair is read without a check.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] colors = mColors.get(child.getId());
            boolean selected = child.getId() == mButId;
            child.setSelected(selected);
            ((TextView) child).setTextColor(selected ? colors[0] : colors[1]);
        }
    }
}
