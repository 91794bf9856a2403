/*
 * Backs a list of names that the user reorders by dragging: rows are drawn from dataList, while
 * drags reorder a separate working copy, displayList. The caller copies the data into the working
 * copy with syncDisplayFromData, moves rows with moveItem as the drag passes over them, and writes
 * the result back with commitDisplayToData. After each move, onExchangeOrderListener is told.
 * During a drag, the caller sets dragPosition, animDirection and animOffset so that getView hides
 * the dragged row and slides the rows on one side of it by animOffset pixels.
 */
package com.wellebex.quotationgmu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.utils.ResUtil;

import java.util.ArrayList;

public class EditQuoListAdapter extends BaseAdapter {
    public int currentStatus = 0;
    // 移位动画移动的幅度
    private int animOffset;
    // 各项的选中状态
    public ArrayList<Boolean> checkedStates;
    /**
     * The table cell background and highlighted colors, set through setCellColors;
     * Integer.MIN_VALUE marks that none has been set yet.
     */
    private int cellHighlightedColor = Integer.MIN_VALUE;
    private int cellBackgroundColor = Integer.MIN_VALUE;
    // 拖动项位置,初始状态为-1
    private int dragPosition = -1;
    // 是否执行拖动动画
    private boolean animateEnabled = true;
    // 为true时拖动项不隐藏
    private boolean keepDragVisible = false;
    /**
     * Working copy that moveItem reorders; it is empty until syncDisplayFromData fills it, and
     * getView does not read it.
     */
    private ArrayList<String> displayList = new ArrayList<String>();
    // 动画方向，-1为无动画
    private int animDirection = -1;
    private Context context;
    /**
     * The caller's list, kept by reference: commitDisplayToData clears and refills this same
     * object, so the caller's list changes too, and getCount and getView render from it.
     */
    private ArrayList<String> dataList;
    private GmuConfig config;
    private TextView leftTitleView;
    private TextView rightTitleView;
    private onExchangeOrderListener orderListener;

    public EditQuoListAdapter(Context context, ArrayList<String> dataList, TextView leftTitleView, TextView rightTitleView, GmuConfig config) {
        this.context = context;
        this.dataList = dataList;
        this.config = config;
        this.leftTitleView = leftTitleView;
        this.rightTitleView = rightTitleView;
        // checkedStates stays null when the list is null or empty; otherwise it starts with one
        // false per row, indexed like the lists.
        if (this.dataList != null && this.dataList.size() != 0) {
            this.checkedStates = new ArrayList<>();
            int size = this.dataList.size();
            for (int i = 0; i < size; i++) {
                this.checkedStates.add(false);
            }
        }
    }

    public ArrayList<String> getDataList() {
        return dataList;
    }

    // 设置拖动项位置
    public void setDragPosition(int dragPosition) {
        this.dragPosition = dragPosition;
    }

    // 交换位置
    public void moveItem(int startPos, int endPos) {
        // Requires syncDisplayFromData first, since displayList must hold both positions. Moving
        // down inserts after the target before removing the original: with [A,B,C,D], 1 to 3 gives
        // [A,B,C,D,B] then [A,C,D,B]. Moving up inserts at the target, which shifts the original
        // one place right, hence remove(startPos + 1): 3 to 1 gives [A,D,B,C,D] then [A,D,B,C].
        Object item = getDisplayItem(startPos);
        if (startPos < endPos) {
            displayList.add(endPos + 1, (String) item);

            displayList.remove(startPos);
        } else {
            displayList.add(endPos, (String) item);
            displayList.remove(startPos + 1);
        }
        // 只有更换位置了才做动画
        boolean tempChecked = checkedStates.get(endPos);
        checkedStates.set(endPos, checkedStates.get(startPos));
        checkedStates.set(startPos, tempChecked);
        this.animateEnabled = true;
        // orderListener must be registered before the first move; moveItem itself does not call
        // notifyDataSetChanged.
        orderListener.onExchangeOrder();
    }

    //注册监听器
    public void setOnExchangeOrderListener(onExchangeOrderListener listener) {
        this.orderListener = listener;
    }

    public void setKeepDragVisible(boolean keepDragVisible) {
        this.keepDragVisible = keepDragVisible;
    }

