/*
 * Shows the stored survey question with its answers as a selectable list and sends the chosen
 * answer from the navigation bar's send button. A tap on a row stores that answer in mAnswer and
 * highlights the row, and the adapter reads mAnswer again whenever rows are rebound. Sending needs
 * a chosen answer: vote posts it asynchronously and marks the question as answered in CSettings,
 * then the screen closes.
 */
package com.mibetro.windows.activity_main.interview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.asist.adapters.CBaseAdapter;
import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.http.ContentService;
import com.mibetro.http.HttpTask;
import com.mibetro.http.data.CAnswer;
import com.mibetro.http.data.CQuestion;
import com.mibetro.http.data.DataUtils;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.cells.UIInterviewAnswerCell;
import com.mibetro.ui.dialogs.UIAlertDialog;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.observers.CObserver;
import com.support.utils.CUIUtils;

import java.util.HashMap;
import java.util.List;

public class FInterview extends CBaseFragment {

    private UINavigation mNavigation;
    private ListView mListView;
    private TextView mTextView;

    public FInterview() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.finterview, container, false);

        mTextView = (TextView) v.findViewById(R.id.txtQuestion);
        mListView = (ListView) v.findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The answer comes from the row's tag, which the adapter sets on each bind. Only
                // the visible children are unselected here; rows bound later get their state from
                // getView.
                if (view.getTag() != null && view.getTag() instanceof CAnswer) {
                    mAnswer = (CAnswer)view.getTag();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setSelected(false);
                    }
                    view.setSelected(true);
                }
            }
        });
        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                switch (v.getId()) {
                    // Back arrow and logo both close the screen without voting.
                    case R.id.imgBackArrow:
                    case R.id.imgLogo:
                        popFragment(POP_FRAGMENT_BOTTOM_ANIM);
                        break;
                    case R.id.imgBtnSend:
                        // With no answer chosen the screen stays open. The reminder dialog appears
                        // only when the locale resource string is "ru".
                        if(mAnswer!=null){
                            // The screen closes after vote even when the checks inside vote stop
                            // the request from being sent.
                            vote();
                            popFragment(POP_FRAGMENT_BOTTOM_ANIM);
                        }else{
                            if(getResources().getString(R.string.locale).equals("ru")){
                                UIAlertDialog dialog = new UIAlertDialog(getActivity(), null,  getResources().getString(R.string.interview_message));
                                dialog.show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        setInterview();
        return v;
    }

    public void setInterview() {
        // If no question is stored, the list and the question text stay empty.
        CQuestion question = CSettings.getInstance().getQuestion();
        if (question != null) {
            mListView.setAdapter(new CAnswersAdapter(getActivity().getApplicationContext(), question.getAnswers()));
            mTextView.setText(question.getQuestion());
        }
    }

    /**
     * Null until a row is tapped. It is shared by the click listener, getView and vote.
     */
    private CAnswer mAnswer = null;
    public class CAnswersAdapter extends CBaseAdapter<CAnswer> {

        public CAnswersAdapter(Context context, List<CAnswer> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a new one is inflated only when none is given.
            if (convertView == null) {
                convertView = CUIUtils.inflate(getContext(), R.layout.cell_interview_answer);
            }
            if(convertView instanceof UIInterviewAnswerCell){
                CAnswer answer =(CAnswer) getItem(position);
                convertView.setTag(answer);
                UIInterviewAnswerCell cell =(UIInterviewAnswerCell)convertView;
                cell.setText(answer.getAnswer());
                cell.setTag(answer);
                // Compared by reference, so a recycled row shows as selected only when it holds
                // the chosen answer object.
                cell.setSelected(answer == mAnswer);
            }
            return convertView;
        }
    }

    private void vote() {
        final CQuestion question = CSettings.getInstance().getQuestion();
        // Nothing is sent or stored unless there is a connection, a stored question and a chosen
        // answer.
        if (DataUtils.isOpenConnection(getActivity()) && question !=null && mAnswer!=null) {

            // The request carries the question and answer ids as strings.
            HashMap<String, String> map = new HashMap<String, String>() {{
                put("questionId", String.valueOf(question.getId()));
                put("answerId", String.valueOf(mAnswer.getId()));
            }};

            ContentService.voteAsync(getActivity().getApplicationContext(), map, new HttpTask.AsyncCallback<List<CQuestion>>() {
                @Override
                public void OnSuccess(List<CQuestion> result) {
                }

                @Override
                public void OnFailure(Exception e) {
                    // On failure the same answered state is written again and observers are
                    // notified.
                    CSettings.getInstance().setQuestion(question);
                    CSettings.getInstance().setNewQuestion(false);
                    CObserver.getInstance().notifyDataSetChanged();
                }
            });

            // The question is saved with its new-question flag cleared right away, without waiting
            // for the request, and observers are notified.
            CSettings.getInstance().setQuestion(question);
            CSettings.getInstance().setNewQuestion(false);
            CObserver.getInstance().notifyDataSetChanged();
        }
    }

}
