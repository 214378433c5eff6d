/*
 * Provides a reusable edit screen for one value, picked by the integer request field in the
 * fragment arguments, whose subclasses decide what is shown and stored. onCreateView binds the
 * views, then setup wires the listeners, resets the title, text and picker to empty defaults and
 * finally calls installViews so a subclass can turn on the picker, the filtered list or an input
 * type. Picker changes are copied into the text field, and filter typing is forwarded to
 * needFilter. Tapping any navigation item other than the filter icon passes the request field and
 * current text to save, then closes the screen.
 */
package com.mibetro.windows.common;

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

import com.mibetro.asist.adapters.CBaseAdapter;
import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.schedule.R;
import com.mibetro.ui.UIFilterView;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.text_viewes.UITextEdit;
import com.mibetro.ui.widgets.UINamberPicker;
import com.mibetro.utils.CUtils;
import com.support.utils.CUIUtils;

import java.util.List;

public abstract class FChangeInfo extends CBaseFragment {
    /**
     * Field selector handed unchanged to installViews and save; it stays 0 when the arguments lack
     * it.
     */
    private int mRequestField = 0;

    private TextView mTxtTitle;
    private UINamberPicker mNumberPicker;
    private UITextEdit mEditName;
    private UINavigation mNavigation;
    private UIFilterView mFilterView;
    private ListView mListView;
    private ImageView mFilterImg;
    private LinearLayout mTextLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fchange_profile, container, false);

        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mTxtTitle = (TextView) v.findViewById(R.id.txtTitle);
        mEditName = (UITextEdit) v.findViewById(R.id.editName);
        mNumberPicker = (UINamberPicker) v.findViewById(R.id.numberPicker);
        mFilterView = (UIFilterView)v.findViewById(R.id.filterLayout);
        mListView = (ListView)v.findViewById(R.id.list);
        mFilterImg = (ImageView)v.findViewById(R.id.imgFilter);
        mTextLayout =  (LinearLayout)v.findViewById(R.id.textLayout);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ARG_REQUEST_FIELD")) {
            mRequestField = bundle.getInt("ARG_REQUEST_FIELD");
        } else {
            // Without a request field the screen is popped, yet setup below still runs with the
            // default 0.
            popFragment();
        }

        setup(v);
        return v;
    }

    /**
     * Hides the keyboard before popping with the pop animation; the save path of the navigation
     * listener ends here.
     */
    public void close() {
        hideSoftKeyboard();
        popFragment(POP_FRAGMENT_ANIM);
    }

    protected void setup(View rootView) {
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                // The filter icon swaps the navigation bar for the filter view instead of saving;
                // onDiscard below reverses the swap and also hides the keyboard.
                if(v.getId() == R.id.imgFilter) {
                    setNavigationHidden(true, false);
                    mFilterView.setHidden(false, true);
                } else {
                    // An empty edit field is passed to save as an empty string.
                    save(mRequestField, CUtils.isEmpty(mEditName) ? "" : mEditName.getText().toString());
                    close();
                }
            }
        });

        mFilterView.setOnFilterListener(new UIFilterView.OnFilterListener() {
            @Override
            public void onTextChange(String filterText) {
                needFilter(filterText);
            }

            @Override
            public void onDiscard(View v) {
                mFilterView.setHidden(true, false);
                setNavigationHidden(false, true);
                hideSoftKeyboard();
            }
        });

        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Mirrors the picked number into the text field, which is what save receives,
                // since that field is disabled while the picker is shown.
                mEditName.setText(String.valueOf(newVal));
            }
        });

        // Defaults are applied before installViews, so whatever the subclass sets there wins.
        setUpTitle(R.string.empty);
        setUpText("");
        setUpPicker(false, 0, 0, 0);
        installViews(mRequestField);
    }

    protected abstract void installViews(int requestFields);

    protected abstract void save(int requestField, String text);

    protected abstract void needFilter(String text);

    public void setUpTitle(int resourceTitle) {
        mTxtTitle.setText(resourceTitle);
    }

    /**
     * Switches the body from the text area to the list and reveals the filter icon; the list stays
     * empty until refreshList supplies data.
     */
    public void setUpFilteredList() {
        mFilterImg.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mTextLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter on each call, so each filter result replaces the whole list.
     */
    public void refreshList(List<String> data) {
        CListAdapter listAdapter = new CListAdapter(getContext(), data);
        mListView.setAdapter(listAdapter);
    }

    public void setListListener(AdapterView.OnItemClickListener itemListener) {
        mListView.setOnItemClickListener(itemListener);
    }

    public void setUpText(String text) {
        mEditName.setText(text);
    }

    /**
     * The text field is enabled only while the picker is hidden, so with the picker on, the number
     * can change only through it. Example: setUpPicker(true, 5, 1, 10) shows the range 1 to 10
     * with 5 selected and locks the text field.
     */
    public void setUpPicker(boolean visibility, int value, int minValue, int maxValue) {
        if(visibility) {
            mNumberPicker.setMaxValue(maxValue);
            mNumberPicker.setMinValue(minValue);
            // Set after the range, which would otherwise clamp it.
            mNumberPicker.setValue(value);
            mNumberPicker.setVisibility(View.VISIBLE);
        } else {
            mNumberPicker.setVisibility(View.GONE);
        }
        mEditName.setEnabled(!visibility);
    }

    public void setInputType(int inputType) {
        mEditName.setInputType(inputType);
    }

    /**
     * Shows each string in a cell whose root view is cast directly to a TextView, so the cell
     * layout must be a single TextView.
     */
    private class CListAdapter extends CBaseAdapter<String> {

        public CListAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is offered.
            if(convertView == null) {
                convertView = CUIUtils.inflate(getContext(), R.layout.cell_country, parent, false);
            }

            TextView cellName = (TextView)convertView;
            cellName.setText((String) getItem(position));

            return convertView;
        }
    }
}
