/*
 * Stacks a touch-enabled QwKlineView with a mode label at the top right. Each click on the label
 * moves to the next entry of MODE_NAMES. It writes the new index through IKlineLandscapeWidget,
 * relabels itself and reports the index to the same IKlineEvent that the chart receives. The
 * stored mode is always read back through getKlineMode, so setInterface must be called before
 * showKlineModeView, or the label shows index 0.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;

import org.json.JSONObject;

/**
 * 横屏 K 线：可触摸的 K 线图（焦点、向左翻页、点副图换指标），右上角为复权方式切换（前复权/不复权）。
 * 复权方式由 IKlineLandscapeWidget 读写保存，切换后通过 IKlineEvent.onKlineModeChanged 让页面重新加载。
 */
public class QiiKlineLandscapeWidget extends FrameLayout {

    public interface IKlineLandscapeWidget {
        int getKlineMode();

        void saveKlineMode(String mode);
    }

    /**
     * A mode is an index into this array.
     */
    private static final String[] MODE_NAMES = {"前复权", "不复权"};

    private final QwKlineView mKlineView;
    private final TextView mModeView;
    private IKlineLandscapeWidget mInterface;
    private QwKlineView.IKlineEvent mKlineEvent;

    public QiiKlineLandscapeWidget(Context context, JSONObject style) {
        super(context);
        mKlineView = new QwKlineView(context);
        mKlineView.setEnableTouch(true);
        addView(mKlineView);
        mModeView = new TextView(context);
        mModeView.setTextSize(12);
        mModeView.setTextColor(QWColorUtils.CHAR_COLOR);
        mModeView.setPadding(12, 4, 12, 4);
        mModeView.setVisibility(GONE);
        mModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two names the index toggles: 0 becomes 1, and 1 becomes 0.
                int mode = (getKlineMode() + 1) % MODE_NAMES.length;
                // The index is saved as a decimal string, but the interface's getKlineMode returns
                // it as an int.
                mInterface.saveKlineMode(String.valueOf(mode));
                mModeView.setText(MODE_NAMES[mode]);
                if (mKlineEvent != null) {
                    mKlineEvent.onKlineModeChanged(mode);
                }
            }
        });
        addView(mModeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    private int getKlineMode() {
        int mode = mInterface == null ? 0 : mInterface.getKlineMode();
        // Any value outside the array, such as -1 or 5, falls back to 0. A missing interface also
        // gives 0.
        return mode >= 0 && mode < MODE_NAMES.length ? mode : 0;
    }

    public QwKlineView getKlineView() {
        return mKlineView;
    }

    public void setInterface(IKlineLandscapeWidget klineInterface) {
        mInterface = klineInterface;
    }

    public void setKlineEvent(QwKlineView.IKlineEvent event) {
        // The event is kept here as well, so mode clicks report to the same listener that the
        // chart uses.
        mKlineEvent = event;
        mKlineView.setKlineEvent(event);
    }

    public QwKlineView.TechnicalIndicatorType getTechnicalIndicatorType() {
        return mKlineView.getTechnicalIndicatorType();
    }

    public void setTechnicalIndicatorType(QwKlineView.TechnicalIndicatorType type) {
        mKlineView.setTechnicalIndicatorType(type);
    }

    public void setViewModel(KlineViewModel viewModel) {
        mKlineView.setData(viewModel);
    }

    public void invalidateKlineView() {
        mKlineView.invalidate();
    }

    public void dataAdded(int add) {
        mKlineView.dataAdded(add);
    }

    /** 只对 A 股（非指数）显示复权切换 */
    public void showKlineModeView(boolean show) {
        mModeView.setText(MODE_NAMES[getKlineMode()]);
        mModeView.setVisibility(show ? VISIBLE : GONE);
    }
}
