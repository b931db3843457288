/*
 * Lets a learner type a free-text answer with inline pictures, then shows the graded analysis for
 * it. The album and camera buttons dispatch a bridge event whose callback Bundle goes to
 * addImageToEdit, which decodes the file and inserts it at the cursor as an image span over an img
 * tag. Every edit rebuilds the answer as one string, with each image span written as an img tag,
 * and passes it to setQuestionResponse. In continue-answer mode the stored string is reloaded with
 * spans over its tags. In analysis mode the editor is hidden and initQuestionResultView fills in
 * the report, right answer, score, review state and teacher comment.
 */
package com.weldemex.itemcard.components.response.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.weldemex.itemcard.R;
import com.weldemex.itemcard.bean.ItemQuestion;
import com.weldemex.itemcard.bean.QuestionReport;
import com.weldemex.itemcard.bean.QuestionReportStatus;
import com.weldemex.itemcard.bean.TestType;
import com.weldemex.itemcard.components.response.view.SelfReviewWithAssessment;
import com.weldemex.itemcard.components.response.view.SelfReviewWithExercise;
import com.weldemex.itemcard.rxbus.Bridge;
import com.weldemex.itemcard.utils.ConvertUtils;
import com.weldemex.itemcard.utils.DigitalUtils;
import com.weldemex.itemcard.utils.StringUtils;
import com.weldemex.itemcard.utils.html.HtmlHelper;
import com.weldemex.itemcard.utils.html.OptionImageGetterHandler;
import com.weldemex.itemcard.utils.html.TagHandler;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * 富文本题作答+分析的UI实现
 */
public class RichTextWidget extends BaseWidget {
    private ImageView mPhotoBtn;
    private ImageView mCameraBtn;
    /**
     * Holds the answer as plain text plus image spans; every change goes through
     * onTextChangedListener.
     */
    private EditText contentEdt;
    private TextView mQuestionSubmit;
    /**
     * Container of the album and camera buttons; it is hidden along with the editor when the
     * analysis is shown.
     */
    private View     mToolsLayout;
    /**
     * In dp: insertImage scales a picture wider than this, and scaleImage fits it within this size.
     */
    private static final int IMAGE_SIZE = 500;

    public RichTextWidget(Context context, ItemQuestion itemQuestion) {
        super(context);
        this.mItemQuestion = itemQuestion;
    }

    @Override
    public int getWidgetLayoutId() {
        return R.layout.item_card_widget_rich_text;
    }

    @Override
    public void initView() {
        // These lookups must run before initData, which uses every one of these views.
        mToolsLayout = findViewById(R.id.essay_tools_layout);
        contentEdt = findViewById(R.id.essay_content);
        mPhotoBtn = findViewById(R.id.essay_photo);
        mCameraBtn = findViewById(R.id.essay_camera);
        mQuestionSubmit = findViewById(R.id.tv_question_submit);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void initData() {
        // The watcher is attached before restoreResult below, so the setText there fires
        // afterTextChanged and records the restored text as the current response.
        contentEdt.addTextChangedListener(onTextChangedListener);
        // The Bundle given to edit goes to addImageToEdit, which reads its "file" and "image"
        // keys; the camera button below works the same way under another event name.
        mPhotoBtn.setOnClickListener(view -> Bridge.getInstance().dispatchEvent("open_album", new BridgeRedactor() {
            @Override
            public void edit(Bundle param) {
                addImageToEdit(param);
            }
        }));
        mCameraBtn.setOnClickListener((view) -> Bridge.getInstance().dispatchEvent("OpenCamera", new BridgeRedactor() {
            @Override
            public void edit(Bundle param) {
                addImageToEdit(param);
            }
        }));
        // Only in brush mode does the submit button appear; tapping it calls
        // loadItemQuestionResponse.
        if (isBrushQuestion()) {
            mQuestionSubmit.setVisibility(View.VISIBLE);
            mQuestionSubmit.setOnClickListener(v -> loadItemQuestionResponse());
        }
        if (isContinueAnswerMode()) {
            restoreResult(mItemQuestion.getItemQuestionResponse().getResponse());
            if (isBrushQuestion()) {
                restoreBrushQuestionResponseAndStatus(mItemQuestion.getItemQuestionResponse());
            }
        }
        // This runs after the restore, so in analysis mode the editor that was just filled is
        // hidden again by setAnalysisView.
        if (isAnalysis()) {
            showFavoriteView(true);
            setAnalysisView();
        }
    }

    @Override
    protected void setAnalysisView() {
        // The editor and its tools give way to the analysis block, which is then filled from this
        // widget's own view tree.
        contentEdt.setVisibility(View.GONE);
        mToolsLayout.setVisibility(View.GONE);
        mAnalysisVS = findViewById(R.id.rl_item_question_choice_analysis);
        mAnalysisVS.setVisibility(View.VISIBLE);
        initQuestionResultView(this);
        hideQuestionSubmitView();
    }

    private TextWatcher onTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Only this callback does work: the whole answer, text and pictures together, becomes a
        // single entry. For example, typing "ab" and then inserting a picture whose source is
        // p.jpg gives the one-entry list [ab<img src="p.jpg"/>].
        @Override
        public void afterTextChanged(Editable editable) {
            mAnswers.clear();
            SpannableStringBuilder ssb = getAnswerByImageSpanToText(editable);
            mAnswers.add(ssb.toString());
            setQuestionResponse(mAnswers);
        }
    };

