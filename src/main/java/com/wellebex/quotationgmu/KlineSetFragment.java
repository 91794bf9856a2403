/*
 * Shows and saves the numeric period parameters of one chart indicator, chosen by the "title"
 * extra of the launching intent. onInitPage reads the intent extras and binds up to six rows, each
 * with a slider, a text field and a delete button. It then calls showKline to load each row's
 * value, range and visibility from the "gmu" SharedPreferences, and only after that attaches the
 * drag, focus, click and text listeners. Most branches in showKline and onback compare the header
 * title with fixed strings ending in "设置", so the two methods must agree on those strings and on
 * the preference keys. onback runs on every pause and writes the edited values back after checking
 * them against the numSmall bounds that showKline set.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotewidget.widget.CanDragProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings page for a single indicator. The listener classes it installs are named without
 * imports, so they belong to this package. Each is built with this fragment, so it can reach the
 * package-private fields below: the rows, sliders, fields, bounds and focus flags.
 */
public class KlineSetFragment extends GMUBaseFragment {

    /**
     * Optional name labels beside rows 1 to 3. showKline shows them and fills them from nameDes
     * only when that extra is present, and hides them otherwise.
     */
    private TextView text_change_1,text_change_2,text_change_3;
    /**
     * Extra views for rows 1 to 3 that showKline makes visible only on the "MACD设置" page and hides
     * on every other page.
     */
    private  TextView textvisib_1,textvisib_2,textvisib_3;
    /**
     * Unit labels. showKline sets text_1 to text_3 to "日均线" on the volume and moving-average pages
     * and to "日" on all others; text_4 to text_6 keep their layout text.
     */
    private TextView text_1,text_2,text_3,text_4,text_5,text_6;
    /**
     * Up to three title and description pairs taken from the KlineDestitle and StringKlineDes
     * extras, shown inside rela_des_1 to rela_des_3.
     */
    private TextView text_KlineDes_name_1,text_KlineDes_name_2,text_KlineDes_name_3;
    private TextView text_KlineDes_1,text_KlineDes_2,text_KlineDes_3;
    private RelativeLayout rela_des_1,rela_des_2,rela_des_3;
    /**
     * Up to three title and description pairs taken from the KlineUseDestitle and
     * StringKlineUseDes extras, shown inside rela_desuse_1 to rela_desuse_3.
     */
    private TextView text_KlineDesuse_name_1,text_KlineDesuse_name_2,text_KlineDesuse_name_3;
    private TextView text_KlineDesuse_1,text_KlineDesuse_2,text_KlineDesuse_3;
    private RelativeLayout rela_desuse_1,rela_desuse_2,rela_desuse_3;
    /**
     * rela_1 to rela_6 are the six parameter rows, whose visibility showKline sets. rela_add is
     * hidden by showKline once the row count reaches its maximum for the page. rela_delete_1 to
     * rela_delete_6 each get their own click listener in onInitPage.
     */
    RelativeLayout rela_1,rela_2,rela_3,rela_4,rela_5,rela_6,rela_add,rela_delete_1,rela_delete_2,rela_delete_3,rela_delete_4,rela_delete_5,rela_delete_6;
    /**
     * One slider per row. showKline sets its maximum, minimum and first value from the same
     * preference key that fills the matching text field.
     */
    CanDragProgressView progress_1,progress_2,progress_3,progress_4,progress_5,progress_6;
    /**
     * One text field per row, holding the value as decimal text. onback checks each field for
     * empty text before passing it to Integer.parseInt.
     */
    EditText edit_item_1,edit_item_2,edit_item_3,edit_item_4,edit_item_5,edit_item_6;
    /**
     * Indicator name from the intent extra "title". onInitPage and onVisible pass it to setTitle
     * with "设置" appended, which gives strings such as "MACD设置" that the branches compare against.
     */
    private String title;
    private LinearLayout linear;
    /**
     * Per-row lower bounds for rows 1 to 6. showKline sets them from the same numbers it gives
     * each row's slider minimum; -1 marks a row it leaves unused, which the text watchers skip.
     */
    int numSmall=-1,numSmall2=-1,numSmall3=-1,numSmall4=-1,numSmall5=-1,numSmall6=-1;
    /**
     * Per-row upper bounds, matching each row's slider maximum (-1 when unused).
     */
    int numBig=-1,numBig2=-1,numBig3=-1,numBig4=-1,numBig5=-1,numBig6=-1;
    int softheight=0;
    /**
     * Focus flags, one per text field. They are Boolean objects that start at false and are
     * package-private, so the focus listeners built with this fragment can reach them.
     */
    Boolean edit_item_1_hasfocus=false;
    Boolean edit_item_2_hasfocus=false;
    Boolean edit_item_3_hasfocus=false;
    Boolean edit_item_4_hasfocus=false;
    Boolean edit_item_5_hasfocus=false;
    Boolean edit_item_6_hasfocus=false;
    private InputMethodManager inputMethodManager;
    /**
     * Every value in this file is stored as text, numbers included. Reads always supply a fallback
     * default, so a key that was never written still yields a value.
     */
    SharedPreferences sharedPreferences;//存储指标参数设置
    /**
     * A single editor kept for the fragment's whole life. onback puts values and then calls
     * commit, which writes synchronously before returning.
     */
    SharedPreferences.Editor editor;
    /**
     * Row labels from the "nameDes" extra. When this array is present, its length (1 to 3) decides
     * how many rows showKline shows, in place of the title-based layout.
     */
    private String[] nameDes;
    List<String> klineItems;
    /**
     * Context of the inflater, captured in onCreateContentView, which runs before onInitPage.
     */
    private Context mContext;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        // Inflates with the activity and a null parent, so the root's layout parameters are not
        // resolved against container. The caller receives the returned view as the page content.
        return View.inflate(getActivity(), R.layout.hlqg_kline_set_fragment, null);
    }


    /**
     * Builds the page once the content view exists. The order is: read the intent extras, bind
     * every view, fill the rows through showKline, then attach listeners. The intent must carry
     * extras, because getStringArray and getString are called on the bundle without a null check.
     * The four description arrays and nameDes may each be absent and come back null.
     */
    @Override
    protected void onInitPage() {
        Context context = getActivity();
        klineItems = new ArrayList<>();
        // INPUT_METHOD_SERVICE is the static Context constant, reached here through the instance.
        inputMethodManager = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        // One private preference file holds every key that onback writes and showKline reads, such
        // as "kline_1", "RSI_2" or "klinecount".
        sharedPreferences=getActivity().getSharedPreferences("gmu",Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Bundle bundle = getActivity().getIntent().getExtras();
        String[] KlineDestitle=bundle.getStringArray("KlineDestitle");
        String[] StringKlineDes=bundle.getStringArray("StringKlineDes");
        String[] KlineUseDestitle=bundle.getStringArray("KlineUseDestitle");
        String[] StringKlineUseDes=bundle.getStringArray("StringKlineUseDes");
        nameDes=bundle.getStringArray("nameDes");
        title = bundle.getString("title");
        // Set before showKline runs, because showKline tests the header title. For a title extra
        // of "MACD", the string built here is "MACD设置", the text its MACD branch compares against.
        setTitle(title+"设置");
        // Every view must be bound before showKline is called, since it writes to the sliders,
        // fields, rows and labels for the current page.
        progress_1=(CanDragProgressView)findViewById(R.id.progress_1);
        progress_2=(CanDragProgressView)findViewById(R.id.progress_2);
        progress_3=(CanDragProgressView)findViewById(R.id.progress_3);
        progress_4=(CanDragProgressView)findViewById(R.id.progress_4);
        progress_5=(CanDragProgressView)findViewById(R.id.progress_5);
        progress_6=(CanDragProgressView)findViewById(R.id.progress_6);
        edit_item_1=(EditText)findViewById(R.id.edit_item_1);
        edit_item_2=(EditText)findViewById(R.id.edit_item_2);
        edit_item_3=(EditText)findViewById(R.id.edit_item_3);
        edit_item_4=(EditText)findViewById(R.id.edit_item_4);
        edit_item_5=(EditText)findViewById(R.id.edit_item_5);
        edit_item_6=(EditText)findViewById(R.id.edit_item_6);
        text_change_1=(TextView)findViewById(R.id.text_change_1);
        text_change_2=(TextView)findViewById(R.id.text_change_2);
        text_change_3=(TextView)findViewById(R.id.text_change_3);
        rela_1=(RelativeLayout)findViewById(R.id.rela_1);
        rela_2=(RelativeLayout)findViewById(R.id.rela_2);
        rela_3=(RelativeLayout)findViewById(R.id.rela_3);
        rela_4=(RelativeLayout)findViewById(R.id.rela_4);
        rela_5=(RelativeLayout)findViewById(R.id.rela_5);
        rela_6=(RelativeLayout)findViewById(R.id.rela_6);
        text_1=(TextView)findViewById(R.id.text_1);
        text_2=(TextView)findViewById(R.id.text_2);
        text_3=(TextView)findViewById(R.id.text_3);
        text_4=(TextView)findViewById(R.id.text_4);
        text_5=(TextView)findViewById(R.id.text_5);
        text_6=(TextView)findViewById(R.id.text_6);
        text_KlineDes_name_1=(TextView)findViewById(R.id.text_KlineDes_name_1);
        text_KlineDes_name_2=(TextView)findViewById(R.id.text_KlineDes_name_2);
        text_KlineDes_name_3=(TextView)findViewById(R.id.text_KlineDes_name_3);
        text_KlineDes_1=(TextView)findViewById(R.id.text_KlineDes_1);
        text_KlineDes_2=(TextView)findViewById(R.id.text_KlineDes_2);
        text_KlineDes_3=(TextView)findViewById(R.id.text_KlineDes_3);
        rela_des_1=(RelativeLayout)findViewById(R.id.rela_des_1);
        rela_des_2=(RelativeLayout)findViewById(R.id.rela_des_2);
        rela_des_3=(RelativeLayout)findViewById(R.id.rela_des_3);
        text_KlineDesuse_name_1=(TextView)findViewById(R.id.text_KlineDesuse_name_1);
        text_KlineDesuse_name_2=(TextView)findViewById(R.id.text_KlineDesuse_name_2);
        text_KlineDesuse_name_3=(TextView)findViewById(R.id.text_KlineDesuse_name_3);
        text_KlineDesuse_1=(TextView)findViewById(R.id.text_KlineDesuse_1);
        text_KlineDesuse_2=(TextView)findViewById(R.id.text_KlineDesuse_2);
        text_KlineDesuse_3=(TextView)findViewById(R.id.text_KlineDesuse_3);
        rela_desuse_1=(RelativeLayout)findViewById(R.id.rela_desuse_1);
        rela_desuse_2=(RelativeLayout)findViewById(R.id.rela_desuse_2);
        rela_desuse_3=(RelativeLayout)findViewById(R.id.rela_desuse_3);
        rela_delete_1=(RelativeLayout)findViewById(R.id.rela_delete_1);
        rela_delete_2=(RelativeLayout)findViewById(R.id.rela_delete_2);
        rela_delete_3=(RelativeLayout)findViewById(R.id.rela_delete_3);
        rela_delete_4=(RelativeLayout)findViewById(R.id.rela_delete_4);
        rela_delete_5=(RelativeLayout)findViewById(R.id.rela_delete_5);
        rela_delete_6=(RelativeLayout)findViewById(R.id.rela_delete_6);
        rela_add=(RelativeLayout)findViewById(R.id.rela_add);
        textvisib_1=(TextView)findViewById(R.id.textvisib_1);
        textvisib_2=(TextView)findViewById(R.id.textvisib_2);
        textvisib_3=(TextView)findViewById(R.id.textvisib_3);
        linear=(LinearLayout)findViewById(R.id.linear);
        // Called before any text watcher or drag listener is attached. The setText calls inside it
        // therefore fill edit_item_1 to edit_item_6 without firing KlineItem1TextWatcher and the
        // others.
        showKline();
        // The add button gets its listener here. showKline has already decided whether the button
        // is visible for this page and row count.
        rela_add.setOnClickListener(new KlineSetClickListener(this));
        // Shows one to three usage description rows. A null array, or a length outside 1 to 3,
        // leaves these rows as the layout defines them. StringKlineUseDes is indexed in step with
        // the title array, so it must have at least as many entries; for length 2, indices 0 and 1
        // are read from both.
        if (KlineUseDestitle!=null) {
            if (KlineUseDestitle.length==1) {
                rela_desuse_1.setVisibility(View.VISIBLE);
                rela_desuse_2.setVisibility(View.GONE);
                rela_desuse_3.setVisibility(View.GONE);
                text_KlineDesuse_name_1.setText(KlineUseDestitle[0]);
                text_KlineDesuse_1.setText(StringKlineUseDes[0]);
            } else if (KlineUseDestitle.length==2) {
                rela_desuse_1.setVisibility(View.VISIBLE);
                rela_desuse_2.setVisibility(View.VISIBLE);
                rela_desuse_3.setVisibility(View.GONE);
                text_KlineDesuse_name_1.setText(KlineUseDestitle[0]);
                text_KlineDesuse_1.setText(StringKlineUseDes[0]);
                text_KlineDesuse_name_2.setText(KlineUseDestitle[1]);
                text_KlineDesuse_2.setText(StringKlineUseDes[1]);
            } else if (KlineUseDestitle.length==3) {
                rela_desuse_1.setVisibility(View.VISIBLE);
                rela_desuse_2.setVisibility(View.VISIBLE);
                rela_desuse_3.setVisibility(View.VISIBLE);
                text_KlineDesuse_name_1.setText(KlineUseDestitle[0]);
                text_KlineDesuse_1.setText(StringKlineUseDes[0]);
                text_KlineDesuse_name_2.setText(KlineUseDestitle[1]);
                text_KlineDesuse_2.setText(StringKlineUseDes[1]);
                text_KlineDesuse_name_3.setText(KlineUseDestitle[2]);
                text_KlineDesuse_3.setText(StringKlineUseDes[2]);
            }
        }
        // The description rows follow the same length rule: only arrays of length 1, 2 or 3 change
        // visibility. StringKlineDes must be at least as long as KlineDestitle, since both are
        // read at the same indices.
        if (KlineDestitle!=null) {
            if (KlineDestitle.length==1) {
                rela_des_1.setVisibility(View.VISIBLE);
                rela_des_2.setVisibility(View.GONE);
                rela_des_3.setVisibility(View.GONE);
                text_KlineDes_name_1.setText(KlineDestitle[0]);
                text_KlineDes_1.setText(StringKlineDes[0]);
            } else if (KlineDestitle.length==2){
                rela_des_1.setVisibility(View.VISIBLE);
                rela_des_2.setVisibility(View.VISIBLE);
                rela_des_3.setVisibility(View.GONE);
                text_KlineDes_name_1.setText(KlineDestitle[0]);
                text_KlineDes_name_2.setText(KlineDestitle[1]);
                text_KlineDes_1.setText(StringKlineDes[0]);
                text_KlineDes_2.setText(StringKlineDes[1]);
            } else if (KlineDestitle.length==3){
                rela_des_1.setVisibility(View.VISIBLE);
                rela_des_2.setVisibility(View.VISIBLE);
                rela_des_3.setVisibility(View.VISIBLE);
                text_KlineDes_name_1.setText(KlineDestitle[0]);
                text_KlineDes_name_2.setText(KlineDestitle[1]);
                text_KlineDes_name_3.setText(KlineDestitle[2]);
                text_KlineDes_1.setText(StringKlineDes[0]);
                text_KlineDes_2.setText(StringKlineDes[1]);
                text_KlineDes_3.setText(StringKlineDes[2]);
            }
        }
        // One drag listener per slider. Each is installed only after showKline has set that
        // slider's range and first value.
        progress_1.setmDragListener(new KlineDragSyncListener(this));
        progress_2.setmDragListener(new KlineItem2DragListener(this));
        progress_3.setmDragListener(new KlineItem3DragListener(this));
        progress_4.setmDragListener(new KlineItem4DragListener(this));
        progress_5.setmDragListener(new KlineItem5DragListener(this));
        progress_6.setmDragListener(new KlineSetDragListener(this));
        // Keeps the soft keyboard hidden when the page opens, and resizes the window when the
        // keyboard does appear, so content can shift above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A global layout listener on edit_item_1's view tree. It runs on every layout pass of
        // that tree, including the resize caused by the keyboard under SOFT_INPUT_ADJUST_RESIZE.
        edit_item_1.getViewTreeObserver().addOnGlobalLayoutListener(new KlineSetLayoutListener(this));
        // One focus listener per text field, each built with this fragment.
        edit_item_1.setOnFocusChangeListener(new KlineSetEditFocusListener(this));
        edit_item_2.setOnFocusChangeListener(new Edit2FocusListener(this));
        edit_item_3.setOnFocusChangeListener(new Edit3FocusListener(this));
        edit_item_4.setOnFocusChangeListener(new Edit4FocusListener(this));
        edit_item_5.setOnFocusChangeListener(new Edit5FocusListener(this));
        edit_item_6.setOnFocusChangeListener(new Edit6FocusListener(this));
        // One delete listener per row, rows 1 to 6. Each listener gets this fragment and so can
        // reach the row views and the preference editor.
        rela_delete_1.setOnClickListener(new KlineSetRemoveFirstListener(this));
        rela_delete_2.setOnClickListener(new KlineSetRemoveSecondListener(this));
        rela_delete_3.setOnClickListener(new KlineRemoveRow3Listener(this));
        rela_delete_4.setOnClickListener(new KlineRemoveRow4Listener(this));
        rela_delete_5.setOnClickListener(new KlineRemoveRow5Listener(this));
        rela_delete_6.setOnClickListener(new KlineRemoveRow6Listener(this));
        // Text watchers go on last, after showKline has filled the fields. They therefore react
        // only to later edits and later setText calls, such as the one onback makes on the RSI
        // page.
        edit_item_1.addTextChangedListener(new KlineItem1TextWatcher(this));
        edit_item_2.addTextChangedListener(new KlineItem2TextWatcher(this));
        edit_item_3.addTextChangedListener(new KlineItem3TextWatcher(this));
        edit_item_4.addTextChangedListener(new KlineItem4TextWatcher(this));
        edit_item_5.addTextChangedListener(new KlineItem5TextWatcher(this));
        edit_item_6.addTextChangedListener(new KlineItem6TextWatcher(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves on every pause, not only on back navigation. Leaving the app or covering the page
        // also commits any field values that pass onback's checks.
        onback();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The title is set again each time the page becomes visible, and the check below reads it
        // back from the header.
        setTitle(title+"设置");
        // The right header button is hidden only on the "OBV设置" page; every other title shows it.
        if (getHeader().getTitle().toString().equals("OBV设置")) {
            getHeader().getRightBtn1().setVisibility(View.GONE);
        } else {
            getHeader().getRightBtn1().setVisibility(View.VISIBLE);
        }
        // Each onVisible call sets the button text to "恢复默认" and installs a new
        // KlineDefaultsClickListener. setOnClickListener replaces any earlier listener, so only
        // one is active at a time.
        getHeader().getRightBtn1().setText("恢复默认");
        getHeader().getRightBtn1().setOnClickListener(new KlineDefaultsClickListener(this));
    }
    /**
     * Writes the current field values to the "gmu" preferences, with keys chosen by the header
     * title; a title that matches no branch saves nothing. Most typed values are written only when
     * their text is non-empty and their integer reaches a lower bound set by showKline, so
     * showKline must have run first. On the RSI, MACD and DMA pages, derived values replace ones
     * that break the increasing order. The empty check keeps Integer.parseInt off empty text; any
     * other text must be a decimal integer.
     */
    public void onback() {
        // The moving-average page saves as many rows as the stored "klinecount" says, with "3"
        // used when the key is absent. A count outside "1" to "6" saves nothing. Every row here is
        // tested against numSmall, which showKline sets to 1 for all six rows on this page. For
        // example, with "klinecount" at "2" and fields holding 5 and 10, kline_1 becomes "5" and
        // kline_2 "10", and fields 3 to 6 are ignored.
        if (getHeader().getTitle().toString().equals("K线均线设置")) {
            if (sharedPreferences.getString("klinecount", "3").equals("1")) {
                if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                    editor.putString("kline_1", edit_item_1.getText().toString());
                    // commit runs after each put, so a row that passed its check is written no
                    // matter what happens with the rows after it.
                    editor.commit();
                }
            } else if (sharedPreferences.getString("klinecount", "3").equals("2")) {
                if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                    editor.putString("kline_1", edit_item_1.getText().toString());
                    editor.commit();
                }
                if (!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_2.getText().toString())>=numSmall) {
                    editor.putString("kline_2", edit_item_2.getText().toString());
                    editor.commit();
                }
            } else if (sharedPreferences.getString("klinecount", "3").equals("3")) {
                if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                    editor.putString("kline_1", edit_item_1.getText().toString());
                    editor.commit();
                }
                if (!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_2.getText().toString())>=numSmall) {
                    editor.putString("kline_2", edit_item_2.getText().toString());
                    editor.commit();
                }
                if (!edit_item_3.getText().toString().equals("")&&Integer.parseInt(edit_item_3.getText().toString())>=numSmall) {
                    editor.putString("kline_3", edit_item_3.getText().toString());
                    editor.commit();
                }

            } else if (sharedPreferences.getString("klinecount", "3").equals("4")) {
                if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                    editor.putString("kline_1", edit_item_1.getText().toString());
                    editor.commit();
                }
                if (!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_2.getText().toString())>=numSmall) {
                    editor.putString("kline_2", edit_item_2.getText().toString());
                    editor.commit();
                }
                if (!edit_item_3.getText().toString().equals("")&&Integer.parseInt(edit_item_3.getText().toString())>=numSmall) {
                    editor.putString("kline_3", edit_item_3.getText().toString());
                    editor.commit();
                }
                if (!edit_item_4.getText().toString().equals("")&&Integer.parseInt(edit_item_4.getText().toString())>=numSmall) {
                    editor.putString("kline_4", edit_item_4.getText().toString());
                    editor.commit();
                }
            } else if (sharedPreferences.getString("klinecount", "3").equals("5")) {
                if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                    editor.putString("kline_1", edit_item_1.getText().toString());
                    editor.commit();
                }
                if (!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_2.getText().toString())>=numSmall) {
                    editor.putString("kline_2", edit_item_2.getText().toString());
                    editor.commit();
                }
                if (!edit_item_3.getText().toString().equals("")&&Integer.parseInt(edit_item_3.getText().toString())>=numSmall) {
                    editor.putString("kline_3", edit_item_3.getText().toString());
                    editor.commit();
                }
                if (!edit_item_4.getText().toString().equals("")&&Integer.parseInt(edit_item_4.getText().toString())>=numSmall) {
                    editor.putString("kline_4", edit_item_4.getText().toString());
                    editor.commit();
                }
                if (!edit_item_5.getText().toString().equals("")&&Integer.parseInt(edit_item_5.getText().toString())>=numSmall) {
                    editor.putString("kline_5", edit_item_5.getText().toString());
                    editor.commit();
                }
            } else if (sharedPreferences.getString("klinecount", "3").equals("6")) {
                if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                    editor.putString("kline_1", edit_item_1.getText().toString());
                    editor.commit();
                }
                if (!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_2.getText().toString())>=numSmall) {
                    editor.putString("kline_2", edit_item_2.getText().toString());
                    editor.commit();
                }
                if (!edit_item_3.getText().toString().equals("")&&Integer.parseInt(edit_item_3.getText().toString())>=numSmall) {
                    editor.putString("kline_3", edit_item_3.getText().toString());
                    editor.commit();
                }
                if (!edit_item_4.getText().toString().equals("")&&Integer.parseInt(edit_item_4.getText().toString())>=numSmall) {
                    editor.putString("kline_4", edit_item_4.getText().toString());
                    editor.commit();
                }
                if (!edit_item_5.getText().toString().equals("")&&Integer.parseInt(edit_item_5.getText().toString())>=numSmall) {
                    editor.putString("kline_5", edit_item_5.getText().toString());
                    editor.commit();
                }
                if (!edit_item_6.getText().toString().equals("")&&Integer.parseInt(edit_item_6.getText().toString())>=numSmall) {
                    editor.putString("kline_6", edit_item_6.getText().toString());
                    editor.commit();
                }
            }
        } else if (getHeader().getTitle().toString().equals("成交量设置")) {
            // The volume page works the same way with "cjlcount" and the cjl_ keys, but it handles
            // only counts "1" to "3". Each row is checked against numSmall, which is 1 on this
            // page.
            if (sharedPreferences.getString("cjlcount", "3").equals("1")) {
                if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                    editor.putString("cjl_1", edit_item_1.getText().toString());
                    editor.commit();
                }
            } else if (sharedPreferences.getString("cjlcount", "3").equals("2")) {
                if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                    editor.putString("cjl_1", edit_item_1.getText().toString());
                    editor.commit();
                }
                if (!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_2.getText().toString())>=numSmall) {
                    editor.putString("cjl_2", edit_item_2.getText().toString());
                    editor.commit();
                }
            } else if (sharedPreferences.getString("cjlcount", "3").equals("3")) {
                if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                    editor.putString("cjl_1", edit_item_1.getText().toString());
                    editor.commit();
                }
                if (!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_2.getText().toString())>=numSmall) {
                    editor.putString("cjl_2", edit_item_2.getText().toString());
                    editor.commit();
                }
                if (!edit_item_3.getText().toString().equals("")&&Integer.parseInt(edit_item_3.getText().toString())>=numSmall) {
                    editor.putString("cjl_3", edit_item_3.getText().toString());
                    editor.commit();
                }

            }
        } else if (getHeader().getTitle().toString().equals("BOLL设置")) {
            // Both values are written together or not at all. Item 1 must reach numSmall (5 after
            // showKline) and item 2 must reach numSmall2 (1). For example, 20 and 2 are saved,
            // while 4 and 2 save nothing.
            if (!edit_item_1.getText().toString().equals("")&&!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall&&Integer.parseInt(edit_item_2.getText().toString())>=numSmall2) {
                editor.putString("BOLL_1", edit_item_1.getText().toString());
                editor.putString("BOLL_2", edit_item_2.getText().toString());
                editor.commit();
            }
        } else if (getHeader().getTitle().toString().equals("RSI设置")) {
            // Keeps the three RSI periods strictly increasing. Nothing is saved unless item 1 is
            // non-empty and at least numSmall, which is 2 on this page. When item 2 is above item
            // 1 and item 3 is above item 2, all three are saved as typed; for example, 6, 12 and
            // 24.
            if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                if (!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_2.getText().toString())>Integer.parseInt(edit_item_1.getText().toString())) {
                    if (!edit_item_3.getText().toString().equals("")&&Integer.parseInt(edit_item_3.getText().toString())>Integer.parseInt(edit_item_2.getText().toString())) {
                        editor.putString("RSI_1", edit_item_1.getText().toString());
                        editor.putString("RSI_2", edit_item_2.getText().toString());
                        editor.putString("RSI_3", edit_item_3.getText().toString());
                        editor.commit();
                    } else {
                        // Here item 2 is above item 1, but item 3 is empty or not above item 2.
                        // RSI_3 becomes item 2 + 1, limited to numBig3. With 6, 12 and 10 it
                        // stores 13; with item 2 at 99 and numBig3 at 100 it stores 100.
                        editor.putString("RSI_1", edit_item_1.getText().toString());
                        editor.putString("RSI_2", edit_item_2.getText().toString());
                        if (Integer.parseInt(edit_item_2.getText().toString())+1>=numBig3) {
                            editor.putString("RSI_3", numBig3 + "");
                        } else {
                            editor.putString("RSI_3", String.valueOf(Integer.parseInt(edit_item_2.getText().toString())+1));
                        }
                        editor.commit();
                    }
                } else {
                    // Here item 2 is empty or not above item 1, so items 2 and 3 are derived from
                    // item 1. RSI_1 is capped at numBig, RSI_2 is item 1 + 1 and RSI_3 is item 1 +
                    // 2, each capped at its own upper bound. With item 1 at 100 and all bounds at
                    // 100, all three become "100".
                    if (Integer.parseInt(edit_item_1.getText().toString())>=numBig) {
                        editor.putString("RSI_1", numBig + "");
                    } else {
                        editor.putString("RSI_1", edit_item_1.getText().toString());
                    }
                    if (Integer.parseInt(edit_item_1.getText().toString())+1>=numBig2) {
                        editor.putString("RSI_2", numBig2 + "");
                    } else {
                        editor.putString("RSI_2", String.valueOf(Integer.parseInt(edit_item_1.getText().toString())+1));
                    }
                    if (Integer.parseInt(edit_item_1.getText().toString())+2>=numBig3) {
                        editor.putString("RSI_3", numBig3 + "");
                    } else {
                        editor.putString("RSI_3", String.valueOf(Integer.parseInt(edit_item_1.getText().toString())+2));
                    }
                    // The puts above are committed first, so the RSI_2 just derived is read back
                    // and shown in edit_item_2.
                    editor.commit();
                    // The text watcher on edit_item_2 was attached in onInitPage, so this setText
                    // runs KlineItem2TextWatcher before the next lines read edit_item_2 back.
                    edit_item_2.setText(sharedPreferences.getString("RSI_2","12"));
                    // This recomputes RSI_3 from the new item 2 and overrides the RSI_3 put a few
                    // lines earlier. The result is item2 + 1 when that reaches numBig3, is not
                    // below item 3 or item 3 is empty; otherwise item 3 is kept. For example, 30
                    // and 20 give item 2 = 31, and item 3 at 10 stores 32, at 40 it stores 40.
                    if (Integer.parseInt(edit_item_2.getText().toString())+1>=numBig3) {
                        editor.putString("RSI_3", numBig3 + "");
                    } else {
                        if (edit_item_3.getText().toString().equals("")||Integer.parseInt(edit_item_2.getText().toString())+1>=Integer.parseInt(edit_item_3.getText().toString())) {
                            editor.putString("RSI_3", String.valueOf(Integer.parseInt(edit_item_2.getText().toString()) + 1));
                        } else {
                            editor.putString("RSI_3", edit_item_3.getText().toString());
                        }
                    }
                    editor.commit();
                }
            }
        } else if (getHeader().getTitle().toString().equals("MACD设置")) {
            // Saves only when items 1 and 3 are non-empty and item 1 is at least numSmall (5).
            // Item 2 is kept when it is above item 1. Otherwise MACD_2 becomes item 1 + 1, raised
            // to numSmall2 (10) when that sum does not exceed it. For example, item 1 at 5 with
            // item 2 at 3 stores "10"; item 1 at 20 with item 2 at 15 stores "21".
            if (!edit_item_1.getText().toString().equals("")&&!edit_item_3.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                if (!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_2.getText().toString())>Integer.parseInt(edit_item_1.getText().toString())) {
                    editor.putString("MACD_1", edit_item_1.getText().toString());
                    editor.putString("MACD_2", edit_item_2.getText().toString());
                } else {
                    editor.putString("MACD_1", edit_item_1.getText().toString());
                    if (Integer.parseInt(edit_item_1.getText().toString())+1<=numSmall2) {
                        editor.putString("MACD_2", numSmall2+"");
                    } else {
                        editor.putString("MACD_2", String.valueOf(Integer.parseInt(edit_item_1.getText().toString()) + 1));
                    }
                }
                // Item 3 only has to be non-empty. It is written in both cases above and committed
                // together with items 1 and 2.
                editor.putString("MACD_3", edit_item_3.getText().toString());
                editor.commit();
            }
        } else if (getHeader().getTitle().toString().equals("KDJ设置")) {
            // All three values must be non-empty and reach their own lower bounds (1, 2 and 2
            // after showKline), or nothing is written. For example, 9, 3, 3 is saved but 9, 1, 3
            // is not.
            if (!edit_item_1.getText().toString().equals("")&&!edit_item_2.getText().toString().equals("")&&!edit_item_3.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall&&Integer.parseInt(edit_item_2.getText().toString())>=numSmall2&&Integer.parseInt(edit_item_3.getText().toString())>=numSmall3) {
                editor.putString("KDJ_1", edit_item_1.getText().toString());
                editor.putString("KDJ_2", edit_item_2.getText().toString());
                editor.putString("KDJ_3", edit_item_3.getText().toString());
                editor.commit();
            }
        } else if (getHeader().getTitle().toString().equals("W%R设置")) {
            // Two values, each checked against its own lower bound (2 and 2 on this page), and
            // saved together in one commit.
            if (!edit_item_1.getText().toString().equals("")&&!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall&&Integer.parseInt(edit_item_2.getText().toString())>=numSmall2) {
                editor.putString("W%R_1", edit_item_1.getText().toString());
                editor.putString("W%R_2", edit_item_2.getText().toString());
                editor.commit();
            }
        } else if (getHeader().getTitle().toString().equals("BIAS设置")) {
            // Three values checked against numSmall, numSmall2 and numSmall3 (all 2 on this page),
            // and saved together or not at all.
            if (!edit_item_1.getText().toString().equals("")&&!edit_item_2.getText().toString().equals("")&&!edit_item_3.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall&&Integer.parseInt(edit_item_2.getText().toString())>=numSmall2&&Integer.parseInt(edit_item_3.getText().toString())>=numSmall3) {
                editor.putString("BIAS_1", edit_item_1.getText().toString());
                editor.putString("BIAS_2", edit_item_2.getText().toString());
                editor.putString("BIAS_3", edit_item_3.getText().toString());
                editor.commit();
            }
        } else if (getHeader().getTitle().toString().equals("ASI设置")) {
            // A single value with lower bound numSmall, which is 2 on this page; 1 is not saved.
            if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                editor.putString("ASI_1", edit_item_1.getText().toString());
                editor.commit();
            }
        } else if (getHeader().getTitle().toString().equals("VR设置")) {
            // A single value with lower bound numSmall, which showKline sets to 12 on this page;
            // for example, 11 is not saved but 24 is.
            if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                editor.putString("VR_1", edit_item_1.getText().toString());
                editor.commit();
            }
        } else if (getHeader().getTitle().toString().equals("DMA设置")) {
            // Works like the MACD branch, except for the derived value. When item 2 is empty or
            // not above item 1, DMA_2 becomes item 1 + 1 capped at numBig2 (100), rather than
            // raised to a floor. With item 1 at 10 and item 2 at 5 it stores "11"; with item 1 at
            // 100 it stores "100".
            if (!edit_item_1.getText().toString().equals("")&&!edit_item_3.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                if (!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_2.getText().toString())>Integer.parseInt(edit_item_1.getText().toString())) {
                    editor.putString("DMA_1", edit_item_1.getText().toString());
                    editor.putString("DMA_2", edit_item_2.getText().toString());
                } else {
                    editor.putString("DMA_1", edit_item_1.getText().toString());
                    if (Integer.parseInt(edit_item_1.getText().toString())+1>numBig2) {
                        editor.putString("DMA_2", numBig2+"");
                    } else {
                        editor.putString("DMA_2", String.valueOf(Integer.parseInt(edit_item_1.getText().toString()) + 1));
                    }
                }
                editor.putString("DMA_3", edit_item_3.getText().toString());
                editor.commit();
            }
        }  else if (getHeader().getTitle().toString().equals("PSY设置")) {
            // Two values with lower bounds numSmall and numSmall2 (2 and 2 on this page), written
            // together in one commit.
            if (!edit_item_1.getText().toString().equals("")&&!edit_item_2.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall&&Integer.parseInt(edit_item_2.getText().toString())>=numSmall2) {
                editor.putString("PSY_1", edit_item_1.getText().toString());
                editor.putString("PSY_2", edit_item_2.getText().toString());
                editor.commit();
            }
        }else if (getHeader().getTitle().toString().equals("OBV设置")) {
            // Only the first value is saved, and it must reach numSmall, which is 12 on this page.
            if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                editor.putString("OBV_1", edit_item_1.getText().toString());
                editor.commit();
            }
        }else if (getHeader().getTitle().toString().equals("CCI设置")) {
            // A single value with lower bound numSmall, which is 2 on this page.
            if (!edit_item_1.getText().toString().equals("")&&Integer.parseInt(edit_item_1.getText().toString())>=numSmall) {
                editor.putString("CCI_1", edit_item_1.getText().toString());
                editor.commit();
            }
        }
    }
    /**
     * Loads the page's state from the header title and the preferences. It sets which extra views
     * show, each slider's range and start value, each field's text, the matching numSmall and
     * numBig bounds, the add button, the unit labels and the visible rows. Stored values are
     * parsed with Integer.parseInt, so each key must hold integer text or be absent; when absent,
     * the default after the key is used. A field's text and its slider's start value come from the
     * same key and default.
     */
    public void showKline(){
        // The textvisib views belong only to the MACD page and are hidden on every other page.
        if (getHeader().getTitle().toString().equals("MACD设置")) {
            textvisib_1.setVisibility(View.VISIBLE);
            textvisib_2.setVisibility(View.VISIBLE);
            textvisib_3.setVisibility(View.VISIBLE);
        }else {
            textvisib_1.setVisibility(View.GONE);
            textvisib_2.setVisibility(View.GONE);
            textvisib_3.setVisibility(View.GONE);
        }
        // In each per-title block, the bounds set after the sliders repeat each slider's min and
        // max. For example, MACD row 2 runs from 10 to 100, so numSmall2 is 10 and numBig2 is 100.
        // Rows 4 to 6 are configured only on this page; on other pages numSmall4 to numBig6 keep
        // their starting -1.
        if (getHeader().getTitle().toString().equals("K线均线设置")){
            progress_1.setmMaxValue(250);
            progress_1.setmMinValue(1);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("kline_1", "5")));
            progress_2.setmMaxValue(250);
            progress_2.setmMinValue(1);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("kline_2", "10")));
            progress_3.setmMaxValue(250);
            progress_3.setmMinValue(1);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("kline_3", "30")));
            edit_item_1.setText(sharedPreferences.getString("kline_1","5"));
            edit_item_2.setText(sharedPreferences.getString("kline_2","10"));
            edit_item_3.setText(sharedPreferences.getString("kline_3","30"));
            numSmall=1;
            numBig=250;
            numSmall2=1;
            numBig2=250;
            numSmall3=1;
            numBig3=250;
            // Rows 4 to 6 use the same 1 to 250 range as rows 1 to 3, and each defaults to "5".
            progress_4.setmMaxValue(250);
            progress_4.setmMinValue(1);
            progress_4.setmFirstValue(Integer.parseInt(sharedPreferences.getString("kline_4", "5")));
            progress_5.setmMaxValue(250);
            progress_5.setmMinValue(1);
            progress_5.setmFirstValue(Integer.parseInt(sharedPreferences.getString("kline_5", "5")));
            progress_6.setmMaxValue(250);
            progress_6.setmMinValue(1);
            progress_6.setmFirstValue(Integer.parseInt(sharedPreferences.getString("kline_6", "5")));
            edit_item_4.setText(sharedPreferences.getString("kline_4","5"));
            edit_item_5.setText(sharedPreferences.getString("kline_5","5"));
            edit_item_6.setText(sharedPreferences.getString("kline_6","5"));
            numSmall4=1;
            numBig4=250;
            numSmall5=1;
            numBig5=250;
            numSmall6=1;
            numBig6=250;
        }else if (getHeader().getTitle().toString().equals("成交量设置")){
            progress_1.setmMaxValue(250);
            progress_1.setmMinValue(1);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("cjl_1", "5")));
            progress_2.setmMaxValue(250);
            progress_2.setmMinValue(1);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("cjl_2", "10")));
            progress_3.setmMaxValue(250);
            progress_3.setmMinValue(1);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("cjl_3", "20")));
            edit_item_1.setText(sharedPreferences.getString("cjl_1","5"));
            edit_item_2.setText(sharedPreferences.getString("cjl_2","10"));
            edit_item_3.setText(sharedPreferences.getString("cjl_3","20"));
            numSmall=1;
            numBig=250;
            numSmall2=1;
            numBig2=250;
            numSmall3=1;
            numBig3=250;
        }else if (getHeader().getTitle().toString().equals("KDJ设置")){
            progress_1.setmMaxValue(100);
            progress_1.setmMinValue(1);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("KDJ_1", "9")));
            progress_2.setmMaxValue(40);
            progress_2.setmMinValue(2);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("KDJ_2", "3")));
            progress_3.setmMaxValue(40);
            progress_3.setmMinValue(2);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("KDJ_3", "3")));
            edit_item_1.setText(sharedPreferences.getString("KDJ_1","9"));
            edit_item_2.setText(sharedPreferences.getString("KDJ_2","3"));
            edit_item_3.setText(sharedPreferences.getString("KDJ_3","3"));
            numSmall=1;
            numBig=100;
            numSmall2=2;
            numBig2=40;
            numSmall3=2;
            numBig3=40;
        }else if (getHeader().getTitle().toString().equals("MACD设置")){
            progress_1.setmMaxValue(40);
            progress_1.setmMinValue(5);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("MACD_1", "12")));
            progress_2.setmMaxValue(100);
            progress_2.setmMinValue(10);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("MACD_2", "26")));
            progress_3.setmMaxValue(40);
            progress_3.setmMinValue(2);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("MACD_3", "9")));
            edit_item_1.setText(sharedPreferences.getString("MACD_1","12"));
            edit_item_2.setText(sharedPreferences.getString("MACD_2","26"));
            edit_item_3.setText(sharedPreferences.getString("MACD_3","9"));
            numSmall=5;
            numBig=40;
            numSmall2=10;
            numBig2=100;
            numSmall3=2;
            numBig3=40;
        }else if (getHeader().getTitle().toString().equals("RSI设置")){
            progress_1.setmMaxValue(100);
            progress_1.setmMinValue(2);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("RSI_1", "6")));
            progress_2.setmMaxValue(100);
            progress_2.setmMinValue(2);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("RSI_2", "12")));
            progress_3.setmMaxValue(100);
            progress_3.setmMinValue(2);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("RSI_3", "24")));
            edit_item_1.setText(sharedPreferences.getString("RSI_1","6"));
            edit_item_2.setText(sharedPreferences.getString("RSI_2","12"));
            edit_item_3.setText(sharedPreferences.getString("RSI_3","24"));
            numSmall=2;
            numBig=100;
            numSmall2=2;
            numBig2=100;
            numSmall3=2;
            numBig3=100;
        }else if (getHeader().getTitle().toString().equals("PSY设置")){
            progress_1.setmMaxValue(100);
            progress_1.setmMinValue(2);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("PSY_1", "12")));
            progress_2.setmMaxValue(100);
            progress_2.setmMinValue(2);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("PSY_2", "6")));
            progress_3.setmMaxValue(100);
            progress_3.setmMinValue(2);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("PSY_3", "20")));
            edit_item_1.setText(sharedPreferences.getString("PSY_1","12"));
            edit_item_2.setText(sharedPreferences.getString("PSY_2","6"));
            edit_item_3.setText(sharedPreferences.getString("PSY_3","20"));
            numSmall=2;
            numBig=100;
            numSmall2=2;
            numBig2=100;
            numSmall3=2;
            numBig3=100;
        }else if (getHeader().getTitle().toString().equals("CCI设置")){
            progress_1.setmMaxValue(100);
            progress_1.setmMinValue(2);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("CCI_1", "14")));
            progress_2.setmMaxValue(100);
            progress_2.setmMinValue(2);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("CCI_2", "10")));
            progress_3.setmMaxValue(100);
            progress_3.setmMinValue(2);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("CCI_3", "20")));
            edit_item_1.setText(sharedPreferences.getString("CCI_1","14"));
            edit_item_2.setText(sharedPreferences.getString("CCI_2","10"));
            edit_item_3.setText(sharedPreferences.getString("CCI_3","20"));
            numSmall=2;
            numBig=100;
            numSmall2=2;
            numBig2=100;
            numSmall3=2;
            numBig3=100;
        }else if (getHeader().getTitle().toString().equals("BIAS设置")){
            progress_1.setmMaxValue(100);
            progress_1.setmMinValue(2);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("BIAS_1", "6")));
            progress_2.setmMaxValue(100);
            progress_2.setmMinValue(2);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("BIAS_2", "12")));
            progress_3.setmMaxValue(100);
            progress_3.setmMinValue(2);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("BIAS_3", "24")));
            edit_item_1.setText(sharedPreferences.getString("BIAS_1","6"));
            edit_item_2.setText(sharedPreferences.getString("BIAS_2","12"));
            edit_item_3.setText(sharedPreferences.getString("BIAS_3","24"));
            numSmall=2;
            numBig=100;
            numSmall2=2;
            numBig2=100;
            numSmall3=2;
            numBig3=100;
        }else if (getHeader().getTitle().toString().equals("ASI设置")){
            progress_1.setmMaxValue(100);
            progress_1.setmMinValue(2);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("ASI_1", "6")));
            progress_2.setmMaxValue(100);
            progress_2.setmMinValue(2);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("ASI_2", "10")));
            progress_3.setmMaxValue(100);
            progress_3.setmMinValue(2);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("ASI_3", "20")));
            edit_item_1.setText(sharedPreferences.getString("ASI_1","6"));
            edit_item_2.setText(sharedPreferences.getString("ASI_2","10"));
            edit_item_3.setText(sharedPreferences.getString("ASI_3","20"));
            numSmall=2;
            numBig=100;
            numSmall2=2;
            numBig2=100;
            numSmall3=2;
            numBig3=100;
        }else if (getHeader().getTitle().toString().equals("W%R设置")){
            progress_1.setmMaxValue(100);
            progress_1.setmMinValue(2);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("W%R_1", "14")));
            progress_2.setmMaxValue(100);
            progress_2.setmMinValue(2);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("W%R_2", "28")));
            progress_3.setmMaxValue(100);
            progress_3.setmMinValue(2);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("W%R_3", "20")));
            edit_item_1.setText(sharedPreferences.getString("W%R_1","14"));
            edit_item_2.setText(sharedPreferences.getString("W%R_2","28"));
            edit_item_3.setText(sharedPreferences.getString("W%R_3","20"));
            numSmall=2;
            numBig=100;
            numSmall2=2;
            numBig2=100;
            numSmall3=2;
            numBig3=100;
        }else if (getHeader().getTitle().toString().equals("BOLL设置")){
            progress_1.setmMaxValue(300);
            progress_1.setmMinValue(5);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("BOLL_1", "20")));
            progress_2.setmMaxValue(10);
            progress_2.setmMinValue(1);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("BOLL_2", "2")));
            progress_3.setmMaxValue(100);
            progress_3.setmMinValue(2);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("BOLL_3", "20")));
            edit_item_1.setText(sharedPreferences.getString("BOLL_1","20"));
            edit_item_2.setText(sharedPreferences.getString("BOLL_2","2"));
            edit_item_3.setText(sharedPreferences.getString("BOLL_3","20"));
            numSmall=5;
            numBig=300;
            numSmall2=1;
            numBig2=10;
            numSmall3=2;
            numBig3=100;
        }else if (getHeader().getTitle().toString().equals("OBV设置")){
            progress_1.setmMaxValue(100);
            progress_1.setmMinValue(12);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("OBV_1", "5")));
            progress_2.setmMaxValue(10);
            progress_2.setmMinValue(1);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("OBV_2", "10")));
            progress_3.setmMaxValue(100);
            progress_3.setmMinValue(2);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("OBV_3", "20")));
            edit_item_1.setText(sharedPreferences.getString("OBV_1","5"));
            edit_item_2.setText(sharedPreferences.getString("OBV_2","10"));
            edit_item_3.setText(sharedPreferences.getString("OBV_3","20"));
            numSmall=12;
            numBig=100;
            numSmall2=1;
            numBig2=10;
            numSmall3=2;
            numBig3=100;
        }else if (getHeader().getTitle().toString().equals("VR设置")){
            progress_1.setmMaxValue(100);
            progress_1.setmMinValue(12);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("VR_1", "24")));
            progress_2.setmMaxValue(10);
            progress_2.setmMinValue(1);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("VR_2", "10")));
            progress_3.setmMaxValue(100);
            progress_3.setmMinValue(2);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("VR_3", "20")));
            edit_item_1.setText(sharedPreferences.getString("VR_1","24"));
            edit_item_2.setText(sharedPreferences.getString("VR_2","10"));
            edit_item_3.setText(sharedPreferences.getString("VR_3","20"));
            numSmall=12;
            numBig=100;
            numSmall2=1;
            numBig2=10;
            numSmall3=2;
            numBig3=100;
        }else if (getHeader().getTitle().toString().equals("DMA设置")){
            progress_1.setmMaxValue(100);
            progress_1.setmMinValue(2);
            progress_1.setmFirstValue(Integer.parseInt(sharedPreferences.getString("DMA_1", "10")));
            progress_2.setmMaxValue(100);
            progress_2.setmMinValue(10);
            progress_2.setmFirstValue(Integer.parseInt(sharedPreferences.getString("DMA_2", "50")));
            progress_3.setmMaxValue(100);
            progress_3.setmMinValue(2);
            progress_3.setmFirstValue(Integer.parseInt(sharedPreferences.getString("DMA_3", "10")));
            edit_item_1.setText(sharedPreferences.getString("DMA_1","10"));
            edit_item_2.setText(sharedPreferences.getString("DMA_2","50"));
            edit_item_3.setText(sharedPreferences.getString("DMA_3","10"));
            numSmall=2;
            numBig=100;
            numSmall2=10;
            numBig2=100;
            numSmall3=2;
            numBig3=100;
        }
        // The add button shows only while rows can still be added: up to six on the moving-average
        // page, three on the volume page, and never on other pages. A stored count of "6" or "3"
        // respectively hides it; any other text shows it.
        if (this.getHeader().getTitle().toString().equals("K线均线设置")) {
            if (sharedPreferences.getString("klinecount", "3").equals("6")) {
                rela_add.setVisibility(View.GONE);
            }else {
                rela_add.setVisibility(View.VISIBLE);
            }
        }else if (this.getHeader().getTitle().toString().equals("成交量设置")) {
            if (sharedPreferences.getString("cjlcount", "3").equals("3")) {
                rela_add.setVisibility(View.GONE);
            }else {
                rela_add.setVisibility(View.VISIBLE);
            }
        }else {
            rela_add.setVisibility(View.GONE);
        }
        // Only text_1 to text_3 get a unit here; the moving-average and volume pages use "日均线",
        // all others "日".
        if (this.getHeader().getTitle().toString().equals("成交量设置")||this.getHeader().getTitle().toString().equals("K线均线设置")){
            text_1.setText("日均线");
            text_2.setText("日均线");
            text_3.setText("日均线");
        }else {
            text_1.setText("日");
            text_2.setText("日");
            text_3.setText("日");
        }
        // Without nameDes, the rows are chosen per title and the name labels stay hidden; with
        // nameDes, the later branch uses its length instead.
        if (nameDes==null) {
            text_change_1.setVisibility(View.GONE);
            text_change_2.setVisibility(View.GONE);
            text_change_3.setVisibility(View.GONE);
            // The W%R page shows two rows, matching the two keys onback saves for it.
            if (this.getHeader().getTitle().toString().equals("W%R设置")) {
                rela_1.setVisibility(View.VISIBLE);
                rela_2.setVisibility(View.VISIBLE);
                rela_3.setVisibility(View.GONE);
            } else if (this.getHeader().getTitle().toString().equals("成交量设置")) {
                // A stored "cjl" of "none" hides every volume row regardless of the count.
                // Otherwise "cjlcount" (default "3") shows one to three rows, and any other count
                // leaves the rows as they were.
                if (sharedPreferences.getString("cjl", "").equals("none")) {
                    rela_1.setVisibility(View.GONE);
                    rela_2.setVisibility(View.GONE);
                    rela_3.setVisibility(View.GONE);
                } else if (sharedPreferences.getString("cjlcount", "3").equals("1")) {
                    rela_1.setVisibility(View.VISIBLE);
                    rela_2.setVisibility(View.GONE);
                    rela_3.setVisibility(View.GONE);
                } else if (sharedPreferences.getString("cjlcount", "3").equals("2")) {
                    rela_1.setVisibility(View.VISIBLE);
                    rela_2.setVisibility(View.VISIBLE);
                    rela_3.setVisibility(View.GONE);
                } else if (sharedPreferences.getString("cjlcount", "3").equals("3")) {
                    rela_1.setVisibility(View.VISIBLE);
                    rela_2.setVisibility(View.VISIBLE);
                    rela_3.setVisibility(View.VISIBLE);
                }
            }else if (this.getHeader().getTitle().toString().equals("OBV设置")) {
                // No rows are shown on the OBV page, although onback still reads edit_item_1 for
                // OBV_1.
                rela_1.setVisibility(View.GONE);
                rela_2.setVisibility(View.GONE);
                rela_3.setVisibility(View.GONE);
            } else if (this.getHeader().getTitle().toString().equals("CCI设置")||this.getHeader().getTitle().toString().equals("ASI设置")||this.getHeader().getTitle().toString().equals("VR设置")){
                rela_1.setVisibility(View.VISIBLE);
                rela_2.setVisibility(View.GONE);
                rela_3.setVisibility(View.GONE);
            }else {
                // Rows 1 to 3 show for every other title, including KDJ, MACD, RSI, PSY, BIAS,
                // BOLL and DMA. Rows 4 to 6 are not touched here.
                rela_1.setVisibility(View.VISIBLE);
                rela_2.setVisibility(View.VISIBLE);
                rela_3.setVisibility(View.VISIBLE);
                // The moving-average page then overrides that default. A stored "kline" of "none"
                // hides all six rows; otherwise "klinecount" (default "3") shows that many rows
                // from the top. A count outside "1" to "6" keeps the three rows just shown.
                if (this.getHeader().getTitle().toString().equals("K线均线设置")) {
                    if (sharedPreferences.getString("kline", "").equals("none")) {
                        rela_1.setVisibility(View.GONE);
                        rela_2.setVisibility(View.GONE);
                        rela_3.setVisibility(View.GONE);
                        rela_4.setVisibility(View.GONE);
                        rela_5.setVisibility(View.GONE);
                        rela_6.setVisibility(View.GONE);
                    } else if (sharedPreferences.getString("klinecount", "3").equals("1")) {
                        rela_1.setVisibility(View.VISIBLE);
                        rela_2.setVisibility(View.GONE);
                        rela_3.setVisibility(View.GONE);
                        rela_4.setVisibility(View.GONE);
                        rela_5.setVisibility(View.GONE);
                        rela_6.setVisibility(View.GONE);
                    } else if (sharedPreferences.getString("klinecount", "3").equals("2")) {
                        rela_1.setVisibility(View.VISIBLE);
                        rela_2.setVisibility(View.VISIBLE);
                        rela_3.setVisibility(View.GONE);
                        rela_4.setVisibility(View.GONE);
                        rela_5.setVisibility(View.GONE);
                        rela_6.setVisibility(View.GONE);
                    } else if (sharedPreferences.getString("klinecount", "3").equals("3")) {
                        rela_1.setVisibility(View.VISIBLE);
                        rela_2.setVisibility(View.VISIBLE);
                        rela_3.setVisibility(View.VISIBLE);
                        rela_4.setVisibility(View.GONE);
                        rela_5.setVisibility(View.GONE);
                        rela_6.setVisibility(View.GONE);
                    } else if (sharedPreferences.getString("klinecount", "3").equals("4")) {
                        rela_1.setVisibility(View.VISIBLE);
                        rela_2.setVisibility(View.VISIBLE);
                        rela_3.setVisibility(View.VISIBLE);
                        rela_4.setVisibility(View.VISIBLE);
                        rela_5.setVisibility(View.GONE);
                        rela_6.setVisibility(View.GONE);
                    } else if (sharedPreferences.getString("klinecount", "3").equals("5")) {
                        rela_1.setVisibility(View.VISIBLE);
                        rela_2.setVisibility(View.VISIBLE);
                        rela_3.setVisibility(View.VISIBLE);
                        rela_4.setVisibility(View.VISIBLE);
                        rela_5.setVisibility(View.VISIBLE);
                        rela_6.setVisibility(View.GONE);
                    } else if (sharedPreferences.getString("klinecount", "3").equals("6")) {
                        rela_1.setVisibility(View.VISIBLE);
                        rela_2.setVisibility(View.VISIBLE);
                        rela_3.setVisibility(View.VISIBLE);
                        rela_4.setVisibility(View.VISIBLE);
                        rela_5.setVisibility(View.VISIBLE);
                        rela_6.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else {
            // With nameDes present, the name labels show and the number of names (one to three)
            // sets the visible rows; rows 4 to 6 are not changed. A length outside 1 to 3 shows
            // the labels but changes no row.
            text_change_1.setVisibility(View.VISIBLE);
            text_change_2.setVisibility(View.VISIBLE);
            text_change_3.setVisibility(View.VISIBLE);
            if (nameDes.length==1) {
                rela_1.setVisibility(View.VISIBLE);
                rela_2.setVisibility(View.GONE);
                rela_3.setVisibility(View.GONE);
                text_change_1.setText(nameDes[0]);
            } else if (nameDes.length==2) {
                rela_1.setVisibility(View.VISIBLE);
                rela_2.setVisibility(View.VISIBLE);
                rela_3.setVisibility(View.GONE);
                text_change_1.setText(nameDes[0]);
                text_change_2.setText(nameDes[1]);
            } else if (nameDes.length==3) {
                rela_1.setVisibility(View.VISIBLE);
                rela_2.setVisibility(View.VISIBLE);
                rela_3.setVisibility(View.VISIBLE);
                text_change_1.setText(nameDes[0]);
                text_change_2.setText(nameDes[1]);
                text_change_3.setText(nameDes[2]);
            }
        }
    }
}
