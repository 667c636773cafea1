/*
 * Robolectric tests that drive the homework tab inside MainActivity against JSON routes served by
 * a JUnit rule. Each test starts from openTab: it seeds the routes from task.json, goes through
 * the welcome screen to the main screen, and finds the TaskNewPageFragment and its list. Tests
 * then idle the looper until a condition holds. They tap rows and check started intents, toasts,
 * dialogs and the requests the server recorded. Opening a row first needs its book: download
 * drives the download dialog's service by hand until the book is ready, and a second tap opens the
 * screen. The shared fields tab and list are reassigned when a test moves to the done page, so
 * later helper calls read that page.
 */
package com.xh.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.module.home.mvp.view.impl.MainActivity;
import com.xh.module.launch.Shell;
import com.xh.module.launch.mvp.view.WelcomeActivity;
import com.xh.module.task.mvp.view.impl.TaskDonePageActivity;
import com.xh.module.task.mvp.view.impl.TaskNewPageFragment;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.help.TaskStateHelper;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_bookshelf.service.BookDownloadServiceEx;
import com.xh.module_bookshelf.widget.DownLoadDialogPlus;
import com.xh.subject.exammode.view.impl.ExamPrepareActivity;
import com.xh.subject.exammode.view.impl.HearExamCommonPrepareAct;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.view.impl.ExamTranscriptsDoneActivity;
import com.xh.subject.view.impl.ExcellentRevealActivity;
import com.xh.subject.view.impl.OralFollowReadActivity;
import com.xh.subject.view.impl.TranscriptsActivity;
import com.xh.subject.view.impl.TranscriptsDoneActivity;
import com.xh.subject.widget.dialog.ExamSubmitDialog;
import com.xh.testsupport.StandInServer;
import com.xh.tingsd.business.notice.dialog.NoticeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/** J6–J7: the homework tab as MainActivity hosts it, on homework from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * Path under which the server records list requests. The query string is not part of it; each
     * recorded request carries it as a separate "query" object.
     */
    private static final String HOMEWORK = "/api/v3/task/user/1001/homework";
    /**
     * Route pattern for the new-homework list (submitState=2) that keeps the {uid} placeholder.
     * Tests append a page number, so LIST + "0" replaces the first page and LIST + "1" the second.
     */
    private static final String LIST = "GET /api/v3/task/user/{uid}/homework?submitState=2&page=";

    /**
     * Serves the stubs under stubs/server/data and records requests. addData adds routes to them,
     * and a later route for the same key replaces the earlier answer.
     */
    @Rule
    public StandInServer server = new StandInServer("stubs/server/data");

    /**
     * Kept so a test can recreate the activity; main has to be read again afterwards because the
     * old instance is destroyed.
     */
    private ActivityController<? extends Activity> mainScreen;
    private MainActivity main;
    private View tab;
    /**
     * Starts as the new-homework list; openDonePage and donePageDatesEachDayOnce point it at the
     * done page's recycler_view.
     */
    private RecyclerView list;

    @Before
    public void openTab() throws Exception {
        // Added before the launch so the first list request already sees these routes.
        server.addData(new String(Files.readAllBytes(Paths.get("src/test/resources/task/task.json")), StandardCharsets.UTF_8));
        Shell.prepare(Shell.USER, true);
        Shell.launch(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        // Waits up to 20000 ms for the screen the welcome screen moves on to; the cast fails the
        // setup if that is not MainActivity.
        mainScreen = Shell.follow(20000);
        main = (MainActivity) mainScreen.get();
        // The fragment must already be attached by now, because taskFragment throws rather than
        // returning null.
        tab = taskFragment().getView();
        list = tab.findViewById(R.id.recyclerView);
    }

    /**
     * Returns the first TaskNewPageFragment among the activity's fragments.
     */
    private Fragment taskFragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskNewPageFragment) {
                return f;
            }
        }
        throw new AssertionError("no homework tab");
    }

    @After
    public void signOut() {
        // Cleared after every test so a value set during one test does not reach the next.
        System.clearProperty("xh.cpvd.user");
    }

    /** J6: the new homework of the first page; each item opens the screen of its type once its book is there. */
    @Test
    public void newHomeworkOpensTheScreenOfItsType() throws Exception {
        // Loading is asynchronous, so the test polls for the three items of the stub data instead
        // of asserting at once.
        Shell.idle(5000, () -> count(list) == 3);
        // Index 0 is the first list request: paging must start at page 0 with size 10.
        JsonObject query = server.requests("GET", HOMEWORK).get(0).getAsJsonObject("query");
        assertEquals("2", query.get("submitState").getAsString());
        assertEquals("0", query.get("page").getAsString());
        assertEquals("10", query.get("size").getAsString());
        assertEquals("Unit 1 跟读", text(row(list, 0), R.id.tv_title));
        assertEquals("《七年级上册听说》", text(row(list, 0), R.id.tv_book_name));
        assertEquals("考试时长·90分钟", text(row(list, 1), R.id.tv_exam_duration));

        // book not downloaded: the download dialog, then the follow-read screen
        Intent started = openAfterDownload(0, "b1");
        assertEquals(OralFollowReadActivity.class.getName(), started.getComponent().getClassName());
        // The detail travels as a parcelable under this key; the exam screen below uses
        // TASK_DETAIL instead.
        HomeWorkDetail detail = started.getParcelableExtra("PAGE_PARAM_HOME_WORK_DETAIL");
        assertEquals("t1", detail.getTaskId());

        // exam → its prepare screen; hear exam (same book) → its prepare screen
        started = openAfterDownload(1, "b2");
        assertEquals(ExamPrepareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t2", ((HomeWorkDetail) started.getParcelableExtra("TASK_DETAIL")).getTaskId());
        // Row 2 shares book b2 with row 1, which was just downloaded, so one tap opens the screen
        // with no download dialog.
        tap(row(list, 2));
        started = nextActivity();
        assertEquals(HearExamCommonPrepareAct.class.getName(), started.getComponent().getClassName());
        // The default of true makes the check fail if the extra is missing.
        assertEquals(false, started.getBooleanExtra("self", true));

        // the notice button lists the notices
        server.addData("{\"routes\":{\"GET /api/v1/notice/list\":[{\"id\":\"n1\",\"title\":\"通知\",\"imageUrl\":\"${base}/media/n1.png\"}]}}");
        tap(tab.findViewById(R.id.iv_notice));
        // The notice dialog is added to the fragment's child manager under this tag, so the test
        // waits for the tag rather than for a window.
        Shell.idle(3000, () -> taskFragment().getChildFragmentManager().findFragmentByTag("business_notice_dialog") != null);
        assertTrue(taskFragment().getChildFragmentManager().findFragmentByTag("business_notice_dialog") instanceof NoticeDialog);
    }

    /** J6: the notices are open when the screen is rebuilt (e.g. turned): no empty notice pager is left showing. */
    @Test
    public void noticesDoNotComeBackEmptyWhenTheScreenIsRebuilt() throws Exception {
        server.addData("{\"routes\":{\"GET /api/v1/notice/list\":[{\"id\":\"n1\",\"title\":\"通知\",\"imageUrl\":\"${base}/media/n1.png\"}]}}");
        tap(tab.findViewById(R.id.iv_notice));
        Shell.idle(3000, () -> taskFragment().getChildFragmentManager().findFragmentByTag("business_notice_dialog") != null);
        // Destroys and rebuilds the activity, and its fragments are restored from saved state,
        // including the open notice dialog.
        mainScreen.recreate();
        main = (MainActivity) mainScreen.get();
        Shell.idle(1000, null);
        Dialog shown = Shell.dialog();
        ViewPager pager = shown == null ? null : shown.findViewById(R.id.vp);
        // Passes when no dialog shows, or when the pager has an adapter with at least one page; it
        // fails only for an empty pager.
        assertTrue(pager == null || (pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
    }

    /** J6: finished oral homework kept on the device shows "上交", which hands it in; the item opens its transcript. */
    @Test
    public void finishedOralHomeworkIsHandedIn() throws Exception {
        // A local finished record for t1 with score 85, written before the refresh so the row
        // shows its hand-in button.
        Task task = new Task();
        task.setTaskId("t1");
        task.setIBookId("b1");
        task.setScore(85f);
        new TaskModel().insert(task);
        TaskStateHelper.INSTANCE.updateTaskState("t1", 2);
        refresh();
        Shell.idle(5000, () -> row(list, 0).findViewById(R.id.tv_upload_oral_homework).getVisibility() == View.VISIBLE);
        row(list, 0).findViewById(R.id.tv_upload_oral_homework).performClick();
        // This toast has a custom view, so its text is read from the view tree rather than through
        // getTextOfLatestToast.
        Shell.idle(5000, () -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        assertTrue(Shell.texts(ShadowToast.getLatestToast().getView()).contains("作业上交成功"));
        List<JsonObject> submits = server.requests("POST", "/api/v1/task/submit/homework");
        assertEquals(1, submits.size());
        JsonObject body = submits.get(0).getAsJsonObject("body");
        assertEquals("t1", body.get("taskId").getAsString());
        assertEquals(85f, body.get("score").getAsFloat(), 0.01f);
        // The test sets no total score, so the 100 comes from the app or the stub data.
        assertEquals(100f, body.get("totalScore").getAsFloat(), 0.01f);
        // Handing in removes the local record, so the row then behaves as plain homework.
        assertTrue(new TaskModel().getTasks("t1").isEmpty());
        // Book b1 was not downloaded in this test, so the row still goes through the download
        // dialog before the transcript opens.
        assertEquals(TranscriptsActivity.class.getName(), openAfterDownload(0, "b1").getComponent().getClassName());
    }

    /** J6: no new homework: the empty view, whose button goes to the practice tab. */
    @Test
    public void noHomeworkShowsTheEmptyViewLeadingToPractice() throws Exception {
        // An empty array for page 0 replaces the first page that task.json gives.
        server.addData("{\"routes\":{\"" + LIST + "0\":[]}}");
        refresh();
        Shell.idle(5000, () -> Shell.texts(list).contains("暂无新作业"));
        assertTrue(Shell.click(list, "去自练"));
        // The empty view's button must switch the main view pager to index 1.
        assertEquals(1, ((ViewPager) main.findViewById(com.xh.module.home.R.id.view_pager)).getCurrentItem());
    }

    /** J6: a full page lets the next page load and appends it; a shorter page ends the list. */
    @Test
    public void nextPageIsAppended() throws Exception {
        // Ten items, p0 to p9, exactly the page size of 10, so the page counts as full and more
        // may load.
        StringBuilder page = new StringBuilder("[");
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"taskId\":\"p").append(i).append("\",\"title\":\"P").append(i)
                    .append("\",\"taskType\":1100,\"bookId\":\"b1\",\"bookType\":1,\"schoolId\":10}");
        }
        // Page 1 holds one item, p10, fewer than 10, which ends the list after 11 rows.
        server.addData("{\"routes\":{\"" + LIST + "0\":" + page + "],\"" + LIST
                + "1\":[{\"taskId\":\"p10\",\"title\":\"P10\",\"taskType\":1100,\"bookId\":\"b1\",\"bookType\":1,\"schoolId\":10}]}}");
        refresh();
        Shell.idle(5000, () -> count(list) >= 10);
        // autoLoadMore reports whether a load was started: true here for page 1, and false
        // afterwards because no more data is left.
        assertTrue(((SmartRefreshLayout) tab.findViewById(R.id.refresh_layout)).autoLoadMore());
        Shell.idle(5000, () -> count(list) == 11);
        assertFalse(((SmartRefreshLayout) tab.findViewById(R.id.refresh_layout)).autoLoadMore());
        // Request 0 is the first load, 1 the refresh and 2 the load of more; only the last must
        // ask for page 1.
        assertEquals("1", server.requests("GET", HOMEWORK).get(2)
                .getAsJsonObject("query").get("page").getAsString());
    }

    /** J6: the server refuses the list: its message is shown. */
    @Test
    public void listErrorIsShown() throws Exception {
        // The $error object makes the route fail with status 500, and the test expects its msg to
        // come back as the toast text.
        server.addData("{\"routes\":{\"" + LIST + "0\":{\"$error\":{\"code\":10500520001,\"msg\":\"作业列表加载失败\",\"status\":500}}}}");
        refresh();
        assertToast("作业列表加载失败");
    }

    /** J7: the done page lists handed-in homework; items open their reports, "优展" the excellent work. */
    @Test
    public void doneHomeworkOpensReportsAndExcellentWork() throws Exception {
        openDonePage();
        // Confirms that list now belongs to the done page activity, not to the tab.
        assertEquals(TaskDonePageActivity.class, list.getContext().getClass());
        assertEquals("92.5", text(row(list, 0), R.id.tv_score));
        assertEquals("优展 3", text(row(list, 0), R.id.tv_excellent));

        Intent started = openAfterDownload(0, "b1");
        assertEquals(TranscriptsDoneActivity.class.getName(), started.getComponent().getClassName());
        // Done-page screens get the homework id (w1, w2) rather than the task id, under different
        // keys per screen.
        assertEquals("w1", started.getStringExtra("taskid"));
        started = openAfterDownload(1, "b2");
        assertEquals(ExamTranscriptsDoneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("w2", started.getStringExtra("work_id"));

        tap(row(list, 0).findViewById(R.id.tv_excellent));
        started = nextActivity();
        assertEquals(ExcellentRevealActivity.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check.
        assertEquals(0, started.getIntExtra("flag", -1));
    }

    /** J6: an exam whose answers are still kept on the device offers their upload instead of the exam. */
    @Test
    public void examWithKeptAnswersOffersTheirUpload() throws Exception {
        Shell.idle(5000, () -> count(list) == 3);
        File kept = new File(KFileUtil.getExamCacheFile("t2"));
        // The cache directory may not exist yet in the fresh test file system, so it is created
        // before the write.
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "{\"taskId\":\"t2\"}".getBytes(StandardCharsets.UTF_8));
        // Downloading first makes the next tap reach the kept-answers check instead of the
        // download dialog.
        download(1, "b2");
        tap(row(list, 1));
        Shell.idle(3000, () -> taskFragment().getChildFragmentManager().getFragments().size() > 0);
        assertTrue(taskFragment().getChildFragmentManager().getFragments().get(0) instanceof ExamSubmitDialog);
        // The submit dialog replaces the exam, so no activity may have been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J6: a homework type this version does not know asks for an update. */
    @Test
    public void unknownTypeAsksForAnUpdate() throws Exception {
        // taskType 9999 stands as a type the app does not handle, so tapping it brings up the
        // update dialog.
        server.addData("{\"routes\":{\"" + LIST + "0\":[{\"taskId\":\"u1\",\"title\":\"新题型\",\"taskType\":9999,\"bookId\":\"b1\",\"schoolId\":10}]}}");
        refresh();
        Shell.idle(5000, () -> Shell.texts(list).contains("新题型"));
        tap(row(list, 0));
        // The dialog text is collected from its decor view, so the message may sit in any child
        // view.
        assertTrue(Shell.texts(Shell.dialog().getWindow().getDecorView()).contains("未知作业类型，请更新版本后再试"));
    }

    /** J7: homework not done, or an exam whose results are not out, has no report to open. */
    @Test
    public void doneItemsWithoutReportSayWhy() throws Exception {
        // d3 has no homeWorkId and d4 has showTranscript 0, which are the two cases expected to
        // give no report.
        server.addData("{\"routes\":{\"GET /api/v3/task/user/{uid}/homework?submitState=1&page=0\":[{\"taskId\":\"d3\","
                + "\"title\":\"未做\",\"taskType\":1100,\"bookId\":\"b1\",\"schoolId\":10},{\"taskId\":\"d4\",\"homeWorkId\":\"w4\","
                + "\"title\":\"考试\",\"taskType\":2,\"bookId\":\"b2\",\"schoolId\":10,\"showTranscript\":0}]}}");
        openDonePage();
        tap(row(list, 0));
        assertToast("你未完成作业，不能查看成绩单");
        tap(row(list, 1));
        assertToast("考试成绩未公布,请耐心等待老师开放");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J7: the done page heads each day's homework with its date once, on the first row of that day. */
    @Test
    public void donePageDatesEachDayOnce() throws Exception {
        // Both times are 10:00 in the system zone, so they fall on the dates the app groups by in
        // the same zone. d2 is day1 minus 3600000 ms, 09:00 the same day, so rows 0 and 1 share a
        // header and row 2 starts a new day.
        long day1 = LocalDate.of(2024, 3, 5).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long day2 = LocalDate.of(2024, 3, 4).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        server.addData("{\"routes\":{\"GET /api/v3/task/user/{uid}/homework?submitState=1&page=0\":[" + done("d1", day1)
                + "," + done("d2", day1 - 3600000) + "," + done("d3", day2) + "]}}");
        // The same steps as openDonePage, but this one waits for three rows instead of two.
        Shell.idle(5000, () -> count(list) > 0);
        tab.findViewById(R.id.tv_jump_done_page).performClick();
        list = Shell.follow(5000).get().findViewById(R.id.recycler_view);
        Shell.idle(5000, () -> count(list) == 3);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_section_date).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_section_date).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.tv_section_date).getVisibility());
    }

    /**
     * Builds one done item; homeWorkId is "w" plus the task id, so done("d1", t) gives "wd1". Both
     * time fields get the same value.
     */
    private static String done(String taskId, long handedInTime) {
        return "{\"taskId\":\"" + taskId + "\",\"homeWorkId\":\"w" + taskId + "\",\"title\":\"" + taskId
                + "\",\"taskType\":1100,\"bookId\":\"b1\",\"schoolId\":10,\"handedInTime\":" + handedInTime
                + ",\"handOverTime\":" + handedInTime + "}";
    }

    /**
     * Waits for the tab's first load, follows the jump to the done page and points list at it. Its
     * first page must give exactly two rows.
     */
    private void openDonePage() throws Exception {
        Shell.idle(5000, () -> count(list) > 0);
        tab.findViewById(R.id.tv_jump_done_page).performClick();
        list = Shell.follow(5000).get().findViewById(R.id.recycler_view);
        Shell.idle(5000, () -> count(list) == 2);
    }

    /** Clicks the row; its book is missing, so the download dialog downloads it; the next click opens the screen. */
    private Intent openAfterDownload(int position, String bookId) throws Exception {
        download(position, bookId);
        tap(row(list, position));
        return nextActivity();
    }

    /**
     * The first tap must show DownLoadDialogPlus, which starts the download service. Robolectric
     * only queues started services, so the loop drains the queue up to BookDownloadServiceEx and
     * the test runs it itself with startId 1. The loop throws if the queue runs out before that
     * service.
     */
    private void download(int position, String bookId) throws Exception {
        tap(row(list, position));
        Dialog dialog = Shell.dialog();
        assertTrue(dialog instanceof DownLoadDialogPlus);
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!BookDownloadServiceEx.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(BookDownloadServiceEx.class, service).create().startCommand(0, 1);
        // Up to 10 s for the book to reach STATE_READY; the dialog must then close by itself.
        Shell.idle(10000, () -> BookManager.getInstance().getBookHandler().getBook(bookId).getBookStateUi() == Book.STATE_READY);
        Shell.idle(3000, () -> !dialog.isShowing());
        assertFalse("the download dialog closes when done", dialog.isShowing());
    }

    private void refresh() throws Exception {
        // Waits for the first load so the refresh does not start while it is still running.
        Shell.idle(5000, () -> count(list) > 0);
        ((SmartRefreshLayout) tab.findViewById(R.id.refresh_layout)).autoRefresh();
    }

    private static void assertToast(String text) throws Exception {
        // Polls up to 5 s for this exact text and then asserts, so a wrong toast fails with both
        // texts in the message.
        Shell.idle(5000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static Intent nextActivity() throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals. Each
        // poll takes an intent off the queue, so successive calls return successive started
        // screens.
        Intent[] next = new Intent[1];
        Shell.idle(5000, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no screen started", next[0]);
        return next[0];
    }

    private static void tap(View view) throws Exception {
        // Runs pending work for 1100 ms before the click and 300 ms after it, so the click lands
        // on a settled view and its first effects have run.
        Shell.idle(1100, null);
        view.performClick();
        Shell.idle(300, null);
    }

    private static int count(RecyclerView list) {
        // Counts the adapter's data, not laid-out children, so rows outside the viewport count
        // too. It assumes a BaseQuickAdapter.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static View row(RecyclerView list, int position) {
        // Robolectric lays nothing out by itself, so the list is measured and laid out in a 1280
        // by 4000 box to bind rows. findViewHolderForAdapterPosition gives null for a row not
        // bound, and the call then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        // Assumes the view under id is a TextView; a missing id throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
