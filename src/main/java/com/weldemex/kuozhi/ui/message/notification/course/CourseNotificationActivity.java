/*
 * Shows a paged list of course or thread notifications and opens the related screen when an item
 * is tapped. init reads the type and optional title extras, wires the views and builds a reversed
 * list, then creates the presenter with that type. Each pull-to-refresh asks the presenter for
 * LIMIT items starting at mOffset. addNotificationList, the view callback, appends the page,
 * advances mOffset, scrolls and switches between the list and the empty view. The click handler
 * switches on the tapped Notify's type string and reads ids from its content to choose the target
 * activity, either through CoreEngine plugins or a direct launch.
 */
package com.weldemex.kuozhi.ui.message.notification.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.bean.message.im.Notify;
import com.weldemex.kuozhi.bean.study.course.CourseTaskResult;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.module.school.service.ISchoolService;
import com.weldemex.kuozhi.module.school.service.SchoolServiceImpl;
import com.weldemex.kuozhi.module.study.course.service.CourseServiceImpl;
import com.weldemex.kuozhi.module.study.course.service.ICourseService;
import com.weldemex.kuozhi.module.user.dao.helper.ApiTokenUtils;
import com.weldemex.kuozhi.ui.base.standard.BaseActivity;
import com.weldemex.kuozhi.ui.study.tasks.testpaper.TestpaperResultActivity;
import com.weldemex.kuozhi.ui.study.thread.detail.ThreadDetailActivity;
import com.weldemex.kuozhi.util.AppUtil;
import com.weldemex.kuozhi.util.CompatibleUtils;
import com.weldemex.kuozhi.util.ItemClickSupport;
import com.weldemex.kuozhi.util.core.CoreEngine;
import com.weldemex.kuozhi.util.http.BaseSubscriber;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.GsonUtils;

public class CourseNotificationActivity extends BaseActivity<CourseNotificationPresenter> implements CourseNotificationContract.View {

    /**
     * Intent extra key for the notification type; its value is compared against THREAD, so any
     * other value or none is shown as course notifications.
     */
    private static final String TYPE = "type";

    /**
     * Intent extra key for an optional toolbar title that overrides the type-based title.
     */
    private static final String TITLE = "title";

    /**
     * Page size passed to the presenter on every pull.
     */
    private static final int LIMIT = 10;


    private TextView mBack;

    private TextView mTvTitle;

    private RecyclerView mList;

    private CourseNotificationAdapter mAdapter;

    public static final String COURSE = "course";

    public static final String THREAD = "thread";

    private LinearLayoutManager mLinearLayoutManager;

    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Number of notifications received so far, starting at 0; it is the offset of the next page
     * request and the base for the scroll position after each page.
     */
    private int mOffset;

    private ICourseService mCourseService = new CourseServiceImpl();

    ISchoolService mSchoolService = new SchoolServiceImpl();

    /**
     * The COURSE default is overwritten in init with the raw extra, which is null when the
     * activity is started through launch(). Null compares unequal to THREAD, so it takes the
     * course branch.
     */
    private String mType = COURSE;

    private String mToolBarTitle;

    /**
     * True until the first non-empty page arrives; that page scrolls to position 0, and later
     * pages keep the earlier items in view instead.
     */
    private boolean mBottom = true;

    private TextView mEmptyInfo;
    private View mEmpty;

