/*
 * Selects the text_bufuquan option and clears text_qianfuquan. Each button gets the opposite
 * background drawable and text color from the one PreAdjustClickListener sets. The choice is then
 * stored by committing "qianfuquan" as "0" through the fragment's editor.
 */
package com.wellebex.quotationgmu;

import android.graphics.Color;
import android.view.View;

class NoAdjustClickListener implements View.OnClickListener {
    final EditKlineFragment fragment;

    NoAdjustClickListener(EditKlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.text_qianfuquan.setBackgroundResource(R.drawable.btn_bg_item1_un);
        fragment.text_bufuquan.setBackgroundResource(R.drawable.btn_bg_item2);
        fragment.text_qianfuquan.setTextColor(Color.parseColor("#fa5d5d"));
        fragment.text_bufuquan.setTextColor(Color.parseColor("#ffffff"));
        // "0" is read as the opposite of the "1" that PreAdjustClickListener writes under the same
        // key.
        fragment.editor.putString("qianfuquan", "0");
        fragment.editor.commit();
    }
}
