/*
 * Holds the query settings for ranking requests of a RankFragment: markets, columns, sort type,
 * order type, page number, block, name and extra JSON parameters. The constructor fills defaults
 * that the setters overwrite. Getters hand back the stored arrays and objects themselves, so
 * changing a returned array changes this config.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import org.json.JSONObject;

class RankFragmentConfig
{
   final RankFragment fragment;

   RankFragmentConfig (RankFragment fragment)
     {
        this.fragment = fragment;
        markets = new String[]{
                "XSHE.es.smse",
                "XSHE.esa",
                "XSHE.es.gem",
                "XSHG.esa"
        };
        // The default order type is Integer.MIN_VALUE, not the -1 that RankListViewAttrs starts
        // with.
        orderType = Integer.MIN_VALUE;
        // Page numbers start at 1 here.
        pageNum = 1;
        sortType = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;
        columns = new String[]{
                "COL_NEW_PRICE",
                "COL_PRICE_CHANGE_PERCENT",
                "COL_PRICE_CHANGE",
                "COL_TOTAL_VOLUME",
                "COL_TOTAL_MONEY",
                "COL_CHANGE_HAND_RATIO",
                "COL_PRE_CLOSE_PRICE",
        };
     }

   /**
    * pageNum, block and sortType are package-private, so code in this package can change them
    * without the setters.
    */
   int pageNum;
   BlockItem block;
   QWQuoteBase.SORT sortType;
   private String[] markets;
   private String[] columns;
   private int orderType;
   /**
    * name and jsonParams stay null until their setters run; the constructor leaves them unset.
    */
   private String name;
   private JSONObject jsonParams;

   public JSONObject getJsonParams ()
     {
        return jsonParams;
     }

   public void setPageNum (int pageNum)
     {
        this.pageNum = pageNum;
     }

   public void setBlock (BlockItem block)
     {
        this.block = block;
     }

   public void setSortType (QWQuoteBase.SORT sortType)
     {
        this.sortType = sortType;
     }

   public void setName (String name)
     {
        this.name = name;
     }

   public void setJsonParams (JSONObject jsonParams)
     {
        this.jsonParams = jsonParams;
     }

   public void setMarkets (String[] markets)
     {
        this.markets = markets;
     }


   public String getName ()
     {
        return name;
     }

   public void setOrderType (int orderType)
     {
        this.orderType = orderType;
     }

   public void setColumns (String[] columns)
     {
        this.columns = columns;
     }

   public String[] getMarkets ()
     {
        return markets;
     }

   public BlockItem getBlock ()
     {
        return block;
     }

   public int getPageNum ()
     {
        return pageNum;
     }

   public QWQuoteBase.SORT getSortType ()
     {
        return sortType;
     }

   public String[] getColumns ()
     {
        return columns;
     }

   public int getOrderType ()
     {
        return orderType;
     }
}
