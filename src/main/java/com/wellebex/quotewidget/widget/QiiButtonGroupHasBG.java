/*
 * Builds a horizontal bar of equally weighted tabs and keeps at most one tab highlighted. Each tab
 * holds a text view and a highlight image. Tabs come either from XML children, which
 * onFinishInflate wraps in centered RelativeLayouts, or from addButton, which inflates one of two
 * item layouts. Every tab click goes through one shared listener. It first calls the listener
 * given to setOnButtonClick, then changeTab, which restyles the old and new tab through
 * updateTabStyle. A tab tagged by setHasPopDownEffectIndex ignores plain clicks and is instead
 * selected or cleared by setIsPopDownItemClick.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;

import java.util.ArrayList;
import java.util.List;

public class QiiButtonGroupHasBG extends LinearLayout {
    /**
     * Tab currently highlighted; null until the first tab is added or the first XML child is
     * selected, reassigned only by changeTab and setIsPopDownItemClick.
     */
    private View selectedTab;
    private int textColor;
    private int selectedTextColor;
    private View.OnClickListener tabClickListener;
    private View.OnClickListener buttonClickListener;
    private RelativeLayout.LayoutParams centeredLayoutParams;
    private LinearLayout.LayoutParams buttonLayoutParams;
    private int backgroundColor;
    private int buttonBackgroundResId;

    //按钮添加向上/下的箭头
    private int buttonTopDrawableResId;
    private int buttonBottomDrawableResId;

    /**
     * Integer.MIN_VALUE means no colour was supplied. Once addButton receives a colour it stays
     * here, and every later click passes it to changeTab, which then overwrites textColor or
     * selectedTextColor; so values from setTextColor and setSelectedTextColor last only until the
     * next click.
     */
    private int initialTextColor = Integer.MIN_VALUE;
    private int initialSelectedColor = Integer.MIN_VALUE;
    /**
     * Read inside addButton, so it must be set before buttons are added; true picks the alternate
     * item layout and clears the highlight image's background drawable.
     */
    private Boolean customTabMenuStyleEffective = false;
    /**
     * While true, changeTab also selects the tab tagged as the pop-down tab.
     */
    private Boolean isPopDownItemClick = false;

    //按钮选中样式的背景
    private GradientDrawable gradientDrawable;

    //保存器弹出特效的索引位置
    private int popDownEffectIndex = -1;

    protected Context mContext;

    public QiiButtonGroupHasBG(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public QiiButtonGroupHasBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    /**
     * Affects only tabs added afterwards: each gets this drawable as its highlight image with a
     * transparent background; tabs already added keep their colour.
     */
    public void setGradientDrawable(GradientDrawable drawable) {
        this.gradientDrawable = drawable;
    }

    /**
     * 是否使用自定义的选中样式布局
     */
    public void setCustomTabMenuStyleEffective(Boolean isEffective) {
        customTabMenuStyleEffective = isEffective;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @SuppressWarnings("deprecation")
    public void setTabBackgroundColor(int color) {
        setBackgroundColor(color);
        backgroundColor = color;
    }

    public int getButtonBackgroundResId() {
        return buttonBackgroundResId;
    }

    public void setButtonBackgroundResId(int buttonBackgroundResId) {
        this.buttonBackgroundResId = buttonBackgroundResId;
        // Re-attaches the shared tab click listener to every direct child.
        refreshChildClickListeners();
    }

    /**
     * 按钮的顶部图标
     */
    public int getButtonTopDrawableResId() {
        return buttonTopDrawableResId;
    }

    public void setButtonTopDrawableResId(int buttonTopDrawableResId) {
        this.buttonTopDrawableResId = buttonTopDrawableResId;

        refreshChildClickListeners();
    }

    /**
     * 按钮的底部图标
     */
    public int getButtonBottomDrawableResId() {
        return buttonBottomDrawableResId;
    }

    public void setButtonBottomDrawableResId(int buttonBottomDrawableResId) {
        this.buttonBottomDrawableResId = buttonBottomDrawableResId;
        refreshChildClickListeners();
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    /**
     * Runs from both constructors before any tab exists. The single buttonLayoutParams object,
     * weight 1, is reused by every tab and wrapper so they split the width equally.
     */
    private void initView(Context context) {
        initColors(context.getResources());
        buttonBackgroundResId = R.drawable.hlsdb_selector_tabbar_btn;
        buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
        centeredLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        centeredLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        buttonLayoutParams.gravity = Gravity.CENTER;
        //初始化背景颜色
        setBackgroundResource(R.color.hlsdb_app_accordion_background);

        // The external listener runs before the selection changes, so inside it the previous tab
        // is still selectedTab.
        tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
                changeTab(v, initialTextColor, initialSelectedColor);
            }
        };
    }

    /**
     * Resets the three colour fields to resource defaults; it does not change the view's actual
     * background.
     */
    private void initColors(Resources resources) {
        textColor = getResources().getColor(R.color.hlsdb_app_navi_bar_font_color);
        selectedTextColor = getResources().getColor(R.color.hlsdb_white_c);
        backgroundColor = getResources().getColor(R.color.hlsdb_transparent);
    }

    /**
     * A colour argument equal to Integer.MIN_VALUE leaves the current colour alone; any other
     * value replaces it for all later styling.
     */
    public void changeTab(View v, int initialTextColor, int initialSelectedColor) {
        if (initialTextColor != Integer.MIN_VALUE) {
            textColor = initialTextColor;
        }
        if (initialSelectedColor != Integer.MIN_VALUE) {
            selectedTextColor = initialSelectedColor;
        }
        //用于区分K线图时弹出按钮的特殊处理
        if (!Boolean.TRUE.equals(v.getTag()) || isPopDownItemClick) {
            if (selectedTab != null) {
                selectedTab.setSelected(false);
                // The old tab gets textColor and a background value of 0, which hides its
                // highlight image.
                updateTabStyle(selectedTab, textColor, 0);
            }
            v.setSelected(true);
            selectedTab = v;
            // selectedTextColor doubles as the background value, so a selected colour whose int is
            // 0 (fully transparent black) leaves the highlight hidden.
            updateTabStyle(selectedTab, selectedTextColor, selectedTextColor);
        }
    }

    /**
     * v or a descendant must contain hlsdb_button_text and hlsdb_base_bg; findViewById searches
     * the subtree, so wrappers from applyTabLayout work too. textBgColor is only compared with 0,
     * never drawn.
     */
    private void updateTabStyle(final View v, final int textColor, final int textBgColor) {
        TextView tabText = (TextView) v.findViewById(R.id.hlsdb_button_text);
        ImageView bgText = (ImageView) v.findViewById(R.id.hlsdb_base_bg);

        tabText.setTextColor(textColor);
        if (textBgColor == 0) {
            bgText.setVisibility(View.GONE);
        } else {
            bgText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads the default colors after inflation, selects the first XML child, and then re-adds
     * every child centered in an equally weighted wrapper. The children are collected into a list
     * before removeAllViews so none are lost.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindChildClickListeners();
        initColors(getResources());

        List<View> list = new ArrayList<View>();
        if (this.getChildCount() > 0) {
            // Selection happens before wrapping, so selectedTab holds the inner child, not its
            // wrapper.
            changeTab(this.getChildAt(0), initialTextColor, initialSelectedColor);
        }
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            list.add(getChildAt(i));
        }
        removeAllViews();

        for (int i = 0; i < count; i++) {
            this.addView(applyTabLayout(list.get(i)));
        }
        // Wrappers now get the shared listener too; inner children keep theirs from
        // bindChildClickListeners, so changeTab receives whichever of the two took the touch.
        refreshChildClickListeners();
    }

    public void addButton(int text, int id) {
        addButton(getContext().getString(text), id, 0, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public void addButton(int text, int id, int textStyleId) {
        addButton(getContext().getString(text), id, textStyleId, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public void addButton(int text, int id, int textStyleId, int initialSelectedColor, int initialTextColor) {
        addButton(getContext().getString(text), id, textStyleId, initialSelectedColor, initialTextColor);
    }

    public void addButton(String text, int id) {
        addButton(text, id, 0, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Integer.MIN_VALUE in either colour argument means not supplied; the selected colour precedes
     * the text colour in the parameter list.
     */
    public void addButton(String text, int id, int textStyleId, int initialSelectedColor, int initialTextColor) {
        View tabView = null;
        if (customTabMenuStyleEffective) {
            tabView = View.inflate(getContext(), R.layout.hlsdb_widget_tab_button_item3, null);
        } else {
            tabView = View.inflate(getContext(), R.layout.hlsdb_widget_tab_button_item2, null);
        }

        TextView buttonText = (TextView) tabView.findViewById(R.id.hlsdb_button_text);
        ImageView imgView = (ImageView) tabView.findViewById(R.id.hlsdb_base_bg);
        buttonText.setText(text);
        //添加图标和文字
        if (R.id.hlsdg_qii_bar_kline_period_minutes_button == id || R.id.hlqg_qii_bar_kline_period_minutes_button == id) {
            Drawable drawable = getResources().getDrawable(R.drawable.hlqb_trendblackarrowdown);
            drawable.setBounds(0, 0, 2, 2);
            buttonText.setCompoundDrawablePadding(6);
            buttonText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        if (textStyleId != 0) {
            buttonText.setTextAppearance(getContext(), textStyleId);
        }

        tabView.setId(id);
        tabView.setOnClickListener(tabClickListener);
        // Added tabs are not wrapped; the shared weight-1 params alone make them share the width
        // equally.
        tabView.setLayoutParams(buttonLayoutParams);
        // False marks an ordinary tab; setHasPopDownEffectIndex replaces it with true for the
        // pop-down tab.
        tabView.setTag(false);
        addView(tabView);
        // A supplied colour is remembered for every later click and for the highlight colour of
        // later tabs.
        if (initialTextColor != Integer.MIN_VALUE) {
            this.initialTextColor = initialTextColor;

        }
        if (initialSelectedColor != Integer.MIN_VALUE) {
            this.initialSelectedColor = initialSelectedColor;
        }
        // Without a given colour the bar's text colour is used.
        updateTabStyle(tabView, initialTextColor != Integer.MIN_VALUE ? initialTextColor : textColor, 0);
        //第一个添加的按钮默认选中
        if (selectedTab == null) {
            // Passes this call's arguments, not the remembered fields, so a first tab added
            // without colours is highlighted with the current selectedTextColor.
            changeTab(tabView, initialTextColor, initialSelectedColor);
        }

        //初始化选择框背景颜色(点击后背景颜色)
        if (customTabMenuStyleEffective && imgView != null) {
            imgView.setBackgroundDrawable(null);
            // The highlight background uses the last remembered selected color, even if this call
            // passed none, or the selected text color when none was ever supplied.
            imgView.setBackgroundColor(this.initialSelectedColor != Integer.MIN_VALUE ? this.initialSelectedColor : selectedTextColor);
        } else {
            imgView.setBackgroundColor(this.initialSelectedColor != Integer.MIN_VALUE ? this.initialSelectedColor : selectedTextColor);
        }

        // A gradient drawable replaces the colour set above, whose background is cleared to
        // transparent.
        if (gradientDrawable != null) {
            imgView.setImageDrawable(gradientDrawable);
            imgView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setOnButtonClick(View.OnClickListener listener) {
        buttonClickListener = listener;
    }

    private void bindChildClickListeners() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setOnClickListener(tabClickListener);
        }
    }

    private void refreshChildClickListeners() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setOnClickListener(tabClickListener);
        }
    }

    /**
     * The view is centered in a wrapper that gets the weighted params, and the wrapper is returned,
     * so every tab takes an equal share of the width.
     */
    private View applyTabLayout(View view) {
        RelativeLayout wrapper = new RelativeLayout(getContext());
        wrapper.setLayoutParams(buttonLayoutParams);
        view.setLayoutParams(centeredLayoutParams);
        wrapper.addView(view);
        return wrapper;
    }

    /**
     * 选中指定索引的按钮
     */
    public void selectTabItem(int position) {
        // Out-of-range positions give null and do nothing; otherwise performClick runs the shared
        // listener, so the setOnButtonClick listener fires as for a real tap.
        View view = getChildAt(position);
        if (view != null) {
            view.performClick();
        }
    }

    /**
     * 设置挤出特效的索引
     *
     * @param resourceId 按钮的id
     */
    public void setHasPopDownEffectIndex(int resourceId) {
        // Each direct child with this id is tagged true; if several match, the index keeps the
        // last one.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View buttonView = getChildAt(i);
            if (buttonView != null && buttonView.getId() == resourceId) {
                popDownEffectIndex = i;
                buttonView.setTag(true);
            }
        }
    }

    /**
     * 设置是否从pupDown触发事件
     */
    public void setIsPopDownItemClick(boolean isTrue) {
        // The flag stays set, so later clicks on the pop-down tab select it until false is passed.
        isPopDownItemClick = isTrue;
        if (isTrue) {
            // Selects the pop-down tab directly, without the colour override in changeTab and
            // without calling the setOnButtonClick listener.
            if (popDownEffectIndex != -1) {
                if (selectedTab != null) {
                    selectedTab.setSelected(false);
                    updateTabStyle(selectedTab, textColor, 0);
                }
                View view = getChildAt(popDownEffectIndex);
                view.setSelected(true);
                selectedTab = view;
                updateTabStyle(selectedTab, selectedTextColor, selectedTextColor);
            }
        } else {
            // Only clears the pop-down tab's highlight; no other tab gets selected and selectedTab
            // still points at it, so the next changeTab deselects it again.
            if (popDownEffectIndex != -1) {
                View view = getChildAt(popDownEffectIndex);
                view.setSelected(false);
                updateTabStyle(view, textColor, 0);
            }
        }
    }

}
