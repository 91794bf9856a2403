/*
 * Tags why a RankListFragment requested data, which RankListDataHandler reads.
 */
package com.wellebex.quotationgmu;

enum RankListRequestType
{
   General,
   Sort,
   TurnPage,
   Refresh,
   SwitchMarket,
}
