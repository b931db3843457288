/*
 * Base screen for taking an assessment: sections are shown as pages of a ViewPager with a tab
 * strip, and the screen tracks which questions are still unanswered and builds the response beans
 * that get submitted. A Bridge singleton is set up in onCreate and maps named actions to callbacks
 * that open the album or camera, favorite a question or submit one question, passing the last two
 * on to subclasses. A photo goes through several steps: permission check, then the system picker
 * or camera, then onActivityResult, then compressImage, then uploadImages. When
 * mUploadSuccessListener is called, it hands the uploaded uri back to the CallBackListener saved
 * when the bridge asked for the photo.
 */
package com.weldemex.assessment.ui.assessment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.weldemex.assessment.R;
import com.weldemex.assessment.extensions.PagerSlidingTabStrip;
import com.weldemex.assessment.listener.ReportAnswerSuccessListener;
import com.weldemex.assessment.listener.UploadSuccessListener;
import com.weldemex.assessment.ui.assessment.adapter.SectionPagerAdapter;
import com.weldemex.assessment.ui.base.BaseActivity;
import com.weldemex.assessment.ui.base.BasePresenter;
import com.weldemex.assessment.utils.DeviceUtils;
import com.weldemex.assessment.utils.FileUtils;
import com.weldemex.assessment.widget.IconView;
import com.weldemex.itemcard.bean.AnswerRecordBean;
import com.weldemex.itemcard.bean.AnswerReportBean;
import com.weldemex.itemcard.bean.AnswerSceneBean;
import com.weldemex.itemcard.bean.AssessmentBean;
import com.weldemex.itemcard.bean.AssessmentResponseBean;
import com.weldemex.itemcard.bean.AssessmentSectionBean;
import com.weldemex.itemcard.bean.ItemQuestion;
import com.weldemex.itemcard.bean.ItemResponse;
import com.weldemex.itemcard.bean.QuestionResponse;
import com.weldemex.itemcard.bean.SectionResponseBean;
import com.weldemex.itemcard.bean.SubmitReviewReport;
import com.weldemex.itemcard.bean.TestType;
import com.weldemex.itemcard.rxbus.Bridge;
import com.weldemex.itemcard.rxbus.HandleResult;
import com.weldemex.itemcard.rxbus.action.OpenAlbumAction;
import com.weldemex.itemcard.rxbus.action.OpenCameraAction;
import com.weldemex.itemcard.rxbus.action.QuestionFavoriteAction;
import com.weldemex.itemcard.rxbus.action.SubmitSingleQuestionAction;
import com.weldemex.itemcard.rxbus.listener.CallBackListener;
import com.weldemex.itemcard.rxbus.listener.ReceiverEventListener;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Subclasses must implement the favorite and single-question submit handlers, and override
 * uploadImages to send the compressed file; its body here does nothing.
 */
public abstract class BaseAssessmentActivity<T extends BasePresenter> extends BaseActivity<T> {
    public static final String NORMAL_POST_ASSESSMENT = "normal_post_assessment";
    public static final String PAUSE_POST_ASSESSMENT = "pause_post_assessment";
    public static final String REPORT_POST_ASSESSMENT = "report_post_assessment";
    public static final String CLOSE_POST_ASSESSMENT = "close_post_assessment";
    /**
     * The album and camera paths both request this same two-permission array, so a denial of
     * either permission blocks both actions.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    private static int REQUEST_PERMISSION_CODE = 1;
    private static int REQUEST_CAMERA_PERMISSION_CODE = 2;

    protected PagerSlidingTabStrip mAssessmentSectionTabs;
    protected ProgressBar mProgressBar;
    public List<AssessmentSectionBean> mAssessmentSections;
    protected ViewPager mAssessmentItemCardPager;
    protected SectionPagerAdapter mSectionPagerAdapter;
    protected CheckBox mCbShowAnalysis;
    public AssessmentBean mAssessment;
    public TestType mTestType;
    public AnswerRecordBean mAnswerRecord;
    public AnswerSceneBean mAnswerScene;
    public AnswerReportBean mAnswerReport;
    public ItemQuestion mCurrentItemQuestion;
    public AssessmentResponseBean mLastAssessmentResponse;
    /**
     * Starts empty and is replaced by the assessment's own response bean each time
     * buildSectionResponses runs.
     */
    public AssessmentResponseBean mCurrentAssessmentResponse = new AssessmentResponseBean();
    public SubmitReviewReport mSelfReviewReport = new SubmitReviewReport();
    /**
     * Set in onActivityResult to the picked or captured file's path, and read back when the upload
     * succeeds so the callback receives both the remote uri and the local path.
     */
    private String mLocalFilePath;
    /**
     * Kept from the latest album or camera request so the upload result can be delivered later,
     * after the activity result arrives.
     */
    private CallBackListener mPhotoCallBackListener;


