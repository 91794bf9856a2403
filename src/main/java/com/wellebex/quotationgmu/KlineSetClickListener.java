/*
 * Handles the add-row button of a KlineSetFragment. Each click reveals the next hidden settings
 * row, seeds that row's field and progress view with a starting value, and records the new row
 * count in SharedPreferences. The "K线均线设置" page uses the keys kline and klinecount and grows to
 * six rows; every other page uses cjl and cjlcount and grows to three. The count is committed
 * before the next click reads it, so successive clicks step through the branches in order, and
 * rela_add is hidden once the last row is shown.
 */
package com.wellebex.quotationgmu;

import android.view.View;

/**
 * KlineSet监听器
 */
        class KlineSetClickListener implements View.OnClickListener {

            /**
             * The fragment whose row views, preferences and editor every branch reads and writes.
             */
            final KlineSetFragment klineSetFragment;
            KlineSetClickListener(KlineSetFragment fragment)
            {
                klineSetFragment = fragment;
            }
            @Override
            public void onClick(View view) {
                // The title alone picks the preference keys; any title other than this one falls
                // to the cjl branch.
                if (klineSetFragment.getHeader().getTitle().toString().equals("K线均线设置"))//K线均线设置
                {
                    // A kline value of "none" means no row is shown yet; a missing key reads as ""
                    // and does not match. Row 1 starts at 1, and both keys are set to "1".
                    if (klineSetFragment.sharedPreferences.getString("kline", "").equals("none")) {
                        klineSetFragment.rela_1.setVisibility(View.VISIBLE);
                        klineSetFragment.progress_1.setmFirstValue(1);
                        klineSetFragment.edit_item_1.setText("1");
                        klineSetFragment.editor.putString("klinecount", "1");
                        klineSetFragment.editor.putString("kline", "1");
                        // commit writes synchronously, so the count read on the next click already
                        // includes this row.
                        klineSetFragment.editor.commit();
                    } else if (klineSetFragment.sharedPreferences.getString("klinecount", "3").equals("1")) {
                        klineSetFragment.rela_2.setVisibility(View.VISIBLE);
                        // Row 2 starts one above field 1; for example, 5 gives 6.
                        klineSetFragment.progress_2.setmFirstValue(Integer.parseInt(klineSetFragment.edit_item_1.getText().toString()) + 1);
                        klineSetFragment.edit_item_2.setText("" + (Integer.parseInt(klineSetFragment.edit_item_1.getText().toString()) + 1));

                        // Only klinecount changes here; kline is left as it is.
                        klineSetFragment.editor.putString("klinecount", "2");
                        klineSetFragment.editor.commit();
                    } else if (klineSetFragment.sharedPreferences.getString("klinecount", "3").equals("2")) {
                        klineSetFragment.rela_3.setVisibility(View.VISIBLE);
                        // The seed is one above the largest existing value. max starts at element
                        // 0, and the loop also compares element 0 with itself, which changes
                        // nothing. Example: fields 5 and 10 give 11.
                        int tArray[] = new int[2];
                        tArray[0] = Integer.parseInt(klineSetFragment.edit_item_1.getText().toString());
                        tArray[1] = Integer.parseInt(klineSetFragment.edit_item_2.getText().toString());
                        int max = tArray[0];
                        for (int j = 0; j < tArray.length; j++) {
                            if (tArray[j] > max)
                                max = tArray[j];
                        }
                        klineSetFragment.progress_3.setmFirstValue(max + 1);
                        klineSetFragment.edit_item_3.setText("" + (max + 1));

                        klineSetFragment.editor.putString("klinecount", "3");
                        klineSetFragment.editor.commit();
                    } else if (klineSetFragment.sharedPreferences.getString("klinecount", "3").equals("3")) {
                        klineSetFragment.rela_4.setVisibility(View.VISIBLE);
                        // The same rule over three fields: 5, 10 and 20 seed row 4 with 21.
                        int tArray[] = new int[3];
                        tArray[0] = Integer.parseInt(klineSetFragment.edit_item_1.getText().toString());
                        tArray[1] = Integer.parseInt(klineSetFragment.edit_item_2.getText().toString());
                        tArray[2] = Integer.parseInt(klineSetFragment.edit_item_3.getText().toString());
                        int max = tArray[0];
                        for (int j = 0; j < tArray.length; j++) {
                            if (tArray[j] > max)
                                max = tArray[j];
                        }
                        klineSetFragment.progress_4.setmFirstValue(max + 1);
                        klineSetFragment.edit_item_4.setText("" + (max + 1));

                        klineSetFragment.editor.putString("klinecount", "4");
                        klineSetFragment.editor.commit();
                    } else if (klineSetFragment.sharedPreferences.getString("klinecount", "3").equals("4")) {
                        klineSetFragment.rela_5.setVisibility(View.VISIBLE);
                        // Four fields now: 5, 10, 20 and 30 seed row 5 with 31.
                        int tArray[] = new int[4];
                        tArray[0] = Integer.parseInt(klineSetFragment.edit_item_1.getText().toString());
                        tArray[1] = Integer.parseInt(klineSetFragment.edit_item_2.getText().toString());
                        tArray[2] = Integer.parseInt(klineSetFragment.edit_item_3.getText().toString());
                        tArray[3] = Integer.parseInt(klineSetFragment.edit_item_4.getText().toString());
                        int max = tArray[0];
                        for (int j = 0; j < tArray.length; j++) {
                            if (tArray[j] > max)
                                max = tArray[j];
                        }
                        klineSetFragment.progress_5.setmFirstValue(max + 1);
                        klineSetFragment.edit_item_5.setText("" + (max + 1));
                        klineSetFragment.editor.putString("klinecount", "5");
                        klineSetFragment.editor.commit();
                    } else if (klineSetFragment.sharedPreferences.getString("klinecount", "3").equals("5")) {
                        klineSetFragment.rela_6.setVisibility(View.VISIBLE);
                        // Five fields: 5, 10, 20, 30 and 60 seed row 6 with 61.
                        int tArray[] = new int[5];
                        tArray[0] = Integer.parseInt(klineSetFragment.edit_item_1.getText().toString());
                        tArray[1] = Integer.parseInt(klineSetFragment.edit_item_2.getText().toString());
                        tArray[2] = Integer.parseInt(klineSetFragment.edit_item_3.getText().toString());
                        tArray[3] = Integer.parseInt(klineSetFragment.edit_item_4.getText().toString());
                        tArray[4] = Integer.parseInt(klineSetFragment.edit_item_5.getText().toString());
                        int max = tArray[0];
                        for (int j = 0; j < tArray.length; j++) {
                            if (tArray[j] > max)
                                max = tArray[j];
                        }
                        klineSetFragment.progress_6.setmFirstValue(max + 1);
                        klineSetFragment.edit_item_6.setText("" + (max + 1));
                        // Row 6 is the limit, so the add button is hidden. With klinecount at "6"
                        // no branch matches, and a further click does nothing.
                        klineSetFragment.rela_add.setVisibility(View.GONE);
                        klineSetFragment.editor.putString("klinecount", "6");
                        klineSetFragment.editor.commit();
                    }
                } else {
                    if (klineSetFragment.sharedPreferences.getString("cjl", "").equals("none"))//成交量设置
                    {
                        klineSetFragment.rela_1.setVisibility(View.VISIBLE);
                        klineSetFragment.progress_1.setmFirstValue(1);
                        klineSetFragment.edit_item_1.setText("1");
                        klineSetFragment.editor.putString("cjlcount", "1");
                        klineSetFragment.editor.putString("cjl", "1");
                        klineSetFragment.editor.commit();
                    } else if (klineSetFragment.sharedPreferences.getString("cjlcount", "3").equals("1")) {
                        klineSetFragment.rela_2.setVisibility(View.VISIBLE);
                        // The first pair of calls seeds row 2 from field 1, but the next pair sets
                        // both the progress view and the field to 5. Row 2 therefore starts at 5,
                        // whatever field 1 holds.
                        klineSetFragment.progress_2.setmFirstValue(Integer.parseInt(klineSetFragment.edit_item_1.getText().toString()) + 1);
                        klineSetFragment.edit_item_2.setText("" + (Integer.parseInt(klineSetFragment.edit_item_1.getText().toString()) + 1));
                        klineSetFragment.progress_2.setmFirstValue(5);
                        klineSetFragment.edit_item_2.setText("" + 5);

                        klineSetFragment.editor.putString("cjlcount", "2");
                        klineSetFragment.editor.commit();
                    } else if (klineSetFragment.sharedPreferences.getString("cjlcount", "3").equals("2")) {
                        klineSetFragment.rela_3.setVisibility(View.VISIBLE);
                        // Row 3 is the last row on this page. It gets one above the larger of
                        // fields 1 and 2 (5 and 10 give 11), and rela_add is hidden. Once cjlcount
                        // is "3", further clicks match no branch.
                        int tArray[] = new int[2];
                        tArray[0] = Integer.parseInt(klineSetFragment.edit_item_1.getText().toString());
                        tArray[1] = Integer.parseInt(klineSetFragment.edit_item_2.getText().toString());
                        int max = tArray[0];
                        for (int j = 0; j < tArray.length; j++) {
                            if (tArray[j] > max)
                                max = tArray[j];
                        }
                        klineSetFragment.progress_3.setmFirstValue(max + 1);
                        klineSetFragment.edit_item_3.setText("" + (max + 1));

                        klineSetFragment.editor.putString("cjlcount", "3");
                        klineSetFragment.rela_add.setVisibility(View.GONE);
                        klineSetFragment.editor.commit();
                    }
                }
            }
        }
