/*
 * Shows a poll question with its answers and sends the answer the user picks. onCreateView takes
 * an optional serialized question from the arguments, inflates the layout and wires the listeners
 * in setup. setup also asks the server for the latest question, and that reply can later replace
 * mQuestion and refill the list through setInterview. Tapping a row stores its tagged CAnswer in
 * mAnswer. The send button then calls vote and closes the screen, or shows a hint when nothing is
 * chosen. Voting writes the question to CSettings, clears the new-question flag and notifies
 * CObserver.
 */
package com.mibetro.tab.screen.interview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.model.data.DataUtils;
import com.model.utils.CUIUtils;
import com.mibetro.adapters.CBaseAdapter;
import com.mibetro.dialogs.UIAlertDialog;
import com.mibetro.http.ContentService;
import com.mibetro.http.HttpTask;
import com.mibetro.schedule.R;
import com.mibetro.tab.screen.interview.data.CAnswer;
import com.mibetro.tab.screen.interview.data.CQuestion;
import com.mibetro.tab.screen.interview.ui.UIInterviewAnswerCell;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UINavigation;
import com.mibetro.utils.CObserver;
import com.mibetro.utils.CSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FInterview extends CBaseFragment {

    /**
     * Question on screen; it comes from the fragment arguments or from the first item of the
     * server reply, and its id is sent by vote.
     */
    private CQuestion mQuestion = null;

    private TextView mTextView;
    private UINavigation mNavigation;
    private ListView mListView;
    private CAnswersAdapter mAdapter;

    /**
     * Answer picked by the user; it stays null until a row carrying a CAnswer tag is tapped, and
     * send refuses to vote while it is null.
     */
    private CAnswer mAnswer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();
        if (b != null && b.containsKey("question")) {
            this.mQuestion = (CQuestion) b.getSerializable("question");
        }
        View v = inflater.inflate(R.layout.finterview, container, false);
        this.mTextView = (TextView) v.findViewById(R.id.txtQuestion);
        this.mListView = (ListView) v.findViewById(R.id.listView);
        this.mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        // The views must be found before setup and setInterview, since both use them directly.
        setup();

        setInterview(mQuestion);
        return v;
    }

    private void setup() {
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                switch (v.getId()) {
                    case R.id.imgBackArrow:
                        popFragment(POP_FRAGMENT_BOTTOM_ANIM);
                        break;
                    case R.id.imgLogo:
                        popFragment(POP_FRAGMENT_BOTTOM_ANIM);
                        break;
                    // Without a chosen answer, the hint dialog appears only when the locale string
                    // resource equals "ru"; for any other locale the tap does nothing.
                    case R.id.imgBtnSend:
                        if (mAnswer != null) {
                            vote();
                            // vote only starts an asynchronous request, so the screen closes
                            // without waiting for the server.
                            popFragment(POP_FRAGMENT_BOTTOM_ANIM);
                        } else {
                            if (getResources().getString(R.string.locale).equals("ru")) {
                                UIAlertDialog dialog = new UIAlertDialog(getActivity(), null, getResources().getString(R.string.interview_message));
                                dialog.show();
                            }
                        }
                        break;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is set in CAnswersAdapter.getView; rows without a CAnswer tag are
                // ignored.
                if(view.getTag() != null && view.getTag() instanceof CAnswer) {
                    mAnswer = (CAnswer) view.getTag();
                    // Only the tapped view is marked selected; rows selected earlier are not
                    // cleared here.
                    view.setSelected(true);
                }
            }
        });

        // Runs asynchronously; a reply may arrive after the arguments' question is shown and
        // replace it.
        getQuestions();
    }

    public void setInterview(CQuestion question) {
        // A null question leaves the screen as it is; the adapter is created on the first non-null
        // question with an empty list and filled through setItems.
        if (question != null) {
            if (mAdapter == null) {
                List<CAnswer> items = new ArrayList<>();
                mListView.setAdapter(mAdapter = new CAnswersAdapter(getActivity().getApplicationContext(), items));
            }

            this.mAdapter.setItems(question.getAnswers());
            this.mAdapter.notifyDataSetChanged();
            this.mTextView.setText(question.getQuestion());
        }
    }

    private void vote() {
        // With no open connection nothing is sent and no local state changes.
        if (DataUtils.isOpenConnection(getActivity())) {
            // Both ids are sent as strings, read from mQuestion and mAnswer when the map is built.
            HashMap<String, String> map = new HashMap<String, String>() {{
                put("questionId", String.valueOf(mQuestion.getId()));
                put("answerId", String.valueOf(mAnswer.getId()));
            }};
            ContentService.voteAsync(getActivity().getApplicationContext(), map, new HttpTask.AsyncCallback<List<CQuestion>>() {
                @Override
                public void OnSuccess(List<CQuestion> result) {

                }

                @Override
                public void OnFailure(Exception e) {
                    // On failure the same local bookkeeping as after the request start is
                    // repeated.
                    CSettings.getInstance().setQuestion(mQuestion);
                    CSettings.getInstance().setNewQuestion(false);
                    CObserver.getInstance().notifyDataSetChanged();
                }
            });
            // Local state is updated right after the request starts, without waiting for its
            // outcome, so the question counts as answered before the server replies.
            CSettings.getInstance().setQuestion(mQuestion);
            CSettings.getInstance().setNewQuestion(false);
            CObserver.getInstance().notifyDataSetChanged();
        }
    }

    private void getQuestions() {
        ContentService.getLatestQuestionAsync(getActivity(), new HttpTask.AsyncCallback<List<CQuestion>>() {
            @Override
            public void OnSuccess(List<CQuestion> result) {
                // Skips the update when the fragment is no longer attached by the time the reply
                // arrives; only the first question in the list is used.
                if (result != null && result.size() > 0 && getActivity() != null) {
                    mQuestion = result.get(0);
                    setInterview(mQuestion);
                }
            }

            @Override
            public void OnFailure(Exception e) {

            }
        });
    }

    /**
     * Binds answers to rows inflated from cell_interview_answer; each row keeps its CAnswer as tag
     * for the row click listener.
     */
    public class CAnswersAdapter extends CBaseAdapter<CAnswer> {

        public CAnswersAdapter(Context context, List<CAnswer> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = CUIUtils.inflate(getContext(), R.layout.cell_interview_answer);

            // Only views that are UIInterviewAnswerCell get text and tag; any other view is
            // returned unchanged.
            if (convertView instanceof UIInterviewAnswerCell) {
                CAnswer answer = getItem(position);
                convertView.setTag(answer);
                UIInterviewAnswerCell cell = (UIInterviewAnswerCell) convertView;
                cell.setText(answer.getAnswer());
                cell.setTag(answer);
            }
            return convertView;
        }
    }

}
