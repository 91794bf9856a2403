/*
 * Builds quote page settings, as TabItem tabs holding WidgetItem parts, from three sources: a JSON
 * asset of component definitions, the XML file quote_config.xml read with SAX, and JSON page files
 * on a local path. A constructor loads the component definitions and stores them, with the
 * context, in static fields that later calls read. getQuoteSubViewsSettings and
 * parserComponentsDef work from those definitions, so a constructor must have run first. Three
 * shared helpers fill a widget's dataSource, actionPage and display from one component JSON
 * object, for both the definitions and the inline page files. For XML, startParse runs
 * TemplateHandler, which passes only the events inside one named section to an IParserHandler
 * callback.
 */
package com.wellebex.quotationbase;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.item.TabItem.ActionPage;
import com.wellebex.quotationbase.item.TabItem.BlockStocksParam;
import com.wellebex.quotationbase.item.TabItem.DataSource;
import com.wellebex.quotationbase.item.TabItem.Display;
import com.wellebex.quotationbase.item.TabItem.DisplayParam;
import com.wellebex.quotationbase.item.TabItem.FutrueDisplayParam;
import com.wellebex.quotationbase.item.TabItem.RanklistParam;
import com.wellebex.quotationbase.item.TabItem.RealtimeParam;
import com.wellebex.quotationbase.item.TabItem.WidgetItem;
import com.wellebex.quotationbase.utils.ActionButtonParams;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.MarketTypeItem;
import com.wellebex.quotewidget.item.Stock;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Description: 解析gmu类 只涉及到行情的gmu
 */
public class QuoteGmuUtils {
    /**
     * Component definitions keyed by component id. Because the field is static, every instance
     * shares it, and each constructor overwrites it. It stays null if no asset could be opened.
     * homeQuoteConfigDo looks collapse ids up here, and parserComponentsDef walks all of its
     * entries.
     */
    private static JsonObject sComponentsDefs;

    private static ArrayList<MarketTypeItem> sMarketTypes;

    /**
     * Static context set by the most recent constructor call. startParse reads it to choose the
     * directory of quote_config.xml, and uses AppConfig.QII_LOCAL_PATH while it is still null.
     */
    private static Context mContext;

