/*
 * Base screen for editing one value. Subclasses supply installViews to configure the form, save to
 * store the result and needFilter to react to filter text. onCreateView inflates a shared layout,
 * reads the request field from the arguments and calls setup. setup wires the navigation bar,
 * filter view and number picker, resets the form to defaults, and only then calls installViews, so
 * the subclass settings take effect. Both the back button and the navigation bar pass the edit
 * field's text, or an empty string, to save along with the request field.
 */
package com.mibetro.schedule.views.fragments.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.ui.UIFilterView;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.text_viewes.UITextEdit;
import com.mibetro.schedule.views.ui.widgets.UINamberPicker;
import com.mibetro.schedule.asist.adapters.CBaseAdapter;
import com.support.utils.CUIUtils;

import java.util.List;

public abstract class FChangeInfo extends CBaseFragment {
    // constants
    public static final String ARG_REQUEST_FIELD = "ARG_REQUEST_FIELD";
    // views
    private TextView mTxtTitle, mTxtHeader;
    private UINavigation mNavigation;
    private UITextEdit mEditName;
    private UINamberPicker mNumberPicker;
    private UIFilterView mFilterView;
    private ListView mListView;
    private ImageView mFilterImg;
    private LinearLayout mTextLayout;
    // data
    private int mRequestField = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fchange_profile, container, false);
        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mTxtTitle = (TextView) v.findViewById(R.id.txtTitle);
        mTxtHeader = (TextView) v.findViewById(R.id.txtHeader);
        mEditName = (UITextEdit) v.findViewById(R.id.editName);
        mNumberPicker = (UINamberPicker) v.findViewById(R.id.numberPicker);
        mFilterView = (UIFilterView) v.findViewById(R.id.filterLayout);
        mListView = (ListView) v.findViewById(R.id.list);
        mFilterImg = (ImageView) v.findViewById(R.id.imgFilter);
        mTextLayout = (LinearLayout) v.findViewById(R.id.textLayout);

        Bundle b = getArguments();
        if (b != null && b.containsKey(ARG_REQUEST_FIELD)) mRequestField = b.getInt(ARG_REQUEST_FIELD);
        else popFragment();
        setup(v);
        return v;
    }

    @Override
    public boolean onBackPressed() {
        // Saves before the base class handles back, so leaving by back keeps the edit just as the
        // navigation button does.
        save(mRequestField, CUtils.isEmpty(mEditName) ? "" : mEditName.getText().toString());
        return super.onBackPressed();
    }

    /**
     * Hides the keyboard before popping so that it does not stay open over the previous screen.
     */
    public void close(){
        hideSoftKeyboard();
        popFragment(POP_FRAGMENT_ANIM);
    }

    protected void setup(View v){
        // setting nav bar
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation sender, View v) {
                // The filter icon swaps the navigation bar for the filter view without saving; any
                // other item saves and closes.
                if (v.getId() == R.id.imgFilter){
                    setNavigationHidden(true, false);
                    mFilterView.setHidden(false, true);
                } else {
                    save(mRequestField, CUtils.isEmpty(mEditName)
                            ? "" : mEditName.getText().toString());
                    close();
                }
            }
        });
        // setting filter view
        mFilterView.setOnFilterListener(new UIFilterView.OnFilterListener() {
            @Override
            public void onTextChange(String text) {
                needFilter(text);
            }

            @Override
            public void onDiscard(View cancel) {
                // Discarding the filter reverses the swap above and drops the keyboard.
                mFilterView.setHidden(true, false);
                setNavigationHidden(false, true);
                hideSoftKeyboard();
            }
        });
        // setting number picker
        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Mirrors the picker into the edit field, whose text is what save receives, so a
                // picked number arrives as its decimal string.
                mEditName.setText(String.valueOf(newVal));
            }
        });

        // Defaults are an empty title and text, with the picker hidden and the text field enabled.
        setUpTitle(R.string.empty);
        setUpText("");
        setUpPicker(false, 0,0,0);

        installViews(mRequestField);
    }

    protected abstract void installViews(int requestID);
    protected abstract void save(int requestID, String text);
    protected abstract void needFilter(String filter);

    public void setUpTitle(int res){
        mTxtTitle.setText(res);
    }

    public void setUpHeader(int res){
        mTxtHeader.setText(res);
    }

    /**
     * Reveals the filter icon and the list and hides the text input block.
     */
    public void setUpFilteredList(){
        mFilterImg.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mTextLayout.setVisibility(View.GONE);
    }

    public void refreshList(List<String> data){
        // Uses the inner string adapter below, creating a new one on each call.
        mListView.setAdapter(new CListAdapter(getContext(), data));
    }

    public void setListListener(AdapterView.OnItemClickListener listener){
        mListView.setOnItemClickListener(listener);
    }

    public void setUpText(String text){
        mEditName.setText(text);
    }

    public void setUpPicker(boolean need, int current, int min, int max){
        if (need) {
            mNumberPicker.setMaxValue(max);
            mNumberPicker.setMinValue(min);
            // Set after the range, which would otherwise clamp it.
            mNumberPicker.setValue(current);
            mNumberPicker.setVisibility(View.VISIBLE);
        } else mNumberPicker.setVisibility(View.GONE);
        // While the picker is shown the text field is disabled, so its value can change only
        // through the picker.
        mEditName.setEnabled(!need);
    }

    public void setInputType(int type){
        mEditName.setInputType(type);
    }

    private class CListAdapter extends CBaseAdapter<String> {
        public CListAdapter(Context context, List<String> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Reuses the recycled row when one is given; the cast assumes the root of cell_country
            // is a TextView.
            if (v == null) v = CUIUtils.inflate(getContext(), R.layout.cell_country, parent, false);
            ((TextView)v).setText((String) getItem(position));
            return v;
        }
    }
}
