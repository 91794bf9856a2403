/*
 * Builds and shows a dialog pinned to the bottom of the screen. The dialog lists buttons supplied
 * by the caller, with an optional title above them and a separate cancel button below. Callers
 * queue ActionItem entries and an optional title, then call show(), which builds the whole view
 * tree from that state each time. dismiss() and isShowing() act on the dialog that show() last
 * created, and do nothing useful before the first show().
 */
package com.wellebex.imageacquisition.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.imageacquisition.R;

import java.util.ArrayList;

/**
 * 自定窗口，底部弹出框
 */
public class ActionSheet {

	/**
	 * Non-static inner class, so an instance can only be made through an existing sheet, as
	 * sheet.new ActionItem(...). The id becomes the button's view id, so one shared listener can
	 * tell the buttons apart with v.getId().
	 */
	public class ActionItem {

		private String text;
		private int id;
		private View.OnClickListener onClickListener;

		public ActionItem(String text, int id, View.OnClickListener onClickListener) {
			this.text = text;
			this.id = id;
			this.onClickListener = onClickListener;
		}
	}

	private Context mContext;

	private ArrayList<ActionItem> mItems;

	/**
	 * Null until show() runs; each call to show() replaces it with a new dialog.
	 */
	private AlertDialog mPopupWindow;

	private String mTitle;

	public ActionSheet(Context context) {
		this.mContext = context;
		this.mItems = new ArrayList<ActionItem>();
	}

	public void addActionItem(ActionItem item) {
		this.mItems.add(item);
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * The item's listener is attached as it is. Tapping an item button does not close the sheet,
	 * so the listener must call dismiss() itself if the sheet should close.
	 */
	private Button createItemButton(ActionItem item) {
		Button button = new Button(mContext);
		button.setId(item.id);
		button.setText(item.text);
		button.setTextSize(18.0f);
		button.setTextColor(mContext.getResources().getColor(R.color.action_sheet_item_color));
		button.setBackgroundColor(Color.TRANSPARENT);

		// Button heights go through GmuUtils.dip2px. The 10 margins used below go to setMargins,
		// which takes pixels, unchanged.
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, GmuUtils.dip2px(mContext, 45));
		button.setLayoutParams(btnParams);

		button.setOnClickListener(item.onClickListener);

		return button;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The dialog is created and shown before any content exists. The rest of show() fills it
		// through setContentView and then resizes its window.
		mPopupWindow = builder.show();

		LinearLayout contentView = new LinearLayout(mContext);
		LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(contentViewParams);
		contentView.setOrientation(LinearLayout.VERTICAL);
		mPopupWindow.setContentView(contentView);

		// 添加按钮
		LinearLayout btnGrid = new LinearLayout(mContext);
		LinearLayout.LayoutParams btnGridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnGridParams.setMargins(10, 0, 10, 0);
		btnGrid.setLayoutParams(btnGridParams);

		btnGrid.setBackgroundResource(R.drawable.action_sheet_corners_bg);
		btnGrid.setOrientation(LinearLayout.VERTICAL);

		// 添加标题
		if (!TextUtils.isEmpty(mTitle)) {
			// 标题
			TextView headView = new TextView(mContext);
			headView.setText(mTitle);
			headView.setTextColor(mContext.getResources().getColor(R.color.gray));
			headView.setTextSize(12);
			headView.setBackgroundColor(Color.TRANSPARENT);
			headView.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, GmuUtils.dip2px(mContext, 30));
			headView.setLayoutParams(layoutParams);

			// The title and its divider go into the same rounded container as the items, so they
			// share its background.
			btnGrid.addView(headView);

			// 分割线
			View sepView = new View(mContext);
			sepView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, GmuUtils.dip2px(mContext, 1)));
			sepView.setBackgroundResource(R.drawable.qii_list_divider);

			btnGrid.addView(sepView);
		}

		for (int i = 0; i < mItems.size(); i++) {

			btnGrid.addView(createItemButton(mItems.get(i)));

			// A divider follows every item but the last. With three items the container gets
			// button, divider, button, divider, button.
			if (i != mItems.size() - 1) {

				View sepView = new View(mContext);
				sepView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, GmuUtils.dip2px(mContext, 1)));
				sepView.setBackgroundResource(R.drawable.qii_list_divider);

				btnGrid.addView(sepView);
			}
		}

		contentView.addView(btnGrid);

		// 取消按钮
		Button cancelBtn = new Button(mContext);
		cancelBtn.setText("取消");
		cancelBtn.setTextSize(18.0f);
		cancelBtn.setTextColor(mContext.getResources().getColor(R.color.action_sheet_item_color));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel dismisses the dialog, so isShowing() turns false.
				mPopupWindow.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, GmuUtils.dip2px(mContext, 45));
		cancelBtnParams.setMargins(10, 10, 10, 10);
		cancelBtn.setLayoutParams(cancelBtnParams);

		cancelBtn.setBackgroundResource(R.drawable.action_sheet_corners_bg);
		contentView.addView(cancelBtn);

		// 调整弹框的位置
		WindowManager.LayoutParams params = mPopupWindow.getWindow().getAttributes();
		// Full width, a height that wraps the content, and BOTTOM gravity pin the sheet to the
		// bottom edge of the screen.
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		mPopupWindow.getWindow().setAttributes(params);

	}

	public void dismiss() {
		// Does nothing if show() has never run.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}

	}

	public boolean isShowing() {
		// False before the first show(); after that, the state of the latest dialog.
		return mPopupWindow != null ? mPopupWindow.isShowing() : false;
	}
}
