/*
 * Describes one view tab of a RankListFragment: its markets, columns, block, name, and default
 * sort type and order type. RankListColumnHeaderListener copies the sort and order into the
 * fragment when the tab is selected. RankListSortListener falls back to them when a sort arrives
 * with order type -1.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.utils.QWQuoteBase;

class RankListViewAttrs
{
   final RankListFragment fragment;

   RankListViewAttrs (RankListFragment fragment)
     {
        this.fragment = fragment;
        markets = new String[]{
                "XSHE.es.smse",
                "XSHE.esa",
                "XSHE.es.gem",
                "XSHG.esa"
        };
        // The defaults are order -1 with SORT.NO, the same -1 that RankListSortListener treats as
        // a fallback to these fields.
        orderType = -1;
        sortType = QWQuoteBase.SORT.NO;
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
    * orderType, block and sortType are package-private; RankListSortListener reads sortType and
    * orderType directly.
    */
   int orderType;
   BlockItem block;
   QWQuoteBase.SORT sortType;
   private String[] markets;
   private String[] columns;
   /**
    * Stays null until setName is called.
    */
   private String name;

   public String getName ()
     {
        return name;
     }

   public void setOrderType (int orderType)
     {
        this.orderType = orderType;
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

   public void setMarkets (String[] markets)
     {
        this.markets = markets;
     }


   public int getOrderType ()
     {
        return orderType;
     }

   public void setColumns (String[] columns)
     {
        this.columns = columns;
     }

   public QWQuoteBase.SORT getSortType ()
     {
        return sortType;
     }

   public String[] getColumns ()
     {
        return columns;
     }
}