    protected LinearLayout mLLAssessmentClock;
    protected Timer mTimer;
    protected int mUsedTime;
    protected boolean isUsedTimeRunning;
    protected boolean isLimitedTimerRunning;
    protected long mLimitedTime;
    /**
     * Upload types passed to uploadImage; a PHOTO path is compressed only if the file exists,
     * while a CAMERA file is always compressed.
     */
    public final static int PHOTO = 1;
    public final static int CAMERA = 2;

    protected LinearLayout mLlShowAnalysis;
    protected LinearLayout mLlBtnLayout;
    protected LinearLayout mBtnPauseAssessment;
    protected LinearLayout mBtnPostAssessment;
    protected TextView tvLimitTime;
    protected TextView tvAnswerCard;
    protected IconView ivClose;
    protected TextView tvTitle;
    protected int mCurrentTabIndex;
    protected String mCurrentSectionName;

    /**
     * Request codes that onActivityResult uses to tell a camera capture from an album pick.
     */
    public final static int CAMERA_REQUEST = 11;
    public final static int CHOOSE_PHOTO_REQUEST = 22;
    private Drawable oldBackground = null;
    protected int currentColor = R.color.item_card_action_bar_bg;
    protected final Handler handler = new Handler();
    /**
     * Static so the capture target created in openCamera is still reachable when onActivityResult
     * handles CAMERA_REQUEST.
     */
    public static File tempFile;

