/*
 * Implements IAssessmentService over one Retrofit interface. Each public method asks for an Api,
 * forwards its arguments to the matching endpoint and wraps the result with onMain, so emissions
 * reach subscribers on the Android main thread. Start calls take a task id or a wrong-question
 * bank id, while continue and report take a record id from an earlier response. Uploads and
 * favorites are separate requests that carry the same X-Auth-Token header. No request is sent
 * until the returned observable is subscribed, and each subscription sends its own request.
 */
package com.weldemex.kuozhi.module.study.assessment.service;

import com.google.gson.JsonObject;
import com.weldemex.itemcard.bean.AnswerRecordBean;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.AssessmentResponseBean;
import com.weldemex.itemcard.bean.ItemQuestion;
import com.weldemex.itemcard.bean.ItemQuestionFavorite;
import com.weldemex.kuozhi.util.http.HttpUtils;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AssessmentServiceImpl implements IAssessmentService {

    interface Api {
        /**
         * Sent without a body; the task id in the path is all that identifies what to start.
         */
        @POST("api/tasks/{taskId}/answer_records")
        Observable<AssessmentDataBean> startAnswer(@Path("taskId") int taskId, @Header("X-Auth-Token") String token);

        @GET("api/answer_records/{recordId}")
        Observable<AssessmentDataBean> continueAnswer(@Path("recordId") int recordId, @Header("X-Auth-Token") String token);

        @GET("api/answer_records/{recordId}/report")
        Observable<AssessmentDataBean> getAnswerReport(@Path("recordId") int recordId, @Header("X-Auth-Token") String token);

        /**
         * These four POSTs send the whole AssessmentResponseBean as the request body. submit and
         * pause answer with an AnswerRecordBean, while save and submit_single answer with a
         * response bean.
         */
        @POST("api/answer_records/submit")
        Observable<AnswerRecordBean> submitAnswer(@Body AssessmentResponseBean response, @Header("X-Auth-Token") String token);

        @POST("api/answer_records/save")
        Observable<AssessmentResponseBean> saveAnswer(@Body AssessmentResponseBean response, @Header("X-Auth-Token") String token);

        @POST("api/answer_records/pause")
        Observable<AnswerRecordBean> pauseAnswer(@Body AssessmentResponseBean response, @Header("X-Auth-Token") String token);

        @POST("api/answer_records/submit_single")
        Observable<AssessmentResponseBean> submitSingle(@Body AssessmentResponseBean response, @Header("X-Auth-Token") String token);

        @Multipart
        @POST("api/files")
        Observable<JsonObject> uploadFile(@Part MultipartBody.Part file, @Header("X-Auth-Token") String token);

        /**
         * The body is a JsonObject built by hand in saveQuestionFavorite.
         */
        @POST("api/question_favorites")
        Observable<ItemQuestionFavorite> saveFavorite(@Body JsonObject body, @Header("X-Auth-Token") String token);

        /**
         * The path takes the favorite's own id, not the question id.
         */
        @DELETE("api/question_favorites/{id}")
        Observable<JsonObject> cancelFavorite(@Path("id") int favoriteId, @Header("X-Auth-Token") String token);

        /**
         * The id goes out as the target_id query parameter; Retrofit leaves the parameter out when
         * the value is null.
         */
        @GET("api/question_favorites")
        Observable<List<ItemQuestionFavorite>> getFavorites(@Query("target_id") String targetId, @Header("X-Auth-Token") String token);

        /**
         * This pair and the next are keyed by a bank id rather than a task or record id.
         */
        @GET("api/wrong_question_banks/{bankId}/report")
        Observable<AssessmentDataBean> getWrongReport(@Path("bankId") int bankId, @Header("X-Auth-Token") String token);

        @POST("api/wrong_question_banks/{bankId}/answer_records")
        Observable<AssessmentDataBean> startWrongAnswer(@Path("bankId") int bankId, @Header("X-Auth-Token") String token);
    }

    /**
     * Built per call, so that a changed server address is used.
     */
    private Api api() {
        return HttpUtils.create(Api.class);
    }

    /**
     * observeOn affects only where emissions are delivered downstream; subscription and the
     * request itself stay wherever the Api observable runs them.
     */
    private static <T> Observable<T> onMain(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<AssessmentDataBean> startAnswer(int taskId, String token) {
        return onMain(api().startAnswer(taskId, token));
    }

    @Override
    public Observable<AssessmentDataBean> continueAnswer(int recordId, String token) {
        return onMain(api().continueAnswer(recordId, token));
    }

    @Override
    public Observable<AssessmentDataBean> getAnswerReport(int recordId, String token) {
        return onMain(api().getAnswerReport(recordId, token));
    }

    @Override
    public Observable<AnswerRecordBean> submitAnswer(AssessmentResponseBean response, String token) {
        return onMain(api().submitAnswer(response, token));
    }

    @Override
    public Observable<AssessmentResponseBean> saveAnswer(AssessmentResponseBean response, String token) {
        return onMain(api().saveAnswer(response, token));
    }

    @Override
    public Observable<AnswerRecordBean> pauseAnswer(AssessmentResponseBean response, String token) {
        return onMain(api().pauseAnswer(response, token));
    }

    @Override
    public Observable<AssessmentResponseBean> saveBrushQuestionAnswer(AssessmentResponseBean response, String token) {
        // Routed to the submit_single endpoint, not to the save endpoint that saveAnswer uses.
        return onMain(api().submitSingle(response, token));
    }

    @Override
    public Observable<JsonObject> uploadFiles(File file, String token) {
        // Every file is labelled application/octet-stream whatever its real kind. OkHttp reads the
        // file only when the request body is written, so the file must still exist when the
        // request runs.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The form field is named "file" and the part carries only the local file name; for
        // example, /x/a.jpg is sent with filename a.jpg.
        return onMain(api().uploadFile(MultipartBody.Part.createFormData("file", file.getName(), body), token));
    }

    @Override
    public Observable<ItemQuestionFavorite> saveQuestionFavorite(String type, int targetId, int questionId, String token) {
        // Builds a body with target_type, target_id and question_id. The two ids are stored as
        // JSON numbers, so 12 is sent as 12 and not as "12".
        JsonObject body = new JsonObject();
        body.addProperty("target_type", type);
        body.addProperty("target_id", targetId);
        body.addProperty("question_id", questionId);
        return onMain(api().saveFavorite(body, token));
    }

    @Override
    public Observable<JsonObject> cancelQuestionFavorite(ItemQuestion itemQuestion, String token) {
        // Only the favorite id is read from the question; nothing else about the question is sent.
        return onMain(api().cancelFavorite(itemQuestion.getQuestionFavoriteId(), token));
    }

    @Override
    public Observable<List<ItemQuestionFavorite>> getAssessmentQuestionFavoritesByAssessmentId(String assessmentId, String token) {
        // The assessment id is already a string and goes into the target_id query unchanged.
        return onMain(api().getFavorites(assessmentId, token));
    }

    @Override
    public Observable<AssessmentDataBean> getWrongBrushQuestionAnswerReport(int bankId, String token) {
        return onMain(api().getWrongReport(bankId, token));
    }

    @Override
    public Observable<AssessmentDataBean> startWrongBrushQuestionAnswer(int bankId, String token) {
        return onMain(api().startWrongAnswer(bankId, token));
    }
}
