/*
 * Represents one question inside an item, together with its answer data, report, response,
 * favorite and display flags. Raw text fields become typed values on read: seq and score are
 * parsed, the "1"-valued delete flags become booleans, and a deleted question reports an empty
 * answer mode. getItemQuestionResponse lazily creates the response. When that response holds no
 * answers, it seeds a default status and placeholder answers whose count depends on the answer
 * mode and the response points. The owning section writes the positional fields when it flattens
 * its items.
 */
package com.weldemex.itemcard.bean;

import com.weldemex.itemcard.utils.ConvertUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemQuestion implements Serializable {

    private String id;
    private String stem;
    private String seq;
    private String score;
    private List<QuestionResponsePoint> response_points;
    private List<String> answer;
    private QuestionAnswerMode answer_mode;
    private String analysis;
    private String itemId;
    private String isItemDelete;
    /**
     * Index of the owning item within its section, written through setSectionItemIndex.
     */
    private int itemIndex;
    /**
     * Position of this question within its item.
     */
    private int itemQuestionActualIndex;
    private int allQuestionIndex;
    private int allQuestionSize;
    private QuestionReport questionReport;
    private QuestionResponse questionResponse;
    private boolean isShowResult;
    private boolean isShowAnalysis;
    private boolean isSelfReview;

    private boolean needScore;
    private boolean manualMarking;
    private String isDelete;

    private boolean isContinueAnswer;
    private AnswerSceneBean answerScene;
    private boolean isWrongBrushQuestion;
    private ItemQuestionFavorite questionFavorite;
    /**
     * Starts true; hideItemFavoriteView is the only shown way to change it, and it only turns it
     * off.
     */
    private boolean showFavoriteView = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A null stem reads as an empty string; any other stem is run through ConvertUtils.removePTag
     * before it is returned.
     */
    public String getStem() {
        if (stem == null) {
            return "";
        }

        return ConvertUtils.removePTag(stem);
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    /**
     * An unset seq reads as 0 and text such as "3" reads as 3. Non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getSeq() {
        if (seq != null) {
            return Integer.parseInt(seq);
        } else {
            return 0;
        }
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    /**
     * An unset score reads as 0.0 and "2.5" reads as 2.5. Malformed text throws
     * NumberFormatException.
     */
    public Double getScore() {
        if (score == null) {
            return 0d;
        }
        return Double.parseDouble(score);
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<QuestionResponsePoint> getResponsePoints() {
        return response_points;
    }

    public void setResponse_points(List<QuestionResponsePoint> response_points) {
        this.response_points = response_points;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    /**
     * A question flagged deleted always reports the empty mode, whatever mode was stored. This
     * also keeps it from getting text placeholders in getTextQuestionEmptyResponse.
     */
    public QuestionAnswerMode getAnswerMode() {
        if (this.getIsDelete()) {
            return QuestionAnswerMode.empty;
        }

        return answer_mode;
    }

    public void setAnswerMode(QuestionAnswerMode answer_mode) {
        this.answer_mode = answer_mode;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Only the exact string "1" counts as deleted; null or any other value reads as false.
     */
    public boolean isItemDelete() {
        if (this.isItemDelete != null) {
            return this.isItemDelete.equals("1");
        } else {
            return false;
        }
    }

    public void setIsItemDelete(String isItemDelete) {
        this.isItemDelete = isItemDelete;
    }

    public void setSectionItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public int getSectionItemIndex() {
        return itemIndex;
    }

    public void setItemQuestionActualIndex(int itemQuestionActualIndex) {
        this.itemQuestionActualIndex = itemQuestionActualIndex;
    }

    public int getItemQuestionActualIndex() {
        return itemQuestionActualIndex;
    }

    public void setItemQuestionReport(QuestionReport questionReport) {
        this.questionReport = questionReport;
    }

    /**
     * Marks the question as a continued answer before storing, even when the response passed in is
     * null.
     */
    public void setItemQuestionResponse(QuestionResponse questionResponse) {
        setContinueAnswer(true);
        this.questionResponse = questionResponse;
    }

    public QuestionReport getItemQuestionReport() {
        return questionReport;
    }

    /**
     * Creates a response tagged with this question's id when none exists, and keeps it. If the
     * response holds no answers, the status becomes no_answer unless one is already set, and the
     * answers are replaced with placeholders. QuestionResponse.getResponse returns an empty list
     * for null too, so an unset list also counts as no answers. A text question with three
     * response points thus ends with ["", "", ""] and status no_answer.
     */
    public QuestionResponse getItemQuestionResponse() {
        if (this.questionResponse == null) {
            this.questionResponse = new QuestionResponse();
            this.questionResponse.setQuestionId(this.getId());
        }

        if (this.questionResponse.getResponse().size() == 0) {
            if (this.questionResponse.getStatus() == null) {
                questionResponse.setStatus(QuestionReportStatus.no_answer);
            }
            this.questionResponse.setResponse(getTextQuestionEmptyResponse());
        }

        return this.questionResponse;
    }

    public void setShowResult(boolean showResult) {
        this.isShowResult = showResult;
    }

    public boolean isShowResult() {
        return this.isShowResult;
    }

    public boolean getNeedScore() {
        return needScore;
    }

    public void setNeedScore(boolean needScore) {
        this.needScore = needScore;
    }

    public boolean getManualMarking() {
        return manualMarking;
    }

    public void setManualMarking(boolean manualMarking) {
        this.manualMarking = manualMarking;
    }

    /**
     * Only "1" means deleted; null or other values read as false.
     */
    public boolean getIsDelete() {
        return this.isDelete != null && this.isDelete.equals("1");
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isContinueAnswer() {
        return isContinueAnswer;
    }

    public void setContinueAnswer(boolean continueAnswer) {
        isContinueAnswer = continueAnswer;
    }

    /**
     * Returns one empty string per response point for text-mode questions, and an empty list for
     * every other mode.
     */
    private List<String> getTextQuestionEmptyResponse() {
        List<String> textQuestionEmptyResponse = new ArrayList<>();

        if (QuestionAnswerMode.text != this.getAnswerMode()) {
            return textQuestionEmptyResponse;
        }

        for (QuestionResponsePoint responsePoint : this.getResponsePoints()) {
            textQuestionEmptyResponse.add("");
        }

        return textQuestionEmptyResponse;
    }

    public void setAnswerSceneBean(AnswerSceneBean answerScene) {
        this.answerScene = answerScene;
    }

    public AnswerSceneBean getAnswerScene() {
        return this.answerScene;
    }

    public void setShowAnalysis(boolean showAnalysis) {
        this.isShowAnalysis = showAnalysis;
    }

    public boolean isShowAnalysis() {
        return this.isShowAnalysis;
    }

    public void setSelfReviewResult(boolean selfReviewResult) {
        this.isSelfReview = selfReviewResult;
    }

    public boolean isSelfReview() {
        return this.isSelfReview;
    }

    /**
     * Parses the favorite's id as an int, so "17" gives 17; with no favorite it returns 0.
     */
    public int getQuestionFavoriteId() {
        if (this.getQuestionFavorite() != null) {
            return Integer.parseInt(this.getQuestionFavorite().getQuestionFavoriteId());
        }

        return 0;
    }

    public void setQuestionFavorite(ItemQuestionFavorite questionFavorite) {
        this.questionFavorite = questionFavorite;
    }

    /**
     * When the favorite's getQuestion() is null, writes this question's id into the favorite
     * before returning it.
     */
    public ItemQuestionFavorite getQuestionFavorite() {
        if (this.questionFavorite != null && this.questionFavorite.getQuestion() == null) {
            this.questionFavorite.setQuestionId(this.getId());
        }
        return this.questionFavorite;
    }

    public void hideItemFavoriteView() {
        this.showFavoriteView = false;
    }

    public boolean isSupportShowFavoriteView() {
        return this.showFavoriteView;
    }

    public void setAllQuestionIndex(int allQuestionIndex) {
        this.allQuestionIndex = allQuestionIndex;
    }

    public void setAllQuestionSize(int allQuestionSize) {
        this.allQuestionSize = allQuestionSize;
    }

    public int getAllQuestionIndex() {
        return allQuestionIndex;
    }

    public int getAllQuestionSize() {
        return allQuestionSize;
    }

    public void setWrongBrushQuestion(boolean wrongBrushQuestion) {
        isWrongBrushQuestion = wrongBrushQuestion;
    }

    public boolean isWrongBrushQuestion() {
        return isWrongBrushQuestion;
    }

    /**
     * Inserts the task type name into a fixed label template. A missing scene or an unrecognised
     * type leaves an empty name inside the template.
     */
    public String getItemResourceByTargetType() {
        return String.format("来源：%s任务", getTaskTypeName());
    }

    /**
     * Maps the four recognised target types of the answer scene to display names. No scene, or any
     * other target type, gives "".
     */
    public String getTaskTypeName() {
        if (getAnswerScene() != null) {
            String targetSection = getAnswerScene().getTarget_type();
            switch (targetSection) {
                case "homework":
                    return "作业";
                case "brush_question":
                    return "刷题";
                case "exercise":
                    return "练习";
                case "testpaper":
                    return "考试";
            }
        }
        return "";
    }

}
