/*
 * Fetches the buy or sell history for the indicator or candlestick pattern stored under the
 * "selected" preference, then writes a one-line summary with colored highlights into the
 * activity's views. doInBackground picks the endpoint from that key, and onPostExecute runs
 * afterward on the UI thread. It reads buy_cnt and percentwin from the activity and sets the B/S
 * badge and the summary text. All state is shared through fields of the held activity; the task
 * keeps none of its own.
 */
package com.wellebex.stockdetailgmu.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.wellebex.stockdetailgmu.R;

/**
 * 获取形态或指标历史记录
 *
 */
class PatternHistoryTask extends AsyncTask<String, Integer, Void> {
    /**
     * The activity supplies the preferences, the two request helpers, the result fields and the
     * target views, and this task reads and writes them directly.
     */
    final QiiQuoteStockActivity activity;

    PatternHistoryTask(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    /**
     * A missing "selected" preference defaults to "kdj" and so takes the indicator endpoint. The
     * base URL comes from the "url" preference, falling back to the server-root string resource,
     * and the endpoint path is appended to it.
     */
    @Override
    protected Void doInBackground(String... params) {
        // The five indicator keys kdj, macd, rsi, ma and boll go to getIndexHis.json through
        // doPostIndex; any other key, including every pattern key handled in onPostExecute, goes
        // to getPatternHis.json through doPost.
        if (activity.sharedPreferences.getString("selected", "kdj").equals("kdj") || activity.sharedPreferences.getString("selected", "kdj").equals("macd") || activity.sharedPreferences.getString("selected", "kdj").equals("rsi") || activity.sharedPreferences.getString("selected", "kdj").equals("ma") || activity.sharedPreferences.getString("selected", "kdj").equals("boll")) {
            activity.doPostIndex(activity.sharedPreferences.getString("url", activity.getString(com.wellebex.whly.pro.R.string.hlms_dog_server_root)) + "/fstock/analytics/getIndexHis.json");
        } else {
            activity.doPost(activity.sharedPreferences.getString("url", activity.getString(com.wellebex.whly.pro.R.string.hlms_dog_server_root)) + "/fstock/analytics/getPatternHis.json");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Nothing is changed unless buy_cnt is a non-empty string and percentwin is nonzero, so an
        // empty count or a zero win rate leaves the previous badge and text in place.
        if ((!activity.buy_cnt.equals("")) && (activity.percentwin != 0)) {
            // The keys hhzx, wygd and szwy take the sell branch further down; every other key is
            // handled here as a buy pattern or an indicator.
            if ((!activity.sharedPreferences.getString("selected", "kdj").equals("hhzx")) && (!activity.sharedPreferences.getString("selected", "kdj").equals("wygd")) && (!activity.sharedPreferences.getString("selected", "kdj").equals("szwy"))) {
                // The badge is set to B first; for indicator keys the ISSHOW_INDEX_BTN_BUY check
                // below may overwrite it with S and the alternate background.
                activity.img_buy_info.setText("B");
                activity.img_buy_info.setBackgroundResource(R.drawable.buy_info_bg);
                if (activity.sharedPreferences.getString("selected", "kdj").equals("zczx")) {
                    // Each pattern branch sets plain text first, then replaces it with a styled
                    // copy whose span offsets come from string lengths.
                    activity.textview_trend_dog.setText("早晨之星形态今日出现买点，历史出现" + activity.buy_cnt +  "次，5日胜率" + activity.percentwin + "%");
                    // mText ends after the count, mText1 ends just before the win rate, and mText2
                    // ends after the percent sign. Their lengths mark the span boundaries,
                    // measured from a 17-character prefix.
                    String mText = "乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt;
                    String mText1 = "乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt + "次，5日胜率";
                    String mText2 = "乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt + "次，5日胜率" + activity.percentwin + "%";

                    //绘制颜色
                    SpannableStringBuilder builder = new SpannableStringBuilder(activity.textview_trend_dog.getText().toString());
                    // The builder is made from the plain String of the text, so it starts with no
                    // spans, and the three spans below are its only styling.
                    ForegroundColorSpan signalSpan = new ForegroundColorSpan(Color.RED);
                    ForegroundColorSpan countSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    // The head before the signal word is 10 characters: a four-character pattern
                    // name plus 形态今日出现. Indexes 10 to 12 therefore cover 买点, which is colored red.
                    builder.setSpan(signalSpan, 10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // With buy_cnt "12", the count span runs from 17 to 19. mText1 then has length
                    // 25, and if the win rate prints as "60" the rate span runs from 25 to 28 and
                    // covers "60%"; both spans are black.
                    builder.setSpan(countSpan, "乌云盖顶形态今日出现卖点，历史出现".length(), mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(blackSpan, mText1.length(), mText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Setting the builder replaces the plain text written a few lines earlier with
                    // the styled version.
                    activity.textview_trend_dog.setText(builder);
                } else if (activity.sharedPreferences.getString("selected", "kdj").equals("sgcx")) {
                    // Same layout as the branch above, with another four-character pattern name,
                    // so the head, signal span and count offsets are the same.
                    activity.textview_trend_dog.setText("曙光初现形态今日出现买点，历史出现" + activity.buy_cnt +  "次，5日胜率" + activity.percentwin + "%");
                    String mText = "乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt;
                    String mText1 = "乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt + "次，5日胜率";
                    String mText2 = "乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt + "次，5日胜率" + activity.percentwin + "%";
                    //绘制颜色
                    SpannableStringBuilder builder = new SpannableStringBuilder(activity.textview_trend_dog.getText().toString());
                    ForegroundColorSpan signalSpan = new ForegroundColorSpan(Color.RED);
                    ForegroundColorSpan countSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    builder.setSpan(signalSpan, 10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(countSpan, "乌云盖顶形态今日出现卖点，历史出现".length(), mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(blackSpan, mText1.length(), mText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.textview_trend_dog.setText(builder);
                } else if (activity.sharedPreferences.getString("selected", "kdj").equals("hsb")) {
                    // The pattern name here is three characters, so every offset shifts down by
                    // one. The head is 9 characters, the signal span 9 to 11 covers 买点, and the
                    // prefix is 16. With buy_cnt "12", the count spans 16 to 18 and the rate
                    // starts at 24.
                    activity.textview_trend_dog.setText("红三兵形态今日出现买点，历史出现" + activity.buy_cnt +  "次，5日胜率" + activity.percentwin + "%");
                    String mText = "红三兵形态今日出现买点，历史出现" + activity.buy_cnt;
                    String mText1 = "红三兵形态今日出现买点，历史出现" + activity.buy_cnt + "次，5日胜率";
                    String mText2 = "红三兵形态今日出现买点，历史出现" + activity.buy_cnt + "次，5日胜率" + activity.percentwin + "%";
                    //绘制颜色
                    SpannableStringBuilder builder = new SpannableStringBuilder(activity.textview_trend_dog.getText().toString());
                    ForegroundColorSpan signalSpan = new ForegroundColorSpan(Color.RED);
                    ForegroundColorSpan countSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    builder.setSpan(signalSpan, 9, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(countSpan, "红三兵形态今日出现买点，历史出现".length(), mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(blackSpan, mText1.length(), mText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.textview_trend_dog.setText(builder);
                } else {
                    // For indicator keys the buy or sell direction comes from the
                    // ISSHOW_INDEX_BTN_BUY preference, not from the key. A missing value defaults
                    // to "buy". Any other value switches to S, the alternate background and the 卖点
                    // texts.
                    if (activity.sharedPreferences.getString("ISSHOW_INDEX_BTN_BUY", "buy").equals("buy")) {
                        activity.img_buy_info.setText("B");
                        activity.img_buy_info.setBackgroundResource(R.drawable.buy_info_bg);

                        // Indicator summaries use the four-character 次，胜率 segment without the 5日
                        // used by patterns, and the offsets computed below account for that.
                        if (activity.sharedPreferences.getString("selected", "kdj").equals("kdj")) {
                            activity.textview_trend_dog.setText("KDJ指标今日出现买点，历史出现" + activity.buy_cnt +  "次，胜率" + activity.percentwin + "%");
                        } else if (activity.sharedPreferences.getString("selected", "kdj").equals("macd")) {
                            activity.textview_trend_dog.setText("MACD指标今日出现买点，历史出现" + activity.buy_cnt +  "次，胜率" + activity.percentwin + "%");
                        } else if (activity.sharedPreferences.getString("selected", "kdj").equals("rsi")) {
                            activity.textview_trend_dog.setText("RSI指标今日出现买点，历史出现" + activity.buy_cnt +  "次，胜率" + activity.percentwin + "%");
                        } else if (activity.sharedPreferences.getString("selected", "kdj").equals("ma")) {
                            activity.textview_trend_dog.setText("MA指标今日出现买点，历史出现" + activity.buy_cnt +  "次，胜率" + activity.percentwin + "%");
                        } else if (activity.sharedPreferences.getString("selected", "kdj").equals("boll")) {
                            activity.textview_trend_dog.setText("BOLL指标今日出现买点，历史出现" + activity.buy_cnt +  "次，胜率" + activity.percentwin + "%");
                        }
                    } else {
                        activity.img_buy_info.setText("S");
                        activity.img_buy_info.setBackgroundResource(R.drawable.buy_info_bg_2);

                        if (activity.sharedPreferences.getString("selected", "kdj").equals("kdj")) {
                            activity.textview_trend_dog.setText("KDJ指标今日出现卖点，历史出现" + activity.buy_cnt +  "次，胜率" + activity.percentwin + "%");
                        } else if (activity.sharedPreferences.getString("selected", "kdj").equals("macd")) {
                            activity.textview_trend_dog.setText("MACD指标今日出现卖点，历史出现" + activity.buy_cnt +  "次，胜率" + activity.percentwin + "%");
                        } else if (activity.sharedPreferences.getString("selected", "kdj").equals("rsi")) {
                            activity.textview_trend_dog.setText("RSI指标今日出现卖点，历史出现" + activity.buy_cnt +  "次，胜率" + activity.percentwin + "%");
                        } else if (activity.sharedPreferences.getString("selected", "kdj").equals("ma")) {
                            activity.textview_trend_dog.setText("MA指标今日出现卖点，历史出现" + activity.buy_cnt +  "次，胜率" + activity.percentwin + "%");
                        } else if (activity.sharedPreferences.getString("selected", "kdj").equals("boll")) {
                            activity.textview_trend_dog.setText("BOLL指标今日出现卖点，历史出现" + activity.buy_cnt +  "次，胜率" + activity.percentwin + "%");
                        }
                    }
                    // The offsets are built from the lowercase key while the shown text uses an
                    // uppercase label of the same length, so the positions line up. 买点 and 卖点 are
                    // both two characters, so the same offsets also serve the sell text. For
                    // "kdj", mText has length 11 and mText1 has length 16; with buy_cnt "12",
                    // mText2 has length 18.
                    String mText = activity.sharedPreferences.getString("selected", "kdj") + "指标今日出现买点";
                    String mText1 = activity.sharedPreferences.getString("selected", "kdj") + "指标今日出现买点，历史出现";
                    String mText2 = activity.sharedPreferences.getString("selected", "kdj") + "指标今日出现买点，历史出现" + activity.buy_cnt;
                    String mText3 = activity.sharedPreferences.getString("selected", "kdj") + "指标今日出现买点，历史出现" + activity.buy_cnt + "次，胜率";
                    // Continuing the "kdj" example, mText3 has length 22. If the win rate prints
                    // as "60", mText4 has length 25, so the rate span covers "60%".
                    String mText4 = activity.sharedPreferences.getString("selected", "kdj") + "指标今日出现买点，历史出现" + activity.buy_cnt + "次，胜率" + activity.percentwin + "%";

                    //绘制颜色
                    SpannableStringBuilder builder = new SpannableStringBuilder(activity.textview_trend_dog.getText().toString());
                    ForegroundColorSpan signalSpan = new ForegroundColorSpan(Color.RED);
                    // The sell direction recolors the signal word green (#32a647) in place of red,
                    // matching the S badge.
                    if(!activity.sharedPreferences.getString("ISSHOW_INDEX_BTN_BUY", "buy").equals("buy")){
                        signalSpan = new ForegroundColorSpan(Color.parseColor("#32a647"));
                    }

                    ForegroundColorSpan countSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    // Length minus 2 picks the last two characters of mText, the 买点 or 卖点 word;
                    // for "kdj" that is 9 to 11.
                    builder.setSpan(signalSpan, mText.length() - 2, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(countSpan, mText1.length(), mText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(blackSpan, mText3.length(), mText4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.textview_trend_dog.setText(builder);
                }
            } else {
                // Sell patterns always get S and the alternate background, and their signal word
                // is colored green instead of red.
                activity.img_buy_info.setText("S");
                activity.img_buy_info.setBackgroundResource(R.drawable.buy_info_bg_2);
                if (activity.sharedPreferences.getString("selected", "kdj").equals("hhzx")){
                    // The pattern name here is four characters as well, so the head is 10
                    // characters, the signal span 10 to 12 covers 卖点, and the count starts at 17.
                    activity.textview_trend_dog.setText("黄昏之星形态今日出现卖点，历史出现" + activity.buy_cnt +  "次，5日胜率" + activity.percentwin + "%");
                    String mText = "黄昏之星形态今日出现卖点，历史出现" + activity.buy_cnt;
                    String mText1 = "黄昏之星形态今日出现卖点，历史出现" + activity.buy_cnt + "次，5日胜率";
                    String mText2 = "黄昏之星形态今日出现卖点，历史出现" + activity.buy_cnt + "次，5日胜率" + activity.percentwin + "%";
                    //绘制颜色
                    SpannableStringBuilder builder = new SpannableStringBuilder(activity.textview_trend_dog.getText().toString());
                    ForegroundColorSpan signalSpan = new ForegroundColorSpan(Color.parseColor("#32a647"));
                    ForegroundColorSpan countSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    builder.setSpan(signalSpan, 10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(countSpan, "黄昏之星形态今日出现卖点，历史出现".length(), mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(blackSpan, mText1.length(), mText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.textview_trend_dog.setText(builder);
                } else if (activity.sharedPreferences.getString("selected", "kdj").equals("wygd")){
                    // Same offsets as the branch above: the four-character name keeps the
                    // 17-character prefix.
                    activity.textview_trend_dog.setText("乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt +  "次，5日胜率" + activity.percentwin + "%");
                    String mText = "乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt;
                    String mText1 = "乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt + "次，5日胜率";
                    String mText2 = "乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt + "次，5日胜率" + activity.percentwin + "%";
                    //绘制颜色
                    SpannableStringBuilder builder = new SpannableStringBuilder(activity.textview_trend_dog.getText().toString());
                    ForegroundColorSpan signalSpan = new ForegroundColorSpan(Color.parseColor("#32a647"));
                    ForegroundColorSpan countSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    builder.setSpan(signalSpan, 10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(countSpan, "乌云盖顶形态今日出现卖点，历史出现".length(), mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(blackSpan, mText1.length(), mText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.textview_trend_dog.setText(builder);
                } else {
                    // Any remaining sell key, which after the check above can only be szwy, lands
                    // here. Its offsets use a 17-character prefix, the same length as the
                    // displayed one.
                    activity.textview_trend_dog.setText("三只乌鸦形态今日出现卖点，历史出现" + activity.buy_cnt +  "次，5日胜率" + activity.percentwin + "%");
                    String mText = "乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt;
                    String mText1 = "乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt + "次，5日胜率";
                    String mText2 = "乌云盖顶形态今日出现卖点，历史出现" + activity.buy_cnt + "次，5日胜率" + activity.percentwin + "%";
                    //绘制颜色
                    SpannableStringBuilder builder = new SpannableStringBuilder(activity.textview_trend_dog.getText().toString());
                    ForegroundColorSpan signalSpan = new ForegroundColorSpan(Color.parseColor("#32a647"));
                    ForegroundColorSpan countSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    builder.setSpan(signalSpan, 10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(countSpan, "乌云盖顶形态今日出现卖点，历史出现".length(), mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(blackSpan, mText1.length(), mText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.textview_trend_dog.setText(builder);
                }
            }

        }
    }
}