    /**
     * Works on a copy so the editor's spans stay untouched. Each span's range is replaced by an
     * img tag built from the span's source. Span positions are read from the copy at each step,
     * after the earlier replacements. Text that insertImage or restoreResult built already reads
     * as that tag under the span, so those ranges come out unchanged.
     */
    @NotNull
    private SpannableStringBuilder getAnswerByImageSpanToText(Editable editable) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(editable);
        ImageSpan[] imageSpans = ssb.getSpans(0, ssb.length(), ImageSpan.class);
        for (ImageSpan imageSpan : imageSpans) {
            String source = String.format("<img src=\"%s\"/>", imageSpan.getSource());
            ssb.replace(ssb.getSpanStart(imageSpan),ssb.getSpanEnd(imageSpan),source);
        }
        return ssb;
    }

    @Override
    protected void restoreResult(List<String> response) {
        // Only the first entry is read, matching the single entry that afterTextChanged stores; an
        // empty list leaves the editor as it is.
        if (response.size() > 0) {
            String str = response.get(0);
            // The stored text comes back as it was typed; each img tag gets an image span over it,
            // as insertImage makes, loaded through the image getter into this EditText.
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            OptionImageGetterHandler imageGetter = new OptionImageGetterHandler(mContext, contentEdt);
            // Only the exact form written by insertImage is matched; a tag with other attributes
            // or spacing stays plain text. For "ab<img src="p.jpg"/>", the span covers characters
            // 2 to 20 and its source is p.jpg.
            Matcher matcher = Pattern.compile("<img src=\"([^\"]*)\"/>").matcher(str);
            while (matcher.find()) {
                ssb.setSpan(new ImageSpan(imageGetter.getDrawable(matcher.group(1)), matcher.group(1)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentEdt.setText(ssb);
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void initQuestionResultView(View parentLayout) {
        // The answer, score and icon views are looked up in parentLayout, while the review label,
        // teacher review, manual marking and self-review views are looked up on this widget
        // itself.
        TextView questionMyAnswer = parentLayout.findViewById(R.id.question_my_answer);
        TextView questionRightAnswer = parentLayout.findViewById(R.id.question_right_answer);
        TextView questionMyAnswerLabel = parentLayout.findViewById(R.id.question_my_answer_label);
        TextView questionScore = parentLayout.findViewById(R.id.question_score);
        TextView questionScoreLabel = parentLayout.findViewById(R.id.question_score_label);
        ImageView questionResultIcon = parentLayout.findViewById(R.id.iv_question_result);
        LinearLayout questionReviewLabel = findViewById(R.id.ll_item_question_review_label);
        TextView questionTeacherReview = findViewById(R.id.question_teacher_review);
        TextView manualMarking = findViewById(R.id.question_manual_marking);
        SelfReviewWithExercise selfReviewExercise = findViewById(R.id.ll_self_review_with_exercise);
        SelfReviewWithAssessment selfReviewAssessment = findViewById(R.id.ll_self_review_with_assessment);
        // Both self-review views receive the question now; whether either is shown is decided in
        // the review branch below.
        selfReviewAssessment.setItemQuestion(mItemQuestion);
        selfReviewExercise.setItemQuestion(mItemQuestion);

        if (mItem.isShowFavoriteMode()) {
            questionScoreLabel.setVisibility(View.GONE);
            questionScore.setVisibility(View.GONE);
            hideAnalysisPartViewByIsShowFavoriteMode(parentLayout);
        }

        QuestionReport questionReport = mItemQuestion.getItemQuestionReport();
        String myAnswer;
        restoreQuestionResponse(questionReport);
        // A report counts as answered only if it exists, holds at least one response and its
        // status is not no_answer. The wrong and part_right statuses share the wrong icon and
        // colour, and every other status gets the right icon. Both branches build the answer text
        // the same way.
        if (questionReport != null && questionReport.getResponse().size() != 0 && QuestionReportStatus.no_answer != questionReport.getStatus()) {
            if (QuestionReportStatus.wrong == questionReport.getStatus() || QuestionReportStatus.part_right == questionReport.getStatus()) {
                questionResultIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_card_question_result_wrong));
                questionResultIcon.setBackgroundResource(R.drawable.item_card_answer_bg_wrong);
                myAnswer = answerListToStr(coverResultAnswer(questionReport.getResponse()));
                questionMyAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.item_card_secondary_color));
            } else {
                questionResultIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_card_question_result_right));
                questionResultIcon.setBackgroundResource(R.drawable.item_card_answer_bg_right);
                myAnswer = answerListToStr(coverResultAnswer(questionReport.getResponse()));
                questionMyAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.item_card_secondary_font_color));
            }
        } else {
            questionResultIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_card_question_result_wrong));
            questionResultIcon.setBackgroundResource(R.drawable.item_card_answer_bg_wrong);
            questionMyAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.item_card_secondary_color));
            myAnswer = "未答题";
        }
        // A converted answer can still be an empty string, for example a response holding only "",
        // and it then falls back to the unanswered label.
        if (myAnswer.isEmpty()) {
            questionMyAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.item_card_secondary_color));
            myAnswer = "未答题";
        }
        // The answer is rendered as HTML, so the img tags stored by afterTextChanged show as
        // pictures.
        questionMyAnswer.setText(HtmlHelper.getHtmlTextSpan(mContext, myAnswer, questionMyAnswer));
        setQuestionRightAnswer(questionRightAnswer);
        showAnalysisView(true);
        // Brush mode stops here, so none of the review, comment or margin handling below applies.
        if(isBrushQuestion()){
            questionScoreLabel.setVisibility(View.GONE);
            questionScore.setVisibility(View.GONE);
            questionResultIcon.setVisibility(View.GONE);
            return;
        }
        // Self review, or a report still in reviewing, replaces the score and comments with the
        // review label. Without manual marking, the manual-marking text is shown. With it, the
        // teacher-review text is shown; for self review it reads as self-reviewing, and a
        // self-review view appears for assessment and chapter exercises, while other test types
        // get neither.
        if (mItemQuestion.isSelfReview() || (questionReport != null && QuestionReportStatus.reviewing == questionReport.getStatus())) {
            questionScore.setVisibility(View.GONE);
            questionScoreLabel.setVisibility(View.GONE);
            mAnalysisCommentsLayouts.setVisibility(View.GONE);
            questionReviewLabel.setVisibility(View.VISIBLE);
            if(!mItemQuestion.getManualMarking()){
                questionTeacherReview.setVisibility(View.GONE);
                manualMarking.setVisibility(View.VISIBLE);
            }else {
                questionTeacherReview.setVisibility(View.VISIBLE);
                manualMarking.setVisibility(View.GONE);
                if(mItemQuestion.isSelfReview()){
                    questionTeacherReview.setText(mContext.getString(R.string.item_card_self_revewing));
                    if(mItemQuestion.getAnswerScene() != null && mItemQuestion.getAnswerScene().getTestType() == TestType.ASSESSMENT_EXERCISE){
                        selfReviewAssessment.setVisibility(View.VISIBLE);
                    }
                    if(mItemQuestion.getAnswerScene() != null && mItemQuestion.getAnswerScene().getTestType() == TestType.CHAPTER_EXERCISE){
                        selfReviewExercise.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (questionReport != null && !mItemQuestion.isSelfReview()) {
            questionScoreLabel.setVisibility(View.VISIBLE);
            questionScore.setVisibility(View.VISIBLE);
            // The score is stripped of trailing zeros by DigitalUtils and then suffixed with "分".
            questionScore.setText(DigitalUtils.removeZero(questionReport.getScore()) + "分");
            questionReviewLabel.setVisibility(View.GONE);
            mAnalysisCommentsLayouts.setVisibility(View.VISIBLE);
        }
        // Marker mode hides the score and skips the comment, icon and margin steps.
        if(mItem.isQuestionMarkerMode()){
            questionScoreLabel.setVisibility(View.GONE);
            questionScore.setVisibility(View.GONE);
            return;
        }
        // Chapter exercises hide the score even after the graded branch has shown it.
        if(mItemQuestion.getAnswerScene() != null && mItemQuestion.getAnswerScene().getTestType()==TestType.CHAPTER_EXERCISE){
            questionScoreLabel.setVisibility(View.GONE);
            questionScore.setVisibility(View.GONE);
        }
        // A non-empty comment is rendered as HTML with images; an empty comment and a missing
        // report both show the no-comments string.
        if (questionReport != null && !StringUtils.isEmpty(questionReport.getComment())) {
            mAnalysisComments.setText(Html.fromHtml(questionReport.getComment(),new OptionImageGetterHandler(mContext,mAnalysisComments),null));
        } else if (questionReport != null && StringUtils.isEmpty(questionReport.getComment())) {
            mAnalysisComments.setText(R.string.item_card_no_teacher_comments);
        } else {
            mAnalysisComments.setText(R.string.item_card_no_teacher_comments);
        }
        // The cast requires the label to sit in a RelativeLayout. When the icon is hidden for
        // review, the label gets a 14 dp left margin; otherwise its margins are left as they were.
        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) questionMyAnswerLabel.getLayoutParams();
        if (mItemQuestion.isSelfReview() || (questionReport != null && QuestionReportStatus.reviewing == questionReport.getStatus())) {
            questionResultIcon.setVisibility(View.GONE);
            marginLayoutParams.setMargins(ConvertUtils.dp2px(14), 0, 0, 0);
        } else {
            questionResultIcon.setVisibility(View.VISIBLE);
        }
        // Favorite mode hides the icon but leaves the label margin as set above.
        if(mItem.isShowFavoriteMode()){
            questionResultIcon.setVisibility(View.GONE);
        }
        questionMyAnswerLabel.setLayoutParams(marginLayoutParams);
    }

    private void hideQuestionSubmitView() {
        mQuestionSubmit.setVisibility(View.GONE);
    }

    @Override
    public void setQuestionRightAnswer(TextView questionRightAnswer){
        // The answer list is joined by answerListToStr, then parsed with the image getter and
        // TagHandler; the cast relies on Html.fromHtml returning a SpannableStringBuilder.
        String rightAnswer = answerListToStr(mItemQuestion.getAnswer());
        SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml(rightAnswer,new OptionImageGetterHandler(mContext,questionRightAnswer),new TagHandler());
        int colorPrimary = mContext.getResources().getColor(R.color.primary_color);
        // The primary colour covers the whole right answer, and EXCLUSIVE_INCLUSIVE also extends
        // it to text appended at the end.
        ssb.setSpan(new ForegroundColorSpan(colorPrimary), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        questionRightAnswer.setText(HtmlHelper.addImageClickListener(ssb,questionRightAnswer,mContext));
    }

    /**
     * A file that does not decode to a bitmap (gone, or not a picture) inserts nothing.
     * inSampleSize 2 halves each side, e.g. 4000×3000 decodes as 2000×1500.
     */
    final void addImageToEdit(Bundle bundle) {
        // The file path is only decoded for display; the "image" value is what ends up in the
        // answer's img tag.
        String file = bundle.getString("file");
        String imgSrc = bundle.getString("image");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file, options);
        if (bitmap == null) {
            return;
        }
        insertImage(contentEdt, file, bitmap,imgSrc);
    }
    /**
     * Inserts at the cursor, where the text under the span is the img tag itself, so the editable
     * already reads as the stored answer form.
     */
    private void insertImage(EditText editText, String imgPath, Bitmap thumbnail,String imageSrc) {
        Editable editable = editText.getEditableText();
        int selectStart = editText.getSelectionStart();
        SpannableString spannableString = new SpannableString(String.format("<img src=\"%s\"/>",imageSrc));
        Bitmap compressedImage = thumbnail;
        // Scaling happens only when the picture is wider than IMAGE_SIZE dp in pixels. For
        // example, at density 2 the limit is 1000 px, so a decoded picture 2000 px wide is scaled.
        if (ConvertUtils.dp2px(IMAGE_SIZE) < compressedImage.getWidth()) {
            compressedImage = scaleImage(compressedImage);
        }
        Drawable drawable = new BitmapDrawable(compressedImage);
        // ImageSpan sizes itself from these bounds; the image is shifted 2 px to the right.
        drawable.setBounds(2, 0, drawable.getIntrinsicWidth() + 2, drawable.getIntrinsicHeight() + 2);
        ImageSpan imageSpan = new ImageSpan(drawable,imageSrc);
        spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(selectStart, spannableString);
    }
    private Bitmap scaleImage(Bitmap compressedImage) {
        int bitmapWidth = compressedImage.getWidth();
        int bitmapHeight = compressedImage.getHeight();
        // For example, at density 2 the size is 1000 px. A 2000×1500 picture gives ratios 0.5 and
        // 0.667 and becomes 1000×750; a 1200×3000 picture gives 0.833 and 0.333 and becomes
        // 400×1000.
        float size = ConvertUtils.dp2px(IMAGE_SIZE);
        float widthRatio = size / bitmapWidth;
        float heightRatio = size / bitmapHeight;

        // 选择较小的缩放比例进行缩放
        float scaleRatio = Math.min(widthRatio, heightRatio);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);

        // Returns a new filtered bitmap scaled by the matrix.
        return Bitmap.createBitmap(compressedImage, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }


}