    /**
     * Maps a tab index to whether its first question has already been made current; a missing key
     * counts as not yet initialised.
     */
    private Map<Integer, Boolean> mCurrentQuestionInitBySectionIndex = new HashMap<>();
    public Bridge mBridge;
    /**
     * Routes drawable animation scheduling to the main handler so a transition can advance frames;
     * invalidation needs no work here.
     */
    public Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };
    public ReportAnswerSuccessListener mAnswerSuccessListener = new ReportAnswerSuccessListener() {
        @Override
        public void setAnswerRecord(AnswerRecordBean answerRecord) {
            mAnswerRecord = answerRecord;
        }
    };
    public UploadSuccessListener mUploadSuccessListener = new UploadSuccessListener() {
        @Override
        public void uploadFilesSuccess(JsonObject jsonObject) {
            if (mPhotoCallBackListener != null) {
                String uri = jsonObject.get("uri").getAsString();
                Bundle bundle = new Bundle();
                bundle.putString("image", uri);
                bundle.putString("file", mLocalFilePath);
                mPhotoCallBackListener.success(bundle);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so getContext() is available when the singleton bridge is
        // bound to this activity.
        initBridge();
    }

    private void initBridge() {
        mBridge = Bridge.getInstance().init(getContext(), new ReceiverEventListener() {
            @Override
            public void onOpenAlbum(CallBackListener listener) {
                // The listener is saved after the request call, but the picker result only comes
                // back later in onActivityResult, so it is in place by the time the upload reports
                // back.
                openAlbumAndRequestPermission();
                mPhotoCallBackListener = listener;
            }

            @Override
            public void onOpenCamera(CallBackListener listener) {
                openCameraAndRequestPermission();
                mPhotoCallBackListener = listener;
            }

            @Override
            public void onFavoriteQuestion(HandleResult result) {
                // The favorite action's arguments must carry the serialized question under
                // "item_question" and the flag under "is_favorite"; both go to the subclass with
                // the caller's listener.
                ItemQuestion itemQuestion = (ItemQuestion) result.getArguments().getSerializable("item_question");
                boolean isFavorite = result.getArguments().getBoolean("is_favorite");
                onQuestionFavorite(isFavorite, itemQuestion, result.getCallBackListener());
            }

            @Override
            public void onSubmitQuestion(HandleResult result) {
                ItemQuestion itemQuestion = (ItemQuestion) result.getArguments().getSerializable("item_question");
                onQuestionSubmit(itemQuestion, result.getCallBackListener());
            }
        });
        // Registers each action name with the action class that the bridge dispatches to the
        // matching listener method above.
        mBridge.addJsAction("open_album", OpenAlbumAction.class).
                addJsAction("OpenCamera", OpenCameraAction.class)
                .addJsAction("question_favorite", QuestionFavoriteAction.class)
                .addJsAction("submit_single_question", SubmitSingleQuestionAction.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is a shared instance that any later activity can re-init with its own
        // context, so it is torn down only if it is still bound to this one.
        if (mBridge.getContext() == getContext()) {
            mBridge.destroy();
        }
    }

    /**
     * Sets the tab indicator color, then builds a background layer from the new color over a
     * transparent layer and stores it as the next starting point. From the second call on, it
     * fades from the previous layer to the new one over 200 ms. Below JELLY_BEAN_MR1 the drawable
     * gets drawableCallback so its animation is scheduled on the handler.
     */
    public void changeColor(int newColor) {
        mAssessmentSectionTabs.setIndicatorColor(newColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ColorDrawable colorDrawable = new ColorDrawable(newColor);
            ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, transparentDrawable});
            if (oldBackground == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layerDrawable.setCallback(drawableCallback);
                }
            } else {
                TransitionDrawable transitionDrawable =
                        new TransitionDrawable(new Drawable[]{oldBackground, layerDrawable});
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    transitionDrawable.setCallback(drawableCallback);
                }
                transitionDrawable.startTransition(200);
            }
            oldBackground = layerDrawable;
        }
        currentColor = newColor;
    }

    /**
     * Moves the pager to the first section whose name equals the given name; with no sections or
     * no match, the page stays where it is.
     */
    public void setPageItemByFragmentName(String fragmentName) {
        if (mAssessmentSections == null) {
            return;
        }
        for (int i = 0; i < mAssessmentSections.size(); i++) {
            if (mAssessmentSections.get(i).getName().equals(fragmentName)) {
                mAssessmentItemCardPager.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * Makes the first question of the current tab current, but only on the first visit to that
     * tab. For example, on the first visit to tab 2 the question becomes section 2's question 0;
     * on later visits to tab 2 mCurrentItemQuestion is left as is. The section must have at least
     * one question, or get(0) throws.
     */
    protected void initCurrentItemQuestion() {
        boolean isInit = false;
        if (mCurrentQuestionInitBySectionIndex.get(mCurrentTabIndex) != null) {
            isInit = mCurrentQuestionInitBySectionIndex.get(mCurrentTabIndex);
        }
        if (mAssessmentSections != null && !isInit) {
            mCurrentItemQuestion = mAssessmentSections
                    .get(mCurrentTabIndex)
                    .getItemQuestions()
                    .get(0);
            mCurrentQuestionInitBySectionIndex.put(mCurrentTabIndex, true);
        }
    }

    /**
     * Counts questions that are still open across all sections: deleted questions are skipped, and
     * a question counts if it has no response in the current response map or its response is
     * flagged as not answered. For example, with 5 questions, 1 deleted and 2 answered, the result
     * is 2. Needs mAssessmentSections to be set.
     */
    protected int getLeftNotQuestionSum() {
        LinkedTreeMap<String, QuestionResponse> isResponseItemQuestionResponse = mCurrentAssessmentResponse.getIsResponseItemQuestionResponse();
        int total = 0;
        for (AssessmentSectionBean section : mAssessmentSections) {
            for (ItemQuestion itemQuestion : section.getItemQuestions()) {
                if (itemQuestion.isItemDelete()) {
                    continue;
                }
                QuestionResponse questionResponse = isResponseItemQuestionResponse.get(itemQuestion.getId());
                if (questionResponse == null || questionResponse.isAnswerNotResponse()) {
                    total++;
                    continue;
                }
            }
        }
        return total;
    }

    /**
     * Finds the first open question in section order and jumps to it; if every question has a
     * response, nothing moves. With byQuestionResponse true, answers come from the responses
     * stored in each section, otherwise from the current response bean.
     */
    protected void switchFirstNoAnswerQuestion(boolean byQuestionResponse) {
        LinkedTreeMap<String, QuestionResponse> isResponseItemQuestionResponse;
        if (byQuestionResponse) {
            isResponseItemQuestionResponse = getQuestionResponseList();
        } else {
            isResponseItemQuestionResponse = mCurrentAssessmentResponse.getIsResponseItemQuestionResponse();
        }

        boolean isSet = false;
        int sectionItemIndex = 0;
        int actualItemIndex = 0;
        // Counts every section, including one whose questions are all deleted, so it stays equal
        // to the pager index of the section being scanned.
        int assessmentSectionIndex = 0;
        for (AssessmentSectionBean section : mAssessmentSections) {
            for (ItemQuestion itemQuestion : section.getItemQuestions()) {
                if (itemQuestion.isItemDelete()) {
                    continue;
                }
                QuestionResponse questionResponse = isResponseItemQuestionResponse.get(itemQuestion.getId());
                if (questionResponse == null || questionResponse.isAnswerNotResponse()) {
                    actualItemIndex = itemQuestion.getItemQuestionActualIndex();
                    sectionItemIndex = itemQuestion.getSectionItemIndex();
                    isSet = true;
                    // Stops at the first open question in this section; the outer check then
                    // redirects, so later sections are never scanned.
                    break;
                }
            }
            if (isSet) {
                redirectToQuestionPage(assessmentSectionIndex, sectionItemIndex, actualItemIndex);
                return;
            }
            assessmentSectionIndex++;
        }
    }

    /**
     * Flattens all sections' item responses into one map keyed by question id; if an id appears
     * twice, the later response replaces the earlier. Sections without a response are skipped, and
     * with no sections the map is empty.
     */
    private LinkedTreeMap<String, QuestionResponse> getQuestionResponseList() {
        LinkedTreeMap<String, QuestionResponse> result = new LinkedTreeMap<>();
        if (mAssessmentSections == null) {
            return result;
        }
        for (AssessmentSectionBean assessmentSection : mAssessmentSections) {
            SectionResponseBean sectionResponse = assessmentSection.getSectionResponse();
            if (sectionResponse != null) {
                List<ItemResponse> itemResponses = sectionResponse.getItemResponses();
                for (ItemResponse itemResponse : itemResponses) {
                    if (itemResponse.getQuestionResponses() != null) {
                        for (QuestionResponse questionResponse : itemResponse.getQuestionResponses()) {
                            result.put(questionResponse.getQuestionId(), questionResponse);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Swaps in the assessment's response bean and stamps it with the answer record id and the
     * elapsed time. If mAssessment is set, mAnswerRecord must be set too.
     */
    public void buildSectionResponses() {
        if (mAssessment == null) {
            return;
        }
        mCurrentAssessmentResponse = mAssessment.getAssessmentResponseBean();
        mCurrentAssessmentResponse.setAnswerRecordId(mAnswerRecord.getId());
        mCurrentAssessmentResponse.setUsedTime(mUsedTime);
    }

    /**
     * Copies the report id and its reviewed-question reports into the self-review payload; without
     * a report, the payload is left unchanged.
     */
    public void buildSelfReviewReport() {
        if (mAnswerReport == null) {
            return;
        }
        mSelfReviewReport.setReportId(mAnswerReport.getId());
        mSelfReviewReport.setQuestionReports(mAnswerReport.getReviewQuestionReports());
    }

    public void redirectToQuestionPage(int assessmentSectionIndex,
                                       int sectionItemIndex, int actualItemIndex) {
        // The pager has to show the section's page first; only then does the adapter scroll that
        // section to the given item and question.
        mAssessmentItemCardPager.setCurrentItem(assessmentSectionIndex);
        mSectionPagerAdapter.redirectToQuestionPage(assessmentSectionIndex,
                sectionItemIndex, actualItemIndex);
    }

    public void showItemQuestionAnalysis(int position, ItemQuestion itemQuestion) {
        mSectionPagerAdapter.showItemQuestionAnalysis(position, itemQuestion);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is refused if any entry in grantResults is denied; the user then sees a
        // toast, and otherwise the action that was waiting continues.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            boolean isAgree = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isAgree = false;
                    break;
                }
            }
            if (!isAgree) {
                showToast(R.string.assessment_permission_write_external_storage);
            } else {
                openAlbum();
            }
        }
        if (requestCode == REQUEST_CAMERA_PERMISSION_CODE) {
            boolean isAgree = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isAgree = false;
                    break;
                }
            }
            if (!isAgree) {
                showToast(R.string.assessment_permission_camera);
            } else {
                openCamera();
            }
        }
    }

    private void openAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PHOTO_REQUEST);
    }

    private void openCamera() {
        // The name is built from the current time in milliseconds, so each capture gets a new file
        // in the external cache directory.
        tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                // If the file can't be created, no camera is launched and no result will arrive
                // for this request.
                showToast(getString(R.string.assessment_create_image_file_error));
                return;
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Passing an output Uri makes the camera app write the full image into tempFile instead of
        // returning it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriFromFile(this, tempFile));
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    private void openAlbumAndRequestPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // SDK 版本 > 21 时动态请求权限
            // Only READ_EXTERNAL_STORAGE is checked, yet the full array is requested, so the grant
            // result also includes the camera permission.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
                return;
            }
        }
        openAlbum();
    }

    private void openCameraAndRequestPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // SDK 版本 > 21 时动态请求权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_CAMERA_PERMISSION_CODE);
                return;
            }
        }
        openCamera();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUEST:
                // A capture is used only when the camera reports RESULT_OK and the target file
                // exists; otherwise mLocalFilePath keeps its previous value.
                if (resultCode == RESULT_OK) {
                    if (tempFile != null && tempFile.exists()) {
                        mLocalFilePath = tempFile.getPath();
                        uploadImage(CAMERA, tempFile.getPath());
                    }
                }
                break;
            case CHOOSE_PHOTO_REQUEST:
                // For an album pick only the presence of data is checked, and its Uri is resolved
                // to a filesystem path before upload.
                if (data != null) {
                    mLocalFilePath = convertUriToPath(data.getData());
                    uploadImage(PHOTO, mLocalFilePath);
                }
                break;
        }
    }

    protected void uploadImage(int uploadType, String filePath) {
        // The loading dialog is shown before compression; closing it is left to the upload path.
        showLoadingDialog("上传中...");
        File originFile = new File(filePath);
        File compressedFile = null;
        if (uploadType == PHOTO) {
            if (originFile.exists()) {
                Log.d(null, "compress imageFile->" + originFile);
                compressedFile = compressImage(originFile);
            } else {
                compressedFile = originFile;
            }
        } else {
            compressedFile = compressImage(originFile);
        }
        uploadImages(compressedFile);
    }

    protected void uploadImages(File compressedFile) {

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private String convertUriToPath(Uri uri) {
        return FileUtils.getPath(this, uri);
    }

    /**
     * 对图片进行压缩
     *
     * @param imageFile 待压缩的图片
     * @return 返回压缩后的图片文件，压缩失败时返回原文件
     */
    private File compressImage(File imageFile){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 获取这个图片的宽和高，注意此处的bitmap为null
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // 计算缩放比
        final int maxSize = DeviceUtils.getScreenWidth(getContext()) * DeviceUtils.getScreenHeight(getContext());
        options.inSampleSize = FileUtils.computeSampleSize(options, -1, maxSize);
        // 完整解析这张图片
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // A file that does not decode is returned as it is, before a camera shot's file is opened
        // for writing below.
        if (bitmap == null) {
            return imageFile;
        }
        // The output keeps the input's name in the external cache. For a camera shot, which was
        // already created there, this is the same file, so the original is overwritten in place
        // with the JPEG at quality 60.
        File compressFile = new File(getExternalCacheDir(), imageFile.getName());
        // Stays the original file if creating or writing the compressed copy throws, so the caller
        // always gets a file back.
        File resultFile = imageFile;
        try {
            if (!compressFile.exists()) {
                compressFile.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(compressFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bos.flush();
            bos.close();
            resultFile = compressFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(null, "compress file->" + resultFile);
        return resultFile;
    }

    /**
     * Builds a response for a single question: it first refreshes the current response, then wraps
     * the question's own response in one item inside one section. The section is the current
     * tab's, so the question must belong to that tab. The answer record id and used time are read
     * back as strings and parsed, so both must be numeric. The question response's status is
     * cleared before it is sent.
     */
    protected AssessmentResponseBean getCurrentQuestionResponse(ItemQuestion itemQuestion) {
        buildSectionResponses();
        AssessmentResponseBean assessmentResponseBean = new AssessmentResponseBean();
        assessmentResponseBean.setAssessmentId(mCurrentAssessmentResponse.getAssessmentId());
        assessmentResponseBean.setAnswerRecordId(Integer.parseInt(mCurrentAssessmentResponse.getAnswerRecordId()));
        assessmentResponseBean.setUsedTime(Integer.parseInt(mCurrentAssessmentResponse.getUsedTime()));
        assessmentResponseBean.setQuestion_id(itemQuestion.getId());
        SectionResponseBean sectionResponseBean = new SectionResponseBean();
        ItemResponse itemResponse = new ItemResponse();
        itemResponse.setItemId(itemQuestion.getItemId());
        QuestionResponse itemQuestionResponse = itemQuestion.getItemQuestionResponse();
        itemQuestionResponse.setStatus(null);
        itemResponse.setQuestionResponses(Arrays.asList(itemQuestionResponse));
        sectionResponseBean.setSectionId(mAssessmentSections.get(mCurrentTabIndex).getId());
        sectionResponseBean.setItemResponses(Arrays.asList(itemResponse));
        assessmentResponseBean.setSectionResponses(Arrays.asList(sectionResponseBean));
        return assessmentResponseBean;
    }

    /**
     * Called from the bridge when a question is favorited or unfavorited; the implementation
     * reports the outcome through callBackListener.
     */
    public abstract void onQuestionFavorite(boolean isFavorite, ItemQuestion itemQuestion, CallBackListener callBackListener);

    /**
     * Called from the bridge to submit one question; getCurrentQuestionResponse can build the
     * payload for it.
     */
    public abstract void onQuestionSubmit(ItemQuestion itemQuestion, CallBackListener callBackListener);
}
