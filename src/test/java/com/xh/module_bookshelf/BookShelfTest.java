/*
 * Drives the bookshelf screens under Robolectric, starting each activity with the intent its
 * caller recorded, while the server rule answers from bookshelf.json. Before each test the user is
 * prepared, the local library database opened and two categories, 11 and 12, stored, which the
 * shelf turns into its tabs. Tests change server answers mid-test with addData and read the
 * recorded requests back. Books are kept as files under FileUtil's paths. All waiting goes through
 * await, which idles the main looper between polls, and every tap waits one wall-clock second
 * because the screens drop faster taps.
 */
package com.xh.module_bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.xh.library.data.LibraryDataRepo;
import com.xh.module.launch.Shell;
import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.entity.AppCategoryAll;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.view.impl.BookCatalogActivity;
import com.xh.module_bookshelf.book.view.impl.BookDetailActivity;
import com.xh.module_bookshelf.book.view.impl.BookShelfActivity;
import com.xh.module_bookshelf.book.view.impl.BookShelfPageFragment;
import com.xh.module_base.service.MediaService;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.service.BookDownloadServiceEx;
import com.xh.module_bookshelf.utils.BookDownloadHelper;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.RequestFailBean;
import com.xh.module.home.mvp.view.impl.MainActivity;
import com.xh.subject.view.impl.QuestionListActivity;
import com.xh.module_bookshelf.widget.BookFilterDialog;
import com.xh.module_bookshelf.widget.ExamDialog;
import com.xh.module_seaworld.mvp.ui.impl.SeaCatalogActivity;
import com.xh.testsupport.StandInServer;
import com.xh.tingsd.tings.bookshelf.helper.BookSelfDataHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * J13-J15: the bookshelf screens started as their callers start them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
    /**
     * Built per test from bookshelf.json; addData supplies further answers later in a test, and
     * requests() returns what was sent to a method and path.
     */
    @Rule
    public StandInServer server = new StandInServer("src/test/resources/bookshelf/bookshelf.json");

    /** Signed in before the application starts (it reads the user when it is created). */
    @BeforeClass
    public static void signIn() {
        System.setProperty("xh.cpvd.user", Shell.USER);
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each starts from the same prepared user, database and
        // categories.
        Shell.prepare(Shell.USER, true);
        // what the application does once storage is granted
        LibraryDataRepo.init(RuntimeEnvironment.getApplication(), KFileUtil.getBaseDatabasePath());
        // as the start stores the user's categories (StudentRequestList)
        new AppCategoryModel().initAppCategory(Arrays.asList(
                new AppCategory(11, "同步听说", 1, 1, 1),
                new AppCategory(12, "听说考试", 1, 1, 1)));
        new AppCategoryModel().initAppCategoryAll(Arrays.asList(
                new AppCategoryAll(11, "同步听说", 1, 1, 1, 2),
                new AppCategoryAll(12, "听说考试", 1, 1, 1, 2)));
    }

    /** J13: one tab per category, the asked category's books, then the grade filter narrows the list. */
    @Test
    public void shelfShowsCategoriesAndFiltersByGrade() throws Exception {
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class,
                new Intent().putExtra(Params.APP_CATEGORY_ID, 11)).setup().get();
        // Two tabs, one for each category setUp stored.
        assertEquals(2, ((SegmentTabLayout) shelf.findViewById(R.id.tab_layout)).getTabCount());
        // The first page fragment belongs to category 11, the one asked for in the intent.
        BookShelfPageFragment page = page(shelf, 0);
        await(() -> "共有2本书".equals(text(page.getView(), R.id.tv_total_count)));

        tap(shelf.findViewById(R.id.tv_filter));
        BookFilterDialog dialog = (BookFilterDialog) ShadowDialog.getLatestDialog();
        // The grades load asynchronously, so the test waits for both the list and its three items
        // before touching a row.
        await(() -> dialog.findViewById(R.id.recycler) != null
                && ((RecyclerView) dialog.findViewById(R.id.recycler)).getAdapter().getItemCount() == 3);
        RecyclerView grades = dialog.findViewById(R.id.recycler);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        layout(grades);
        // Position 2 is the third grade in the list.
        grades.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.check).performClick();
        dialog.findViewById(R.id.confirm).performClick();

        await(() -> "共有1本书".equals(text(page.getView(), R.id.tv_total_count)));
        assertEquals("八年级", text(shelf.getWindow().getDecorView(), R.id.tv_filter));
        // Request 0 is the unfiltered first load; request 1 is the reload after confirm, whose
        // query carries the chosen gradeId.
        assertEquals("8", server.requests("GET", "/api/v2/bookOnlineTypes/shelfBook").get(1)
                .getAsJsonObject().getAsJsonObject("query").get("gradeId").getAsString());
    }

    /**
     * J14: download the package, catalog counts and the catalog (a row opens its questions, or the confirm when it has
     * none), practice refused by the daily count, delete.
     */
    @Test
    public void bookDetailDownloadsShowsCatalogRefusesPracticeAndDeletes() throws Exception {
        BookDetailActivity detail = openDetail("b1", "共有2本书");
        TextView operate = detail.findViewById(R.id.operate);
        // b1 is not on disk yet, so the button offers the download.
        assertEquals("下载", operate.getText().toString());

        tap(operate);
        // Robolectric only records started services, so the download service is run by hand or the
        // button would never change.
        runStartedService(detail);
        await(() -> "开始自练".equals(operate.getText().toString()));
        // A non-empty download.db in the book's folder shows the package was unpacked there.
        assertTrue(new File(FileUtil.getBookPath() + "/b1/download.db").length() > 0);
        assertEquals("共2个模块、3个单元、3个篇段", text(detail.getWindow().getDecorView(), R.id.catalog));

        // From here the self-practice route for b1 answers 6, which the detail screen treats as
        // today's count used up; {uid} matches any user id.
        server.addData("{\"routes\":{\"GET /api/v1/selfTraning/user/{uid}/book/b1\":{\"data\":6}}}");
        tap(operate);
        await(() -> ShadowToast.showedToast("这本书今天的自练次数已经用完，请试试其他书本"));
        // After the refusal no activity is started.
        assertNull(shadowOf(detail).getNextStartedActivity());

        tap(detail.findViewById(R.id.more));
        Intent catalog = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookCatalogActivity.class.getName(), catalog.getComponent().getClassName());
        // Built from the recorded intent, as the system would start it.
        BookCatalogActivity catalogActivity = Robolectric.buildActivity(BookCatalogActivity.class, catalog).setup().get();
        assertEquals("《七年级上册听说》", text(catalogActivity.getWindow().getDecorView(), R.id.book_name));
        // a row with questions shows them (the stem's Base64 image decoded); one without, the confirm
        View rows = catalogActivity.getWindow().getDecorView();
        // ExamDialog binds MediaService; Robolectric hands this service's binder to any bind for
        // that component.
        MediaService media = Robolectric.buildService(MediaService.class).create().get(); // the dialog's player
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaService.class), media.onBind(null));
        await(() -> shown(rows, "Part 1") != null);
        // The click listener sits on the row, not on the text, so row() climbs to it.
        tap(row(shown(rows, "Part 1")));
        // Waits until an ExamDialog is shown whose image holds a BitmapDrawable, the decoded stem
        // image.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ExamDialog
                && ((ImageView) d.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable));
        tap(row(shown(rows, "Part 2")));
        // Part 2 has no questions, so a shown dialog must contain the question_was_exception text.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && findText(d.getWindow().getDecorView(), catalogActivity.getString(R.string.question_was_exception)) != null));


        tap(detail.findViewById(R.id.tv_delete_book));
        // Lets the confirm dialog appear before it is read as the latest dialog.
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        findText(confirm.getWindow().getDecorView(), "确定").performClick();
        await(() -> "下载".equals(operate.getText().toString()));
        // Deleting removes the unpacked files, not only the shown state.
        assertFalse(new File(FileUtil.getBookPath() + "/b1/download.db").exists());
    }

    /**
     * J15: the practice tab's shelf (练习 on a downloaded book) → MainActivity → the question list (a sea row opens
     * the sea catalog once);
     * a mode-1200 book is refused while its self-practice is closed, then opens the exam catalog.
     */
    @Test
    public void practiceFromTheShelfOpensTheQuestionListOrTheExamCatalog() throws Exception {
        // Both books are downloaded through the helper directly, so their practice buttons show
        // without going through the detail screen.
        download("b1");
        download("b3");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the BookShelfActivity in the bookshelf package, not the one used above, and
        // open() starts it from the given activity.
        com.xh.module_bookshelf.bookshelf.BookShelfActivity.open(main, 11);
        Activity shelf = Robolectric.buildActivity(com.xh.module_bookshelf.bookshelf.BookShelfActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = shelf.getWindow().getDecorView();
        await(() -> shown(screen, "练习") != null);
        tap(shown(screen, "练习"));
        // The question list is started from MainActivity, not from the shelf, so main's start
        // queue is read.
        Intent list = started(main);
        assertEquals(QuestionListActivity.class.getName(), list.getComponent().getClassName());
        Activity questions = Robolectric.buildActivity(QuestionListActivity.class, list).setup().get();
        assertEquals("《七年级上册听说》", text(questions.getWindow().getDecorView(), R.id.book_name));
        // Waits until the catalog rows have loaded before tapping one.
        await(() -> shown(questions.getWindow().getDecorView(), "Unit 2") != null);
        // a row of question type 18 opens the sea catalog once, with its extras
        BookSelfDataHelper.INSTANCE.saveAreaCode("330100"); // as the start stores it (StudentRequestList)
        // Part 3 is the row of question type 18.
        tap(row(shown(questions.getWindow().getDecorView(), "Part 3")));
        Intent sea = started(questions);
        assertEquals(SeaCatalogActivity.class.getName(), sea.getComponent().getClassName());
        assertEquals("b1", sea.getStringExtra("BOOK_ID"));
        // The Catalogs extra carries the tapped row's catalog id.
        assertEquals("u1s1p3", ((Catalogs) sea.getSerializableExtra(Params.bean)).getCatalog().getId());
        idle();
        // Idling once more and finding no further start shows the sea catalog was started only
        // once.
        assertNull(shadowOf(questions).getNextStartedActivity());

        // Switches to the tab of category 12, whose book b3 is the mode-1200 book.
        tap(shown(screen, "听说考试"));
        await(() -> shown(screen, "中考听说模拟") != null);
        // The first tap is refused with the closed-practice toast and starts nothing.
        tap(shown(screen, "练习"));
        await(() -> ShadowToast.showedToast("此书已被关闭自练,不可以自练"));
        tap(shown(screen, "练习"));
        // The exam catalog is also started from MainActivity and names b3 in Params.bookId.
        Intent catalog = started(main);
        assertEquals(com.xh.subject.bookcatalog.view.BookCatalogActivity.class.getName(), catalog.getComponent().getClassName());
        assertEquals("b3", catalog.getStringExtra(Params.bookId));
    }

    /** An update asks for the packages after the local version; the detail's practice start then names the question list. */
    @Test
    public void updateDownloadsFromTheLocalVersionAndPracticeResolvesToTheQuestionList() throws Exception {
        download("b1");
        // Book b1 now has version 3 with a new catalog, the shelf route lists only b1 with
        // packageMaxVersion 3, and the practice count answers 5, which does not refuse practice.
        server.addData("{\"books\":{\"b1\":{\"version\":3,\"catalogs\":[{\"id\":\"u3\",\"parentId\":\"0\",\"name\":\"Unit 3\"},"
                + "{\"id\":\"u3s1\",\"parentId\":\"u3\",\"name\":\"Section A\"}]}},\"routes\":{"
                + "\"GET /api/v2/bookOnlineTypes/shelfBook?categoryId=11\":[{\"bookId\":\"b1\",\"bookName\":\"七年级上册听说\","
                + "\"categoryId\":11,\"arrangeMode\":1100,\"stuUsable\":1,\"packageMaxVersion\":3}],"
                + "\"GET /api/v1/selfTraning/user/{uid}/book/b1\":{\"data\":5}}}");
        // The shelf now holds only the one book from the route above.
        BookDetailActivity detail = openDetail("b1", "共有1本书");
        TextView operate = detail.findViewById(R.id.operate);
        // The server's maximum version is above the downloaded one, so the button offers an
        // update.
        assertEquals("更新", operate.getText().toString());
        tap(operate);
        runStartedService(detail);
        await(() -> "开始自练".equals(operate.getText().toString()));
        // Exactly one request names packageVersions/2, which shows the update asked from the local
        // version rather than fetching the whole book again.
        assertEquals(1, server.requests("GET", "/api/v1/books/b1/packageVersions/2").size());
        // The summary now counts the updated catalog.
        assertEquals("共1个模块、1个篇段", text(detail.getWindow().getDecorView(), R.id.catalog));

        tap(operate);
        Intent practice = started(detail);
        assertEquals("b1", practice.getStringExtra(Params.bookId));
        // The activity is checked by resolving the intent through the package manager, not by
        // reading its component.
        assertEquals(QuestionListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(practice, 0).activityInfo.name);
    }

    /** The button tapped while the book is still being read: the page stays, and the book then shows as usual. */
    @Test
    public void operateTappedBeforeTheBookHasLoadedKeepsThePage() throws Exception {
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class,
                new Intent().putExtra(Params.APP_CATEGORY_ID, 11)).setup().get();
        BookShelfPageFragment page = page(shelf, 0);
        await(() -> "共有2本书".equals(text(page.getView(), R.id.tv_total_count)));
        RecyclerView books = page.getView().findViewById(R.id.recycler_view);
        layout(books);
        tap(books.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_book_cover));
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        TestScheduler io = new TestScheduler(); // the book is read once the tap is in
        // Every RxJava io task now goes to the TestScheduler, so reading the book stays queued
        // until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        BookDetailActivity detail;
        try {
            detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
            // The tap lands while the book has not been read yet.
            tap(detail.findViewById(R.id.operate));
            // Runs the queued reading only after the tap.
            io.triggerActions();
        } finally {
            // Restores the real schedulers even if building fails, so later tests are not left
            // with a scheduler nobody triggers.
            RxJavaPlugins.reset();
        }
        await(() -> "下载".equals(text(detail.getWindow().getDecorView(), R.id.operate)));
        // The early tap neither finishes nor leaves the page.
        assertFalse(detail.isFinishing());
    }

    /** Opens the shelf of category 11 and taps the cover of the book, as the shelf page does. */
    private BookDetailActivity openDetail(String bookId, String count) throws Exception {
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class,
                new Intent().putExtra(Params.APP_CATEGORY_ID, 11)).setup().get();
        BookShelfPageFragment page = page(shelf, 0);
        // Waits for the expected book count before the rows are laid out.
        await(() -> count.equals(text(page.getView(), R.id.tv_total_count)));
        RecyclerView books = page.getView().findViewById(R.id.recycler_view);
        layout(books);
        // The wanted book must be the first row; the bookId assertion below checks that.
        int position = 0;
        tap(books.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_book_cover));
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        assertEquals(bookId, intent.getStringExtra(Params.bookId));
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // An empty button text means the book's state has not been read yet.
        await(() -> text(detail.getWindow().getDecorView(), R.id.operate).length() > 0);
        return detail;
    }

    /** Downloads the book's package as the download service does. */
    private static void download(String bookId) throws Exception {
        // The array lets the anonymous callback set a flag the waiting lambda can read.
        boolean[] done = new boolean[1];
        // Both folders are created first; the helper fills the tmp zip folder and the book folder.
        new BookDownloadHelper(bookId, dir(FileUtil.getTmpZipPath(), bookId), dir(FileUtil.getBookPath(), bookId), 1001,
                new BookDownloadHelper.BookDownloadCallback() {
                    public void onSuccess(String id, String cmd) { done[0] = true; }
                    public void onFailed(String id, RequestFailBean bean, String step) { }
                    public void onProgress(String id, String message, int progress) { }
                    public void onDownloadRetry(String id, String cmd) { }
                    public void onDiskSpaceNotEnough(String id) { }
                }).startDownload(0);
        // The failure callbacks do nothing, so a failed download shows only as await's timeout.
        await(() -> done[0]);
    }

    private static String dir(String parent, String name) {
        File dir = new File(parent, name);
        // mkdirs returns false when the folder already exists, which is fine here.
        dir.mkdirs();
        return dir.getPath();
    }

    /** The activity the screen starts next. */
    private static Intent started(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // Each poll removes one intent from the start queue; the first non-null one is kept and
        // returned.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The shown view with this text, after a layout pass. */
    private static View shown(View root, String text) {
        // Lays out first so RecyclerView rows exist and isShown reflects the current layout.
        layout(root);
        return findText(root, text);
    }

    /** The catalog row around this text (its listener is on the row). */
    private static View row(View text) {
        View row = text;
        // Needs an ancestor with a click listener; the search never stops at a row without one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Runs the download service the download dialog started. */
    private static void runStartedService(Activity activity) {
        Intent service;
        // Pops started services until the download service, skipping others, and fails if the
        // queue runs out first.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(service);
        } while (!BookDownloadServiceEx.class.getName().equals(service.getComponent().getClassName()));
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(BookDownloadServiceEx.class, service)
                .create().startCommand(0, 1);
    }

    /**
     * Counts only BookShelfPageFragment instances, in fragment-manager order; index 1 means the
     * second such page.
     */
    private static BookShelfPageFragment page(BookShelfActivity shelf, int index) {
        int i = 0;
        for (Fragment fragment : shelf.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookShelfPageFragment && i++ == index) {
                return (BookShelfPageFragment) fragment;
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static void layout(View view) {
        // A fixed 1280 by 2000 size; any exact size that fits the rows would serve.
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 2000);
    }

    private static String text(View root, int id) {
        // Gives an empty string while the view or root is missing, so await conditions keep
        // polling instead of throwing.
        View view = root == null ? null : root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private static View findText(View root, String text) {
        // Depth-first in child order; the first shown TextView with exactly this text wins, and
        // hidden ones are skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap a second after the last one (the screens drop taps within 1 s, by the wall clock). */
    private static void tap(View view) throws InterruptedException {
        // A real sleep, because the screens compare wall-clock times and Robolectric's looper
        // clock does not move that clock.
        Thread.sleep(1000);
        idle();
        view.performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 3000 checks, 10 ms apart (about 30 s); the sleep sits in the update clause, so the
        // first check runs at once.
        for (int i = 0; i < 3000; i++, Thread.sleep(10)) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** The exam dialog closed while its audio is still downloading: the audio does not play once it has arrived. */
    @Test
    public void examDialogClosedBeforeItsAudioHasDownloadedPlaysNothing() throws Exception {
        // Every source reports a 3000 ms length and prepares without delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaService media = Robolectric.buildService(MediaService.class).create().get(); // the dialog's player
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaService.class), media.onBind(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExamDialog dialog = new ExamDialog(activity);
        dialog.show();
        int[] ticks = new int[1];
        // percent() is counted; any progress after the dismiss would make the count non-zero.
        dialog.play(server.url() + "/media/late.mp3", new IPlay.IPlayOver() {
            public void over() { }
            public void percent(int percent) { ticks[0]++; }
            public void fail() { }
        });
        // Dismissed before the audio file has arrived.
        dialog.dismiss();
        File audio = new File(FileUtil.getDownPath() + "/late.mp3");
        await(audio::exists);
        // Gives the download threads real time to finish before the looper is advanced.
        Thread.sleep(500);
        // Advances the main looper one second, long enough for any progress callbacks that
        // playback would post to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ticks[0]);
    }
}
