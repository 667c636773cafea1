/*
 * Robolectric tests of MainActivity's practice, growth and mine tabs against a StandInServer rule
 * that loads practice.json. Before each test, the student is signed in and the test registers on
 * the default EventBus. Its handlers record downloaded book IDs, report events and stage changes
 * in the events list. tab() adds the server data, starts the app from WelcomeActivity, follows to
 * MainActivity and taps the named tab. Waiting goes through await(), which idles the main looper
 * in up to 1000 rounds with 10 ms sleeps. After each test the screens are closed and the test
 * unregisters from the bus.
 */
package com.xh.module.practice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module.grow.mvp.view.impl.GrowFragment;
import com.xh.module.home.mvp.view.impl.MainActivity;
import com.xh.module.launch.Shell;
import com.xh.module.launch.mvp.view.WelcomeActivity;
import com.xh.module.mine.mvp.view.impl.AboutActivity;
import com.xh.module.mine.mvp.view.impl.MineFragment;
import com.xh.module.mine.mvp.view.impl.WebPageActivity;
import com.xh.module.practice.mvp.view.impl.PracticeActivity;
import com.xh.module.practice.mvp.view.impl.PracticePageFragment;
import com.xh.module_base.constants.Constants;
import com.xh.module_base.eventbus.event.ReportCardDoneEvent;
import com.xh.module_base.help.AppStageTypeHelper;
import com.xh.module_base.manager.AppModuleManager;
import com.xh.module_bookshelf.common.DownBean;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.service.BookDownloadServiceEx;
import com.xh.subject.view.impl.QuestionListActivity;
import com.xh.testsupport.StandInServer;
import com.xh.tingsd.tings.bookshelf.helper.BookHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** J8–J12 on the stand-in server's data; the tabs as MainActivity hosts them. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTabsTest {
    @Rule
    public StandInServer server = new StandInServer("src/test/resources/practice/practice.json");

    private final List<Object> events = new ArrayList<>();
    /**
     * Index 0 is the welcome screen, 1 is MainActivity and 2 is a screen a test follows next.
     * stop() closes them all.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Runs before every test, so the sign-in and storage grant come before any subscriber receives
     * events.
     */
    @Before
    public void start() {
        Shell.prepare(Shell.USER, true);
        EventBus.getDefault().register(this);
    }

    /** The app started as the launcher starts it (welcome → MainActivity); a tap on the tab shows its page. */
    private <T extends Fragment> T tab(String title, Class<T> type) throws Exception {
        // Both files are added before the launch: first the start's default data, then
        // practice.json.
        for (String data : new String[]{"stubs/server/data/default.json", "src/test/resources/practice/practice.json"}) {
            server.addData(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8)); // + the start's
        }
        // An explicit intent for the welcome screen, as the launcher would send.
        screens.add(Shell.launch(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)));
        screens.add(Shell.follow(20000));
        // screens.get(1) is the activity follow() reached, which the cast requires to be
        // MainActivity.
        MainActivity main = (MainActivity) screens.get(1).get();
        Thread.sleep(1000); // OnClickHelper's click time is shared: no "fast" first click
        CommonTabLayout nav = main.findViewById(R.id.nav_tab_layout);
        // For every tab whose title matches, the tap climbs from the title view to its parents
        // until one handles the click.
        for (int i = 0; i < nav.getTabCount(); i++) {
            View label = nav.getTitleView(i);
            while (title.contentEquals(nav.getTitleView(i).getText()) && !label.performClick()) {
                label = (View) label.getParent(); // the tab around its title takes the tap
            }
        }
        // Half a second for the tapped tab's fragment to attach.
        Shell.idle(500, null);
        // The first attached fragment of the requested type. get() throws when none is attached.
        return type.cast(main.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get());
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        // alive, their pages would answer later tests' events
        for (ActivityController<?> screen : screens) {
            try {
                // Closing a screen that is already destroyed throws, and that exception is
                // ignored.
                screen.close();
            } catch (RuntimeException alreadyDown) {
            }
        }
    }

    @Subscribe
    public void onEvent(DownBean event) {
        // Only the book ID is kept, which is what ready() searches for.
        events.add(event.getBookId());
    }

    @Subscribe
    public void onEvent(ReportCardDoneEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(AppStageTypeHelper.AppStageChangeEvent event) {
        events.add(event);
    }

    /** J8: MainActivity's practice tab: a tab per arranged category, the desk's books, add, cover, start. */
    @Test
    public void practiceTabDeskBooks() throws Exception {
        // Fetches books b1 and b2 under category 11, and blocks until the fetch is done.
        BookHelper.getBookFromNet(List.of(new BookHelper.LoadBookItem("b1", 11),
                new BookHelper.LoadBookItem("b2", 11))).blockingGet();
        // A book not yet ready is downloaded by running the download service directly, with no
        // flags and start ID 1.
        for (String id : new String[]{"b1", "b2"}) {
            if (BookManager.getInstance().getBookHandler().getBook(id).getBookStateUi() != Book.STATE_READY) {
                Robolectric.buildService(BookDownloadServiceEx.class, new Intent().putExtra(BookDownloadServiceEx.KEY_BOOKID, id))
                        .create().startCommand(0, 1);
                ready(id); // (b1 may come from the records test)
            }
        }
        Fragment practice = tab("我的自练", PracticePageFragment.class);
        FragmentActivity main = practice.getActivity();
        ViewPager tabs = practice.getView().findViewById(R.id.view_pager);
        // The pager gets its adapter only after the categories load.
        await(() -> tabs.getAdapter() != null);
        // Two category pages, the second titled "听说考试".
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals("听说考试", tabs.getAdapter().getPageTitle(1));
        // The first page's card list.
        RecyclerView cards = find(tabs.getChildAt(0), RecyclerView.class);
        // Three cards: the two books, and at position 2 the add card that is tapped below.
        await(() -> cards.getAdapter().getItemCount() == 3);
        // Lays the list out at 4000×2000, so each card has a view holder for card() to find.
        layout(cards);
        // each card with its desk data (the book used last first: here both new)
        View b1 = card(cards, "七年级上册听说");
        View b2 = card(cards, "七年级下册听说");
        // The practice count and total score shown for b1 come from the server data.
        assertEquals("3", text(b1, R.id.tv_arrange_num));
        assertEquals("86.5", text(b1, R.id.tv_total_score));
        assertEquals("开始自练", text(b1, R.id.tv_book_btn));

        // Tapping the cover starts the book details with the book ID as an extra.
        b1.findViewById(R.id.iv_book_cover).performClick();
        assertEquals("b1", next(main).getStringExtra(Params.bookId));
        // start: practice count checked, then MainActivity opens the question list
        b1.findViewById(R.id.tv_book_btn).performClick();
        assertEquals(QuestionListActivity.class.getName(), next(main).getComponent().getClassName());
        cards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_book_add).performClick();
        // The add card starts a screen for category 11, the category the books were fetched under.
        assertEquals(11, shadowOf(main).getNextStartedActivity().getIntExtra(Params.APP_CATEGORY_ID, 0));
        // the desk no longer has the other book: it is taken off the carousel
        b2.findViewById(R.id.iv_book_cover).performClick();
        await(() -> cards.getAdapter().getItemCount() == 2);
        // After b2 is taken off the carousel, the user is told the book has been withdrawn.
        assertTrue(ShadowToast.showedToast("书本已下架，不可使用"));
        // a stage change reloads the tabs
        Object before = tabs.getAdapter();
        EventBus.getDefault().post(new AppStageTypeHelper.AppStageChangeEvent(new AppStageTypeHelper.StageBean(2, "初中")));
        // A new adapter object shows that the tabs were rebuilt.
        await(() -> tabs.getAdapter() != before);
    }

    /** J9: one records page per submittable category; a record opens its report once its book is downloaded. */
    @Test
    public void practiceRecordsPerCategoryOpenReport() throws Exception {
        // Only b1 is fetched. It is not downloaded here, so its record first starts a download.
        BookHelper.getBookFromNet(List.of(new BookHelper.LoadBookItem("b1", 11))).blockingGet();
        // The practice-records button starts PracticeActivity, followed below as screens.get(2).
        tab("我的自练", PracticePageFragment.class).getView().findViewById(R.id.tv_practice).performClick();
        screens.add(Shell.follow(5000));
        PracticeActivity activity = (PracticeActivity) screens.get(2).get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Two submittable categories give two record pages.
        assertEquals(2, pager.getAdapter().getCount());
        await(() -> pager.getChildCount() > 0);
        RecyclerView list = find(pager.getChildAt(0), RecyclerView.class);
        // The first category has two records, the first of which is checked field by field.
        await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Unit 1 跟读", text(first, R.id.title));
        assertEquals("86", text(first, R.id.score));
        assertEquals("今天", text(first, R.id.date));
        assertEquals("共2份", text(first, R.id.total));
        assertEquals("七年级上册听说", text(first, R.id.book_name));

        // the book is not downloaded yet: its download starts instead
        first.performClick();
        idle();
        // Runs the service the download dialog started, then waits for b1's DownBean.
        runStartedDownload();
        ready("b1");
        // With b1 ready, the same tap opens the report, which is announced through a
        // ReportCardDoneEvent.
        first.performClick();
        await(() -> events.get(events.size() - 1) instanceof ReportCardDoneEvent);
        ReportCardDoneEvent report = (ReportCardDoneEvent) events.get(events.size() - 1);
        assertEquals("s1", report.getId());
        // The report belongs to record s1 and is an oral one.
        assertTrue(report.isOral());

        // the second category's records fail on the server: the message is shown
        pager.setCurrentItem(1);
        // String.valueOf turns a missing toast into "null", so the check fails without a
        // NullPointerException until the toast arrives.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("自练记录查询失败"));
    }

    /** J10 error path: the sea world closed (10500520012): a notice with the server's message, no screen. */
    @Test
    public void seaWorldClosedNotice() throws Exception {
        Fragment practice = tab("我的自练", PracticePageFragment.class);
        // The sea-world entry. The server answers that it is closed.
        practice.getView().findViewById(R.id.iv_seabed).performClick();
        // the pages' loading dialogs may show after it
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && Shell.texts(d.getWindow().getDecorView()).contains("海底世界已关闭")));
        // Only the notice appears: no activity is started.
        assertNull(shadowOf(practice.getActivity()).getNextStartedActivity());
    }

    /** J11: one growth page per category: chart of the daily average points, statistics, period picker. */
    @Test
    public void growthChartStatisticsAndPeriod() throws Exception {
        // The growth tab's root view. The chart and the statistics live in it, outside the pager.
        View root = tab("成长历程", GrowFragment.class).getView();
        ViewPager pager = root.findViewById(R.id.view_pager);
        // One page for each of the two categories.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        LineChart chart = root.findViewById(R.id.chart);
        // Waits until the chart has data and the average reads 84.5 from the first search.
        await(() -> chart.getData() != null && "84.5".equals(text(root, R.id.tv_avg_score)));
        assertEquals(2, chart.getData().getDataSets().get(0).getValues().size());
        // The second daily point has y = 91.
        assertEquals(91.0f, chart.getData().getDataSets().get(0).getValues().get(1).getY(), 0.01f);
        assertEquals(0f, chart.getXAxis().axisMinimum, 0f); // the first day (x 0) is shown
        assertEquals("6", text(root, R.id.tv_avg_practice));
        assertEquals("本周", text(root, R.id.tv_filter));
        // The first search asks for dimGroupId 1, the period shown as "本周" (this week).
        assertEquals(1, lastSearch().get("dimGroupId").getAsInt());

        // period picker: last month, asked for and shown at once; the next page shown asks for it too
        server.addData("{\"routes\":{\"POST /api/v1/pri/bigdata/xhhear/search\":{\"data\":[{\"avgScore\":66.5}]}}}");
        root.findViewById(R.id.tv_filter).performClick();
        idle();
        // The period popup's tv_4 option is "上月" (last month), sent as dimGroupId 4.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_4).performClick();
        await(() -> "66.5".equals(text(root, R.id.tv_avg_score)));
        assertEquals("上月", text(root, R.id.tv_filter));
        // Two searches: the first page's initial one and the one from the period pick.
        assertEquals(2, server.requests("POST", "/api/v1/pri/bigdata/xhhear/search").size());
        assertEquals(4, lastSearch().get("dimGroupId").getAsInt());
        // The first category searches with bookTypeId 11. The second page uses 12 with the same
        // period.
        assertEquals(11, lastSearch().get("bookTypeId").getAsInt());
        pager.setCurrentItem(1);
        // Showing the second page makes a third search with the chosen period.
        await(() -> server.requests("POST", "/api/v1/pri/bigdata/xhhear/search").size() == 3);
        assertEquals(4, lastSearch().get("dimGroupId").getAsInt());
        assertEquals(12, lastSearch().get("bookTypeId").getAsInt());
        // the second category's chart fails on the server: the message is shown
        await(() -> "学习曲线加载失败".equals(ShadowToast.getTextOfLatestToast()));

        // the stage changes (as a pick on the mine tab does): the new stage's categories
        AppStageTypeHelper.changeStage(new AppStageTypeHelper.StageBean(3, "高中"));
        await(() -> pager.getAdapter().getCount() == 1 && "高中听说".contentEquals(pager.getAdapter().getPageTitle(0)));
    }

    /** J12: user data, grade change (and its refusal), About with the hidden switch, help page, response app. */
    @Test
    public void mineUserGradeAboutHelpResponse() throws Exception {
        AppModuleManager.get().setSelf(false);
        Fragment mine = tab("我的", MineFragment.class);
        FragmentActivity host = mine.getActivity();
        View root = mine.getView();
        // The name and school come from USER. The class name comes from the server data.
        assertEquals("Li Lei", text(root, R.id.name));
        assertEquals("No.1 School", text(root, R.id.shcool));
        assertEquals("Class 3", text(root, R.id.clas));
        assertEquals("初中", text(root, R.id.tv_change_grade));

        // Position 2 in the grade list is "高中" (senior high), stage 3, posted to /grade/3.
        pickGrade(root, 2);
        await(() -> "高中".equals(text(root, R.id.tv_change_grade)));
        assertEquals(1, server.requests("POST", "/api/v1/user/1001/grade/3").size());
        assertEquals(3, AppStageTypeHelper.getStage());
        assertEquals("高中听说", new AppCategoryModel().arrangeCategory().get(0).getCategoryName());
        // The grade change posts a stage event, which is the first event recorded in this test.
        assertTrue(events.get(0) instanceof AppStageTypeHelper.AppStageChangeEvent);

        // Waits 2.1 seconds so the next pick counts as a new click rather than a fast repeat.
        Thread.sleep(2100);
        // The server refuses position 0, so a toast appears and the stage stays 3.
        pickGrade(root, 0);
        await(() -> "学段修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("高中", text(root, R.id.tv_change_grade));
        assertEquals(3, AppStageTypeHelper.getStage());

        root.findViewById(R.id.about).performClick();
        Intent aboutIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        // Robolectric only records the started intent, so AboutActivity is built from it by hand.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        TextView version = about.findViewById(R.id.tv_app_version);
        assertEquals("版本号:1.0", version.getText().toString());
        // Each long press on the version toggles the hidden-function flag. Two presses restore it,
        // so later tests see it unchanged.
        boolean hidden = Constants.ENABLE_HIDE_FUNCTION;
        version.performLongClick();
        assertEquals(!hidden, Constants.ENABLE_HIDE_FUNCTION);
        version.performLongClick();
        assertEquals(hidden, Constants.ENABLE_HIDE_FUNCTION);

        root.findViewById(R.id.audio_test_ll).performClick();
        Intent help = shadowOf(host).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), help.getComponent().getClassName());
        // The help URL is built from the server's address.
        assertEquals(server.url() + "/help/index.html", help.getStringExtra("url"));
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, help).setup().get();
        // The page's WebView is the first child of root_layout.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.root_layout)).getChildAt(0);
        assertEquals(server.url() + "/help/index.html", shadowOf(web).getLastLoadedUrl());
        // The JavaScript bridge registered on the page. getUserType is called through reflection
        // and must return USER's userType of 1.
        Object bridge = shadowOf(web).getJavascriptInterface("xuehai");
        Method userType = bridge.getClass().getMethod("getUserType");
        // setAccessible lets reflection call the method even when the bridge class is not public.
        userType.setAccessible(true);
        assertEquals(1, userType.invoke(bridge));

        // the response app is not installed: a hint; installed: it is started
        root.findViewById(R.id.response).performClick();
        idle();
        assertEquals("请先安装响应", ShadowToast.getTextOfLatestToast());
        // Registers a launcher activity for com.xh.arespunc, so the package manager reports the
        // response app as installed.
        ComponentName app = new ComponentName("com.xh.arespunc", "com.xh.arespunc.MainActivity");
        ShadowPackageManager pm = shadowOf(host.getPackageManager());
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app,
                new IntentFilter(Intent.ACTION_MAIN) {{
                    addCategory(Intent.CATEGORY_LAUNCHER);
                }});
        // Waits 2.1 seconds so the second tap on the same button counts as a new click.
        Thread.sleep(2100);
        root.findViewById(R.id.response).performClick();
        idle();
        assertEquals("com.xh.arespunc", shadowOf(host).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * Opens the grade popup, lays out its list, taps the item at the given position and idles so
     * the choice is sent.
     */
    private void pickGrade(View root, int position) throws Exception {
        root.findViewById(R.id.ll_change_grade).performClick();
        idle();
        RecyclerView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rcv);
        layout(items);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * The body of the last search the server recorded. It throws IndexOutOfBoundsException when no
     * search was made.
     */
    private JsonObject lastSearch() throws Exception {
        List<JsonObject> searches = server.requests("POST", "/api/v1/pri/bigdata/xhhear/search");
        return searches.get(searches.size() - 1).getAsJsonObject("body");
    }

    /**
     * Waits through await() for the next activity the given activity starts.
     */
    private static Intent next(FragmentActivity activity) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Walks the view holders from position 0 until a card names the book. An unlaid list or a
     * missing book ends in a NullPointerException from a null view holder.
     */
    private static View card(RecyclerView cards, String book) {
        for (int i = 0; ; i++) {
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            if (book.equals(text(card, R.id.tv_book_name))) {
                return card;
            }
        }
    }

    /**
     * Depth-first search that checks the root itself first, then each child in order. It returns
     * null when nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the download service the download dialog started. */
    private static void runStartedDownload() {
        // Skips services of other classes. assertNotNull fails once the started services run out
        // without the download service.
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(service);
        } while (!BookDownloadServiceEx.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(BookDownloadServiceEx.class, service).create().startCommand(0, 1);
    }

    /**
     * Waits for the DownBean carrying the book's ID, which is posted when its download completes.
     */
    private void ready(String book) throws Exception {
        await(() -> events.contains(book)); // the download ends a second after its resource check
    }

    /**
     * Exact 4000×2000 measure specs, so every child can lay out without a window.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 4000, 2000);
    }

    /**
     * Returns an empty string when the view is missing or is not a TextView, so comparisons fail
     * without throwing.
     */
    private static String text(View root, int id) {
        View view = root == null ? null : root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 1000 rounds of idling the main looper and then sleeping 10 ms, which is about ten
     * seconds of sleep. After that it throws AssertionError.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }
}
