/*
 * Tags why a RankFragment requested data, which RankDataHandler reads.
 */
package com.wellebex.quotationgmu;

enum RankFragmentRequestType
{
   General,
   Sort,
   TurnPage,
   Refresh,
   SwitchMarket,
}
