/*
 * Loads named page templates from the app's template XML resource when constructed and keeps them
 * in a map keyed by page name. Each page element yields a TemplateItem holding its loaded class,
 * and init-param elements that follow it add string entries to that item's bundle. Callers then
 * look templates up by name, by part of a class name, or as a full list, and may add fallback
 * entries later with addDefaultTemplate, which never replaces an existing one.
 */
package com.wellebex.hybrid.manager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.wellebex.hybrid.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * TemplateParser 的作用 解析 template.xml 中的页面模版，并支持动态添加默认页面
 */
public class TemplateParser {

	public static final String TAG = TemplateParser.class.getName();

	// 页面存储的数据（--- 这个参数是从template.xml中读取的已经有的页面）
	private Map<String, TemplateItem> templates = new HashMap<String, TemplateItem>();

    /**
     * 构造 TemplateParser 实例
     * 获取template.xml中的数据 --- 作用是初始化这个数据
     */
	public TemplateParser(Context ctx) {
		parse(ctx);
	}

    /**
     * 获取对应名字的模版（页面）
     */
	public TemplateItem getTemplate(String name) {
		return templates.get(name);
	}

    /**
     * 获取类名包含指定字符串的模版的简称
     */
    public String getTemplateKeyName(String name){
        Set<Map.Entry<String, TemplateItem>> entrySets = templates.entrySet();
        Map.Entry<String, TemplateItem> itemMap;
        Iterator<Map.Entry<String, TemplateItem>> iterator = entrySets.iterator();
        while (iterator.hasNext()) {
            itemMap = iterator.next();
            if (itemMap.getValue().getClazz().getName().contains(name)) {
                return itemMap.getKey();
            }
        }
        return null;
    }

	public ArrayList<TemplateItem> getAllTemplates() {
		// A fresh list, so adding to or removing from it leaves the map unchanged, though the
		// items are the same objects.
		ArrayList<TemplateItem> templatesList = new ArrayList<TemplateItem>();
		templatesList.addAll(templates.values());

		return templatesList;
	}

    /**
     * 解析 template.xml
     * @param ctx -- 外部Activity
     */
	private void parse(Context ctx) {
        if (ctx == null) {
            LogUtils.i(TAG, "There is no activity. Is this on the lock screen?");
            return;
        }

		Resources res = ctx.getResources();
		// 获取模板的ID
		int id = res.getIdentifier("template", "xml", ctx.getClass().getPackage().getName());
		if (id == 0) {
			id = res.getIdentifier("template", "xml", ctx.getPackageName());
			LogUtils.i(TAG, "template.xml missing. hybrid replace ...");
		}

        if(id == 0){
            LogUtils.d(TAG,"template.xml missing....");
        }else{
            XmlResourceParser parser = res.getXml(id);

            // Starts at -1, which matches no event, so the first pass only advances the parser.
            int eventType = -1;
            String strNode = null;
            TemplateItem template = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    strNode = parser.getName();
                    if (strNode.equals("page")) {
                        // Cleared at every page element so that init-params after a page with
                        // missing attributes or an unloadable class are dropped instead of landing
                        // on the previous page.
                        template = null;
                        String strName = parser.getAttributeValue(null, "name");
                        String strValue = parser.getAttributeValue(null, "class");
                        if (strName != null && strValue != null) {
                            try {
                                Class<?> classPage = Class.forName(strValue);

                                template = new TemplateItem(strName);
                                template.setClazz(classPage);
                                // A repeated page name replaces the earlier item.
                                templates.put(template.getName(), template);
                            } catch (ClassNotFoundException e) {
                                LogUtils.d(TAG, "ClassNotFoundException: %s", strValue);
                            }
                        }
                    } else if (strNode.equals("init-param")) {
                        String strName = parser.getAttributeValue(null, "name");
                        String strValue = parser.getAttributeValue(null, "value");
                        // Parameters go to the most recent loaded page, with names mapped by
                        // checkParamName.
                        if (template != null) {
                            template.getBundle().putString(checkParamName(strName), strValue);
                        }
                    }
                }

                try {
                    eventType = parser.next();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

	}

    /**
     * 动态添加一个默认的页面
     */
    public void addDefaultTemplate(String name, String pageName) {
        try {
            // An entry already present, such as one read from the XML, is kept; an unknown class
            // leaves the map untouched.
            if (!templates.containsKey(name)) {
                TemplateItem template = new TemplateItem(name);
                Class<?> classPage = Class.forName(pageName);
                template.setClazz(classPage);
                templates.put(template.getName(), template);
            }
        } catch (ClassNotFoundException e) {
            // 找不到页面类时忽略
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转换页面参数名称
     */
	private String checkParamName(String strName) {
		// Example: "header" becomes "hl_key_header", "footer" becomes "hl_key_footer", and any
		// other name, or null, passes through unchanged.
		if ("header".equals(strName)) {
			strName = "hl_key_header";
		} else if ("footer".equals(strName)) {
			strName = "hl_key_footer";
		}

		return strName;
	}

}
