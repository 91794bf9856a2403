/*
 * Turns one RealtimeViewModel into the display text, colour and key for a single field id of a
 * ranking row. getRankFieldValue switches on the id; each case reads one value from the view
 * model, formats prices through QWFormatUtils, and picks a colour, and the key echoes the id.
 * Up/down colours compare a price with the previous close, or with the previous settlement for a
 * future. With no view model set, any id yields "--" in black with key 0; an id no case matches
 * returns a RankResult with nothing set.
 */
package com.wellebex.quotewidget.item;

import android.graphics.Color;
import android.text.TextUtils;

import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

public class RankViewData {
	/**
	 * Null until setRealTimeViewModel is called; getRankFieldValue, getStockName and getShowCode
	 * all fall back to "--" in that case.
	 */
	private RealtimeViewModel viewModel;

	public RealtimeViewModel getRealTimeViewModel() {
		return viewModel;
	}

	public void setRealTimeViewModel(RealtimeViewModel realtimeViewModel) {
		this.viewModel = realtimeViewModel;
	}

	public RankResult getRankFieldValue(int fieldId, int keyStockNameColor, int keyStockCodeColor, int stockNameColor) {
		RankResult ret = new RankResult();
		if (viewModel == null) {
			ret.setColor(Color.BLACK);
			ret.setValue("--");
			ret.setKey(0);
		} else {
			float lastPrice = viewModel.getNewPrice();
			float preClosePrice = viewModel.getPreClosePrice();
			// For futures, the previous settlement replaces the previous close as the reference
			// for every up/down colour below.
			if (QWQuoteBase.isFuture(viewModel.getStock()))
				preClosePrice = viewModel.getFuturesPrevSettlement();
			int tradeStatus = viewModel.getTradeStatus();
			// Computed once here from the latest price and reused by each case that colours by
			// today's move.
			int upDownColor = QWColorUtils.getColor(lastPrice, preClosePrice);

			switch (fieldId) {
			case 4097:
			    ret.setColor(QWColorUtils.CHAR_COLOR);
				ret.setValue(getShowCode());
				ret.setKey(4097);
				break;
			case 4098:
				// Integer.MIN_VALUE means no color was given by the caller; the text colour is
				// used then.
				if (keyStockNameColor == Integer.MIN_VALUE)
					ret.setColor(QWColorUtils.CHAR_COLOR);
				else
					ret.setColor(keyStockNameColor);
				ret.setValue(getStockName());
				ret.setKey(4098);
				break;
			case 4133:
				// Same as the case above, but coloured by stockNameColor rather than
				// keyStockNameColor.
				if (stockNameColor == Integer.MIN_VALUE)
					ret.setColor(QWColorUtils.CHAR_COLOR);
				else
					ret.setColor(stockNameColor);
				ret.setValue(getStockName());
				ret.setKey(4133);
				break;
			case 4099:
				ret.setColor(upDownColor);
				// getPrice gives "--" when the view model has no stock.
				ret.setValue(getPrice(lastPrice, tradeStatus, viewModel.getStock()));
				ret.setKey(4099);
				break;
			case 4101:
				ret.setColor(Color.BLACK);
				ret.setValue(QWFormatUtils.formatPrice(viewModel.getStock(), preClosePrice));
				ret.setKey(4101);
				break;
			case 4100:
				float openPrice = viewModel.getOpenPrice();
				// Open, high and low are each compared with preClosePrice, not with the latest
				// price.
				ret.setColor(QWColorUtils.getColor(openPrice, preClosePrice));
				ret.setValue(getPrice(openPrice, tradeStatus, viewModel.getStock()));
				ret.setKey(4100);
				break;
			case 4103:
				float highPrice = viewModel.getHighPrice();
				ret.setColor(QWColorUtils.getColor(highPrice, preClosePrice));
				ret.setValue(getPrice(highPrice, tradeStatus, viewModel.getStock()));
				ret.setKey(4103);
				break;
			case 4104:
				float lowPrice = viewModel.getLowPrice();
				ret.setColor(QWColorUtils.getColor(lowPrice, preClosePrice));
				ret.setValue(getPrice(lowPrice, tradeStatus, viewModel.getStock()));
				ret.setKey(4104);
				break;
			case 4105:
				String amplitude = viewModel.getAmplitude();
				ret.setColor(Color.BLACK);
				ret.setValue(amplitude);
				ret.setKey(4105);
				break;
			case 4114:
				String volumeRatio = viewModel.getVolumeRatio();
				ret.setColor(Color.BLACK);
				ret.setValue(volumeRatio);
				ret.setKey(4114);
				break;
			case 4116:
				String priceChangePercent = viewModel.getPriceChangePercent();
				ret.setColor(upDownColor);
				// A plus sign is prefixed only when the latest price is above the reference;
				// otherwise the string is shown as the view model gives it.
				if (lastPrice > preClosePrice) {
					priceChangePercent = "+" + priceChangePercent;
				}
				ret.setValue(priceChangePercent);
				ret.setKey(4116);
				break;
			case 4134:
				ret.setColor(upDownColor);
				// Same value and colour as the case above, but without the added plus sign.
				ret.setValue(viewModel.getPriceChangePercent());
				ret.setKey(4134);
				break;
			case 4117:
				String priceChange = viewModel.getPriceChange();
				ret.setColor(upDownColor);
				if (lastPrice > preClosePrice) {
					priceChange = "+" + priceChange;
				}
				ret.setValue(priceChange);
				ret.setKey(4117);
				break;
			case 4118:
				String amount = viewModel.getTotalMoneyStr();
				ret.setColor(Color.BLACK);
				ret.setValue(amount);
				ret.setKey(4118);
				break;
			case 4119:
				String totalVolume = viewModel.getTotalVolumeStr();
				ret.setColor(Color.BLACK);
				ret.setValue(totalVolume);
				ret.setKey(4119);
				break;
			case 4115:
				String changedHandRatio = viewModel.getChangedHandRatio();
				ret.setColor(Color.BLACK);
				ret.setValue(changedHandRatio);
				ret.setKey(4115);
				break;
			case 4120:
				ret.setColor(Color.BLACK);
				// Shows the same changed-hand ratio as the case above.
				ret.setValue(viewModel.getChangedHandRatio());
				ret.setKey(4120);
				break;
			case 4160:
				String iopv = viewModel.getIOPV();
				ret.setColor(Color.BLACK);
				ret.setValue(iopv);
				ret.setKey(4160);
				break;
			case 4161:
				String premiumRate = viewModel.getPremiumRate();
				ret.setValue(viewModel.getPremiumRate());
				// The rate is read from the text before the first "%"; empty text, a missing "%"
				// or an unparsable number leave it at 0. For example, "1.25%" parses to 1.25 and
				// is red, "-0.4%" is green, and "--" stays 0 and takes keyStockCodeColor.
				double rate = 0;
				if (!TextUtils.isEmpty(premiumRate) && premiumRate.contains("%")) {
					String rateStr = premiumRate.substring(0, premiumRate.indexOf("%"));
					if (!TextUtils.isEmpty(rateStr)) {
						try {
							rate = Double.parseDouble(rateStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if (rate > 0) {
					ret.setColor(QWColorUtils.COLOR_RED);
				} else if (rate == 0) {
					ret.setColor(keyStockCodeColor);
				} else {
					ret.setColor(QWColorUtils.COLOR_GREEN);
				}
				ret.setKey(4161);
				break;
			case 4128:
				String peStr = viewModel.getPE();
				ret.setColor(Color.BLACK);
				ret.setValue(peStr);
				ret.setKey(4128);
				break;
			case 4194:
				String pBRateStr = viewModel.getPBRate();
				ret.setColor(Color.BLACK);
				ret.setValue(pBRateStr);
				ret.setKey(4194);
				break;
			case 4144:
				String totalValueStr = viewModel.getTotalMarketValue();
				ret.setColor(Color.BLACK);
				ret.setValue(totalValueStr);
				ret.setKey(4144);
				break;
			case 4195:
				String circulationValue = viewModel.getCirculationMarketValue();
				ret.setColor(Color.BLACK);
				ret.setValue(circulationValue);
				ret.setKey(4195);
				break;
			case 4192:
				String futuresChiCangAmountStr = viewModel.getFuturesAmount();
				ret.setColor(Color.BLACK);
				ret.setValue(futuresChiCangAmountStr);
				ret.setKey(4192);
				break;
			case 4193:
				String futuresChiCangAmountDeltaStr = viewModel.getFuturesAmountDelta();
				ret.setColor(Color.BLACK);
				ret.setValue(futuresChiCangAmountDeltaStr);
				ret.setKey(4193);
				break;
			case 4196:
				// A price like the others, at the stock's precision: 3512.6 is shown as "3512.60".
				ret.setColor(Color.BLACK);
				ret.setValue(QWFormatUtils.formatPrice(viewModel.getStock(), viewModel.getFuturesPrevSettlement()));
				ret.setKey(4196);
				break;
			case 4135:
				//涨跌领涨股名称
				if (keyStockNameColor == Integer.MIN_VALUE)
					ret.setColor(QWColorUtils.CHAR_COLOR);
				else
					ret.setColor(keyStockNameColor);
				ret.setValue(viewModel.getRiseLeadingStockName());
				ret.setKey(4135);
				break;
			case 4145:
				//涨跌领涨股shows_code
				ret.setValue(viewModel.getRiseLeadingDisplayCode());
				if (keyStockCodeColor == Integer.MIN_VALUE)
					ret.setColor(QWColorUtils.CHAR_COLOR);
				else
					ret.setColor(keyStockCodeColor);
				ret.setKey(4145);
				break;
			case 4136:
				//涨跌领涨股Code
				ret.setValue(viewModel.getRiseLeadingStockCode());
				if (keyStockCodeColor == Integer.MIN_VALUE)
					ret.setColor(QWColorUtils.CHAR_COLOR);
				else
					ret.setColor(keyStockCodeColor);
				ret.setKey(4136);
				break;
			case 4137:
				//涨跌领涨股涨跌幅
				String riseLeadingPriceChangePercent = viewModel.getRiseLeadingStockPriceChangePercent();
				ret.setValue(riseLeadingPriceChangePercent);
				// Parsed the same way as the premium rate; here the plus sign is also added to the
				// shown value, but only for a positive rate.
				double rate1 = 0;
				if (!TextUtils.isEmpty(riseLeadingPriceChangePercent) && riseLeadingPriceChangePercent.contains("%")) {
					String rateStr = riseLeadingPriceChangePercent.substring(0, riseLeadingPriceChangePercent.indexOf("%"));
					if (!TextUtils.isEmpty(rateStr)) {
						try {
							rate1 = Double.parseDouble(rateStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if (rate1 > 0) {
					ret.setColor(QWColorUtils.COLOR_RED);
					ret.setValue("+" + riseLeadingPriceChangePercent);
				} else if (rate1 == 0) {
					ret.setColor(keyStockCodeColor);
				} else {
					ret.setColor(QWColorUtils.COLOR_GREEN);
				}
				ret.setKey(4137);
				break;
			}

		}
		return ret;
	}

	/**
	 * Returns "--" when stock is null; otherwise QWFormatUtils formats the price for that stock.
	 */
	protected String getPrice(float priceNum, int tradeStatus, Stock stock) {
		String price = "--";
		if (stock != null) {
			price = QWFormatUtils.formatPrice(stock, priceNum);
		}
		return price;
	}

	private String getStockName() {
		if (viewModel == null)
			return "--";
		return viewModel.getStock().getStockName();
	}

	public String getShowCode() {
		if (viewModel == null)
			return "--";
		// The combined code from the view model is preferred; the plain stock code is used only
		// when it is null or empty.
		String complexCode = viewModel.getStockCodeTypeComplexShow();
		if (TextUtils.isEmpty(complexCode)) {
			return viewModel.getStock().getStockCode();
		}
		return complexCode;
	}
}