    /**
     * Opens the fixed component asset and keeps only its first top-level JSON value as
     * sComponentsDefs. If the asset cannot be opened, the IOException is printed and
     * sComponentsDefs keeps its earlier value, which is null on first use. If the first value is
     * not a JSON object, getAsJsonObject throws out of the constructor.
     */
    public QuoteGmuUtils(Context context) {
        mContext = context;
        final String filepath = "gmu/globalquote_components.gmu";
        InputStream inputStream = null;
        try {
            inputStream = context.getApplicationContext().getAssets().open(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            JsonStreamParser jsonStreamParser = new JsonStreamParser(new InputStreamReader(inputStream));
            // next() reads a single JSON value from the stream, and anything after it is never
            // read. An empty or malformed asset makes this call throw, and nothing here catches
            // that.
            JsonElement element = jsonStreamParser.next();
            sComponentsDefs = element.getAsJsonObject();
        }

    }

    /**
     * Works like the default constructor but opens gmuUrl, a path relative to the app's assets
     * folder, so different screens can load different component sets into the one shared static
     * field.
     */
    public QuoteGmuUtils(Context context, String gmuUrl) {
        mContext = context;
        InputStream inputStream = null;
        try {
            inputStream = context.getApplicationContext().getAssets().open(gmuUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (inputStream != null) {
            JsonStreamParser jsonStreamParser = new JsonStreamParser(new InputStreamReader(inputStream));
            JsonElement element = jsonStreamParser.next();
            sComponentsDefs = element.getAsJsonObject();
        }
    }

    /**
     * Copies seven style colours from the GMU config onto the table widget, covering separators,
     * background, header, names, codes and header highlight. A null config returns before any
     * setter runs, so the widget keeps its current colours. What a missing style key yields is
     * decided by GmuConfig.getStyleColor.
     */
    public static void setScollTableViewGmuStyle(QwScrollTableListWidget scrollTableListView, GmuConfig gumConfig) {
        if (gumConfig == null) {
            return;
        }
        scrollTableListView.setSpliteLineColor(gumConfig.getStyleColor("seperatorLineColor"));
        scrollTableListView.setBackgroundColor(gumConfig.getStyleColor("backgroundColor"));
        scrollTableListView.setHeadBackgroundColor(gumConfig.getStyleColor("headerBackgroundColor"));
        scrollTableListView.setStockNameColor(gumConfig.getStyleColor("stockNameColor"));
        scrollTableListView.setStockCodeColor(gumConfig.getStyleColor("stockCodeColor"));
        scrollTableListView.setBlockNameColor(gumConfig.getStyleColor("blockNameColor"));
        scrollTableListView.setHeadHighLightColor(gumConfig.getStyleColor("headerHighlightTextColor"));
    }


    /**
     * Callback that receives SAX events after TemplateHandler has kept only those inside one named
     * section. characters also receives the local and qualified names of the most recent start
     * tag, so a receiver can tell which element the text belongs to.
     */
    private interface IParserHandler {

        void startElement(String uri, String localName, String qName, Attributes attributes);

        void endElement(String uri, String localName, String qName);

        void characters(String nodeName, String qName, char[] ch, int start, int length);

    }

    /**
     * SAX handler that forwards events only inside the element whose qualified name matches
     * mStartElementName, ignoring case. The matching start tag is forwarded itself, because
     * mParsing is set before the check. Its end tag is not forwarded, because mParsing is cleared
     * first. With nested elements of the same name, the first such end tag stops forwarding.
     */
    private static class TemplateHandler extends DefaultHandler {

        /**
         * True from the selected section's start tag until the first end tag that carries the same
         * name.
         */
        boolean mParsing;
        IParserHandler mParserHandler;
        String mStartElementName;
        /**
         * Qualified name of the most recent start tag in the whole document, not only inside the
         * section. It is never reset at end tags.
         */
        String mName;
        /**
         * Local name of that same most recent start tag. It is passed to the callback as nodeName.
         */
        String mLoacalName;

        public TemplateHandler(String name, IParserHandler parserHandler) {
            mParserHandler = parserHandler;
            mStartElementName = name;
            mParsing = false;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (mStartElementName.equalsIgnoreCase(qName)) {
                mParsing = true;
            }
            if (mParsing) {
                mParserHandler.startElement(uri, localName, qName, attributes);
            }
            // Recorded for every start tag, even outside the section, so that characters can check
            // which element the text follows.
            mName = qName;
            mLoacalName = localName;
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // The end tag of the selected section switches forwarding off before the check below
            // runs, so receivers never see that end tag.
            if (mStartElementName.equalsIgnoreCase(qName)) {
                mParsing = false;
            }
            if (mParsing) {
                mParserHandler.endElement(uri, localName, qName);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // mName is null only until the first start tag has been seen. Text before it, such as
            // leading whitespace, is dropped here.
            if (mName == null) {
                return;
            }
            // Only text inside the section whose most recent start tag was params is forwarded.
            // mName is not cleared at end tags, so whitespace after a
            // closing params tag is also forwarded; receivers have to ignore blank text.
            if (mParsing && "params".equals(mName)) {
                mParserHandler.characters(mLoacalName, mName, ch, start, length);
            }
        }
    }

    /**
     * Parses the whole quote_config.xml file synchronously, so every callback has run on the
     * calling thread before this method returns. Any failure is printed and swallowed: a missing
     * file, a parser setup error, malformed XML, or an exception thrown by a callback. Callers
     * then return whatever they had collected up to that point, which may be an empty list.
     */
    private static void startParse(String elementName, IParserHandler parserHandler) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            SAXParser xmlParser = factory.newSAXParser();
            String path = null;
            if (mContext != null) {
                // Example: if the files directory is /x/files, the file read is
                // /x/files/data/quote_config.xml.
                path = mContext.getFilesDir().getAbsolutePath() + "/data/";
            } else {
                // The file name is appended to this value with no separator added, so the value
                // must already end with a path separator.
                path = AppConfig.QII_LOCAL_PATH;
            }
            // The file name is fixed. elementName only selects which section is forwarded, so each
            // call reopens and reparses the entire file.
            InputStream input = new FileInputStream(path + "quote_config.xml");
            InputSource source = new InputSource(input);
            xmlParser.parse(source, new TemplateHandler(elementName, parserHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns 0 instead of throwing when the text is not a valid integer. For example, "12" gives
     * 12, while "abc", "" or a missing attribute (null) all give 0. Integer.parseInt throws
     * NumberFormatException for each of those, and the empty catch turns it into the default.
     */
    private static int parseInteger(String value) {
        int i = 0;
        try {
            i = Integer.parseInt(value);
        } catch (Exception e) {

        }
        return i;
    }

    /**
     * 自定义页面配置
     */
    public ArrayList<TabItem.WidgetItem> getPageSettings(String name) {
        // Collects one WidgetItem for each collapse element inside the section called name, in
        // document order. A collapse element creates the current item, and the dataSource,
        // actionPage and display elements after it fill that item from their attributes only. A
        // collapse must come before those elements: if one appears first, the null current item
        // throws, startParse swallows the error, and the list holds the items built so far.
        final ArrayList<TabItem.WidgetItem> mTabContents = new ArrayList<TabItem.WidgetItem>(10);
        IParserHandler parserHandler = new IParserHandler() {
            WidgetItem mCurrentWidgetItem;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                if ("collapse".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem = new WidgetItem();
                    mTabContents.add(mCurrentWidgetItem);
                    mCurrentWidgetItem.name = attributes.getValue("name");
                    mCurrentWidgetItem.title = attributes.getValue("header");
                    // "YES" in any letter case gives true, and any other value or a missing
                    // attribute gives false. Here hasMore comes from the XML open attribute.
                    mCurrentWidgetItem.showTitle = "YES".equalsIgnoreCase(attributes.getValue("showHeader"));
                    mCurrentWidgetItem.hasMore = "YES".equalsIgnoreCase(attributes.getValue("open"));
                } else if ("dataSource".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem.dataSource = new DataSource();
                    mCurrentWidgetItem.dataSource.type = attributes.getValue("type");
                    mCurrentWidgetItem.dataSource.action = attributes.getValue("action");
                    // A new RanklistParam is created every time, so ranklistParam is never null
                    // after a dataSource element. orderType is null when the attribute is missing.
                    mCurrentWidgetItem.dataSource.ranklistParam = new TabItem.RanklistParam();
                    mCurrentWidgetItem.dataSource.ranklistParam.orderType = attributes.getValue("orderType");
                } else if ("actionPage".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem.actionPage = new ActionPage();
                    mCurrentWidgetItem.actionPage.name = attributes.getValue("name");
                    mCurrentWidgetItem.actionPage.actionName = attributes.getValue("actionName");
                    mCurrentWidgetItem.actionPage.param = new TabItem.RanklistParam();
                    mCurrentWidgetItem.actionPage.param.orderType = attributes.getValue("orderType");
                } else if ("display".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem.display = new Display();
                    mCurrentWidgetItem.display.displayType = attributes.getValue("type");
                    mCurrentWidgetItem.display.className = attributes.getValue("class");
                    // A missing or non-numeric count attribute gives a displayCount of 0 through
                    // parseInteger.
                    mCurrentWidgetItem.display.displayCount = parseInteger(attributes.getValue("count"));
                }
            }

            // End tags and text are not used by this parser, so any params content under these
            // elements is ignored here.
            @Override
            public void endElement(String uri, String localName, String qName) {

            }

            @Override
            public void characters(String nodeName, String qName, char[] ch, int start, int length) {

            }


        };
        startParse(name, parserHandler);
        return mTabContents;
    }

    /**
     * 自定义页面中tab样式配置
     */
    public ArrayList<TabItem> getTabPageSettings(String name) {

        // Builds one TabItem for each subView in the named section, each holding the WidgetItems
        // of the collapse elements that follow it. A collapse must come after some subView, or the
        // null mCurrentTab throws and parsing stops. Unlike getPageSettings, this parser also
        // reads params text and routes it to the display, dataSource or actionPage element that
        // started most recently.
        final ArrayList<TabItem> mTabContents = new ArrayList<TabItem>(10);
        IParserHandler parserHandler = new IParserHandler() {
            TabItem mCurrentTab;
            WidgetItem mCurrentWidgetItem;
            // Shows which element started last: 1 for display, 2 for dataSource and 3 for
            // actionPage. At 0, before any of them, params text is ignored because the switch has
            // no case for it.
            int status = 0;
            // These references keep the most recently created parts, so that characters can still
            // reach them while later elements are being handled.
            DataSource sDataSource = null;
            ActionPage sActionPage = null;
            Display sDisplay = null;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                if ("subView".equalsIgnoreCase(qName)) {
                    mCurrentTab = new TabItem();
                    mCurrentTab.widgetItems = new ArrayList<WidgetItem>();
                    mCurrentTab.name = attributes.getValue("name");
                    mTabContents.add(mCurrentTab);
                } else if ("collapse".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem = new WidgetItem();
                    // Each collapse joins the most recent subView. Example: subView A, collapse x,
                    // collapse y, subView B, collapse z gives tab A with x and y, and tab B with
                    // z.
                    mCurrentTab.widgetItems.add(mCurrentWidgetItem);
                    mCurrentWidgetItem.name = attributes.getValue("name");
                    mCurrentWidgetItem.title = attributes.getValue("header");
                    mCurrentWidgetItem.showTitle = "YES".equalsIgnoreCase(attributes.getValue("showHeader"));
                    mCurrentWidgetItem.hasMore = "YES".equalsIgnoreCase(attributes.getValue("open"));
                } else if ("display".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem.display = new Display();
                    sDisplay = mCurrentWidgetItem.display;
                    sDisplay.displayType = attributes.getValue("type");
                    sDisplay.className = attributes.getValue("class");
                    sDisplay.displayCount = parseInteger(attributes.getValue("count"));
                    // status is never reset, so params text met later is still routed to this
                    // display until another display, dataSource or actionPage starts.
                    status = 1;
                } else if ("dataSource".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem.dataSource = new DataSource();
                    sDataSource = mCurrentWidgetItem.dataSource;
                    sDataSource.type = attributes.getValue("type");
                    sDataSource.action = attributes.getValue("action");
                    status = 2;
                } else if ("actionPage".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem.actionPage = new ActionPage();
                    sActionPage = mCurrentWidgetItem.actionPage;
                    sActionPage.name = attributes.getValue("name");
                    sActionPage.actionName = attributes.getValue("actionName");
                    status = 3;
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) {

            }

            @Override
            public void characters(String nodeName, String qName, char[] ch, int start, int length) {
                // Trimming turns whitespace-only chunks into an empty string, which returns early.
                // For example, "\n    " is skipped, while " 1 " becomes "1".
                String paramValue = new String(ch, start, length);
                if (paramValue != null) {
                    paramValue = paramValue.trim();
                }
                if (TextUtils.isEmpty(paramValue)) {
                    return;
                }
                // TemplateHandler forwards text only when the most recent start tag is params, so
                // this check repeats that same condition.
                if ("params".equals(qName)) {
                    switch (status) {
                        case 1:
                            if (sDisplay != null) {
                                // For a display, params text only ensures that an empty
                                // DisplayParam exists. The text itself is not stored anywhere.
                                if (sDisplay.param == null) {
                                    sDisplay.param = new DisplayParam();
                                }
                            }
                            break;
                        case 2:
                            if (sDataSource != null) {
                                if (sDataSource.ranklistParam == null) {
                                    sDataSource.ranklistParam = new RanklistParam();
                                }
                                // Example: a dataSource followed by params text "1" sets orderType
                                // to "1". A later params chunk under the same dataSource
                                // overwrites it.
                                sDataSource.ranklistParam.orderType = paramValue;
                            }
                            break;
                        case 3:
                            if (sActionPage != null) {
                                if (sActionPage.param == null) {
                                    sActionPage.param = new RanklistParam();
                                }
                                // Works the same as case 2, but writes to the action page's param.
                                // A RanklistParam is created only when the action page has none
                                // yet.
                                sActionPage.param.orderType = paramValue;
                            }
                            break;
                    }
                }
            }
        };
        startParse(name, parserHandler);
        return mTabContents;
    }

    /**
     * 解析已加载的组件定义。
     */
    public ArrayList<TabItem.WidgetItem> parserComponentsDef() {
        // Turns every entry of the loaded component definitions into a WidgetItem, in the entry
        // order that Gson's JsonObject keeps. It returns null when no definitions are loaded and
        // an empty list when the object has no entries. Each entry must be an object with header,
        // showHeader and open; a missing key throws from get(...).getAsString() or getAsBoolean(),
        // and nothing here catches it.
        if (sComponentsDefs == null)
            return null;
        ArrayList<TabItem.WidgetItem> ary = new ArrayList<TabItem.WidgetItem>();

        if (sComponentsDefs.entrySet() == null || sComponentsDefs.entrySet().size() == 0) {
            return ary;
        }

        Iterator<Map.Entry<String, JsonElement>> jValue = sComponentsDefs.entrySet().iterator();
        while (jValue.hasNext()) {
            Map.Entry<String, JsonElement> entry = jValue.next();
            String key = entry.getKey();
            JsonElement val = entry.getValue();

            JsonObject item = val.getAsJsonObject();

            TabItem.WidgetItem widget = new TabItem.WidgetItem();
            widget.name = item.get("header").getAsString();
            // Both name and title take the header text. The entry's key is not stored on the
            // widget.
            widget.title = widget.name;
            widget.showTitle = item.get("showHeader").getAsBoolean();
            widget.open = item.get("open").getAsBoolean();

            // The three helpers write separate fields. Only the action page helper also sets
            // hasMore, based on whether an actionPage key is present.
            homeQuoteConfigDataSourceDo(widget, item);
            homeQuoteConfigActionPageDo(widget, item);
            homeQuoteConfigDisplayDo(widget, item);
            ary.add(widget);
        }
        return ary;
    }

    /**
     * Maps a numeric trade status code to its display label. Codes 7 and 21 share the same label,
     * and any code not listed returns an empty string. For example, 19 returns the label for
     * trading, and 3 returns "".
     */
    public static String getTradeStatusName(int status) {
        String statusString = "";
        switch (status) {
            case 5:
                statusString = "已收盘";
                break;
            case 2:
                statusString = "休市";
                break;
            case 16:
                statusString = "盘后";
                break;
            case 17:
                statusString = "盘前";
                break;
            case 18:
                statusString = "未开盘";
                break;
            case 7:
            case 21:
                statusString = "停牌";
                break;
            case 19:
                statusString = "交易中";
                break;
            case 12:
                statusString = "集合竞价";
                break;
            case 22:
                statusString = "可恢复熔断";
                break;
            case 23:
                statusString = "不可恢复熔断";
                break;
            default:
        }
        return statusString;
    }

    /**
     * Reads the subViews array from the GMU config and builds one TabItem for each entry through
     * homeQuoteConfigDo, which needs sComponentsDefs to be loaded. Any exception, such as a null
     * config or an unknown component id, is printed. The list then holds only the tabs finished
     * before the failure, because a tab is added only after all of its collapses have been
     * processed.
     */
    public ArrayList<TabItem> getQuoteSubViewsSettings(GmuConfig gmuConfig) {

        ArrayList<TabItem> subViewsConfigs = new ArrayList<TabItem>();
        JsonArray homeQuoteConfigArr;
        try {

            JSONObject configJSON = gmuConfig.getConfig();
            Gson gson = new GsonBuilder().create();
            // The org.json object is turned into text and parsed again as a Gson tree, because the
            // helper methods work on Gson types. If there is no subViews key, getAsJsonArray
            // returns null and homeQuoteConfigDo returns at once, giving an empty list.
            homeQuoteConfigArr = gson.fromJson(configJSON.toString(), JsonObject.class).getAsJsonArray("subViews");
            homeQuoteConfigDo(subViewsConfigs, homeQuoteConfigArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subViewsConfigs;
    }

    /**
     * Appends one TabItem to homeQuoteConfigs for each element of the array. Each element needs a
     * name and a collapses array of component ids. Each id is expanded from sComponentsDefs into a
     * WidgetItem with the same three helpers that parserComponentsDef uses.
     */
    protected static void homeQuoteConfigDo(ArrayList<TabItem> homeQuoteConfigs, JsonArray homeQuoteConfigArr) {

        if (homeQuoteConfigArr == null) {
            return;
        }
        if (homeQuoteConfigs == null) {
            homeQuoteConfigs = new ArrayList<>();
        }
        if (homeQuoteConfigArr.isJsonNull()) {
            return;
        }

        int len = homeQuoteConfigArr.size();

        for (int hItem = 0; hItem < len; hItem++) {
            TabItem configItem = new TabItem();
            JsonObject homeQuoteConfigObj = homeQuoteConfigArr.get(hItem).getAsJsonObject();
            if (homeQuoteConfigObj.isJsonNull()) {
                homeQuoteConfigs.add(configItem);
                continue;
            }
            String name = homeQuoteConfigObj.get("name").getAsString();
            boolean enablescroll = true;
            boolean newFunctionFlag = false;
            // The id defaults to the element's index as text, so a third sub view without an id
            // gets "2". scrollEnable defaults to true and newFunctionFlag to false when their keys
            // are absent.
            String id = hItem + "";
            if (homeQuoteConfigObj.has("scrollEnable")) {
                enablescroll = homeQuoteConfigObj.get("scrollEnable").getAsBoolean();
            }

            if (homeQuoteConfigObj.has("id")) {
                id = homeQuoteConfigObj.get("id").getAsString();
            }

            configItem.id = id;
            configItem.name = name;
            configItem.scrollEnable = enablescroll;
            if (homeQuoteConfigObj.has("newFunctionFlag")) {
                newFunctionFlag = homeQuoteConfigObj.get("newFunctionFlag").getAsBoolean();
            }
            configItem.newFunctionFlag = newFunctionFlag;
            ArrayList<WidgetItem> hgtConfigWidget = new ArrayList<>();
            // Each sub view must carry a collapses array. If the key is missing, the null result
            // fails on the next line and the exception leaves this method.
            JsonArray homeQuoteConfigObjArr = homeQuoteConfigObj.getAsJsonArray("collapses");
            if (!homeQuoteConfigObjArr.isJsonNull()) {
                int length = homeQuoteConfigObjArr.size();
                for (int collItem = 0; collItem < length; collItem++) {
                    TabItem.WidgetItem widget = new TabItem.WidgetItem();
                    String componentId = homeQuoteConfigObjArr.get(collItem).getAsString();
                    // componentId must be a key in sComponentsDefs. Example: collapses ["a","b"]
                    // expands the definitions a and b, in that order. An id used by several tabs
                    // builds a separate WidgetItem each time, and each definition needs header,
                    // showHeader and open.
                    JsonObject collObj = sComponentsDefs.getAsJsonObject(componentId);
                    String widgetName = collObj.get("header").getAsString();
                    boolean showTitle = collObj.get("showHeader").getAsBoolean();
                    boolean open = collObj.get("open").getAsBoolean();

                    widget.name = widgetName;
                    widget.title = widgetName;
                    widget.showTitle = showTitle;
                    widget.open = open;

                    homeQuoteConfigDataSourceDo(widget, collObj);
                    homeQuoteConfigActionPageDo(widget, collObj);
                    homeQuoteConfigDisplayDo(widget, collObj);
                    hgtConfigWidget.add(widget);
                }
            }
            configItem.widgetItems = hgtConfigWidget;
            homeQuoteConfigs.add(configItem);
        }
    }

    /**
     * Fills widget.display when the component has a display object, copying class, type and count
     * when each is present. params then selects one of three forms by type and class: custom with
     * HLFutrueCollapse builds futureParam.list, custom with HLSelfStocksView gets an empty
     * DisplayParam, and any other pair gets a DisplayParam with optional buttons and stocks.
     * Without params, display has neither param nor futureParam.
     */
    protected static void homeQuoteConfigDisplayDo(WidgetItem widget, JsonObject collObj) {
        if (collObj.has("display")) {
            widget.display = new Display();
            JsonObject displayObj = collObj.getAsJsonObject("display");
            // Both default to "", so when type or class is missing, neither custom branch matches
            // and the general branch is used.
            String displayType = "";
            String displayClass = "";
            if (displayObj.has("class")) {
                widget.display.className = displayObj.get("class").getAsString();
                displayClass = widget.display.className;
            }
            if (displayObj.has("type")) {
                widget.display.displayType = displayObj.get("type").getAsString();
                displayType = widget.display.displayType;
            }

            if (displayObj.has("count")) {
                // count is read as text and then parsed, so both 5 and "5" give 5. Non-numeric
                // text throws NumberFormatException, which this method does not catch.
                widget.display.displayCount = Integer.parseInt(displayObj.get("count").getAsString());
            }

            if (displayObj.has("params")) {
                JsonObject displayParam = displayObj.getAsJsonObject("params");
                // Type and class must both match exactly, with letter case counted.
                if (!TextUtils.isEmpty(displayType) && "custom".equals(displayType) && !TextUtils.isEmpty(displayClass) && "HLFutrueCollapse".equals(displayClass)) {
                    widget.display.futureParam = new FutrueDisplayParam();
                    // This branch needs a list array: when list is missing, the null result fails
                    // at the isJsonNull call.
                    JsonArray futrueArr = displayParam.getAsJsonArray("list");
                    if (!futrueArr.isJsonNull()) {
                        int futrueLen = futrueArr.size();
                        ArrayList<TabItem.FutrueList> futrueList = new ArrayList<TabItem.FutrueList>(futrueLen);
                        for (int futrueItem = 0; futrueItem < futrueLen; futrueItem++) {
                            JsonObject futrueObj = futrueArr.get(futrueItem).getAsJsonObject();
                            // title is required in every list element. Every other key is optional
                            // and leaves its FutrueList field at the default when absent.
                            String title = futrueObj.get("title").getAsString();
                            TabItem.FutrueList dFutrueItem = new TabItem.FutrueList();
                            dFutrueItem.title = title;
                            if (futrueObj.has("market")) {
                                dFutrueItem.market = futrueObj.get("market").getAsString();
                            }

                            if (futrueObj.has("markets")) {
                                JsonArray tmp = futrueObj.getAsJsonArray("markets");
                                int sLen = tmp.size();
                                String[] sMarkets = new String[sLen];
                                for (int seItem = 0; seItem < sLen; seItem++) {
                                    sMarkets[seItem] = tmp.get(seItem).getAsString();
                                }
                                dFutrueItem.markets = sMarkets;
                            }

                            if (futrueObj.has("relatedIndex")) {
                                // Kept as a Gson JsonObject. The action page helper, by contrast,
                                // stores relatedIndex as JSON text.
                                dFutrueItem.relatedIndex = futrueObj.get("relatedIndex").getAsJsonObject();
                            }
                            if (futrueObj.has("sortId")) {
                                dFutrueItem.sortId = futrueObj.get("sortId").getAsString();
                            }

                            if (futrueObj.has("orderType")) {
                                dFutrueItem.orderType = futrueObj.get("orderType").getAsString();
                            }
                            if (futrueObj.has("fields")) {
                                JsonArray tmp = futrueObj.getAsJsonArray("fields");
                                int sLen = tmp.size();
                                String[] sfields = new String[sLen];

                                for (int seItem = 0; seItem < sLen; seItem++) {

                                    sfields[seItem] = tmp.get(seItem).getAsString();
                                }
                                dFutrueItem.fields = sfields;
                            }

                            if (futrueObj.has("block")) {
                                JsonObject blockObj = futrueObj.getAsJsonObject("block");
                                // A block is created only when both stockCode and codeType are
                                // present. Otherwise the block field stays unset.
                                if (blockObj != null && blockObj.has("stockCode") && blockObj.has("codeType")) {

                                    dFutrueItem.block = new BlockItem(blockObj.get("stockCode").getAsString(), blockObj.get("codeType").getAsString());
                                }
                            }
                            if (futrueObj.has("specialMarker")) {
                                dFutrueItem.specialMarker = futrueObj.get("specialMarker").getAsString();
                            }
                            if (futrueObj.has("action")) {
                                dFutrueItem.action = futrueObj.get("action").getAsString();
                            }
                            futrueList.add(dFutrueItem);
                        }
                        widget.display.futureParam.list = futrueList;
                    }
                } else if (!TextUtils.isEmpty(displayType) && "custom".equals(displayType) && !TextUtils.isEmpty(displayClass) && "HLSelfStocksView".equals(displayClass)) {
                    // For this view class the contents of params are not read, and only an empty
                    // DisplayParam is attached.
                    widget.display.param = new DisplayParam();
                } else {
                    widget.display.param = new DisplayParam();

                    // A missing actionButtonParams key yields null and is skipped, so buttons are
                    // optional. Each element must be an object, and a key that is absent leaves
                    // its setter uncalled.
                    JsonArray actionButtonParamsArr = displayParam.getAsJsonArray("actionButtonParams");
                    if (actionButtonParamsArr != null && !actionButtonParamsArr.isJsonNull()) {

                        int actionButtonParamsArrLen = actionButtonParamsArr.size();
                        ActionButtonParams[] actionButtonParams = new ActionButtonParams[actionButtonParamsArrLen];
                        for (int actionButtonParamsItem = 0; actionButtonParamsItem < actionButtonParamsArrLen; actionButtonParamsItem++) {

                            JsonObject actionButtonParamsObj = actionButtonParamsArr.get(actionButtonParamsItem).getAsJsonObject();
                            ActionButtonParams actionButton = new ActionButtonParams();

                            if (actionButtonParamsObj.has("buttonTitle")) {
                                String buttonTitle = actionButtonParamsObj.get("buttonTitle").getAsString();
                                actionButton.setButtonTitle(buttonTitle);
                            }
                            if (actionButtonParamsObj.has("buttonIcon")) {
                                String buttonIcon = actionButtonParamsObj.get("buttonIcon").getAsString();
                                actionButton.setButtonIcon(buttonIcon);
                            }
                            if (actionButtonParamsObj.has("action")) {
                                String action = actionButtonParamsObj.get("action").getAsString();
                                actionButton.setAction(action);
                            }
                            actionButtonParams[actionButtonParamsItem] = actionButton;
                        }
                        widget.display.param.actionButtonParams = actionButtonParams;
                    }

                    // stocks is optional in the same way. Each element must be a JSON object, and
                    // the array keeps the source order.
                    JsonArray stockArr = displayParam.getAsJsonArray("stocks");
                    if (stockArr != null && !stockArr.isJsonNull()) {

                        int stockLen = stockArr.size();
                        Stock[] displayStocks = new Stock[stockLen];
                        for (int stockItem = 0; stockItem < stockLen; stockItem++) {
                            JsonObject stockObj = stockArr.get(stockItem).getAsJsonObject();
                            Stock stock = new Stock();
                            // stockName is preset to "", so a stock with no name key gets an empty
                            // name rather than null. Code and code type keep the Stock defaults
                            // when absent.
                            stock.setStockName("");
                            if (stockObj.has("stockCode")) {
                                String stockCode = stockObj.get("stockCode").getAsString();
                                stock.setStockCode(stockCode);
                            }
                            if (stockObj.has("codeType")) {
                                String stockType = stockObj.get("codeType").getAsString();
                                stock.setCodeType(stockType);
                            }
                            if (stockObj.has("stockName")) {
                                String stockName = stockObj.get("stockName").getAsString();
                                stock.setStockName(stockName);
                            }
                            displayStocks[stockItem] = stock;
                        }
                        widget.display.param.stocks = displayStocks;
                    }
                }
            }
        }
    }

    /**
     * Fills widget.dataSource and the parameter object that matches its action. action defaults to
     * getRankList, so params under a dataSource without an action are read as ranking params,
     * while dataSource.action itself stays null. getRealtime fills realtimeParam.stocks, and
     * getBlockStocks fills blockStocksParam. Any other action keeps only the action text.
     */
    protected static void homeQuoteConfigDataSourceDo(WidgetItem widget, JsonObject collObj) {

        String action = "getRankList";
        if (collObj.has("dataSource")) {
            // The DataSource is created as soon as the key exists, before its content is checked,
            // so an empty dataSource object gives a DataSource with every field unset.
            widget.dataSource = new DataSource();
            JsonObject dataSourceObj = collObj.getAsJsonObject("dataSource");
            if (dataSourceObj.isJsonNull()) {
                return;
            }
            if (dataSourceObj.has("action")) {
                widget.dataSource.action = dataSourceObj.get("action").getAsString();
                action = widget.dataSource.action;
            }
            if (dataSourceObj.has("params")) {
                JsonObject dataParaObj = dataSourceObj.getAsJsonObject("params");
                if (dataParaObj.isJsonNull()) {
                    return;
                }
                if ("getRankList".equals(action)) {
                    widget.dataSource.ranklistParam = new RanklistParam();
                    if (dataParaObj.has("sortId")) {
                        widget.dataSource.ranklistParam.sortId = dataParaObj.get("sortId").getAsString();
                    }
                    if (dataParaObj.has("count")) {
                        // Here count is kept as text. The getBlockStocks branch reads the same key
                        // as an int for blockStocksParam.
                        widget.dataSource.ranklistParam.count = dataParaObj.get("count").getAsString();
                    }
                    if (dataParaObj.has("orderType")) {
                        widget.dataSource.ranklistParam.orderType = dataParaObj.get("orderType").getAsString();
                    }
                    if (dataParaObj.has("specialMarker")) {
                        widget.dataSource.ranklistParam.specialMarker = dataParaObj.get("specialMarker").getAsString();
                    }
                    if (dataParaObj.has("markets")) {
                        JsonArray dataSourceArrays = dataParaObj.getAsJsonArray("markets");
                        if (!dataSourceArrays.isJsonNull()) {

                            int sLen = dataSourceArrays.size();

                            String[] sMarkets = new String[sLen];

                            for (int seItem = 0; seItem < sLen; seItem++) {
                                sMarkets[seItem] = dataSourceArrays.get(seItem).getAsString();
                            }
                            widget.dataSource.ranklistParam.markets = sMarkets;
                        }
                    }
                } else if (!TextUtils.isEmpty(action) && "getRealtime".equals(action)) {
                    widget.dataSource.realtimeParam = new RealtimeParam();
                    if (dataParaObj.has("stocks")) {
                        JsonArray dDataSourceArrays = dataParaObj.getAsJsonArray("stocks");

                        if (!dDataSourceArrays.isJsonNull()) {
                            int dLen = dDataSourceArrays.size();

                            Stock[] dStocks = new Stock[dLen];

                            for (int seItem = 0; seItem < dLen; seItem++) {
                                // Each stock starts with an empty name, and code and code type are
                                // set only when present, in the same way as display stocks.
                                Stock stock = new Stock();
                                stock.setStockName("");
                                JsonObject stockObj = dDataSourceArrays.get(seItem).getAsJsonObject();
                                if (!stockObj.isJsonNull()) {
                                    if (stockObj.has("stockCode")) {
                                        String stockCode = stockObj.get("stockCode").getAsString();
                                        stock.setStockCode(stockCode);
                                    }
                                    if (stockObj.has("stockName")) {
                                        String stockName = stockObj.get("stockName").getAsString();
                                        stock.setStockName(stockName);
                                    }
                                    if (stockObj.has("codeType")) {
                                        String codeType = stockObj.get("codeType").getAsString();
                                        stock.setCodeType(codeType);
                                    }
                                }
                                dStocks[seItem] = stock;
                            }
                            widget.dataSource.realtimeParam.stocks = dStocks;
                        }
                    }
                } else if ("getBlockStocks".equals(action)) {
                    // blockStocksParam is attached before its fields are read, so a failure inside
                    // the try leaves it partly filled. A missing count makes get("count") return
                    // null, and the call on it throws; the catch prints the error, keeping any
                    // block already set and skipping the ranking params.
                    BlockStocksParam params = new BlockStocksParam();
                    widget.dataSource.blockStocksParam = params;
                    try {
                        JsonObject blockObj = dataParaObj.getAsJsonObject("block");
                        if (blockObj != null && blockObj.has("stockCode") && blockObj.has("codeType")) {

                            params.block = new BlockItem(blockObj.get("stockCode").getAsString(), blockObj.get("codeType").getAsString());
                        }
                        params.count = dataParaObj.get("count").getAsInt();

                        // When sortId is present, the same params object also fills ranklistParam.
                        // Example: block B/T, count 20 and sortId "s" give params.block B/T,
                        // params.count 20, ranklistParam.sortId "s" and ranklistParam.count "20".
                        if (dataParaObj.has("sortId")) {
                            widget.dataSource.ranklistParam = new RanklistParam();
                            if (dataParaObj.has("sortId")) {
                                widget.dataSource.ranklistParam.sortId = dataParaObj.get("sortId").getAsString();
                            }
                            if (dataParaObj.has("count")) {
                                widget.dataSource.ranklistParam.count = dataParaObj.get("count").getAsString();
                            }
                            if (dataParaObj.has("orderType")) {
                                widget.dataSource.ranklistParam.orderType = dataParaObj.get("orderType").getAsString();
                            }
                            if (dataParaObj.has("specialMarker")) {
                                widget.dataSource.ranklistParam.specialMarker = dataParaObj.get("specialMarker").getAsString();
                            }
                            if (dataParaObj.has("markets")) {
                                JsonArray dataSourceArrays = dataParaObj.getAsJsonArray("markets");
                                if (!dataSourceArrays.isJsonNull()) {

                                    int sLen = dataSourceArrays.size();

                                    String[] sMarkets = new String[sLen];

                                    for (int seItem = 0; seItem < sLen; seItem++) {
                                        sMarkets[seItem] = dataSourceArrays.get(seItem).getAsString();
                                    }
                                    widget.dataSource.ranklistParam.markets = sMarkets;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fills widget.actionPage and sets hasMore to whether an actionPage key exists, replacing any
     * earlier value. The JSON key gmuName goes to actionPage.name. params becomes a RanklistParam
     * in which title maps to pageTitle, and fields and relatedIndex are stored as compact JSON
     * text rather than objects.
     */
    protected static void homeQuoteConfigActionPageDo(WidgetItem widget, JsonObject collObj) {
        widget.hasMore = false;
        if (collObj.has("actionPage")) {
            widget.hasMore = true;
            widget.actionPage = new ActionPage();
            JsonObject actionPageObj = collObj.getAsJsonObject("actionPage");
            if (actionPageObj.isJsonNull()) {
                return;
            }
            if (actionPageObj.has("actionName")) {
                widget.actionPage.actionName = actionPageObj.get("actionName").getAsString();
            }
            if (actionPageObj.has("gmuName")) {
                widget.actionPage.name = actionPageObj.get("gmuName").getAsString();//gmuName
            }
            if (actionPageObj.has("pageId")) {
                widget.actionPage.pageId = actionPageObj.get("pageId").getAsString();
            }

            if (actionPageObj.has("params")) {
                JsonObject actionParaObj = actionPageObj.getAsJsonObject("params");
                if (actionParaObj.isJsonNull()) {
                    return;
                }
                // The param object is created only when params is present, so an actionPage
                // without params keeps param unset.
                widget.actionPage.param = new RanklistParam();
                if (actionParaObj.has("sortId")) {
                    widget.actionPage.param.sortId = actionParaObj.get("sortId").getAsString();
                }
                if (actionParaObj.has("count")) {
                    widget.actionPage.param.count = actionParaObj.get("count").getAsString();
                }
                if (actionParaObj.has("orderType")) {
                    widget.actionPage.param.orderType = actionParaObj.get("orderType").getAsString();
                }
                if (actionParaObj.has("specialMarker")) {
                    widget.actionPage.param.specialMarker = actionParaObj.get("specialMarker").getAsString();
                }
                if (actionParaObj.has("title")) {
                    widget.actionPage.param.pageTitle = actionParaObj.get("title").getAsString();
                }
                if (actionParaObj.has("markets")) {

                    JsonArray actionPageArrays = actionParaObj.getAsJsonArray("markets");
                    if (!actionPageArrays.isJsonNull()) {

                        int sLen = actionPageArrays.size();

                        String[] sMarkets = new String[sLen];

                        for (int seItem = 0; seItem < sLen; seItem++) {

                            sMarkets[seItem] = actionPageArrays.get(seItem).getAsString();
                        }
                        widget.actionPage.param.markets = sMarkets;
                    }
                }

                if (actionParaObj.has("block")) {

                    JsonObject blockObj = actionParaObj.getAsJsonObject("block");
                    // Unlike the other block readers, this one needs stockCode, codeType and
                    // stockName all to be present. A missing key throws, and this method does not
                    // catch it.
                    widget.actionPage.param.blockItem = new BlockItem(blockObj.get("stockCode").getAsString(), blockObj.get("codeType").getAsString());
                    widget.actionPage.param.blockItem.setStockName(blockObj.get("stockName").getAsString());
                }
                if (actionParaObj.has("fields")) {

                    JsonArray fieldsJSONArray = actionParaObj.getAsJsonArray("fields");
                    // Stored as JSON text. For example, the array of a and b becomes the string
                    // ["a","b"] with its quotes kept.
                    widget.actionPage.param.fields = fieldsJSONArray.toString();
                }
                if (actionParaObj.has("relatedIndex")) {
                    JsonObject relatedIndexJSONObject = actionParaObj.getAsJsonObject("relatedIndex");
                    widget.actionPage.param.relatedIndex = relatedIndexJSONObject.toString();
                }
            }
        }
    }

    /**
     * 从沪港通配置文件里获取沪港通的配置
     */
    public static TabItem getShangHaiTongConfig() {
        // Reads hgtStocksPage.json from AppConfig.QII_LOCAL_PATH and builds one TabItem from its
        // hgtStocksPage object: the name, plus one WidgetItem for each collapse. Collapses here
        // are complete inline definitions rather than component ids. Any failure is printed and
        // the TabItem is returned as filled so far; a missing file gives an empty TabItem with
        // null widgetItems.
        TabItem hgtConfig = new TabItem();
        JsonArray hgtConfigArray;
        try {
            String path = AppConfig.QII_LOCAL_PATH + "hgtStocksPage.json";
            InputStream inputStream = new FileInputStream(path);
            JsonStreamParser jsonStreamParser = new JsonStreamParser(new InputStreamReader(inputStream));
            JsonElement element = jsonStreamParser.next();
            // If the hgtStocksPage key is missing, getAsJsonObject returns null, the next call
            // throws, and the catch returns the still empty TabItem.
            JsonObject hgtConfigObj = element.getAsJsonObject().getAsJsonObject("hgtStocksPage");
            if (hgtConfigObj.isJsonNull()) {
                return hgtConfig;
            }
            if (hgtConfigObj.has("name")) {
                hgtConfig.name = hgtConfigObj.get("name").getAsString();
            }
            if (hgtConfigObj.has("collapses")) {
                hgtConfigArray = hgtConfigObj.getAsJsonArray("collapses");
                if (!hgtConfigArray.isJsonNull()) {

                    int len = hgtConfigArray.size();

                    // widgetItems is assigned only after the loop ends, so a failure in any
                    // collapse leaves the tab with no widget list at all.
                    ArrayList<WidgetItem> hgtConfigItems = new ArrayList<>(len);

                    for (int num = 0; num < len; num++) {
                        WidgetItem widgetItem = new WidgetItem();
                        JsonObject hgtItemObj = hgtConfigArray.get(num).getAsJsonObject();
                        if (!hgtItemObj.isJsonNull()) {
                            // header sets both name and title. showHeader and open are optional
                            // here, while parserComponentsDef requires them.
                            if (hgtItemObj.has("header")) {
                                widgetItem.name = hgtItemObj.get("header").getAsString();
                                widgetItem.title = hgtItemObj.get("header").getAsString();
                            }
                            if (hgtItemObj.has("showHeader")) {
                                widgetItem.showTitle = hgtItemObj.get("showHeader").getAsBoolean();
                            }
                            if (hgtItemObj.has("header")) {
                                widgetItem.name = hgtItemObj.get("header").getAsString();
                            }
                            if (hgtItemObj.has("open")) {
                                widgetItem.open = hgtItemObj.get("open").getAsBoolean();
                            }

                            // These are the same three helpers used for component definitions, so
                            // inline collapses accept the same dataSource, actionPage and display
                            // keys.
                            homeQuoteConfigDataSourceDo(widgetItem, hgtItemObj);
                            homeQuoteConfigActionPageDo(widgetItem, hgtItemObj);
                            homeQuoteConfigDisplayDo(widgetItem, hgtItemObj);
                        }
                        hgtConfigItems.add(widgetItem);
                    }
                    hgtConfig.widgetItems = hgtConfigItems;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hgtConfig;
    }

    /**
     * 从深港通配置文件里获取深港通的配置
     */
    public static TabItem getShengangTongConfig() {
        // Works like getShangHaiTongConfig, but reads sgtStocksPage.json from the same local path
        // and takes its sgtStocksPage object. The same rules apply: failures are printed and
        // return the partly filled TabItem, collapses are inline definitions, and widgetItems is
        // set only after every collapse has been built.
        TabItem hgtConfig = new TabItem();
        JsonArray hgtConfigArray;
        try {
            String path = AppConfig.QII_LOCAL_PATH + "sgtStocksPage.json";
            InputStream inputStream = new FileInputStream(path);
            JsonStreamParser jsonStreamParser = new JsonStreamParser(new InputStreamReader(inputStream));
            JsonElement element = jsonStreamParser.next();
            // A missing sgtStocksPage key leads in the same way to the catch block and an empty
            // TabItem.
            JsonObject hgtConfigObj = element.getAsJsonObject().getAsJsonObject("sgtStocksPage");
            if (hgtConfigObj.isJsonNull()) {
                return hgtConfig;
            }
            if (hgtConfigObj.has("name")) {
                hgtConfig.name = hgtConfigObj.get("name").getAsString();
            }
            if (hgtConfigObj.has("collapses")) {
                hgtConfigArray = hgtConfigObj.getAsJsonArray("collapses");
                if (!hgtConfigArray.isJsonNull()) {

                    int len = hgtConfigArray.size();

                    // The list is sized to the number of collapses and keeps their source order.
                    // It replaces widgetItems only after the loop completes.
                    ArrayList<WidgetItem> hgtConfigItems = new ArrayList<>(len);

                    for (int num = 0; num < len; num++) {
                        WidgetItem widgetItem = new WidgetItem();
                        JsonObject hgtItemObj = hgtConfigArray.get(num).getAsJsonObject();
                        if (!hgtItemObj.isJsonNull()) {
                            if (hgtItemObj.has("header")) {
                                widgetItem.name = hgtItemObj.get("header").getAsString();
                                widgetItem.title = hgtItemObj.get("header").getAsString();
                            }
                            if (hgtItemObj.has("showHeader")) {
                                widgetItem.showTitle = hgtItemObj.get("showHeader").getAsBoolean();
                            }
                            if (hgtItemObj.has("header")) {
                                widgetItem.name = hgtItemObj.get("header").getAsString();
                            }
                            if (hgtItemObj.has("open")) {
                                widgetItem.open = hgtItemObj.get("open").getAsBoolean();
                            }

                            homeQuoteConfigDataSourceDo(widgetItem, hgtItemObj);
                            homeQuoteConfigActionPageDo(widgetItem, hgtItemObj);
                            homeQuoteConfigDisplayDo(widgetItem, hgtItemObj);
                        }
                        hgtConfigItems.add(widgetItem);
                    }
                    hgtConfig.widgetItems = hgtConfigItems;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hgtConfig;
    }
}
