/*
 * Selects the text_qianfuquan option and clears text_bufuquan, mirroring NoAdjustClickListener's
 * backgrounds and text colors. It then commits "qianfuquan" as "1" through the fragment's editor,
 * so the choice is kept across visits.
 */
package com.wellebex.quotationgmu;

import android.graphics.Color;
import android.view.View;

class PreAdjustClickListener implements View.OnClickListener {
    final EditKlineFragment fragment;

    PreAdjustClickListener(EditKlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.text_qianfuquan.setBackgroundResource(R.drawable.btn_bg_item1);
        fragment.text_bufuquan.setBackgroundResource(R.drawable.btn_bg_item2_un);
        fragment.text_qianfuquan.setTextColor(Color.parseColor("#ffffff"));
        fragment.text_bufuquan.setTextColor(Color.parseColor("#fa5d5d"));
        fragment.editor.putString("qianfuquan", "1");
        fragment.editor.commit();
    }
}
