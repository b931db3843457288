/*
 * Shows a question's response points as a choice group, records the selected options as the
 * answer, and in analysis mode locks the options and marks the right ones. The inherited
 * isMultipleChoice flag, set by ChoiceWidget, decides whether several options may be picked and
 * how brush mode submits: single choice submits on each tap, while multiple choice waits for the
 * submit button. The answer is the list of selected option tags, the same strings that are
 * compared when a response is restored and when right answers are marked.
 */
package com.weldemex.itemcard.components.response.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.itemcard.R;
import com.weldemex.itemcard.bean.ItemQuestion;
import com.weldemex.itemcard.components.response.view.ChoiceRadioGroup;
import com.weldemex.itemcard.components.response.view.ChoiceRadioGroup.ChoiceOption;

import java.util.List;

/**
 * 单选题作答+分析的UI实现
 */
public class SingleChoiceWidget extends BaseWidget {

    public ChoiceRadioGroup responsePointsGroup;
    private TextView        mQuestionSubmit;

    public SingleChoiceWidget(Context context, ItemQuestion itemQuestion) {
        super(context);
        this.mItemQuestion = itemQuestion;
    }

    @Override
    public int getWidgetLayoutId() {
        return R.layout.item_card_widget_single_choice;
    }

    @Override
    public void initView() {
        responsePointsGroup = findViewById(R.id.response_points_group);
        mQuestionSubmit = findViewById(R.id.tv_question_submit);
    }

    @Override
    public void initData() {
        // The group is built first, because restoreResult and initQuestionResult walk its
        // children.
        initResponsePointsGroupView();
        if(isBrushQuestion()){
            if(isMultipleChoice){
                mQuestionSubmit.setVisibility(View.VISIBLE);
                mQuestionSubmit.setOnClickListener(v -> loadItemQuestionResponse());
            }
        }
        if (isContinueAnswerMode()) {
            restoreResult(mItemQuestion.getItemQuestionResponse().getResponse());
            if(isBrushQuestion()){
                restoreBrushQuestionResponseAndStatus(mItemQuestion.getItemQuestionResponse());
            }
        }
        if (isAnalysis()) {
            showFavoriteView(true);
            setAnalysisView();
        }
    }

    private void initResponsePointsGroupView() {
        List responsePoints = mItemQuestion.getResponsePoints();
        // After each tap, the selection is collected again and reported; a single-choice brush
        // question is then submitted at once.
        responsePointsGroup.setResponsePoints(responsePoints, isMultipleChoice, v -> {
            getSelectedAnswers();
            setQuestionResponse(mAnswers);
            if(!isMultipleChoice){
                if(isBrushQuestion()){
                    loadItemQuestionResponse();
                }
            }
        });
    }

    /**
     * Rebuilds the answer list from scratch in child order; if the first and third options are
     * selected, it holds their two tags in that order. It assumes each child index has a
     * ChoiceOption whose tag is a String.
     */
    private void getSelectedAnswers() {
        int choiceCount = responsePointsGroup.getChildCount();
        mAnswers.clear();
        for (int i = 0; i < choiceCount; i++) {
            ChoiceOption optionAt = responsePointsGroup.getChoiceAt(i);
            if (optionAt.isSelected()) {
                mAnswers.add((String) optionAt.getTag());
            }
        }
    }

    @Override
    protected void setAnalysisView() {
        mAnalysisVS = findViewById(R.id.rl_item_question_choice_analysis);
        mAnalysisVS.setVisibility(View.VISIBLE);
        initQuestionResultView(this);
        // This runs after initQuestionResultView and clears every selection while marking the
        // right answers.
        initQuestionResult();
        hideQuestionSubmitView();
    }

    /**
     * Each option is made selectable and selected if its tag equals any stored string. Options not
     * in the response are not deselected, and a duplicate entry selects its option only once
     * because of the break.
     */
    @Override
    protected void restoreResult(List<String> response) {
        int choiceCount = responsePointsGroup.getChildCount();

        for (int i = 0; i < choiceCount; i++) {
            ChoiceOption optionAt = responsePointsGroup.getChoiceAt(i);
            optionAt.setSelectable(true);
            for (String back : response) {
                if (back.equals(optionAt.getTag())) {
                    optionAt.select(true);
                    break;
                }
            }
        }
    }

    /**
     * Locks every option, clears its selection and marks it only if its tag is among the right
     * answers.
     */
    private void initQuestionResult() {
        int choiceCount = responsePointsGroup.getChildCount();
        for (int i = 0; i < choiceCount; i++) {
            ChoiceOption optionAt = responsePointsGroup.getChoiceAt(i);
            optionAt.setSelectable(false);
            optionAt.select(false);
            for (String rightAnswer : mItemQuestion.getAnswer()) {
                if (rightAnswer.equals(optionAt.getTag())) {
                    optionAt.signRightAnswer();
                    break;
                }
            }
        }
    }

    protected void hideQuestionSubmitView() {
        mQuestionSubmit.setVisibility(View.GONE);
    }
}
