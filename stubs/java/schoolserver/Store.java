package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's state and rules: courses, assessments, answer scenes, wrong-question banks and
 * notifications from the data file, and the answer records and favourites made while it runs.
 * Every answer is JSON in the shapes the app's beans read.
 */
final class Store {

    /** An error answer: a 4xx status with a message for the user. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Record {
        int id;
        int taskId;
        int bankId;
        JsonObject assessment;
        JsonObject scene;
        String status = "doing";
        int usedTime;
        long beginTime = System.currentTimeMillis() / 1000;
        long endTime;
        /** Saved question responses by question id. */
        final Map<String, JsonObject> responses = new LinkedHashMap<>();
        JsonObject report;
    }

    private final JsonObject mData;
    private final Map<String, JsonObject> mAssessments = new LinkedHashMap<>();
    private final Map<Integer, Record> mRecords = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> mFavorites = new LinkedHashMap<>();
    private int mNextRecordId = 1;
    private int mNextFavoriteId = 1;
    private int mNextAssessmentId = 1000;

    Store(JsonObject data) {
        mData = data;
        for (JsonElement assessment : data.getAsJsonArray("assessments")) {
            mAssessments.put(str(assessment, "id"), assessment.getAsJsonObject());
        }
    }

    // ---- courses and tasks

    JsonObject course(int courseId) {
        JsonObject course = find("courses", "id", String.valueOf(courseId));
        if (course == null) {
            throw new ApiError(404, "课程不存在");
        }
        return course;
    }

    private JsonObject task(int taskId) {
        for (JsonElement course : mData.getAsJsonArray("courses")) {
            JsonObject task = find(course.getAsJsonObject().getAsJsonArray("tasks"), "id", String.valueOf(taskId));
            if (task != null) {
                return task;
            }
        }
        throw new ApiError(404, "任务不存在");
    }

    private JsonObject task(int courseId, int taskId) {
        JsonObject task = find(course(courseId).getAsJsonArray("tasks"), "id", String.valueOf(taskId));
        if (task == null) {
            throw new ApiError(404, "任务不存在");
        }
        return task;
    }

    private JsonObject assessment(String id) {
        JsonObject assessment = mAssessments.get(id);
        if (assessment == null) {
            throw new ApiError(404, "试卷不存在");
        }
        return assessment;
    }

    /** Summary of a homework, exercise or brush-question task (HWSummaryBean). */
    JsonObject summary(int courseId, int taskId, int mediaId) {
        task(courseId, taskId);
        JsonObject assessment = assessment(String.valueOf(mediaId));
        int itemCount = 0;
        for (JsonElement section : assessment.getAsJsonArray("sections")) {
            itemCount += section.getAsJsonObject().getAsJsonArray("items").size();
        }
        Record latest = null;
        Record latestFinished = null;
        for (Record record : mRecords.values()) {
            if (record.taskId == taskId) {
                latest = record;
                if ("finished".equals(record.status)) {
                    latestFinished = record;
                }
            }
        }
        JsonObject info = obj("id", mediaId, "name", str(assessment, "name"), "description", str(assessment, "description"),
                "itemCount", itemCount, "rightRate", latestFinished == null ? 0 : latestFinished.report.get("right_rate").getAsInt());
        if (latest != null) {
            info.add("latestResult", obj("id", latest.id, "status", latest.status));
        }
        return obj("taskInfo", info);
    }

    /**
     * Finishes the task by its rule: "submit" once a record of it was submitted, "score" once the
     * sent score or one of its graded records' scores reaches finishData. Answers a TaskEvent with
     * the task that follows by seq.
     */
    JsonObject finishTask(int courseId, int taskId, JsonObject body) {
        JsonObject task = task(courseId, taskId);
        JsonObject activity = task.getAsJsonObject("activity");
        boolean finished = task.has("result") && "finish".equals(str(task.get("result"), "status"));
        if ("submit".equals(str(activity, "finishType"))) {
            for (Record record : mRecords.values()) {
                finished |= record.taskId == taskId && record.report != null;
            }
        } else if ("score".equals(str(activity, "finishType"))) {
            float score = body.has("score") ? body.get("score").getAsFloat() : 0;
            for (Record record : mRecords.values()) {
                if (record.taskId == taskId && record.report != null) {
                    score = Math.max(score, record.report.get("score").getAsFloat());
                }
            }
            finished |= score >= Float.parseFloat(str(activity, "finishData"));
        }
        if (finished) {
            task.add("result", obj("status", "finish"));
        }
        JsonObject event = obj("status", finished ? "finish" : "start");
        JsonObject next = null;
        int seq = task.get("seq").getAsInt();
        for (JsonElement other : course(courseId).getAsJsonArray("tasks")) {
            int otherSeq = other.getAsJsonObject().get("seq").getAsInt();
            if (otherSeq > seq && (next == null || otherSeq < next.get("seq").getAsInt())) {
                next = other.getAsJsonObject();
            }
        }
        if (next != null) {
            event.add("nextTask", next);
        }
        return event;
    }

    // ---- answer records

    /** Starts a new record of the task's assessment, within the scene's number of attempts. */
    JsonObject startAnswer(int taskId) {
        JsonObject task = task(taskId);
        JsonObject scene = null;
        for (JsonElement candidate : mData.getAsJsonArray("answerScenes")) {
            if (str(candidate, "target_type").equals(str(task, "type")) && str(candidate, "target_id").equals(String.valueOf(taskId))) {
                scene = candidate.getAsJsonObject();
            }
        }
        int doTimes = scene.get("do_times").getAsInt();
        int done = 0;
        for (Record record : mRecords.values()) {
            done += record.taskId == taskId ? 1 : 0;
        }
        if (doTimes > 0 && done >= doTimes) {
            throw new ApiError(403, "答题次数已用完");
        }
        if (!task.has("result")) {
            task.add("result", obj("status", "start"));
        }
        Record record = newRecord(assessment(str(task.getAsJsonObject("activity"), "mediaId")), scene);
        record.taskId = taskId;
        return answerData(record, false);
    }

    /** A record already submitted is not continued: a new record of its task is started instead. */
    JsonObject continueAnswer(int recordId) {
        Record record = record(recordId);
        return record.report != null && record.taskId != 0 ? startAnswer(record.taskId) : answerData(record, false);
    }

    JsonObject report(int recordId) {
        Record record = record(recordId);
        if (record.report == null) {
            throw new ApiError(404, "答题报告不存在，请先提交");
        }
        return answerData(record, true);
    }

    JsonObject save(JsonObject body) {
        Record record = openRecord(body);
        record.status = "doing";
        return response(record, null);
    }

    JsonObject pause(JsonObject body) {
        Record record = openRecord(body);
        record.status = "paused";
        return recordJson(record);
    }

    JsonObject submit(JsonObject body) {
        Record record = openRecord(body);
        grade(record);
        return recordJson(record);
    }

    /**
     * Grades the one question named by question_id, keeps its response marked single-submitted
     * with the result as its status, and answers the response of that question alone.
     */
    JsonObject submitSingle(JsonObject body) {
        Record record = openRecord(body);
        String questionId = str(body, "question_id");
        JsonObject question = questions(record.assessment).get(questionId);
        if (question == null) {
            throw new ApiError(404, "题目不存在");
        }
        JsonObject response = record.responses.computeIfAbsent(questionId, id -> obj("question_id", id));
        response.addProperty("status", judge(question, responseOf(record, questionId)));
        response.addProperty("is_single_submit", "1");
        JsonObject result = response(record, questionId);
        result.addProperty("question_id", questionId);
        return result;
    }

    private Record record(int recordId) {
        Record record = mRecords.get(recordId);
        if (record == null) {
            throw new ApiError(404, "答题记录不存在");
        }
        return record;
    }

    /** The record the body belongs to, still being answered, with the body's responses and time taken in. */
    private Record openRecord(JsonObject body) {
        Record record = record(Integer.parseInt(str(body, "answer_record_id")));
        if (record.report != null) {
            throw new ApiError(400, "答题记录已提交");
        }
        if (body.has("used_time")) {
            record.usedTime = Integer.parseInt(str(body, "used_time"));
        }
        for (JsonElement section : array(body, "section_responses")) {
            for (JsonElement item : array(section, "item_responses")) {
                for (JsonElement response : array(item, "question_responses")) {
                    record.responses.put(str(response, "question_id"), response.getAsJsonObject());
                }
            }
        }
        return record;
    }

    private Record newRecord(JsonObject assessment, JsonObject scene) {
        Record record = new Record();
        record.id = mNextRecordId++;
        record.assessment = assessment;
        record.scene = scene;
        mRecords.put(record.id, record);
        return record;
    }

    /** AssessmentDataBean: the assessment, scene, record, saved response and, when asked, the report. */
    private JsonObject answerData(Record record, boolean withReport) {
        JsonObject data = obj("assessment", record.assessment, "assessment_response", response(record, null),
                "answer_scene", record.scene, "answer_record", recordJson(record));
        if (withReport) {
            data.add("answer_report", record.report);
        }
        return data;
    }

    private JsonObject recordJson(Record record) {
        int done = 0;
        for (String questionId : record.responses.keySet()) {
            done += responseOf(record, questionId).isEmpty() ? 0 : 1;
        }
        return obj("id", record.id, "assessment_id", str(record.assessment, "id"), "answer_scene_id", str(record.scene, "id"),
                "status", record.status, "used_time", record.usedTime, "question_count", questions(record.assessment).size(),
                "done_question_num", done, "begin_time", record.beginTime, "end_time", record.endTime);
    }

    /** AssessmentResponseBean of the saved responses (of one question only, when named), in the assessment's order. */
    private JsonObject response(Record record, String onlyQuestionId) {
        JsonArray sections = new JsonArray();
        for (JsonElement section : array(record.assessment, "sections")) {
            JsonArray items = new JsonArray();
            for (JsonElement item : array(section, "items")) {
                JsonArray responses = new JsonArray();
                for (JsonElement question : array(item, "questions")) {
                    String id = str(question, "id");
                    if (record.responses.containsKey(id) && (onlyQuestionId == null || onlyQuestionId.equals(id))) {
                        responses.add(record.responses.get(id));
                    }
                }
                if (responses.size() > 0) {
                    items.add(obj("item_id", str(item, "id"), "question_responses", responses));
                }
            }
            if (items.size() > 0) {
                sections.add(obj("section_id", str(section, "id"), "item_responses", items));
            }
        }
        return obj("assessment_id", str(record.assessment, "id"), "answer_record_id", String.valueOf(record.id),
                "used_time", String.valueOf(record.usedTime), "section_responses", sections);
    }

    /** The non-empty answers saved for the question. */
    private static List<String> responseOf(Record record, String questionId) {
        List<String> answers = new ArrayList<>();
        JsonObject response = record.responses.get(questionId);
        if (response != null) {
            for (JsonElement answer : array(response, "response")) {
                if (!answer.getAsString().isEmpty()) {
                    answers.add(answer.getAsString());
                }
            }
        }
        return answers;
    }

    /**
     * Choice and true/false questions against their answers (a multiple choice that picks only
     * right options, but not all, is part_right); text questions await review.
     */
    private static String judge(JsonObject question, List<String> answers) {
        String mode = str(question, "answer_mode");
        if (answers.isEmpty()) {
            return "no_answer";
        }
        if ("text".equals(mode) || "rich_text".equals(mode)) {
            return "reviewing";
        }
        Set<String> right = new HashSet<>();
        for (JsonElement answer : array(question, "answer")) {
            right.add(answer.getAsString());
        }
        Set<String> given = new HashSet<>(answers);
        if (given.equals(right)) {
            return "right";
        }
        boolean multiple = "choice".equals(mode) || "uncertain_choice".equals(mode);
        return multiple && right.containsAll(given) ? "part_right" : "wrong";
    }

    /**
     * Writes the record's report: each question's status and score (full for right, half for
     * part_right), each section's counts and score, the total score, the right rate in percent
     * and a grade by the share of the total score. Questions under review make the record
     * reviewing, otherwise it is finished.
     */
    private void grade(Record record) {
        JsonArray sectionReports = new JsonArray();
        double score = 0;
        double total = 0;
        int right = 0;
        int count = 0;
        boolean reviewing = false;
        for (JsonElement section : array(record.assessment, "sections")) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            double sectionScore = 0;
            double sectionTotal = 0;
            JsonArray itemReports = new JsonArray();
            for (JsonElement item : array(section, "items")) {
                JsonArray questionReports = new JsonArray();
                double itemScore = 0;
                for (JsonElement element : array(item, "questions")) {
                    JsonObject question = element.getAsJsonObject();
                    List<String> answers = responseOf(record, str(question, "id"));
                    String status = judge(question, answers);
                    double full = question.get("score").getAsDouble();
                    double got = "right".equals(status) ? full : "part_right".equals(status) ? full / 2 : 0;
                    JsonArray response = new JsonArray();
                    answers.forEach(response::add);
                    questionReports.add(obj("question_id", str(question, "id"), "item_id", str(item, "id"), "status", status,
                            "response", response, "score", num(got), "total_score", num(full), "comment", ""));
                    counts.merge(status, 1, Integer::sum);
                    itemScore += got;
                    sectionTotal += full;
                }
                itemReports.add(obj("item_id", str(item, "id"), "score", num(itemScore), "question_reports", questionReports));
                sectionScore += itemScore;
            }
            int sectionCount = 0;
            for (int n : counts.values()) {
                sectionCount += n;
            }
            sectionReports.add(obj("section_id", str(section, "id"), "section_name", str(section, "name"),
                    "total_score", num(sectionTotal), "score", num(sectionScore), "question_count", sectionCount,
                    "right_question_num", counts.getOrDefault("right", 0), "wrong_question_num", counts.getOrDefault("wrong", 0),
                    "part_right_question_num", counts.getOrDefault("part_right", 0),
                    "reviewing_question_num", counts.getOrDefault("reviewing", 0),
                    "no_answer_question_num", counts.getOrDefault("no_answer", 0), "item_reports", itemReports));
            score += sectionScore;
            total += sectionTotal;
            right += counts.getOrDefault("right", 0);
            count += sectionCount;
            reviewing |= counts.containsKey("reviewing");
        }
        double share = total == 0 ? 0 : score * 100 / total;
        String grade = reviewing || total == 0 ? "none"
                : share >= 90 ? "excellent" : share >= 75 ? "good" : share >= 60 ? "passed" : "unpassed";
        record.status = reviewing ? "reviewing" : "finished";
        record.endTime = System.currentTimeMillis() / 1000;
        record.report = obj("id", String.valueOf(record.id), "answer_record_id", record.id, "assessment_id", str(record.assessment, "id"),
                "score", num(score), "total_score", num(total), "right_rate", count == 0 ? 0 : Math.round(right * 100f / count),
                "grade", grade, "comment", "", "review_time", reviewing ? 0 : record.endTime, "section_reports", sectionReports);
    }

    // ---- wrong-question banks

    private JsonObject bank(int bankId) {
        JsonObject bank = find("wrongQuestionBanks", "id", String.valueOf(bankId));
        if (bank == null) {
            throw new ApiError(404, "错题本不存在");
        }
        return bank;
    }

    JsonObject startWrongPractice(int bankId) {
        return answerData(practice(bank(bankId), false), false);
    }

    /**
     * The report of the bank's latest graded practice; before any practice, a practice graded
     * with the wrong answers given in the course.
     */
    JsonObject wrongReport(int bankId) {
        JsonObject bank = bank(bankId);
        Record latest = null;
        for (Record record : mRecords.values()) {
            if (record.bankId == bankId && record.report != null) {
                latest = record;
            }
        }
        if (latest == null) {
            latest = practice(bank, true);
            grade(latest);
        }
        return answerData(latest, true);
    }

    /**
     * A new practice record on an assessment of one section holding the questions answered wrong
     * (or part right) in graded records of the bank's course, each in a copy of its item.
     */
    private Record practice(JsonObject bank, boolean withWrongAnswers) {
        Set<Integer> taskIds = new HashSet<>();
        for (JsonElement task : course(bank.get("courseId").getAsInt()).getAsJsonArray("tasks")) {
            taskIds.add(task.getAsJsonObject().get("id").getAsInt());
        }
        Map<String, JsonObject> items = new LinkedHashMap<>();
        Map<String, JsonObject> wrong = new LinkedHashMap<>();
        for (Record record : mRecords.values()) {
            if (record.report == null || !taskIds.contains(record.taskId)) {
                continue;
            }
            for (JsonElement section : array(record.report, "section_reports")) {
                for (JsonElement itemReport : array(section, "item_reports")) {
                    for (JsonElement report : array(itemReport, "question_reports")) {
                        String status = str(report, "status");
                        if ("wrong".equals(status) || "part_right".equals(status)) {
                            items.putIfAbsent(str(itemReport, "item_id"), item(record.assessment, str(itemReport, "item_id")));
                            wrong.put(str(report, "question_id"), obj("question_id", str(report, "question_id"), "response", report.getAsJsonObject().get("response")));
                        }
                    }
                }
            }
        }
        if (wrong.isEmpty()) {
            throw new ApiError(404, "暂无错题");
        }
        JsonArray practiceItems = new JsonArray();
        int seq = 0;
        for (JsonObject item : items.values()) {
            JsonObject copy = item.deepCopy();
            JsonArray questions = new JsonArray();
            for (JsonElement question : array(item, "questions")) {
                if (wrong.containsKey(str(question, "id"))) {
                    JsonObject questionCopy = question.getAsJsonObject().deepCopy();
                    questionCopy.addProperty("seq", ++seq);
                    questions.add(questionCopy);
                }
            }
            copy.add("questions", questions);
            practiceItems.add(copy);
        }
        String id = String.valueOf(mNextAssessmentId++);
        JsonObject assessment = obj("id", id, "name", "错题练习", "description", "",
                "sections", array(obj("id", "w" + id, "seq", 1, "name", "错题", "items", practiceItems)));
        mAssessments.put(id, assessment);
        Record record = newRecord(assessment, find("answerScenes", "id", str(bank, "answerSceneId")));
        record.bankId = bank.get("id").getAsInt();
        if (withWrongAnswers) {
            record.responses.putAll(wrong);
        }
        return record;
    }

    // ---- favourites

    JsonObject saveFavorite(JsonObject body) {
        for (JsonObject favorite : mFavorites.values()) {
            if (str(favorite, "target_id").equals(str(body, "target_id")) && str(favorite, "question_id").equals(str(body, "question_id"))) {
                return favorite;
            }
        }
        JsonObject favorite = obj("id", mNextFavoriteId++, "target_type", str(body, "target_type"),
                "target_id", body.get("target_id"), "question_id", body.get("question_id"));
        mFavorites.put(favorite.get("id").getAsInt(), favorite);
        return favorite;
    }

    JsonObject cancelFavorite(int favoriteId) {
        if (mFavorites.remove(favoriteId) == null) {
            throw new ApiError(404, "收藏不存在");
        }
        return obj("success", true);
    }

    JsonArray favorites(String targetId) {
        JsonArray result = new JsonArray();
        for (JsonObject favorite : mFavorites.values()) {
            if (str(favorite, "target_id").equals(targetId)) {
                result.add(favorite);
            }
        }
        return result;
    }

    // ---- notifications

    /** Notifications of the category (all when none is given), newest first, from offset on. */
    JsonArray notifications(String type, int offset, int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement notify : mData.getAsJsonArray("notifications")) {
            if (type == null || type.isEmpty() || type.equals(str(notify, "category"))) {
                list.add(notify.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Long.compare(b.get("createdTime").getAsLong(), a.get("createdTime").getAsLong()));
        JsonArray result = new JsonArray();
        for (int i = offset; i < Math.min(list.size(), offset + limit); i++) {
            result.add(list.get(i));
        }
        return result;
    }

    // ---- JSON helpers

    /** The assessment's questions by id, in order. */
    private static Map<String, JsonObject> questions(JsonObject assessment) {
        Map<String, JsonObject> questions = new LinkedHashMap<>();
        for (JsonElement section : array(assessment, "sections")) {
            for (JsonElement item : array(section, "items")) {
                for (JsonElement question : array(item, "questions")) {
                    questions.put(str(question, "id"), question.getAsJsonObject());
                }
            }
        }
        return questions;
    }

    private static JsonObject item(JsonObject assessment, String itemId) {
        JsonObject found = null;
        for (JsonElement section : array(assessment, "sections")) {
            JsonObject item = find(section.getAsJsonObject().getAsJsonArray("items"), "id", itemId);
            found = item != null ? item : found;
        }
        return found;
    }

    private JsonObject find(String list, String key, String value) {
        return find(mData.getAsJsonArray(list), key, value);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement element : list) {
            if (value.equals(str(element, key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonArray array(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? new JsonArray() : value.getAsJsonArray();
    }

    private static JsonArray array(JsonElement... elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) {
            array.add(element);
        }
        return array;
    }

    /** Whole scores as integers, e.g. 10 rather than 10.0. */
    private static Number num(double value) {
        return value == Math.rint(value) ? (Number) (long) value : (Number) value;
    }

    /** An object of key/value pairs; values are JSON elements, strings, numbers or booleans (null ones left out). */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value == null) {
                continue;
            }
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : value instanceof Boolean ? new JsonPrimitive((Boolean) value)
                    : new JsonPrimitive(String.valueOf(value)));
        }
        return object;
    }
}
