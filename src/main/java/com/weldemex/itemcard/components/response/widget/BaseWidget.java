/*
 * Base FrameLayout for one question's answer widget on an item card. The three-argument
 * constructor inflates the subclass layout into this view and calls initView. init() then fills in
 * the stem, the previous/next panel, the analysis, the favorite box, the subclass data and the
 * background, and it reads mItem and mItemQuestion throughout, so both must be set before it is
 * called. Answers are kept by writing a reused QuestionResponse into mItemQuestion. Page moves go
 * through a ResponseListener, while favorite toggles and single-question submits go out as Bridge
 * events whose callbacks update mItemQuestion.
 */
package com.weldemex.itemcard.components.response.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.weldemex.itemcard.R;
import com.weldemex.itemcard.bean.AnswerSceneBean;
import com.weldemex.itemcard.bean.AssessmentResponseBean;
import com.weldemex.itemcard.bean.Item;
import com.weldemex.itemcard.bean.ItemQuestion;
import com.weldemex.itemcard.bean.ItemQuestionFavorite;
import com.weldemex.itemcard.bean.ItemType;
import com.weldemex.itemcard.bean.QuestionAnswerMode;
import com.weldemex.itemcard.bean.QuestionReport;
import com.weldemex.itemcard.bean.QuestionReportStatus;
import com.weldemex.itemcard.bean.QuestionResponse;
import com.weldemex.itemcard.bean.TestType;
import com.weldemex.itemcard.components.response.view.ChoiceRadioGroup;
import com.weldemex.itemcard.listener.ResponseListener;
import com.weldemex.itemcard.rxbus.Bridge;
import com.weldemex.itemcard.rxbus.listener.CallBackListener;
import com.weldemex.itemcard.utils.ConvertUtils;
import com.weldemex.itemcard.utils.DigitalUtils;
import com.weldemex.itemcard.utils.StringUtils;
import com.weldemex.itemcard.utils.html.HtmlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 所有作答控件的基类
 */
public abstract class BaseWidget extends FrameLayout implements AnswerModeStrategy, View.OnClickListener {
    protected boolean isMultipleChoice;
    public Item mItem;
    /**
     * Public answer list, open to subclasses and callers; it starts empty.
     */
    public List<String> mAnswers = new ArrayList<>(1);
    protected TextView stemView;

    protected TextView mAnalysisText;
    protected LinearLayout mAnalysisLayout;
    protected RelativeLayout mAnalysisVS;
    protected LinearLayout mLlFavorite;
    protected CheckBox mCbFavorite;
    private LinearLayout mItemAnalysis;
    protected TextView mAnalysisComments;
    protected TextView tvPreviousQuestion;
    protected TextView tvNextQuestion;
    protected ImageView ivPrevious;
    protected ImageView ivNext;
    protected View llPreviousQuestion;
    protected RelativeLayout rlPrevious;
    protected RelativeLayout rlNext;
    protected View mAnalysisCommentsLayouts;
    private TextView mAnalysisTextLabel;
    protected ItemQuestion mItemQuestion;
    private TextView mTvItemAnalysis;
    private TextView mTvItemSourceTipsLabel;
    private LinearLayout mLlItemSourceTips;
    protected TextView mTvReferenceQuestionAnswer;
    protected LinearLayout mLlReferenceQuestionAnswer;
    protected Context mContext;
    private ResponseListener mResponseListener;
    /**
     * Position of this widget, set by setWidgetPosition and passed to the listener's onPrevPage
     * and onNextPage.
     */
    private int mIndex;
    /**
     * Set from the listener's result in previousQuestion; when true, changePrevNextBtnStatus greys
     * the previous button.
     */
    private boolean isFirstQuestion;
    /**
     * Set from the listener's result in nextQuestion; when true, changePrevNextBtnStatus greys the
     * next button, unless the first flag is also set, since that check runs first.
     */
    private boolean isLastQuestion;

    /**
     * A single instance is reused: every setQuestionResponse call overwrites its fields and stores
     * this same object into mItemQuestion.
     */
    private QuestionResponse mQuestionResponse = new QuestionResponse();

