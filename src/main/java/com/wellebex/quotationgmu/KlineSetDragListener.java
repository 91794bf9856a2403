/*
 * Copies each drag position of the progress view into the owner's sixth edit field, printed with
 * no decimals: a progress of 12.6 shows as 13.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotewidget.widget.CanDragProgressView;

class KlineSetDragListener implements CanDragProgressView.DragListener {

 final KlineSetFragment owner;

 KlineSetDragListener(KlineSetFragment owner) {
  super();
  this.owner = owner;
 }

 @Override
 public void onDrag(CanDragProgressView progressBar, float progress) {
  owner.edit_item_6.setText(String.format("%1.0f", progress));
 }

}
