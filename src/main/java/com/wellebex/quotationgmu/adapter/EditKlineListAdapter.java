/*
 * Backs the editable list of K-line indicators; each row shows a name, a drag handle, a settings
 * icon and a show/hide switch. klineNames is the committed order that getView draws. displayNames
 * and checkedTexts are working copies: resetDisplayLists builds them, exchangeItems reorders them
 * during a drag, and commitDisplayOrder writes them back. commitDisplayOrder also rebuilds the
 * static position-to-state map from the name-keyed map, so each switch state follows its name. The
 * initial states come from a string of booleans joined by "<>", or all start on. openKlineSettings
 * reads an asset JSON file and opens the settings page, passing the texts in a Bundle.
 */
package com.wellebex.quotationgmu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationgmu.R;
import com.wellebex.quotewidget.widget.SwitchView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EditKlineListAdapter extends BaseAdapter {

    /**
     * Called at the end of every exchangeItems, after both working lists have been reordered.
     */
    public interface onExchangeOrderListener {

        void onExchangeOrder();

    }

    /**
     * Static, so all instances share it, and each constructor replaces it. getView reads a row's
     * switch state from it by position.
     */
    static HashMap<Integer, Boolean> checkedPositions;
    /**
     * Keyed by name so a state stays with its indicator when the order changes; commitDisplayOrder
     * rebuilds the position map from it.
     */
    static HashMap<String, Boolean> checkedByName;
    public int selectedPosition = 0;// 选中的位置
    /**
     * Integer.MIN_VALUE means no color was given, the same marker getView checks against
     * getStyleColor.
     */
    private int cellHighlightedColor = Integer.MIN_VALUE;
    private int cellBackgroundColor = Integer.MIN_VALUE;
    Map<Integer, Boolean> checkedByIndex = new HashMap<Integer, Boolean>();
    /**
     * Holds one false per name; it stays null when the names are null or empty.
     */
    public ArrayList<Boolean> checkedList;
    /**
     * -1 means no row is being dragged.
     */
    private int dragPosition = -1;
    private boolean animationEnabled = true;
    private boolean keepDragItemVisible = false;
    private ArrayList<String> displayNames = new ArrayList<String>();
    ArrayList<String> klineNames = null;
    private ArrayList<String> checkedTexts = new ArrayList<String>();
    /**
     * -1 means no slide animation; otherwise it is ANIMATION_TYPE_MOVE_UP or
     * ANIMATION_TYPE_MOVE_DOWN.
     */
    private int animationDirection = -1;
    private int slideOffset;
    private Context context;
    private GmuConfig config;
    private TextView leftLabel, rightLabel;
    private String savedStates;
    JsonObject klineConfig;//这是为了获取加载配置的字符串
    private onExchangeOrderListener exchangeOrderListener;


    public EditKlineListAdapter(Context context, ArrayList<String> klineNames, TextView leftLabel, TextView rightLabel, GmuConfig config, String states) {
        this.context = context;
        this.klineNames = klineNames;
        this.config = config;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.savedStates = states;
        if (klineNames == null || klineNames.size() == 0) {

        } else {
            checkedList = new ArrayList<Boolean>();
            int length = klineNames.size();
            for (int i = 0; i < length; i++) {
                checkedList.add(false);
            }
        }

        // Both maps are created fresh here, so a new adapter discards any states an earlier
        // instance left in the static fields.
        checkedPositions = new HashMap<Integer, Boolean>();
        checkedByName = new HashMap<String, Boolean>();
        initCheckedStates();
    }

    public static HashMap<Integer, Boolean> getCheckedPositions() {
        return checkedPositions;
    }

    public static void setCheckedPositions(
            HashMap<Integer, Boolean> checkedPositions) {
        EditKlineListAdapter.checkedPositions = checkedPositions;
    }

    /**
     * Needs savedStates and klineNames to be non-null. An empty string turns every row on.
     * Otherwise each "<>"-separated piece is parsed with Boolean.valueOf, so "true<>false" gives
     * row 0 on and row 1 off. Any text other than a case-insensitive "true" reads as off. The
     * string must have at least as many pieces as there are names.
     */
    private void initCheckedStates() {


        if (savedStates.equals("")) {
            for (int i = 0; i < klineNames.size(); i++) {

                getCheckedPositions().put(i, true);
                checkedByName.put(klineNames.get(i), true);
            }
        } else {
            String[] savedStatesList = savedStates.split("<>");
            for (int i = 0; i < klineNames.size(); i++) {
                getCheckedPositions().put(i, Boolean.valueOf(savedStatesList[i]));
                checkedByName.put(klineNames.get(i), Boolean.valueOf(savedStatesList[i]));
            }
        }

    }

    public void setDragPosition(int position) {
        dragPosition = position;
    }

    /**
     * Moves the display entry from position from to position to. Insert happens before remove, so
     * the index being removed shifts: moving down inserts at to+1 and removes from; moving up
     * inserts at to and removes from+1. For example, moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
     */
    public void exchangeItems(int from, int to) {
        // The name is read before either list changes, because the insert below shifts the
        // positions.
        Object selectString = getDisplayName(from);
        //移动， 顺序应该：1-先复制from-to，2-在从from删除from 3改变对应那个表的配置信息列表
        if (from < to) {
            displayNames.add(to + 1, (String) selectString);
            displayNames.remove(from);
            checkedTexts.add(to + 1, checkedTexts.get(from));
            checkedTexts.remove(from);
        } else {
            displayNames.add(to, (String) selectString);
            displayNames.remove(from + 1);
            checkedTexts.add(to, checkedTexts.get(from));
            checkedTexts.remove(from + 1);
        }
        // checkedList is swapped, not moved, so it matches the display lists only when from and to
        // are next to each other.
        Collections.swap(checkedList, from, to);
        // Re-enables the drag animations for the next time the rows are drawn.
        animationEnabled = true;


        // The listener must be set before the first exchange, since it is called without a null
        // check.
        exchangeOrderListener.onExchangeOrder();
    }


    public void setOnExchangeOrderListener(onExchangeOrderListener listener) {
        this.exchangeOrderListener = listener;
    }

    public void openKlineSettings(String klineName) {
        try {
            InputStream is = context.getAssets().open("www/klineIndex.json");
            JsonStreamParser parser = new JsonStreamParser(new InputStreamReader(is));
            JsonElement element = parser.next();
            JsonObject jsonObject = element.getAsJsonObject();
            klineConfig = jsonObject.getAsJsonObject(klineName);

            String[] klineDestitle, StringkLineDes, klineUseDestitle, StringKlineUseDes;//这些数组用于获取K线公式释义名称和具体的说明；
            String[] StringKlineName;//这个是k线公式中用到的名称
            String title = klineName;
            JsonObject klineDes = klineConfig.getAsJsonObject("KlineDes");
            JsonObject klineUseDes = klineConfig.getAsJsonObject("KlineUseDes");

            klineDestitle = new String[klineDes.getAsJsonArray("titles").size()];
            StringkLineDes = new String[klineDes.getAsJsonArray("titles").size()];
            klineUseDestitle = new String[klineUseDes.getAsJsonArray("titles").size()];
            StringKlineUseDes = new String[klineUseDes.getAsJsonArray("titles").size()];

            for (int i = 0; i < klineDes.getAsJsonArray("titles").size(); i++) {
                // toString on a Gson string element returns its JSON form with quotes, so
                // substring(1, length-1) strips them; "\"MA\"" becomes MA. The same title is then
                // used as the key for its description.
                klineDestitle[i] = klineDes.getAsJsonArray("titles").get(i).toString().substring(1, klineDes.getAsJsonArray("titles").get(i).toString().length() - 1);
                StringkLineDes[i] = klineDes.get(klineDestitle[i]).toString().substring(1, klineDes.get(klineDestitle[i]).toString().length() - 1);
            }
            for (int i = 0; i < klineUseDes.getAsJsonArray("titles").size(); i++) {
                klineUseDestitle[i] = klineUseDes.getAsJsonArray("titles").get(i).toString().substring(1, klineUseDes.getAsJsonArray("titles").get(i).toString().length() - 1);
                StringKlineUseDes[i] = klineUseDes.get(klineUseDestitle[i]).toString().substring(1, klineUseDes.get(klineUseDestitle[i]).toString().length() - 1);
            }
            Bundle bundle = new Bundle();
            // getAsJsonArray returns null for an absent key, so the nameDes entry is added to the
            // Bundle only when the config has one.
            if (klineConfig.getAsJsonArray("nameDes") != null) {
                StringKlineName = new String[klineConfig.getAsJsonArray("nameDes").size()];
                for (int i = 0; i < klineConfig.getAsJsonArray("nameDes").size(); i++) {
                    StringKlineName[i] = klineConfig.getAsJsonArray("nameDes").get(i).toString().substring(1, klineConfig.getAsJsonArray("nameDes").get(i).toString().length() - 1);
                }
                bundle.putStringArray("nameDes", StringKlineName);
            }


            bundle.putStringArray("KlineDestitle", klineDestitle);
            bundle.putStringArray("StringKlineDes", StringkLineDes);
            bundle.putStringArray("KlineUseDestitle", klineUseDestitle);
            bundle.putStringArray("StringKlineUseDes", StringKlineUseDes);
            bundle.putString("title", title);
            GmuManager.getInstance().openGmu(context, "gmu://klineset", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 设置为true时，拖动时会显示dragPosition处的item,为false隐藏（默认）
     */
    public void setKeepDragItemVisible(boolean visible) {
        this.keepDragItemVisible = visible;
    }

    // 向上拖动
    private static final int ANIMATION_TYPE_MOVE_UP = 0;
    // 向下拖动
    private static final int ANIMATION_TYPE_MOVE_DOWN = 1;

    private static final int ANIMATION_DURATION = 100;

    // 从当前位置平移到给定的绝对偏移
    public Animation createSlideAnimation(int toX, int toY) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, toX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, toY);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setFillAfter(true);
        anim.setDuration(ANIMATION_DURATION);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }


    // 获取显示列表中指定位置的名字
    public Object getDisplayName(int position) {

        return displayNames.get(position);
    }

    public ArrayList<String> getNames() {
        return klineNames;
    }

    /**
     * Returns null when the list is null or the position is past its end; only the upper bound is
     * checked.
     */
    public String getNameAt(int position) {
        return klineNames != null && klineNames.size() > position ? klineNames
                .get(position) : null;
    }

    /**
     * Must run before a drag starts, because exchangeItems and getDisplayName work on these lists.
     * checkedTexts stores "true" or "false" as text; a name missing from checkedByName is stored
     * as "null", which later parses as false.
     */
    public void resetDisplayLists() {
        displayNames.clear();
        for (String name : klineNames) {
            displayNames.add(name);//是ArrayList<Strng>的克隆
        }//实现复制
        checkedTexts.clear();
        for (String name : klineNames) {
            checkedTexts.add(checkedByName.get(name) + "");//实现复制,获取name对应的checkedByName的值并复制到checkedTexts中
        }
    }

    public void setCellColors(int backgroundColor, int highlightedColor) {
        cellHighlightedColor = highlightedColor;
        cellBackgroundColor = backgroundColor;
    }

    /**
     * Requires a non-empty displayNames list. The list passed to the constructor is cleared and
     * refilled in place, so its owner sees the new order too. When "成交量" is not first, the first
     * two entries are swapped as they are copied back; for example, [MACD, 成交量, KDJ] becomes [成交量,
     * MACD, KDJ]. The states are then taken again from checkedByName by name, so each state moves
     * with its name.
     */
    public void commitDisplayOrder() {
        // "成交量" is the row that getView draws without a drag handle.
        if (displayNames.get(0).toString().equals("成交量")) {
            klineNames.clear();//把原先的清空
            for (String name : displayNames) {
                klineNames.add(name);//是ArrayList<Strng>的克隆
            }//实现复制,正确的顺序
        } else {
            klineNames.clear();//把原先的清空
            for (int i = 0; i < displayNames.size(); i++) {
                int j = i;
                if (i == 0) {
                    j = 1;
                } else if (i == 1) {
                    j = 0;
                }
                klineNames.add(displayNames.get(j));//是ArrayList<Strng>的克隆
            }//实现复制,正确的顺序
        }

        checkedTexts.clear();
        for (String name : klineNames) {
            checkedTexts.add(checkedByName.get(name) + "");//实现复制,获取name对应的checkedByName的值并复制到checkedTexts中
        }
        // Cleared before refilling, so no entries remain for positions past the current size.
        getCheckedPositions().clear();
        for (int i = 0; i < klineNames.size(); i++) {
            getCheckedPositions().put(i, Boolean.valueOf(checkedTexts.get(i)));
        }

    }

    public void setAnimationDirection(int animationDirection) {
        this.animationDirection = animationDirection;
    }

    public void setSlideOffset(int offset) {
        slideOffset = offset;
    }

    @Override
    public int getCount() {
        return klineNames == null ? 0 : klineNames.size();
    }

    @Override
    public Object getItem(int position) {
        return getNameAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so each redraw rebuilds the row.
     * The drag handle is hidden for "成交量", and the switch is hidden for "成交量", "MACD" and "KDJ".
     * The switch state is read by position and unboxed, so the position map needs an entry for
     * every row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.hlqg_item_klinelist_element, null);

        String mKlineName = klineNames.get(position);


        View drag = root.findViewById(R.id.dragId);//获取拖放的View
        LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.container);
        final TextView mKlineName_tv = (TextView) root.findViewById(R.id.stock_name);//获取Klinename
        ImageView kline_Set = (ImageView) root.findViewById(R.id.kline_set);
        final SwitchView kline_View_Switch = (SwitchView) root.findViewById(R.id.view_switch);
        mKlineName_tv.setText(mKlineName);
        if (mKlineName.equals("成交量")) {
            drag.setVisibility(View.GONE);//成交量不显示拖动图标
        } else {
            drag.setVisibility(View.VISIBLE);//其他项显示拖动图标
        }
        if (mKlineName.equals("成交量") || mKlineName.equals("MACD") || mKlineName.equals("KDJ")) {
            kline_View_Switch.setVisibility(View.GONE);
        } else {

            kline_View_Switch.setVisibility(View.VISIBLE);
        }
        kline_Set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is looked up when the icon is clicked, using the position this row was
                // drawn at.
                openKlineSettings(klineNames.get(position));
            }
        });
        // Records the row's state by position and by name, which onPause of the page saves.
        kline_View_Switch.setOnStateChangedListener(new KlineSwitchListener(this, kline_View_Switch, position));


        kline_View_Switch.setOpened(getCheckedPositions().get(position));

        if (animationEnabled) {

            // The dragged row's content and handle are made invisible rather than gone, so the row
            // still takes up its space.
            if (position == dragPosition && !keepDragItemVisible) {
                linearLayout.setVisibility(View.INVISIBLE);//被拖动的item隐藏了
                drag.setVisibility(View.INVISIBLE);//拖动的图标也隐藏
            }

            // When moving down, every row after the dragged one slides up by slideOffset; when
            // moving up, every row before it slides down.
            if (animationDirection != -1) {
                if (animationDirection == ANIMATION_TYPE_MOVE_DOWN) {
                    if (position > dragPosition)
                        root.startAnimation(createSlideAnimation(
                                0, -slideOffset));
                } else if (animationDirection == ANIMATION_TYPE_MOVE_UP) {
                    if (position < dragPosition)
                        root.startAnimation(createSlideAnimation(
                                0, slideOffset));
                }
            }
        }
        // The row's text color changes only if the config gives a stockNameColor other than the
        // Integer.MIN_VALUE marker.
        if (config != null) {
            int color = config.getStyleColor("stockNameColor");
            if (color != Integer.MIN_VALUE) {
                mKlineName_tv.setTextColor(color);
            }
        }
        return root;
    }


}
