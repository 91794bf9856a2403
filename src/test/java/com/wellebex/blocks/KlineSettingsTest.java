package com.wellebex.blocks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.quotationgmu.R;
import com.wellebex.quotationgmu.adapter.EditKlineListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class KlineSettingsTest {

    private ActivityController<FragmentWrapperActivity> openSettings(Activity host, String indicator) {
        new EditKlineListAdapter(host, new ArrayList<String>(), null, null, null, "").openKlineSettings(indicator);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup();
    }

    @Test
    public void indicatorParametersAreSavedAndReadBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<FragmentWrapperActivity> page = openSettings(host, "MACD");
        Activity activity = page.get();
        assertEquals("短期与长期收盘价指数平均之差。", ((TextView) activity.findViewById(R.id.text_KlineDes_1)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit_item_1)).setText("10");
        ((EditText) activity.findViewById(R.id.edit_item_2)).setText("30");
        page.pause().stop().destroy();

        SharedPreferences sp = host.getSharedPreferences("gmu", Context.MODE_PRIVATE);
        assertEquals("10", sp.getString("MACD_1", ""));
        assertEquals("30", sp.getString("MACD_2", ""));
        Activity again = openSettings(host, "MACD").get();
        assertEquals("30", ((EditText) again.findViewById(R.id.edit_item_2)).getText().toString());
    }
}
