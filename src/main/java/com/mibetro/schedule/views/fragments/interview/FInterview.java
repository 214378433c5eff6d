/*
 * Shows one poll question with its answers in a ListView and sends the picked answer to the poll
 * API. setPollQuestion must be called before the view is created, since onCreateView fills the
 * list and question text through setInterview only when a question is set. Tapping a row stores
 * the answer found in its tag; the send button votes with it, and the back arrow and logo close
 * the fragment. After a vote returns HTTP 200, the question id is saved in CSettings, CObserver
 * observers are notified and the fragment closes.
 */
package com.mibetro.schedule.views.fragments.interview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.CAnswer;
import com.mibetro.schedule.model.CQuestion;
import com.mibetro.schedule.rest.RestClient;
import com.mibetro.schedule.rest.model.poll.PollBaseResponse;
import com.mibetro.schedule.rest.model.poll.PollVote;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.cells.UIInterviewAnswerCell;
import com.mibetro.schedule.views.ui.dialogs.UIAlertDialog;
import com.mibetro.schedule.asist.adapters.CBaseAdapter;
import com.support.utils.CUIUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * class for display questions and interviews and save user answers
 */

public class FInterview extends CBaseFragment {
    private UINavigation mNavigation;
    /**
     * Set through setPollQuestion; vote and the success callback both read its id, so a send needs
     * it set.
     */
    private CQuestion pollQuestion = null;
    /**
     * Answer from the last tapped row; null until a tap, and each later tap replaces it.
     */
    private CAnswer mAnswer = null;


    public class CAnswersAdapter extends CBaseAdapter<CAnswer> {

        public CAnswersAdapter(Context context, List<CAnswer> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a new one is inflated only when none is given.
            if (convertView == null) {
                convertView = CUIUtils.inflate(getContext(), R.layout.cell_interview_answer);
            }

            // The answer is stored as the row's tag so the item click listener can read it back;
            // convertView and cell are the same object.
            if (convertView instanceof UIInterviewAnswerCell) {
                CAnswer answer = (CAnswer) getItem(position);
                convertView.setTag(answer);
                UIInterviewAnswerCell cell = (UIInterviewAnswerCell) convertView;
                cell.setText(answer.getAnswer());
                cell.setTag(answer);
            }

            return convertView;
        }
    }

    private ListView mListView;
    private TextView mTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.finterview, container, false);
        mTextView = (TextView) view.findViewById(R.id.txtQuestion);
        mListView = (ListView) view.findViewById(R.id.listView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rows without a CAnswer tag are ignored, so mAnswer keeps its previous value.
                if (v.getTag() != null && v.getTag() instanceof CAnswer) {
                    mAnswer = (CAnswer) v.getTag();
                    v.setSelected(true);
                }
            }
        });

        ((UINavigation) view.findViewById(R.id.navigationBar)).setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View view) {
                switch (view.getId()) {
                    case R.id.imgBackArrow:
                    case R.id.imgLogo:
                        popFragment(POP_FRAGMENT_BOTTOM_ANIM);
                        break;
                    case R.id.imgBtnSend: {
                        if (mAnswer != null) {
                            vote(pollQuestion.getId(), mAnswer.getId());
                        } else {
                            // Pressing send with no answer picked shows a message only when the
                            // locale string resource is "ru"; otherwise nothing happens.
                            if(getResources().getString(R.string.locale).equals("ru")) {
                                UIAlertDialog dialog = new UIAlertDialog(FInterview.this.getActivity(), null, FInterview.this.getResources().getString(R.string.interview_message));
                                dialog.show();
                            }
                        }
                        break;
                    }
                }
            }
        });

        setInterview();
        return view;
    }

    public void setPollQuestion(CQuestion question) {
        pollQuestion = question;
    }

    /**
     * Uses mListView and mTextView, so it works only after onCreateView has found them.
     */
    public void setInterview() {
        if(pollQuestion != null) {
            mListView.setAdapter(new CAnswersAdapter(getActivity().getApplicationContext(), pollQuestion.getAnswers()));
            mTextView.setText(pollQuestion.getQuestion());
        }
    }

    private void vote(int questionID, int answerID) {
        // The vote carries the question id, the answer id and an empty string as its third
        // argument.
        retrofit2.Call<PollBaseResponse> call = RestClient.getInstance().getPollApi().voyeForPoll(new PollVote(questionID, answerID, ""));
        call.enqueue(new Callback<PollBaseResponse>() {
            @Override
            public void onResponse(retrofit2.Call<PollBaseResponse> call, Response<PollBaseResponse> response) {
                // Only a 200 response counts as success; any other code leaves the fragment open
                // and nothing saved.
                if(response != null && response.code() == 200) {
                    CSettings.getInstance().setLatestQuestionId(pollQuestion.getId());
                    CObserver.getInstance().notifyDataSetChanged();
                    popFragment(POP_FRAGMENT_ANIM);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PollBaseResponse> call, Throwable t) {
                // A failed request only prints its stack trace; the user sees nothing and can send
                // again.
                if(t != null) t.printStackTrace();
            }
        });
    }
}