    public BaseWidget(@NonNull Context context) {
        this(context, null);
        mContext = context;
    }

    public BaseWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * The other two constructors chain here, so inflation and initView always run once. They run
     * inside the superclass constructor, before any subclass field initializers.
     */
    public BaseWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls in this class can resolve them.
        LayoutInflater.from(mContext).inflate(getWidgetLayoutId(), this, true);
        initView();
    }

    /**
     * The tint is set only in question-marker mode; otherwise the background is left unchanged.
     */
    protected void setViewBackgroundColor() {
        if (mItem.isQuestionMarkerMode()) {
            setBackgroundColor(getResources().getColor(R.color.item_card_response_bg_hint_color));
        }
    }

    @Override
    public void init() {
        // Order matters: the view lookups come first so that initData in the subclass can use the
        // bound views, and setViewBackgroundColor runs last.
        initQuestionStem();
        initQuestionPrevNextBtn();
        initAnalysisView();
        initQuestionFavoriteView();
        initData();
        setViewBackgroundColor();
    }

    @Override
    public void showItemQuestionAnalysisAndRightAnswer() {
        // The analysis block and the reference-answer row both follow isShowAnalysis, but the
        // analysis label is hidden whenever the analysis text is empty.
        showAnalysisView(mItemQuestion.isShowAnalysis());
        mLlReferenceQuestionAnswer.setVisibility(mItemQuestion.isShowAnalysis() ? View.VISIBLE : View.GONE);
        mAnalysisTextLabel.setVisibility(TextUtils.isEmpty(mItemQuestion.getAnalysis()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setWidgetPosition(int index) {
        mIndex = index;
    }

    private void initQuestionStem() {
        stemView = findViewById(R.id.question_stem);
        // The stem string may hold HTML, such as the font tag added for scored questions;
        // HtmlHelper turns it into a span bound to stemView.
        SpannableStringBuilder htmlTextSpan = HtmlHelper.getHtmlTextSpan(mContext, getQuestionStem(), stemView);
        stemView.setText(htmlTextSpan);
    }

    protected boolean isBrushQuestion() {
        AnswerSceneBean answerScene = mItemQuestion.getAnswerScene();
        if (null == answerScene) {
            return false;
        }
        // A null answer scene counts as not brush. Only BRUSH_QUESTION and WRONG_BRUSH_QUESTION
        // return true.
        return TestType.BRUSH_QUESTION == mItemQuestion.getAnswerScene().getTestType() || TestType.WRONG_BRUSH_QUESTION == mItemQuestion.getAnswerScene().getTestType();
    }

    protected String getQuestionStem() {
        // Brush stems are first wrapped in a p tag. Then one of three formats is used. Marker mode
        // gives "[mode]  stem" with no number. An unscored question gives "seq、stem", with the
        // mode prefix only in favorite mode, so seq 3 and stem "What?" give "3、What?". A scored
        // question adds the score, passed through DigitalUtils.removeZero, in a colored font tag
        // before the stem.
        String stem = mItemQuestion.getStem();
        if (isBrushQuestion()) {
            stem = "<p>" + stem + "</p>";
        }

        if (mItem.isQuestionMarkerMode()) {
            // String.format with %s calls toString on the StringBuffer returned by parseStem.
            return String.format("%s", parseStem("[" + mItemQuestion.getAnswerMode().answerMode + "]  " + stem));
        }

        if (!mItemQuestion.getNeedScore()) {
            if (mItem.isShowFavoriteMode()) {
                stem = "[" + mItemQuestion.getAnswerMode().answerMode + "]  " + stem;
            }
            return String.format("%d、%s", mItemQuestion.getSeq(), parseStem(stem));
        } else {
            return String.format("%d、(<font color='#ffca4a'>%s分</font>) %s", mItemQuestion.getSeq(), DigitalUtils.removeZero(mItemQuestion.getScore().doubleValue()), parseStem(stem));
        }
    }

    /**
     * 解析 stem 标签
     */
    protected StringBuffer parseStem(String stem) {
        // Returns the stem unchanged. All three branches of getQuestionStem pass through here, so
        // an override affects every stem format.
        return new StringBuffer(stem);
    }

    /**
     * 显示题目解析和正确答案
     *
     * @param visible true: 可见 false: 不可见
     */
    public void showAnalysisView(boolean visible) {
        // Does nothing if the layout has no analysis block. The material-level analysis is toggled
        // only when its view exists.
        if (mAnalysisLayout == null) {
            return;
        }
        if (mItemAnalysis != null) {
            showItemAnalysis(visible);
        }
        mAnalysisLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initAnalysisView() {
        mAnalysisLayout = findViewById(R.id.layout_question_analysis);
        mAnalysisTextLabel = findViewById(R.id.question_analysis_label);
        mAnalysisText = findViewById(R.id.question_analysis);
        mAnalysisCommentsLayouts = findViewById(R.id.layout_question_comments);
        mAnalysisComments = findViewById(R.id.question_analysis_comments);
        mLlReferenceQuestionAnswer = findViewById(R.id.ll_reference_question_answer);
        mTvReferenceQuestionAnswer = findViewById(R.id.reference_question_answer);
        mItemAnalysis = findViewById(R.id.ll_item_material_question_analysis);
        mTvItemAnalysis = findViewById(R.id.tv_item_analysis);
        mLlItemSourceTips = findViewById(R.id.ll_item_source_tips);
        mTvItemSourceTipsLabel = findViewById(R.id.tv_item_source_tips_label);
        // The reference answer and both analysis texts are filled in here once, whether or not
        // they are shown later.
        setQuestionRightAnswer(mTvReferenceQuestionAnswer);
        initQuestionAnalysis();
        initItemAnalysis();
        // Only wrong-brush questions reveal the source tip row, labelled from the question's
        // target-type resource. Otherwise the row keeps its layout visibility.
        if (mItemQuestion.isWrongBrushQuestion()) {
            mLlItemSourceTips.setVisibility(View.VISIBLE);
            mTvItemSourceTipsLabel.setText(mItemQuestion.getItemResourceByTargetType());
        }
    }

    public boolean isAnalysis() {
        return mItemQuestion.isShowResult();
    }

    public boolean isContinueAnswerMode() {
        return mItemQuestion.isContinueAnswer();
    }

    /**
     * 设置View组件是否可选
     *
     * @param root     组件的层次
     * @param isEnable true: 可选, false: 不可选
     */
    protected void enable(ViewGroup root, boolean isEnable) {
        // Changes only direct children, not deeper descendants.
        for (int i = 0, len = root.getChildCount(); i < len; i++) {
            root.getChildAt(i).setEnabled(isEnable);
        }
    }

    private void initQuestionFavoriteView() {
        mLlFavorite = findViewById(R.id.ll_favorite);
        mCbFavorite = findViewById(R.id.cb_favorite);
        // The row is hidden in favorite mode, when the question does not support it, or in marker
        // mode. Otherwise its visibility is left as the layout defines it.
        if (mItem.isShowFavoriteMode()) {
            mLlFavorite.setVisibility(View.GONE);
        }
        //是否支持展示收藏题目按钮
        if (!mItemQuestion.isSupportShowFavoriteView()) {
            mLlFavorite.setVisibility(View.GONE);
        }
        //判断试题标记模式时不显示收藏布局
        if (mItem.isQuestionMarkerMode()) {
            mLlFavorite.setVisibility(View.GONE);
        }
        // A non-zero favorite id means already favorited. The checked state is set before the
        // listener is attached, so this first set sends no event.
        mCbFavorite.setChecked(mItemQuestion.getQuestionFavoriteId() != 0);
        setFavoriteCheckBoxViewText(mItemQuestion.getQuestionFavoriteId() != 0);
        mCbFavorite.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            setFavoriteCheckBoxViewText(isChecked);
            // The box stays disabled until the Bridge callback's success runs, which blocks
            // repeated toggles while a request is pending.
            mCbFavorite.setEnabled(false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_favorite", isChecked);
            bundle.putSerializable("item_question", mItemQuestion);
            Bridge.getInstance().dispatchEvent("question_favorite", bundle, new CallBackListener() {
                @Override
                public void success(Object data) {
                    mCbFavorite.setEnabled(true);
                    // Only an ItemQuestionFavorite result is stored on the question; any other
                    // data just re-enables the box.
                    if (data instanceof ItemQuestionFavorite) {
                        mItemQuestion.setQuestionFavorite((ItemQuestionFavorite) data);
                    }
                }
            });
        });
    }

    /**
     * Sets the label and color for the favorited or unfavorited state. Called on init and on every
     * toggle.
     */
    private void setFavoriteCheckBoxViewText(boolean isChecked) {
        if (isChecked) {
            mCbFavorite.setText(R.string.item_card_question_favorited);
            mCbFavorite.setTextColor(getResources().getColor(R.color.item_card_font_666666));
        } else {
            mCbFavorite.setText(R.string.item_card_question_unfavorited);
            mCbFavorite.setTextColor(getResources().getColor(R.color.item_card_font_333333));
        }
    }

    /**
     * 判断是否显示收藏展示View(需要先给mItemQuestion赋值，才能进行判断)
     */
    protected void showFavoriteView(boolean show) {
        // The same three hide rules as initQuestionFavoriteView are checked first. The show
        // argument decides visibility only when none of them applies.
        if (mLlFavorite == null) {
            return;
        }

        if (!mItemQuestion.isSupportShowFavoriteView()) {
            mLlFavorite.setVisibility(GONE);
            return;
        }

        //判断试题收藏模式时不显示收藏布局
        if (mItem.isShowFavoriteMode()) {
            mLlFavorite.setVisibility(GONE);
            return;
        }

        //判断试题标记模式时不显示收藏布局
        if (mItem.isQuestionMarkerMode()) {
            mLlFavorite.setVisibility(GONE);
            return;
        }
        mLlFavorite.setVisibility(show ? VISIBLE : GONE);
    }

    protected void initQuestionPrevNextBtn() {
        llPreviousQuestion = findViewById(R.id.ll_previous_next_panel);
        // A null mItem keeps the panel visible. Marker and favorite modes hide it.
        if (null != mItem && (mItem.isQuestionMarkerMode() || mItem.isShowFavoriteMode())) {
            llPreviousQuestion.setVisibility(GONE);
        } else {
            llPreviousQuestion.setVisibility(VISIBLE);
        }
        tvPreviousQuestion = findViewById(R.id.tv_previous_question);
        ivPrevious = findViewById(R.id.tv_left_arrow);
        tvNextQuestion = findViewById(R.id.tv_next_question);
        ivNext = findViewById(R.id.tv_right_arrow);
        rlPrevious = findViewById(R.id.rl_previous_question);
        rlNext = findViewById(R.id.rl_next_question);
        rlPrevious.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        // The first and last positions come from the question's global index. For example, with 5
        // questions, index 0 styles the panel as first, index 4 as last, and index 2 as default.
        // With a single question, index 0 matches first, so the next arrow keeps its enabled look.
        if (0 == mItemQuestion.getAllQuestionIndex()) { // 首题
            setPrevNextBtnLayoutByIsFirst();
        } else if (mItemQuestion.getAllQuestionIndex() + 1 == mItemQuestion.getAllQuestionSize()) { // 尾题
            setPrevNextBtnLayoutByIsLast();
        } else {
            setPrevNextBtnLayoutByIsDefault();
        }
    }

    private void changePrevNextBtnStatus() {
        // Uses the flags reported by the listener rather than the global index. The first flag is
        // checked before the last flag.
        if (isFirstQuestion()) {
            setPrevNextBtnLayoutByIsFirst();
        } else if (isLastQuestion()) {
            setPrevNextBtnLayoutByIsLast();
        } else {
            setPrevNextBtnLayoutByIsDefault();
        }
    }

    /**
     * These three methods only change colors and arrow drawables. The click listeners stay
     * attached, so greyed buttons still call previousQuestion or nextQuestion.
     */
    private void setPrevNextBtnLayoutByIsDefault() {
        tvPreviousQuestion.setTextColor(ContextCompat.getColor(mContext, R.color.primary_color));
        ivPrevious.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_card_arrow_left));
        tvNextQuestion.setTextColor(ContextCompat.getColor(mContext, R.color.primary_color));
        ivNext.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_card_arrow_right));
    }

    private void setPrevNextBtnLayoutByIsLast() {
        tvPreviousQuestion.setTextColor(ContextCompat.getColor(mContext, R.color.primary_color));
        ivPrevious.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_card_arrow_left));
        tvNextQuestion.setTextColor(ContextCompat.getColor(mContext, R.color.item_card_secondary2_font_color));
        ivNext.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_card_arrow_right_disabled));
    }

    private void setPrevNextBtnLayoutByIsFirst() {
        tvPreviousQuestion.setTextColor(ContextCompat.getColor(mContext, R.color.item_card_secondary2_font_color));
        ivPrevious.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_card_arrow_left_disabled));
        tvNextQuestion.setTextColor(ContextCompat.getColor(mContext, R.color.primary_color));
        ivNext.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_card_arrow_right));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other view id is ignored.
        if (v.getId() == R.id.rl_previous_question) {
            previousQuestion();
        } else if (v.getId() == R.id.rl_next_question) {
            nextQuestion();
        }
    }

    abstract protected void initData();

    @Override
    public void setResponseListener(ResponseListener responseListener) {
        mResponseListener = responseListener;
    }

    @Override
    public void setItem(Item item) {
        this.mItem = item;
    }

    protected void previousQuestion() {
        // The listener returns false when it cannot move back, which sets the first flag. Only in
        // that case is a hint shown and the panel restyled; a successful move leaves the current
        // styling as it is.
        setFirstQuestion(!mResponseListener.onPrevPage(mIndex));
        if (isFirstQuestion()) {
            Toast.makeText(mContext, getContext().getString(R.string.item_card_assessment_first_question_hint), Toast.LENGTH_SHORT).show();
            changePrevNextBtnStatus();
        }
    }

    private boolean isFirstQuestion() {
        return isFirstQuestion;
    }

    private boolean isLastQuestion() {
        return isLastQuestion;
    }

    protected void nextQuestion() {
        // Mirrors previousQuestion: a false from onNextPage marks this as the last question, shows
        // the last-question hint and restyles the panel.
        setLastQuestion(!mResponseListener.onNextPage(mIndex));
        if (isLastQuestion()) {
            Toast.makeText(mContext, getContext().getString(R.string.item_card_assessment_last_question_hint), Toast.LENGTH_SHORT).show();
            changePrevNextBtnStatus();
        }
    }

    protected void initQuestionResultView(View resultLayout) {
        // In favorite mode, the my-answer parts are hidden before the rest is filled in, then the
        // my answer, score, right answer and full analysis are shown.
        if (mItem.isShowFavoriteMode()) {
            hideAnalysisPartViewByIsShowFavoriteMode(resultLayout);
        }

        setMyAnswerLayout(resultLayout.findViewById(R.id.question_my_answer), resultLayout.findViewById(R.id.iv_question_result));
        setQuestionScoreLabelAndScore(resultLayout.findViewById(R.id.question_score_label), resultLayout.findViewById(R.id.question_score));
        setQuestionRightAnswer(resultLayout.findViewById(R.id.question_right_answer));
        showAnalysisView(true);
    }

    protected void hideAnalysisPartViewByIsShowFavoriteMode(View resultLayout) {
        // The right-answer label gets fixed text and a 14dp left margin. The cast requires the
        // label's parent to be a RelativeLayout.
        resultLayout.findViewById(R.id.question_my_answer_label).setVisibility(GONE);
        resultLayout.findViewById(R.id.question_my_answer).setVisibility(GONE);
        resultLayout.findViewById(R.id.iv_question_result).setVisibility(GONE);
        TextView tvRightLabel = resultLayout.findViewById(R.id.question_right_answer_label);
        tvRightLabel.setText("正确答案：");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvRightLabel.getLayoutParams();
        lp.setMargins(ConvertUtils.dp2px(14.0F), 0, 0, 0);
        tvRightLabel.setLayoutParams(lp);
    }

    /**
     * 设置试题(不是小题)解析
     */
    public void initItemAnalysis() {
        //题干后解析
        if (mItem != null && mItem.getAnalysis() != null) {
            // The item-level analysis text is set whenever it is non-null, before any visibility
            // decision.
            setItemAnalysisText(mItem.getAnalysis());
        }
        if (mItem == null) {
            showItemAnalysis(false);
            return;
        }
        // When there is no item report and favorite mode is off, non-marker mode returns without
        // changing visibility, and marker mode hides the block. In all other cases the block is
        // shown, still subject to the material-type check in showItemAnalysis.
        if (mItem.getItemReport() == null && !mItem.isShowFavoriteMode()) {
            if (mItem == null || !mItem.isQuestionMarkerMode()) {//试题标记模式时不显示
                return;
            }
            showItemAnalysis(false);
            return;
        }
        showItemAnalysis(true);
    }

    private void setItemAnalysisText(String analysis) {
        // Null or empty text shows the empty-analysis placeholder. Otherwise p tags are removed
        // before the HTML is rendered.
        if (analysis == null || analysis.isEmpty()) {
            mTvItemAnalysis.setText(R.string.item_card_empty_analysis);
            return;
        }
        SpannableStringBuilder htmlTextSpan = HtmlHelper.getHtmlTextSpan(mContext, ConvertUtils.removePTag(analysis), mTvItemAnalysis);
        mTvItemAnalysis.setText(htmlTextSpan);
    }

    /**
     * 判断展示、不展示正确解析
     */
    public void showItemAnalysis(boolean visible) {
        if (mItemAnalysis == null) {
            return;
        }
        // The block is visible only when visible is true and the item type is material; for any
        // other type it is hidden.
        boolean isMaterial = mItem != null && mItem.getType() != null && mItem.getType().equals(ItemType.material);
        mItemAnalysis.setVisibility(visible && isMaterial ? View.VISIBLE : View.GONE);
    }

    /**
     * 解析
     */
    public void initQuestionAnalysis() {
        // A non-empty analysis is rendered as HTML, and image click handling is added to the span.
        if (TextUtils.isEmpty(mItemQuestion.getAnalysis())) {
            mAnalysisText.setText(R.string.item_card_empty_analysis);
        } else {
            SpannableStringBuilder htmlTextSpan = HtmlHelper.getHtmlTextSpan(mContext, mItemQuestion.getAnalysis(), mAnalysisText);
            mAnalysisText.setText(HtmlHelper.addImageClickListener(htmlTextSpan, mAnalysisText, mContext));
        }

    }

    /**
     * 正确答案
     */
    public void setQuestionRightAnswer(TextView mTvRightAnswer) {
        int primaryColor = mContext.getResources().getColor(R.color.primary_color);
        // The right-answer list goes through answerListToStr, so true/false answers show as
        // localized words, and the result is colored with the primary color.
        String answer = answerListToStr(mItemQuestion.getAnswer());
        mTvRightAnswer.setText(ConvertUtils.getColorTextAfter("", answer, primaryColor));
    }

    /**
     * 得分和分值
     */
    public void setQuestionScoreLabelAndScore(TextView tvLabel, TextView tvScore) {
        // Score views are hidden in marker or favorite mode, in chapter exercises, and for brush
        // questions. Otherwise the score comes from the report, or is "0" plus the unit when there
        // is no report.
        if (mItem.isQuestionMarkerMode() || mItem.isShowFavoriteMode()
                || (mItemQuestion.getAnswerScene() != null && mItemQuestion.getAnswerScene().getTestType() == TestType.CHAPTER_EXERCISE)
                || isBrushQuestion()) {
            tvLabel.setVisibility(View.GONE);
            tvScore.setVisibility(View.GONE);
            return;
        }
        tvLabel.setVisibility(View.VISIBLE);
        tvScore.setVisibility(View.VISIBLE);
        QuestionReport itemReport = mItemQuestion.getItemQuestionReport();
        if (itemReport != null) {
            // The formatted score gets a %s placeholder appended, and the localized score unit is
            // then formatted into it.
            String score = DigitalUtils.removeZero(itemReport.getScore()) + "%s";
            tvScore.setText(String.format(score, getContext().getString(R.string.item_card_score)));
        } else {
            tvScore.setText(String.format("0%s", getContext().getString(R.string.item_card_score)));
        }
    }

    /**
     * 我的答案
     */
    private void setMyAnswerLayout(TextView tvAnswer, ImageView ivAnswerResult) {
        QuestionReport itemReport = mItemQuestion.getItemQuestionReport();
        // The report's response is written back into mItemQuestion before the display is built.
        restoreQuestionResponse(itemReport);
        String myAnswerStr = "";
        // A null report or no_answer status uses the no-answer view. wrong and part_right use the
        // wrong view. Any other status uses the right view.
        if (null != itemReport && QuestionReportStatus.no_answer != itemReport.getStatus()) {
            if (QuestionReportStatus.wrong == itemReport.getStatus() || QuestionReportStatus.part_right == itemReport.getStatus()) {
                buildWrongAnswerView(tvAnswer, ivAnswerResult);
                myAnswerStr = answerListToStr(coverResultAnswer(itemReport.getResponse()));
            } else {
                buildRightAnswerView(tvAnswer, ivAnswerResult);
                myAnswerStr = answerListToStr(coverResultAnswer(itemReport.getResponse()));
            }
        } else {
            buildNoAnswerView(tvAnswer, ivAnswerResult);
            myAnswerStr = getContext().getString(R.string.item_card_no_answer);
        }
        // If a right or wrong report has only empty responses, answerListToStr returns an empty
        // string, and the fixed unanswered text is shown in the secondary color instead.
        if (myAnswerStr.isEmpty()) {
            tvAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.item_card_secondary_color));
            myAnswerStr = "未答题";
        }
        tvAnswer.setText(myAnswerStr);
    }

    /**
     * A null report leaves the stored response unchanged.
     */
    protected void restoreQuestionResponse(QuestionReport questionReport) {
        if (questionReport != null) {
            setQuestionResponse(questionReport.getResponse());
        }
    }

    private void buildRightAnswerView(TextView tvAnswer, ImageView ivAnswerResult) {
        ivAnswerResult.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_card_question_result_right));
        ivAnswerResult.setBackgroundResource(R.drawable.item_card_answer_bg_right);
        tvAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.item_card_secondary_font_color));
    }

    private void buildWrongAnswerView(TextView tvAnswer, ImageView ivAnswerResult) {
        ivAnswerResult.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_card_question_result_wrong));
        ivAnswerResult.setBackgroundResource(R.drawable.item_card_answer_bg_wrong);
        tvAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.item_card_secondary_color));
    }

    /**
     * Uses the same icon, background and color as buildWrongAnswerView.
     */
    private void buildNoAnswerView(TextView tvAnswer, ImageView ivAnswerResult) {
        ivAnswerResult.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_card_question_result_wrong));
        ivAnswerResult.setBackgroundResource(R.drawable.item_card_answer_bg_wrong);
        tvAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.item_card_secondary_color));
    }

    protected ArrayList<String> coverResultAnswer(Object answer) {
        if (answer == null) {
            return new ArrayList<>();
        }
        // Map answers are returned as their values in sorted key order, so {"b":"x","a":"y"} gives
        // [y, x]. String sorting puts "10" before "2". An ArrayList is cast and returned as the
        // same instance, and any other type gives an empty list.
        if (answer instanceof LinkedHashMap) {
            LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) answer;
            ArrayList<String> responses = new ArrayList<>();
            List<String> keys = new ArrayList<>(map.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                responses.add(map.get(key).toString());
            }
            return responses;
        } else if (answer instanceof ArrayList) {
            return (ArrayList<String>) answer;
        }
        return new ArrayList<>();
    }

    /**
     * 标记错误选项
     */
    protected void signWrongAnswer(ChoiceRadioGroup.ChoiceOption optionView, int index) {
        // Marks the option once for each response string equal to its tag. There is nothing to
        // mark without a report or response.
        QuestionReport report = mItemQuestion.getItemQuestionReport();
        if (report == null || report.getResponse() == null) {
            return;
        }
        for (String answer : report.getResponse()) {
            if (answer.equals(optionView.getTag())) {
                optionView.signWrongAnswer();
            }
        }
    }

    /**
     * Null gives an empty string. Empty entries are skipped, each remaining entry is mapped by
     * answer mode, and StringUtils.listToStr joins the result.
     */
    protected String answerListToStr(List<String> answers) {
        if (answers == null) {
            return "";
        }
        List<String> list = new ArrayList<>();
        for (String ans : answers) {
            if (TextUtils.isEmpty(ans)) {
                continue;
            }
            list.add(getAnswerByType(mItemQuestion.getAnswerMode(), ans));
        }
        return StringUtils.listToStr(list);
    }

    protected String getAnswerByType(QuestionAnswerMode answerMode, String answer) {
        // Only true_false answers are translated; all other modes are returned as they are.
        if (answerMode == QuestionAnswerMode.true_false) {
            return parseDetermineAnswer(answer);
        }
        return answer;
    }

    private String parseDetermineAnswer(String answer) {
        // Only "T" maps to the true label; every other value, including "F", maps to the false
        // label.
        if (answer.equals("T")) {
            return getContext().getString(R.string.item_card_answer_true);
        }
        return getContext().getString(R.string.item_card_answer_false);
    }

    /**
     * 恢复试题答案
     */
    protected abstract void restoreResult(List<String> answers);

    /**
     * 显示解析
     */
    protected abstract void setAnalysisView();

    public abstract int getWidgetLayoutId();

    public abstract void initView();

    public void setQuestionResponse(List<String> responses) {
        // getItemQuestionResponse must be non-null here. If it already has a status, that status
        // and its single-submit flag are copied as "1" or "0". Otherwise the status becomes
        // reviewing and the flag is "1".
        mQuestionResponse.setQuestionId(mItemQuestion.getId());
        mQuestionResponse.setResponse(responses);
        if (null != mItemQuestion.getItemQuestionResponse().getStatus()) {
            mQuestionResponse.setStatus(mItemQuestion.getItemQuestionResponse().getStatus());
            mQuestionResponse.setIsSingleSubmit(mItemQuestion.getItemQuestionResponse().getIsSingleSubmit() ? "1" : "0");
        } else {
            mQuestionResponse.setStatus(QuestionReportStatus.reviewing);
            mQuestionResponse.setIsSingleSubmit("1");
        }

        mItemQuestion.setItemQuestionResponse(mQuestionResponse);
    }

    public void setFirstQuestion(boolean firstQuestion) {
        isFirstQuestion = firstQuestion;
    }

    public void setLastQuestion(boolean lastQuestion) {
        isLastQuestion = lastQuestion;
    }

    protected void loadItemQuestionResponse() {
        // Runs only for brush questions. It sends a submit_single_question event and, on an
        // AssessmentResponseBean result, picks this question's response from the returned map by
        // question id.
        if (!isBrushQuestion()) {
            return;
        }
        Bundle requestData = new Bundle();
        requestData.putSerializable("item_question", mItemQuestion);
        Bridge.getInstance().dispatchEvent("submit_single_question", requestData, result -> {
            if (result instanceof AssessmentResponseBean) {
                AssessmentResponseBean bean = (AssessmentResponseBean) result;
                restoreBrushQuestionResponseAndStatus(bean.getItemQuestionResponse().get(mItemQuestion.getId()));
            }
        });
    }

    protected void restoreBrushQuestionResponseAndStatus(QuestionResponse questionResponse) {
        // Ignored unless the response was a single submit. Otherwise a report is built that
        // mirrors the response status and answers, both objects are stored on the question, and
        // the subclass redraws through setAnalysisView.
        if (!questionResponse.getIsSingleSubmit()) {
            return;
        }
        QuestionReport questionReport = new QuestionReport();
        questionReport.setStatus(questionResponse.getStatus());
        questionReport.setQuestionId(mItemQuestion.getId());
        questionReport.setResponse(questionResponse.getResponse());
        mItemQuestion.setItemQuestionResponse(questionResponse);
        mItemQuestion.setItemQuestionReport(questionReport);
        setAnalysisView();
    }

    @Override
    public View getWidget() {
        return this;
    }
}
