/*
 * Keeps the indicator parameter fields in order while the first slider is dragged. The first field
 * mirrors the slider. On the DMA and MACD screens the second field is pushed above the new value
 * when it would fall at or below it; on the RSI screen the second and third fields are. Each field
 * that moves also moves its slider, and all state lives on the passed fragment.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotewidget.widget.CanDragProgressView;

class KlineDragSyncListener implements CanDragProgressView.DragListener {
    KlineDragSyncListener(KlineSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrag(CanDragProgressView progress, float value) {
        // %1.0f rounds to a whole number, so a drag value of 12.6 shows as "13".
        fragment.edit_item_1.setText(String.format("%1.0f", value));
        if (fragment.getHeader().getTitle().toString().equals("DMA设置")
                || fragment.getHeader().getTitle().toString().equals("MACD设置")) {
            // An empty second field is left alone, and non-numeric text makes parseFloat throw.
            // Example: value 20 with field 2 at 15 sets field 2 and its slider to 21.
            if (!fragment.edit_item_2.getText().toString().equals("") && Float.parseFloat(fragment.edit_item_2.getText().toString()) <= value) {
                if (value < 100) {
                    fragment.edit_item_2.setText(String.format("%1.0f", value + 1));
                    fragment.progress_2.setmFirstValue(value + 1);
                } else {
                    // At 100 or more the field is set equal to value rather than value + 1.
                    fragment.edit_item_2.setText(String.format("%1.0f", value));
                    fragment.progress_2.setmFirstValue(value);
                }
            }
        }
        if (fragment.getHeader().getTitle().toString().equals("RSI设置")) {
            if (!fragment.edit_item_2.getText().toString().equals("") && Float.parseFloat(fragment.edit_item_2.getText().toString()) <= value) {
                if (value < 100) {
                    fragment.edit_item_2.setText(String.format("%1.0f", value + 1));
                    fragment.progress_2.setmFirstValue(value + 1);
                    // Field 3 is moved together with field 2 here, only when it is empty or below value+2.
                    if (fragment.edit_item_3.getText().toString().equals("") || Float.parseFloat(fragment.edit_item_3.getText().toString()) < value + 2) {
                        fragment.edit_item_3.setText(String.format("%1.0f", value + 2));
                        fragment.progress_3.setmFirstValue(value + 2);
                    }
                } else {
                    fragment.edit_item_2.setText(String.format("%1.0f", value));
                    fragment.progress_2.setmFirstValue(value);
                }
            }
            // When value is below 100 and field 2 was moved above, field 3 already exceeds value,
            // so this check then does nothing. From 99 upward field 3 is pinned to 100.
            if (!fragment.edit_item_3.getText().toString().equals("") && Float.parseFloat(fragment.edit_item_3.getText().toString()) <= value) {
                if (value < 99) {
                    fragment.edit_item_3.setText(String.format("%1.0f", value + 2));
                    fragment.progress_3.setmFirstValue(value + 2);
                } else {
                    fragment.edit_item_3.setText("100");
                    fragment.progress_3.setmFirstValue(100f);
                }
            }
        }
    }

    final KlineSetFragment fragment;
}
