/*
 * Six list event kinds, from sorting and page turns to refreshes and market switches.
 */
package com.wellebex.quotationgmu;

enum ListEventType {
    General, Sort, TurnPage, TimeRefresh, HandRefresh, SwitchMarket;
}
