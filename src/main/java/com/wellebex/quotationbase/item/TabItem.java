/*
 * Plain data holders with no logic describe a tab and the widgets on it. Each WidgetItem pairs a
 * DataSource saying where its data comes from (realtime stocks, a ranking list or a block's
 * stocks), a Display saying how it is drawn, and an ActionPage for the page it leads to.
 */
package com.wellebex.quotationbase.item;

import com.google.gson.JsonObject;
import com.wellebex.quotationbase.utils.ActionButtonParams;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Stock;

import java.util.ArrayList;

public class TabItem {

    public String name;
    public String id;
    public boolean newFunctionFlag = false;
    public boolean scrollEnable;
    public ArrayList<WidgetItem> widgetItems;

    public static class WidgetItem{
        public String name;
        public DataSource dataSource;
        public Display display;
        public ActionPage actionPage;
        public String title;
        public boolean hasMore;
        public boolean open;
        public boolean showTitle;
    }

    public static class Display{
        public String className = "";
        public String displayType;
        public int displayCount;
        public DisplayParam param;
        /**
         * Holds a list of FutrueList entries, each with its own block, market set, field list and
         * sort settings.
         */
        public FutrueDisplayParam futureParam;
    }

    public static class FutrueDisplayParam{
        public ArrayList<FutrueList> list;
    }

    public static class FutrueList{
        public BlockItem block;
        public String action;
        public String title;
        public String market;
        public String[] markets;
        public String[] fields;
        public String orderType;
        public String sortId;
        public String specialMarker;
        public JsonObject relatedIndex;
    }

    public static class DisplayParam{
        public Stock[] stocks;
        public ActionButtonParams[] actionButtonParams;
    }

    public static class DataSource{
        public String type;
        public RealtimeParam realtimeParam;
        public RanklistParam ranklistParam;
        public String action;
        public BlockStocksParam blockStocksParam;
    }

    /**
     * Reuses RanklistParam as the parameter of the page it opens.
     */
    public static class ActionPage{
        public String actionName;
        public String name;
        public RanklistParam param;
        public String pageId;
    }

    /**
     * Unlike FutrueList, count and fields are single strings here, and relatedIndex is a string
     * rather than a JsonObject.
     */
    public static class RanklistParam {
        public String sortId;
        public String specialMarker;
        public String orderType;
        public String count;
        public String[] markets;
        public String fields;
        public BlockItem blockItem;
        public String relatedIndex;
        public String pageTitle;
    }

    public static class RealtimeParam {
        public Stock[] stocks;
    }

    /**
     * count is a primitive int, so it reads 0 when not set.
     */
    public static class BlockStocksParam {
        public BlockItem block;
        public int count;
    }
}
