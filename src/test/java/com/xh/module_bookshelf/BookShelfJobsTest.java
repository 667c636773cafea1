package com.xh.module_bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.xh.library.data.LibraryDataRepo;
import com.xh.module.launch.Shell;
import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.entity.AppCategoryAll;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module_bookshelf.book.view.impl.BookCatalogActivity;
import com.xh.module_bookshelf.book.view.impl.BookDetailActivity;
import com.xh.module_bookshelf.book.view.impl.BookShelfActivity;
import com.xh.module_bookshelf.book.view.impl.BookShelfPageFragment;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.service.BookDownloadServiceEx;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.widget.BookFilterDialog;
import com.xh.testsupport.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * J13, J14: the bookshelf screens started as their callers start them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfJobsTest {
    @Rule
    public StandInServer server = new StandInServer("src/test/resources/bookshelf/bookshelf.json");

    @Before
    public void setUp() {
        Shell.prepare(Shell.USER, true);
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
        assertEquals(2, ((SegmentTabLayout) shelf.findViewById(R.id.tab_layout)).getTabCount());
        BookShelfPageFragment page = page(shelf, 0);
        await(() -> "共有2本书".equals(text(page.getView(), R.id.tv_total_count)));

        tap(shelf.findViewById(R.id.tv_filter));
        BookFilterDialog dialog = (BookFilterDialog) ShadowDialog.getLatestDialog();
        await(() -> dialog.findViewById(R.id.recycler) != null
                && ((RecyclerView) dialog.findViewById(R.id.recycler)).getAdapter().getItemCount() == 3);
        RecyclerView grades = dialog.findViewById(R.id.recycler);
        layout(grades);
        grades.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.check).performClick();
        dialog.findViewById(R.id.confirm).performClick();

        await(() -> "共有1本书".equals(text(page.getView(), R.id.tv_total_count)));
        assertEquals("八年级", text(shelf.getWindow().getDecorView(), R.id.tv_filter));
        assertEquals("8", server.requests("GET", "/api/v2/bookOnlineTypes/shelfBook").get(1)
                .getAsJsonObject().getAsJsonObject("query").get("gradeId").getAsString());
    }

    /** J14: download the package, catalog counts and the catalog, practice refused by the daily count, delete. */
    @Test
    public void bookDetailDownloadsShowsCatalogRefusesPracticeAndDeletes() throws Exception {
        BookDetailActivity detail = openDetail("b1");
        TextView operate = detail.findViewById(R.id.operate);
        assertEquals("下载", operate.getText().toString());

        tap(operate);
        runStartedService(detail);
        await(() -> "开始自练".equals(operate.getText().toString()));
        assertTrue(new File(FileUtil.getBookPath() + "/b1/download.db").length() > 0);
        assertEquals("共2个模块、3个篇段", text(detail.getWindow().getDecorView(), R.id.catalog));

        tap(detail.findViewById(R.id.more));
        Intent catalog = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookCatalogActivity.class.getName(), catalog.getComponent().getClassName());
        BookCatalogActivity catalogActivity = Robolectric.buildActivity(BookCatalogActivity.class, catalog).setup().get();
        assertEquals(ShadowToast.getTextOfLatestToast(), "《七年级上册听说》", text(catalogActivity.getWindow().getDecorView(), R.id.book_name));

        tap(operate);
        await(() -> "这本书今天的自练次数已经用完，请试试其他书本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());

        tap(detail.findViewById(R.id.tv_delete_book));
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        findText(confirm.getWindow().getDecorView(), "确定").performClick();
        await(() -> "下载".equals(operate.getText().toString()));
        assertFalse(new File(FileUtil.getBookPath() + "/b1/download.db").exists());
    }

    /** Opens the shelf of category 11 and taps the cover of the book, as the shelf page does. */
    private BookDetailActivity openDetail(String bookId) throws Exception {
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class,
                new Intent().putExtra(Params.APP_CATEGORY_ID, 11)).setup().get();
        BookShelfPageFragment page = page(shelf, 0);
        await(() -> "共有2本书".equals(text(page.getView(), R.id.tv_total_count)));
        RecyclerView books = page.getView().findViewById(R.id.recycler_view);
        layout(books);
        int position = 0;
        tap(books.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_book_cover));
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        assertEquals(bookId, intent.getStringExtra(Params.bookId));
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        await(() -> text(detail.getWindow().getDecorView(), R.id.operate).length() > 0);
        return detail;
    }

    /** Runs the download service the download dialog started. */
    private static void runStartedService(Activity activity) {
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(service);
        } while (!BookDownloadServiceEx.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(BookDownloadServiceEx.class, service)
                .create().startCommand(0, 1);
    }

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
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 2000);
    }

    private static String text(View root, int id) {
        View view = root == null ? null : root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private static View findText(View root, String text) {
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

    /** A tap a second after the last one (the screens drop taps within 1 s of each other). */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        view.performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end; Thread.sleep(10)) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("condition not reached");
    }
}