    /**
     * Adds no type extra, so the screen behaves as course notifications while mType stays null.
     */
    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, CourseNotificationActivity.class);
        mContext.startActivity(intent);
    }

    public static void launchCourseNotifications(Context mContext) {
        Intent intent = new Intent(mContext, CourseNotificationActivity.class);
        intent.putExtra(TYPE, COURSE);
        mContext.startActivity(intent);
    }

    public static void launchThreadNotifications(Context mContext) {
        Intent intent = new Intent(mContext, CourseNotificationActivity.class);
        intent.putExtra(TYPE, THREAD);
        mContext.startActivity(intent);
    }

    /**
     * Sends the COURSE type, not THREAD, together with a title that replaces the toolbar text.
     */
    public static void launchThreadNotifications(Context mContext, String name) {
        Intent intent = new Intent(mContext, CourseNotificationActivity.class);
        intent.putExtra(TYPE, COURSE);
        intent.putExtra(TITLE, name);
        mContext.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_notification_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the "notify" count on every resume, whatever the type; init has already cleared
        // the type-specific count once.
        IMClient.getClient().getConvManager().clearReadCount("notify");
    }

    private void init() {
        mType = getIntent().getStringExtra(TYPE);
        mToolBarTitle = getIntent().getStringExtra(TITLE);

        mBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_toolbar_title);
        mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
        mList = findViewById(R.id.listview);
        mEmptyInfo = findViewById(R.id.tv_empty_text);
        mEmpty = findViewById(R.id.view_empty);

        // The thread type clears the "thread" unread count; every other value clears "notify".
        if (THREAD.equals(mType)) {
            mTvTitle.setText(R.string.thread_notification);
            IMClient.getClient().getConvManager().clearReadCount("thread");
        } else {
            mTvTitle.setText(R.string.course_notification);
            IMClient.getClient().getConvManager().clearReadCount("notify");
        }

        if (!StringUtils.isEmpty(mToolBarTitle)) {
            mTvTitle.setText(mToolBarTitle);
        }

        mEmptyInfo.setText(R.string.no_course_notification);

        mBack.setOnClickListener(view -> finish());

        mLinearLayoutManager = new LinearLayoutManager(this);
        // With reverse layout and stack-from-end, adapter position 0 sits at the bottom. Items
        // appended by later pages appear above the earlier ones, where a pull-down gesture reaches
        // them.
        mLinearLayoutManager.setReverseLayout(true);
        mLinearLayoutManager.setStackFromEnd(true);

        mList.setLayoutManager(mLinearLayoutManager);
        mAdapter = new CourseNotificationAdapter(this);
        mList.setAdapter(mAdapter);

        // Clicks only arrive after init returns, so mPresenter, which is assigned further down,
        // exists by the time the course branch uses its subscriptions.
        ItemClickSupport.addTo(mList).setOnItemClickListener((recyclerView, position, v) -> {
            List<Notify> mDatas = mAdapter.getList();
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }

            Notify notify = mDatas.get(position);
            switch (notify.getType()) {
                case "course.join":
                case "course.quit":
                case "course.deadline":
                    // The course id is read from the object content; nothing is opened when it is
                    // empty.
                    String courseId = utils.StringUtils.isCheckNull((String) notify.getObjectContent().get("courseId"));
                    if (!utils.StringUtils.isEmpty(courseId)) {
                        // Fetches the course first, because CourseActivity receives the result
                        // wrapped in a one-element list as "fragmentContents" along with its id. A
                        // null result opens nothing. The subscription is added to the presenter's
                        // subscription set.
                        mCourseService.getCourse(Integer.parseInt(courseId), ApiTokenUtils.getToken())
                                .subscribe(new BaseSubscriber<CourseTaskResult>(mPresenter.mSubscriptions) {
                                    @Override
                                    public void onNext(CourseTaskResult courseResult) {
                                        if (courseResult != null) {
                                            List<CourseTaskResult> courseTaskResults = new ArrayList<>(Arrays.asList(courseResult));
                                            CoreEngine.create(CourseNotificationActivity.this).runNormalPlugin("CourseActivity", CourseNotificationActivity.this, startIntent -> {
                                                startIntent.putExtra("courseId", courseResult.id);
                                                startIntent.putExtra("fragmentContents", (ArrayList) courseTaskResults);
                                            });
                                        }
                                    }
                                });
                    }
                    break;
                case "course.announcement.create":
                    // The announcement's content is JSON; it is parsed into a string map so that
                    // courseId can fill the app_course_notice URL format.
                    LinkedTreeMap<String, String> courseObjectContent = GsonUtils.parseJson(notify.getContent(), new TypeToken<LinkedTreeMap<String, String>>() {
                    });
                    CoreEngine.create(this).runNormalPlugin("WebViewActivity", CourseNotificationActivity.this, startIntent ->
                            startIntent.putExtra("web_url", mSchoolService.getLocalHTML5Url(CoreEngine.create(CourseNotificationActivity.this).getContext().getString(R.string.app_course_notice), AppUtil.parseInt(courseObjectContent.get("courseId")))));
                    break;
                case "classroom.join":
                case "classroom.quit":
                case "classroom.deadline":
                    // A classroom opens only when a non-empty classroomId is present.
                    String classroomId = utils.StringUtils.isCheckNull((String) notify.getObjectContent().get("classroomId"));
                    if (!utils.StringUtils.isEmpty(classroomId)) {
                        CoreEngine.create(this).runNormalPlugin("ClassroomActivity", CourseNotificationActivity.this, startIntent ->
                                startIntent.putExtra("classroomId", classroomId));
                    }
                    break;
                case "classroom.announcement.create":
                    final LinkedTreeMap<String, String> classroomObjectContent = GsonUtils.parseJson(notify.getContent(), new TypeToken<LinkedTreeMap<String, String>>() {
                    });
                    // Same flow as the course announcement, but with a classroom path whose %d
                    // takes classroomId.
                    CoreEngine.create(this).runNormalPlugin("WebViewActivity", CourseNotificationActivity.this, startIntent ->
                            startIntent.putExtra("web_url", mSchoolService.getLocalHTML5Url("mobile/main#/coursenotice/classroom/%d", AppUtil.parseInt(classroomObjectContent.get("classroomId")))));
                    break;
                case "question.answered":
                case "question.created":
                case "course.thread.update":
                case "course.thread.stick":
                case "course.thread.unstick":
                case "course.thread.elite":
                case "course.thread.unelite":
                case "course.thread.post.update":
                case "course.thread.post.at":
                    final LinkedTreeMap<String, String> threadContent = GsonUtils.parseJson(notify.getContent(),
                            new TypeToken<LinkedTreeMap<String, String>>() {
                            });
                    // Selects the role string passed to the detail screen from the stored user
                    // info.
                    String identify = ApiTokenUtils.getUserInfo().isTeacher() ? "teacher" : "user";
                    // With version 9 support the native ThreadDetailActivity opens with integer
                    // ids. Otherwise the DiscussDetailActivity plugin receives courseId as an int
                    // and threadId as the raw string.
                    if (CompatibleUtils.isSupportVersion(9)) {
                        ThreadDetailActivity.launch(this, AppUtil.parseInt(threadContent.get("courseId")), AppUtil.parseInt(threadContent.get("threadId")), identify);
                    } else {
                        CoreEngine.create(this).runNormalPlugin("DiscussDetailActivity", CourseNotificationActivity.this, startIntent -> {
                            startIntent.putExtra("courseId", AppUtil.parseInt(threadContent.get("courseId")));
                            startIntent.putExtra("threadId", threadContent.get("threadId"));
                        });
                    }
                    break;
                case "live.start":
                case "live_start":
                    // Builds the lesson page URL from the course and lesson ids; an empty result
                    // shows an error toast instead of opening a web view.
                    String url = mSchoolService.getLocalHTML5Url("main#/lesson/%s/%s", notify.getCourseId(), notify.getLessonId());
                    if (!utils.StringUtils.isEmpty(url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("web_url", url);
                        CoreEngine.create(this).runNormalPluginWithBundle("WebViewActivity", this, bundle);
                    } else {
                        showToast(getString(R.string.live_course_error));
                    }

                    break;
                case "testpaper.reviewed":
                    LinkedTreeMap<String, String> testMaps = GsonUtils.parseJson(notify.getContent(),
                            new TypeToken<LinkedTreeMap<String, String>>() {
                            });
                    // Opens the reviewed test result using testpaperResultId from the parsed
                    // content, with null as the first argument.
                    TestpaperResultActivity.launch(this, null, Integer.parseInt(testMaps.get("testpaperResultId")));
                    break;
                default:
                    break;
            }
        });

        // The presenter is built with the type as read from the intent, possibly null, and
        // subscribe() starts it.
        mPresenter = new CourseNotificationPresenter(this, mType);
        mPresenter.subscribe();

        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull requests the next page from the current offset, so pulling again
                // continues paging instead of reloading from the start.
                mPresenter.showNotifications(mOffset, LIMIT);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the list's content can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void addNotificationList(List<Notify> mDatas) {
        // Ends the refresh animation first, so it stops on null and empty results too.
        mPtrFrame.refreshComplete();
        if (mDatas != null) {
            // An empty page shows a toast and returns before the visibility check, so the current
            // list or empty view stays as it is.
            if (mDatas.size() == 0) {
                showToast(getString(R.string.no_more_data));
                return;
            }
            // Example: a first page of 10 raises mOffset from 0 to 10 and, because mBottom is set,
            // scrolls to position 0.
            mOffset += mDatas.size();
            if (mAdapter != null) {
                mAdapter.addNotificationItems(mDatas);
            }

            if (mBottom) {
                mLinearLayoutManager.scrollToPosition(0);
                mBottom = false;
            } else {
                // Keeps the previous top item in view. Example: after a second page of 10, mOffset
                // is 20, so the list scrolls to 20 - 10 - 1 = 9, the last item of the first page;
                // a short last page of 3 then gives 23 - 3 - 1 = 19.
                mLinearLayoutManager.scrollToPosition(mOffset - mDatas.size() - 1);
            }
        }

        // Visibility follows the adapter's total count, not the size of the last page, so a null
        // result with earlier items still shows the list.
        if (mAdapter.getItemCount() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        } else {
            mEmpty.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }
    }

}
