/*
 * Drives book s1's subject screens end to end under Robolectric, from the catalog through the
 * question screens to the report and its upload. setUp loads the server routes, binds the media
 * service, registers the category, area code and voice engine, then downloads the book and waits
 * until its state check passes. Each test taps views, polls with run until a screen starts the
 * next activity, then launches that activity and checks the server's recorded requests, the task
 * model's stored records or the shown text. The static realTime flag is shared by the tests and
 * run: it is set only while recording, so each poll step also sleeps 250 ms of wall time.
 */
package com.xh.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xh.alsstu.R;
import com.xh.book.entity.Book;
import com.xh.bookshelf.AnswerDao;
import com.xh.library.data.LibraryDataRepo;
import com.xh.library.data.entity.AppCategoryAll;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module.launch.Shell;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.service.MediaService;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.widget.Duihua;
import com.xh.module_bookshelf.widget.FillInBankReadView;
import com.xh.module_bookshelf.widget.ViewSence;
import com.xh.module_bookshelf.service.BookDownloadServiceEx;
import com.xh.refreshView.NetLoadingProgressDialog;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.QuestionFromNetDTO;
import com.xh.subject.model.TaskModel;
import com.xh.subject.view.impl.DialogueOrMonologueActivity;
import com.xh.subject.view.impl.ListenQuestionActivity;
import com.xh.subject.view.impl.QuestionListActivity;
import com.xh.subject.view.impl.ReadFillInBanksActivity;
import com.xh.subject.view.impl.ReadQuestionActivity;
import com.xh.subject.view.impl.SenceActivity;
import com.xh.subject.view.impl.SeniorActivity;
import com.xh.subject.view.impl.SeniorReportActivity;
import com.xh.subject.view.impl.SeniorReportDetailActivity;
import com.xh.testsupport.StandInServer;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.VoiceInitConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J16 (book s1: a listening question of two choices, a read-aloud question; a scene, a dialogue and a
 * read-and-fill question) from the book's catalog to the report; J23 (the error report) from the listening question.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectTest {
    /**
     * Serves the routes under stubs/server/data and records every request; tests add route data
     * per case with addData before they open any screen.
     */
    @Rule
    public StandInServer server = new StandInServer("stubs/server/data");

    /**
     * Robolectric's application, used to build intents and to reach the shadow that answers
     * bindService.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The subject routes must be added before any screen asks for the catalog, questions or
        // transcripts.
        server.addData(new String(Files.readAllBytes(new File("src/test/resources/subject/subject.json").toPath()), "UTF-8"));
        // Every media source reports a 1000 ms duration with no preparation delay, so listening
        // audio ends after one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaService media = Robolectric.buildService(MediaService.class).create().get();
        // Robolectric binds no real service, so bindService to MediaService is answered with this
        // created service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                media.onBind(new Intent()));
        Shell.prepare(Shell.USER, true);
        LibraryDataRepo.init(app, KFileUtil.getBaseDatabasePath());
        // Category 11 is the one the book below and the catalog intent's bookType use.
        new AppCategoryModel().initAppCategoryAll(Collections.singletonList(new AppCategoryAll(11, "同步练习", 1, 1, 1, 2)));
        com.xh.tingsd.tings.bookshelf.helper.BookSelfDataHelper.INSTANCE.saveAreaCode("330100");
        // Engine type 3 is both saved as the chosen SDK and passed to the engine config; the
        // userId "1001" is what the error report posts as userId.
        com.xh.module_base.help.VoiceEngineHelper.INSTANCE.saveSdk(3);
        VoiceEngine.init(app, new VoiceInitConfig.Builder().userId("1001").engineType(3).build(), Collections.emptyList());
        // The book record must exist before the download service starts, since the service is
        // given only its id.
        Book book = new Book();
        book.setBookId("s1");
        book.setCategoryId(11);
        book.setPackageMaxVersion(1);
        BookHelper.INSTANCE.insertOrUpdate(book);
        // Runs one start command for s1 with start id 1; the download itself finishes
        // asynchronously.
        Robolectric.buildService(BookDownloadServiceEx.class, new Intent().putExtra(BookDownloadServiceEx.KEY_BOOKID, "s1"))
                .create().startCommand(0, 1);
        // Polls for up to 20 s until the book's state check returns true, so every test starts
        // with the book in place.
        run(20000, () -> BookHelper.checkBookState("s1"));
    }

    @After
    public void tearDown() {
        // The audio source is static, so a tone set by speak would otherwise feed the next test's
        // recorder.
        ShadowAudioRecord.clearSource();
    }

    /** J16: catalog → start page → listen (one right, one wrong) → read aloud → report → upload. */
    @Test
    public void questionGroupIsAnsweredScoredAndUploaded() throws Exception {
        FragmentActivity sheet = answerGroup();
        View page = sheet.getWindow().getDecorView();
        // Read before the upload so it can be compared with the score the server receives.
        String shown = text(page, R.id.score);
        tap(page.findViewById(R.id.over));
        // Tapping over must bring up the confirm dialog; its text is checked and its confirm
        // button clicked.
        Dialog confirm = Shell.dialog();
        assertNotNull(confirm);
        assertTrue(Shell.texts(confirm.getWindow().getDecorView()).contains("上传后将无法更新，确定上传吗？"));
        assertTrue(Shell.click(confirm.getWindow().getDecorView(), "确定"));
        // Exactly one submit must arrive within 30 s.
        run(30000, () -> server.requests("POST", "/api/v1/task/submit/homework").size() == 1);
        // the report closes once the server has taken the homework
        run(5000, sheet::isFinishing);
        // No dialog may still be showing the uploading text after the report has closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("上传中… left open", d.isShowing() && Shell.texts(d.getWindow().getDecorView()).contains("上传中…"));
        }
        JsonObject body = server.requests("POST", "/api/v1/task/submit/homework").get(0).getAsJsonObject("body");
        // 14 is the section total that the start page shows.
        assertEquals(14f, body.get("totalScore").getAsFloat(), 0.001);
        float spoken = -1;
        for (com.google.gson.JsonElement e : body.getAsJsonArray("homeworkList")) {
            JsonObject w = e.getAsJsonObject();
            String id = w.get("questionId").getAsString();
            // The first sub-question was answered A against key A, so it carries its full 2
            // points; the second was answered A against key B and scores 0.
            if ("sq1-1".equals(id)) {
                assertEquals(2f, w.get("score").getAsFloat(), 0.001);
            } else if ("sq1-2".equals(id)) {
                assertEquals(0f, w.get("score").getAsFloat(), 0.001);
            } else {
                // Any other entry is the read-aloud question, whose score depends on the recorded
                // tone.
                spoken = w.get("score").getAsFloat();
                String amr = w.get("audioFile").getAsString();
                // The recording must have been uploaded to the server's /files/ path as an .amr
                // file.
                assertTrue(amr, amr.startsWith(server.url() + "/files/") && amr.endsWith(".amr"));
                try (java.io.InputStream in = new java.net.URL(amr).openStream()) {
                    // Fetches the uploaded file and checks the six-byte AMR file header.
                    assertEquals("#!AMR\n", new String(in.readAllBytes(), 0, 6, "ISO-8859-1"));
                }
            }
        }
        assertTrue(spoken > 0);
        // The body score is the listening 2 plus the spoken score; for example, a spoken 7.5
        // requires a body score between 9.4 and 9.6.
        assertEquals(2 + spoken, body.get("score").getAsFloat(), 0.1);
        // The report's shown text must equal the body score's string form.
        assertEquals(body.get("score").getAsString(), shown);
    }

    /** The listening question answered A and A (the key: A, B), the read question spoken; the report it opens. */
    private FragmentActivity answerGroup() throws Exception {
        FragmentActivity listen = openListening();
        View screen = listen.getWindow().getDecorView();
        // One visible "A" per sub-question, in view-tree order; both taps choose A.
        List<View> choices = choices(screen, "A");
        tap(choices.get(0));
        tap(choices.get(1));
        // The listening screen moves on by itself once its audio ends, so up to 60 s is allowed.
        Intent read = runUntilStarted(listen, 60000);
        assertEquals(ReadQuestionActivity.class.getName(), read.getComponent().getClassName());
        FragmentActivity reading = Shell.launch(ReadQuestionActivity.class, read).get();
        // The tone is set before the screen launches, so the recorder reads it from its first
        // read.
        speak(1500);
        // realTime is on only during recording, so the wall-clock recording and the looper's clock
        // stay close.
        realTime = true;
        Intent report = runUntilStarted(reading, 60000);
        realTime = false;
        assertEquals(SeniorReportActivity.class.getName(), report.getComponent().getClassName());
        // setup runs create, start and resume.
        FragmentActivity sheet = Robolectric.buildActivity(SeniorReportActivity.class, report).setup().get();
        // The score appears asynchronously; the report is returned only once it shows.
        run(10000, () -> text(sheet.getWindow().getDecorView(), R.id.score).length() > 0);
        return sheet;
    }

    /** J16: a scene, a dialogue and a read-and-fill group (its blank typed, the rest spoken) are scored to the report. */
    @Test
    public void spokenGroupsAreScoredToTheReport() throws Exception {
        // The Talking section's start page must show a total of 16.
        FragmentActivity start = openStart("Talking", "（共16.0分）");
        tap(start.findViewById(R.id.start));
        Intent next = runUntilStarted(start, 5000);
        realTime = true;
        // The three screens must follow one another in this order, each started by the one before.
        for (Class<?> screen : new Class<?>[] {SenceActivity.class, DialogueOrMonologueActivity.class, ReadFillInBanksActivity.class}) {
            assertEquals(screen.getName(), next.getComponent().getClassName());
            // A new tone per screen, since each source's sample counter starts at zero.
            speak(1500);
            Activity page = Shell.launch(screen.asSubclass(Activity.class), next).get();
            if (screen == ReadFillInBanksActivity.class) {
                TextView blanks = page.findViewById(R.id.content_read_tv);
                ((Spanned) blanks.getText()).getSpans(0, blanks.length(), ClickableSpan.class)[0].onClick(blanks);
                // Typing goes through the view's input connection, as a keyboard would, committing
                // "blue".
                blanks.onCreateInputConnection(new EditorInfo()).commitText("blue", 1);
            }
            // Each spoken screen records and then starts the next one itself, so up to 60 s is
            // allowed.
            next = runUntilStarted(page, 60000);
        }
        realTime = false;
        assertEquals(SeniorReportActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity sheet = Robolectric.buildActivity(SeniorReportActivity.class, next).setup().get();
        run(10000, () -> text(sheet.getWindow().getDecorView(), R.id.score).length() > 0);
        float sum = 0;
        // Each group's stored record must have a positive score; the scores are summed for the
        // report check.
        for (String group : new String[] {"sq3", "sq4", "sq5"}) {
            float got = new TaskModel().getTask1("s1", "", group).getScore();
            assertTrue(group, got > 0);
            sum += got;
        }
        // The stored homework list is escaped JSON text, so this matches the typed "blue" with a
        // blank score of 1.0 inside it.
        assertTrue(new TaskModel().getTask1("s1", "", "sq5").getHomeworkList().contains("stuReply\\\":\\\"blue\\\",\\\"blankScore\\\":1.0"));
        // The report score must match the three groups' sum within 0.01.
        assertEquals(sum, Float.parseFloat(text(sheet.getWindow().getDecorView(), R.id.score)), 0.01);
    }

    /** The server refuses the homework as withdrawn: its message shows, the local records go and the report closes. */
    @Test
    public void refusedUploadDropsTheLocalRecords() throws Exception {
        // The submit route answers with this error code and message instead of data.
        server.addData("{\"routes\": {\"POST /api/v1/task/submit/homework\": {\"$error\": {\"code\": 10500521001, \"msg\": \"作业已撤回\"}}}}");
        FragmentActivity sheet = answerGroup();
        // The task record exists before handing in, so its removal below is caused by the refusal.
        assertNotNull(new TaskModel().getTask1("s1", "", "sq1").getId());
        tap(sheet.findViewById(R.id.over));
        assertTrue(Shell.click(Shell.dialog().getWindow().getDecorView(), "确定"));
        // The report closes after the refusal.
        run(30000, sheet::isFinishing);
        assertEquals("作业已撤回", ShadowToast.getTextOfLatestToast());
        // A null id means the record for sq1 is gone.
        assertNull(new TaskModel().getTask1("s1", "", "sq1").getId());
    }

    /** The book is no longer on record when the report is handed in: its message shows and the waiting dialog goes; with the book back, it hands in. */
    @Test
    public void handInWithoutTheBookOnRecordClearsTheWait() throws Exception {
        FragmentActivity sheet = answerGroup();
        // Removes the book record and keeps its files (false), so the hand-in finds no book on
        // record.
        BookHelper.INSTANCE.deleteBookAndFile("s1", false);
        tap(sheet.findViewById(R.id.over));
        assertTrue(Shell.click(Shell.dialog().getWindow().getDecorView(), "确定"));
        // Waits for the failure toast; String.valueOf keeps the check from failing on a null
        // toast.
        run(5000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上交作业失败"));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The waiting dialog is identified by its base context being the report activity.
            assertFalse("waiting dialog left open", d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == sheet);
        }
        // The failed hand-in must not reach the server.
        assertTrue(server.requests("POST", "/api/v1/task/submit/homework").isEmpty());
        // with the book on record again, the same report hands in
        Book book = new Book();
        book.setBookId("s1");
        book.setCategoryId(11);
        book.setPackageMaxVersion(1);
        BookHelper.INSTANCE.insertOrUpdate(book);
        // Same report, same steps; now exactly one submit must arrive and the report closes.
        tap(sheet.findViewById(R.id.over));
        assertTrue(Shell.click(Shell.dialog().getWindow().getDecorView(), "确定"));
        run(30000, () -> server.requests("POST", "/api/v1/task/submit/homework").size() == 1);
        run(5000, sheet::isFinishing);
    }

    /** The start page shows the last report's score; its detail shows that report's groups. */
    @Test
    public void startPageShowsLastScoreAndOpensItsDetail() throws Exception {
        FragmentActivity start = openStart();
        // 12 is the last transcript's score in the loaded route data.
        run(5000, () -> "12".equals(text(start.getWindow().getDecorView(), R.id.score)));
        tap(start.findViewById(R.id.detail));
        Intent detail = runUntilStarted(start, 5000);
        assertEquals(SeniorReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        FragmentActivity report = Robolectric.buildActivity(SeniorReportDetailActivity.class, detail).setup().get();
        RecyclerView groups = report.findViewById(R.id.views);
        run(10000, () -> groups.getAdapter() != null);
        assertEquals("12", text(report.getWindow().getDecorView(), R.id.score));
        // The detail lists the transcript's two groups.
        assertEquals(2, groups.getAdapter().getItemCount());
    }

    /** A last score with a zero after the point shows as it is. */
    @Test
    public void startPageShowsALastScoreWithAZeroAfterThePoint() throws Exception {
        // A score of 12.05 must show as "12.05", with the zero after the point kept and no
        // rounding.
        server.addData("{\"routes\": {\"GET /api/v1/homework/lastTranscript\": {\"data\": {\"id\": \"hd-s0\", \"bookId\": \"s1\", \"score\": 12.05, \"totalScore\": 14}}}}");
        FragmentActivity start = openStart();
        run(5000, () -> text(start.getWindow().getDecorView(), R.id.score).length() > 0);
        assertEquals("12.05", text(start.getWindow().getDecorView(), R.id.score));
    }

    /** J23: the report button of a question opens the error report; a typed message and a type are posted. */
    @Test
    public void errorReportPostsTypeAndMessage() throws Exception {
        View sheet = openErrorReport();
        // Choosing this type is posted as errorCode 2 below.
        findText(sheet, "音频有误").performClick();
        ((EditText) sheet.findViewById(R.id.et_error_message)).setText("音频在第二题提前结束");
        sheet.findViewById(R.id.tv_confirm).performClick();
        run(5000, () -> server.requests("POST", "/api/v1/errorReport").size() == 1);
        JsonObject body = server.requests("POST", "/api/v1/errorReport").get(0).getAsJsonObject("body");
        // The report is posted for the group id sq1, not its sub-questions.
        assertEquals("sq1", body.get("questionId").getAsString());
        assertEquals(2, body.get("errorCode").getAsInt());
        assertEquals("音频在第二题提前结束", body.get("errorMessage").getAsString());
        assertEquals(1001, body.get("userId").getAsInt());
        // The dialog closes after a successful post.
        assertNull(Shell.dialog());
    }

    /** An empty message or no error type is refused (the dialog stays, nothing is posted); a message stops at 50 characters. */
    @Test
    public void errorReportRefusesEmptyMessageOrNoTypeAndKeepsFiftyCharacters() throws Exception {
        View sheet = openErrorReport();
        EditText message = sheet.findViewById(R.id.et_error_message);
        // A message of spaces only counts as empty.
        message.setText("   ");
        sheet.findViewById(R.id.tv_confirm).performClick();
        // The field is expected to still show its hint after the refused confirm.
        assertEquals("请描述题目错误（最多50字）", message.getHint().toString());
        // Sixty copies of one character; the field's limit cuts them to 50.
        message.setText(new String(new char[60]).replace('\0', '错'));
        assertEquals(50, message.getText().length());
        sheet.findViewById(R.id.tv_confirm).performClick();
        // With a valid message but no type chosen, the toast asks for a type.
        assertEquals("请选择报错类型", ShadowToast.getTextOfLatestToast());
        // Lets one second of looper and wall time pass without failing, because run throws only
        // when maxMs exceeds 1000, so a late post would still show up.
        run(1000, () -> false);
        assertTrue(server.requests("POST", "/api/v1/errorReport").isEmpty());
        assertNotNull(Shell.dialog());
    }

    /** The listening question's report button and the error report it opens, with the server's error types. */
    private View openErrorReport() throws Exception {
        FragmentActivity listen = openListening();
        // The listening screen's report button opens the error report dialog.
        tap(listen.findViewById(R.id.iv_report_error_view));
        // Waits until the dialog shows the server's error types, not only until it exists.
        run(5000, () -> Shell.dialog() != null && findText(Shell.dialog().getWindow().getDecorView(), "音频有误") != null);
        return Shell.dialog().getWindow().getDecorView();
    }

    /** The book's catalog, its first section, the start page and its start button. */
    private FragmentActivity openStart() throws Exception {
        // The first section carries a 14-point total.
        return openStart("Listening and speaking", "（共14.0分）");
    }

    private FragmentActivity openStart(String section, String total) throws Exception {
        // The bookType 11 matches the registered category.
        Intent event = new Intent(app, QuestionListActivity.class).putExtra(Params.bookId, "s1")
                .putExtra(Params.bookName, "English 8").putExtra(Params.bookType, 11).putExtra(Params.bookMode, 1100);
        FragmentActivity catalog = Shell.launch(QuestionListActivity.class, event).get();
        View page = catalog.getWindow().getDecorView();
        run(10000, () -> findText(page, section) != null);
        View row = findText(page, section);
        // The label itself may not be clickable; walks up the parents to the first ancestor with a
        // click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        tap(row);
        // The catalog row must start the start page.
        Intent senior = runUntilStarted(catalog, 10000);
        assertEquals(SeniorActivity.class.getName(), senior.getComponent().getClassName());
        FragmentActivity start = Shell.launch(SeniorActivity.class, senior).get();
        // The total shows asynchronously; it is compared only once it is non-empty.
        run(5000, () -> text(start.getWindow().getDecorView(), R.id.total).length() > 0);
        assertEquals(total, text(start.getWindow().getDecorView(), R.id.total));
        return start;
    }

    private FragmentActivity openListening() throws Exception {
        FragmentActivity start = openStart();
        // Start must open the listening question first.
        tap(start.findViewById(R.id.start));
        Intent next = runUntilStarted(start, 5000);
        assertEquals(ListenQuestionActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity listen = Shell.launch(ListenQuestionActivity.class, next).get();
        // Both sub-questions' "A" choices must be visible before any is tapped.
        run(5000, () -> choices(listen.getWindow().getDecorView(), "A").size() == 2);
        return listen;
    }

    /** A tap, after the screens' guards against double taps (up to 1 s) have passed. */
    private static void tap(View view) throws InterruptedException {
        // 1.1 s of wall time, just over the screens' 1 s guard against double taps.
        Thread.sleep(1100);
        // performClick returns true only when a click listener ran.
        assertTrue(view.performClick());
    }

    /**
     * Depth-first, parent before children: visible TextViews whose text equals the given text
     * exactly, in tree order.
     */
    private static List<View> choices(View v, String text) {
        List<View> out = new java.util.ArrayList<>();
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(choices(((ViewGroup) v).getChildAt(i), text));
        }
        return out;
    }

    private static View findText(View root, String text) {
        List<View> found = choices(root, text);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Returns "" when the id is missing or not a TextView, so polls can test length instead of
     * checking for null.
     */
    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The activity the screen starts; a screen that closes on it goes down as the system takes it, its timers with it. */
    private Intent runUntilStarted(Activity activity, long maxMs) throws Exception {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is stored on the call that
        // finds it.
        run(maxMs, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Shell.closeFinished();
        return next[0];
    }

    /** While the read question records, the test's clock keeps pace with real time. */
    private static boolean realTime;

    /**
     * Advances the main looper's clock in 250 ms steps, up to maxMs, until the condition holds; the wait also lasts
     * maxMs of real time, so that busy worker threads get theirs.
     */
    private static void run(long maxMs, Callable<Boolean> until) throws Exception {
        // Wall-clock deadline; the loop keeps polling until both the looper steps and this
        // deadline are used up.
        long end = System.currentTimeMillis() + maxMs;
        // For maxMs 5000, t runs 0, 250 … 5000: 21 checks and 5000 ms of looper time, then further
        // checks without advancing the looper until 5 s of wall time have passed.
        for (long t = 0; t <= maxMs || System.currentTimeMillis() < end; t += 250) {
            // Runs whatever is due at the current looper time before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (until.call()) {
                return;
            }
            // The looper is never advanced beyond maxMs in total.
            if (t < maxMs) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }
            // 20 ms per step normally; 250 ms while realTime is set, so the wall clock advances
            // with the looper.
            Thread.sleep(realTime ? 250 : 20);
        }
        // Waits of up to 1000 ms end silently, which lets a caller just pass time, as run(1000, ()
        // -> false) does.
        if (maxMs > 1000) {
            throw new AssertionError("condition not reached");
        }
    }

    /** The microphone: a loud tone for speakMs, then silence, in real time. */
    private static void speak(int speakMs) {
        // Feeds every recorder read from this source until tearDown clears it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads, so the tone lasts speakMs in total, not per read.
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // 16-bit samples, two bytes each; a trailing odd byte is left unwritten but still
                // counted in size.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    // 16 samples per ms (16 kHz): for speakMs 1500 the first 24000 samples carry a
                    // 220 Hz sine at amplitude 10000, and every later sample is 0.
                    short s = sample < speakMs * 16L ? (short) (10000 * Math.sin(sample * 2 * Math.PI * 220 / 16000)) : 0;
                    // Low byte first, then high byte: little-endian PCM.
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // 31250 ns per byte is 32000 bytes per second, the rate of 16 kHz 16-bit audio, so
                // a 3200-byte read blocks for 100 ms.
                java.util.concurrent.locks.LockSupport.parkNanos(size * 31_250L);
                return size;
            }
        });
    }

    /** Scene and dialogue rows of the report detail with no stored score are scored from their result, as that share of the question's points. */
    @Test
    public void reportDetailScoresRowsWithoutAStoredScoreFromTheirResult() throws Exception {
        // Both rows have score -1 with a total of 5 and a result score of 80; 80% of 5 gives the
        // expected 4.0 each.
        server.addData("{\"routes\": {\"GET /api/v1/homework/lastTranscript\": {\"data\": {\"id\": \"hd-s3\", \"bookId\": \"s1\", \"score\": 8, \"totalScore\": 10, \"homework\": ["
                + "{\"questionId\": \"sq3-1\", \"parentId\": \"sq3\", \"catalogId\": \"sc112\", \"systemTopic\": 16, \"userQuestions\": 3,"
                + " \"score\": -1, \"totalScore\": 5, \"textContent\": \"{\\\"score\\\":80}\"},"
                + "{\"questionId\": \"sq4-1\", \"index\": 1, \"parentId\": \"sq4\", \"catalogId\": \"sc112\", \"systemTopic\": 17, \"userQuestions\": 4,"
                + " \"score\": -1, \"totalScore\": 5, \"textContent\": \"{\\\"score\\\":80}\"}]}}}}");
        View page = detailPage("（共16.0分）");
        run(10000, () -> text(group(page, ViewSence.class), R.id.score).length() > 0
                && text(group(page, Duihua.class), R.id.score).length() > 0);
        // The scene row and the dialogue row are each expected to show the computed 4.0.
        assertEquals("4.0", text(group(page, ViewSence.class), R.id.score));
        assertEquals("4.0", text(group(page, Duihua.class), R.id.score));
    }

    /** A read-and-fill sub-question with no answer in the book is left out; the group still shows its total. */
    @Test
    public void reportDetailShowsTheFillGroupTotalWhenASubQuestionHasNoAnswer() throws Exception {
        // Removes sq5-2's answer from the book's answer table, leaving that sub-question with no
        // answer.
        SubjectDBUtil.getAnswerService("s1").queryBuilder().where(AnswerDao.Properties.Id.eq("sq5-2"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // sq5-1 scores 1 of 1; sq5-2 scores 0 of 5 but has no answer in the book.
        server.addData("{\"routes\": {\"GET /api/v1/homework/lastTranscript\": {\"data\": {\"id\": \"hd-s5\", \"bookId\": \"s1\", \"score\": 1, \"totalScore\": 6, \"homework\": ["
                + "{\"questionId\": \"sq5-1\", \"parentId\": \"sq5\", \"catalogId\": \"sc112\", \"systemTopic\": 24, \"userQuestions\": 5, \"score\": 1, \"totalScore\": 1},"
                + "{\"questionId\": \"sq5-2\", \"parentId\": \"sq5\", \"catalogId\": \"sc112\", \"systemTopic\": 24, \"userQuestions\": 5, \"score\": 0, \"totalScore\": 5}]}}}}");
        View page = detailPage("（共11.0分）");
        run(10000, () -> group(page, FillInBankReadView.class) instanceof FillInBankReadView);
        // "(共1.0分)" is sq5-1's total alone; sq5-2's 5 points are not counted.
        assertEquals("(共1.0分)", text(group(page, FillInBankReadView.class), R.id.score));
    }

    /** A group whose cached question has no body fails to build; the report's progress is hidden all the same. */
    @Test
    public void reportDetailHidesTheProgressWhenAGroupFailsToBuild() throws Exception {
        // Caches a question sq9 for book s1 whose body is the empty JSON object "{}".
        DBUtil.getQuestionFromAppSql().insertOrUpdate(new QuestionFromNetDTO("sq9", "s1", "0", "{}", 0));
        // The transcript's only group is sq9, so the detail has to build it from that cached
        // entry.
        server.addData("{\"routes\": {\"GET /api/v1/homework/lastTranscript\": {\"data\": {\"id\": \"hd-s9\", \"bookId\": \"s1\", \"score\": 1, \"totalScore\": 5, \"homework\": ["
                + "{\"questionId\": \"sq9\", \"parentId\": \"0\", \"catalogId\": \"sc112\", \"systemTopic\": 15, \"userQuestions\": 2, \"score\": 1, \"totalScore\": 5}]}}}}");
        detailPage("（共16.0分）");
        // Passes only when no loading dialog is still showing after the failed build.
        run(10000, () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof NetLoadingProgressDialog && d.isShowing()));
    }

    /** The last transcript's detail, opened from the Talking start page (which shows this total), its window shown. */
    private View detailPage(String total) throws Exception {
        // The total checks which transcript-free book data the Talking section carries.
        FragmentActivity start = openStart("Talking", total);
        run(5000, () -> text(start.getWindow().getDecorView(), R.id.score).length() > 0);
        tap(start.findViewById(R.id.detail));
        Intent detail = runUntilStarted(start, 5000);
        View page = Robolectric.buildActivity(SeniorReportDetailActivity.class, detail).setup().get().getWindow().getDecorView();
        // Calls the hidden ViewRootImpl method by reflection to set the window's app visibility to
        // true; ClassParameter supplies the primitive boolean type for the method lookup.
        ReflectionHelpers.callInstanceMethod(page.getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        return page;
    }

    /** The page's first group view of this type after a layout pass, or an empty view. */
    private static View group(View page, Class<? extends View> type) {
        // A fixed 1280 × 2000 layout pass lays out the page and its rows before the search.
        page.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1280, 2000);
        List<View> found = new java.util.ArrayList<>();
        collect(page, type, found);
        // The empty View has no score child, so text() on it returns "" and polls keep waiting.
        return found.isEmpty() ? new View(page.getContext()) : found.get(0);
    }

    /**
     * Depth-first, parent before children, so the first match is the topmost in tree order.
     */
    private static void collect(View v, Class<? extends View> type, List<View> out) {
        if (type.isInstance(v)) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }
}
