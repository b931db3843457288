/*
 * Checks how AssessmentDataBean spreads a saved assessment response over its questions, and how
 * AssessmentBean builds a response back. The fixture lists sections out of order and leaves
 * questions out, so matching must be by id, not position. The test also checks each question's
 * overall index and total, the shared scene and scoring flag, and the favourite id. Finally it
 * checks that dropping the response afterwards keeps answers already spread.
 */
package com.weldemex.itemcard.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssessmentBeanTest {

    /** Two sections; the saved response lists section 2 first and leaves 112 and 122 out. */
    private static final String DATA = "{'assessment': {'id': '9', 'sections': ["
            + "{'id': '1', 'items': [{'id': '11', 'type': 'material', 'questions': [{'id': '111', 'answer_mode': 'single_choice'},"
            + " {'id': '112', 'answer_mode': 'single_choice'}]}]},"
            + "{'id': '2', 'items': [{'id': '21', 'questions': [{'id': '211', 'answer_mode': 'choice'}]},"
            + " {'id': '22', 'questions': [{'id': '221', 'answer_mode': 'rich_text'}]}]}]},"
            + "'assessment_response': {'answer_record_id': '7', 'section_responses': ["
            + "{'section_id': '2', 'item_responses': [{'item_id': '22', 'question_responses': [{'question_id': '221', 'response': ['焊前预热']}]},"
            + " {'item_id': '21', 'question_responses': [{'question_id': '211', 'response': ['A', 'C']}]}]},"
            + "{'section_id': '1', 'item_responses': [{'item_id': '11', 'question_responses': [{'question_id': '111', 'response': ['B']}]}]}]},"
            + "'answer_scene': {'need_score': '1'}}";

    /**
     * Flattens questions section by section in the assessment's order, so index 0 to 3 are 111,
     * 112, 211 and 221.
     */
    private static List<ItemQuestion> questions(AssessmentBean assessment) {
        List<ItemQuestion> questions = new ArrayList<>();
        for (AssessmentSectionBean section : assessment.getSections()) {
            questions.addAll(section.getItemQuestions());
        }
        return questions;
    }

    @Test
    public void spreadsTheSavedResponsesOverTheQuestionsTheyBelongTo() {
        Gson gson = new Gson();
        AssessmentDataBean data = gson.fromJson(DATA, AssessmentDataBean.class);
        // The favourite is attached after parsing. Only 211 matches its question_id, so only 211
        // expects favourite id 5 and the rest expect 0.
        data.setQuestionFavorite(Arrays.asList(gson.fromJson("{'id': '5', 'question_id': '211'}", ItemQuestionFavorite.class)));
        List<ItemQuestion> questions = questions(data.getAssessment());

        // Expected responses by flattened index: 111 gets B, 112 none, 211 A and C, and 221 the
        // text, although the saved data lists section 2 first.
        String[] answers = {"[B]", "[]", "[A, C]", "[焊前预热]"};
        for (int i = 0; i < questions.size(); i++) {
            ItemQuestion question = questions.get(i);
            assertEquals(answers[i], question.getItemQuestionResponse().getResponse().toString());
            // A question counts as continued exactly when it received a non-empty saved response.
            assertEquals(!answers[i].equals("[]"), question.isContinueAnswer());
            assertEquals(i, question.getAllQuestionIndex());
            assertEquals(4, question.getAllQuestionSize());
            // need_score '1' in the scene must come through as true on every question.
            assertTrue(question.getNeedScore());
            assertSame(data.getAnswerScene(), question.getAnswerScene());
            assertEquals(question.getId().equals("211") ? 5 : 0, question.getQuestionFavoriteId());
        }
        // 112, which the response left out, still gets a response object: empty, with status
        // no_answer.
        assertEquals(QuestionReportStatus.no_answer, questions.get(1).getItemQuestionResponse().getStatus());

        // A later spreading without a response keeps what the questions hold
        data.setAssessmentResponse(null);
        questions = questions(data.getAssessment());
        assertEquals(Arrays.asList("B"), questions.get(0).getItemQuestionResponse().getResponse());
        assertFalse(questions.get(1).isContinueAnswer());

        // and the response sent back carries them, section by section in the assessment's order
        AssessmentResponseBean response = data.getAssessment().getAssessmentResponseBean();
        assertEquals("9", response.getAssessmentId());
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(response.getSectionResponses().get(0).getSectionId(),
                response.getSectionResponses().get(1).getSectionId()));
        assertEquals(Arrays.asList("A", "C"), response.getItemQuestionResponse().get("211").getResponse());
        // Three of the four questions received answers in DATA, so three are expected here; 112 is
        // the one without.
        assertEquals(3, response.getIsResponseItemQuestionResponse().size());

        // an item without a response, as a sent response may hold it, is passed over
        response = gson.fromJson("{'section_responses': [{'section_id': '2', 'item_responses': [null,"
                + " {'item_id': '21', 'question_responses': [{'question_id': '211', 'response': ['A']}]}]}]}", AssessmentResponseBean.class);
        assertEquals(Arrays.asList("A"), response.getItemQuestionResponse().get("211").getResponse());
        assertEquals(1, response.getIsResponseItemQuestionResponse().size());
    }
}
