/*
 * Rebuilds the quotation fragment's tab bar when a local broadcast reports that the tab list
 * changed. It reads three parallel lists from the "gmu" preferences: names, ids and new-function
 * flags, each separated by "<>". It clears the fragment's tab bar, re-adds one button per entry
 * with the configured colors, shows the content for the bar's mButId and scrolls the bar back to
 * its start.
 */
package com.wellebex.quotationgmu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.wellebex.gmubase.manager.GmuConfig;

import org.json.JSONObject;

public class EditQuoteBroadcastReceiver extends BroadcastReceiver{
    /**
     * Supplies the Activity for preferences as well as the tab bar, config and layouts that get
     * rebuilt, so broadcasts must only arrive while the fragment is attached.
     */
    final QuotationGmuFragment fragment;

    public EditQuoteBroadcastReceiver(QuotationGmuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void onReceive(Context context, Intent intent) {
		// Only this action is handled, compared case-insensitively; any other action leaves the
		// bar untouched.
		if (intent.getAction().equalsIgnoreCase(
                "qii.change.my.quote.list.Action")) {
			SharedPreferences preferences = fragment.getActivity()
                    .getSharedPreferences("gmu", Context.MODE_PRIVATE);
			String str = preferences.getString(
                    "mQuotelist", "");
			String str_id = preferences.getString(
                    "mQuotelistindex", "");
			String str_flag = preferences.getString(
                    "mQuotelistnewFunctionFlag", "");
			// Each stored list starts with the "<>" separator, so the first two characters are
			// dropped before splitting to avoid an empty first entry: "<>A<>B" becomes "A<>B",
			// then ["A","B"].
			String str_s = str.substring(2, str.length());
			String str_id_s = str_id.substring(2, str_id.length());
			String str_flag_s = str_flag.substring(2, str_flag.length());

			String[] str_s_arr = str_s.split("<>");
			String[] str_id_arr = str_id_s.split("<>");
			String[] str_flag_arr = str_flag_s.split("<>");
			// 先remove掉所有的，修改完以后在填充进所有项

			fragment.mTabBar.removeAllViews();

			// Fallback colors, used only when the config has no style object; otherwise both are
			// replaced by the style's tab colors.
			int textColor = fragment.getResources().getColor(R.color.hlqg_white_c);
			int tabBarTextColor = fragment.getResources().getColor(
							R.color.hlqg_app_navi_bar_font_color);
			JSONObject gmustyle = fragment.mGmuConfig.getStyle();
			if (gmustyle != null) {
				textColor = GmuConfig.getGmuStyleColorValue(gmustyle,
                        "tabViewSelectedTextColor");
				tabBarTextColor = GmuConfig.getGmuStyleColorValue(gmustyle,
                        "tabViewTextColor");
				fragment.mTabBar.setGmuStyle(gmustyle);
			}
			// The three arrays are read with the same index, so the stored lists must have equal
			// length and stay in step, and every id must parse as an int.
			for (int i = 0; i < str_s_arr.length; i++) {
				if (str_flag_arr[i].equals("true")) {
					fragment.mTabBar.addButton(str_s_arr[i],
                            Integer.parseInt(str_id_arr[i]),
							R.style.hlqg_qii_home_bar_nomal_value, textColor,
							tabBarTextColor, Integer.parseInt(str_id_arr[i]),
							"true");
				} else {
					fragment.mTabBar.addButton(str_s_arr[i],
                            Integer.parseInt(str_id_arr[i]),
							R.style.hlqg_qii_home_bar_nomal_value, textColor,
							tabBarTextColor, Integer.parseInt(str_id_arr[i]),
							"false");
				}
			}

			// Shows the content for the id the rebuilt bar reports, and resets the scroll position
			// so the first buttons are in view.
			fragment.changeTabContent(fragment.mainLayout,
					fragment.mTabBar.mButId);
			fragment.scollview_bargroup.scrollTo(0, 0);

		}

	}

}