    public Animation createTranslateAnimation(int toXValue, int toYValue) {
        int duration = 100;
        int fromXValue = 0;
        int fromYValue = 0;
        // The from-values are relative to the view and zero, so the row starts where it is; the
        // to-values are absolute pixel offsets. setFillAfter keeps the row at its end offset once
        // the 100 ms run ends. Of the two interpolators, the later AccelerateInterpolator is the
        // one in effect.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue,
                Animation.ABSOLUTE, toXValue, Animation.RELATIVE_TO_SELF, fromYValue, Animation.ABSOLUTE, toYValue);
        mTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(duration);
        mTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        return mTranslateAnimation;
    }

    public Object getDisplayItem(int wantedPosition) {
        return displayList.get(wantedPosition);
    }

    public void syncDisplayFromData() {
        displayList.clear();
        for (String item : dataList) {
            displayList.add(item);
        }
    }

    public String getDataItem(int wantedPosition) {
        // Returns null past the end or when dataList is null, whereas getDisplayItem throws from
        // ArrayList.get for a bad index.
        if (dataList != null && dataList.size() > wantedPosition) {
            return dataList.get(wantedPosition);
        } else {
            return null;
        }
    }

    public void commitDisplayToData() {
        dataList.clear();
        for (String item : displayList) {
            dataList.add(item);
        }
    }

    public void setCellColors(int backgroundColor, int highlightedColor) {
        this.cellHighlightedColor = highlightedColor;
        this.cellBackgroundColor = backgroundColor;
    }

    public void setAnimDirection(int animDirection) {
        this.animDirection = animDirection;
    }

    public void setAnimOffset(int animOffset) {
        this.animOffset = animOffset;
    }

    @Override
    public int getCount() {
        // A null dataList gives zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getDataItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is ignored, so no state carries over
        // from a recycled row.
        convertView = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "hlqg_item_list_element"), null);
        View dragView = convertView.findViewById(ResUtil.getID(context, "dragId"));
        LinearLayout container = (LinearLayout) convertView.findViewById(ResUtil.getID(context, "container"));
        TextView textView = (TextView) convertView.findViewById(ResUtil.getID(context, "stock_name"));
        View lineView = convertView.findViewById(ResUtil.getID(context, "line_1"));
        View lineFillView = convertView.findViewById(ResUtil.getID(context, "line_fill"));
        LinearLayout iconLinear = (LinearLayout) convertView.findViewById(ResUtil.getID(context, "icon_linear"));
        textView.setText(dataList.get(position));

        // The last row shows line_fill instead of line_1.
        if (position == dataList.size() - 1) {
            lineView.setVisibility(View.GONE);
            lineFillView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            lineFillView.setVisibility(View.GONE);
        }
        // 自选和全景隐藏操作图标，不可取消关注
        if (!dataList.get(position).toString().equals("自选") && !dataList.get(position).toString().equals("全景")) {
            iconLinear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            iconLinear.setVisibility(View.VISIBLE);
        } else {
            iconLinear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            iconLinear.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            lineFillView.setVisibility(View.GONE);
        }
        // 添加动画效果
        if (animateEnabled) {
            // 隐藏正在拖动的项
            if (position == dragPosition && !keepDragVisible) {
                // The dragged row keeps its slot but is drawn invisible, unless keepDragVisible is
                // set.
                container.setVisibility(View.INVISIBLE);
                dragView.setVisibility(View.INVISIBLE);
            }
            // Direction 1 slides the rows after dragPosition up by animOffset, and direction 0
            // slides the rows before it down; any other value moves nothing. For example, with
            // dragPosition 2, direction 1 and animOffset 80, rows 3 onward animate from 0 to -80
            // px.
            if (animDirection != -1) {
                switch (animDirection) {
                    case 1: {
                        if (position > dragPosition) {
                            convertView.startAnimation(createTranslateAnimation(0, 0 - animOffset));
                        }
                        break;
                    }
                    case 0: {
                        if (position < dragPosition) {
                            convertView.startAnimation(createTranslateAnimation(0, animOffset));
                        }
                        break;
                    }
                }
            }
        }
        if (config != null) {
            // 股票名称
            int stockNameColor = config.getStyleColor("stockNameColor");
            // Integer.MIN_VALUE is treated as no colour, so the layout's text colour stays.
            if (stockNameColor != Integer.MIN_VALUE) {
                textView.setTextColor(stockNameColor);
            }
        }
        return convertView;
    }

    // 拖动交换位置时回调
    public interface onExchangeOrderListener {
        /**
         * Called at the end of each moveItem, after displayList and checkedStates are updated.
         */
        public void onExchangeOrder();
    }

}
