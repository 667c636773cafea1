package com.xh.subject.exammode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.xh.alsstu.R;
import com.xh.book.entity.Book;
import com.xh.library.data.LibraryDataRepo;
import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.service.MediaService;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.KFileUtil;
import com.xh.module.launch.Shell;
import com.xh.module_bookshelf.service.BookDownloadServiceEx;
import com.xh.module_bookshelf.common.Params;
import com.xh.subject.bookcatalog.view.BookCatalogActivity;
import com.xh.subject.exammode.contract.CommonPrepareContract;
import com.xh.subject.exammode.view.impl.ExamPrepareActivity;
import com.xh.subject.exammode.view.impl.HearExamCommonPrepareAct;
import com.xh.subject.exammode.view.impl.HearExamProcessActivity;
import com.xh.subject.view.impl.HearExamReportSubmitAct;
import com.xh.subject.exammode.view.impl.ExamProcessActivity;
import com.xh.subject.net.requestbean.SubmitExamDTO;
import com.xh.subject.widget.dialog.ExamSubmitDialog;
import com.xh.testsupport.StandInServer;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.VoiceInitConfig;
import com.xh.xhcore.common.util.XHFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * J21 (exam mode) as the homework tab opens it: the exam's HomeWorkDetail under TASK_DETAIL, and a
 * cached answer handed to ExamSubmitDialog. Timed steps run on Robolectric's clock; the recording
 * runs in real time (the microphone is the AudioRecord shadow).
 */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
    private static final long STEP = 250;

    @Rule
    public StandInServer server = new StandInServer("src/test/resources/exam/exam.json");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        watched = null;
        // Rx timers (question switch, submit dialog) on the main looper, so the test's clock drives them
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
        // every audio the MediaPlayer shadow is given plays for 1 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the audio service binds as on a device (MediaWraper binds it from its lifecycle hook)
        MediaService media = Robolectric.buildService(MediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                media.onBind(new Intent()));
        // the signed-in student, storage granted, the lifecycle hooks run; storage-backed data as on the grant
        Shell.prepare(Shell.USER, true);
        LibraryDataRepo.init(app, KFileUtil.getBaseDatabasePath());
        new AppCategoryModel().initAppCategory(Collections.singletonList(new AppCategory(12, "听说考试", 1, 1, 1)));
        // the speech engine as the start sets it up (default engine 3, the exam's engine 1)
        com.xh.module_base.help.VoiceEngineHelper.INSTANCE.saveSdk(3);
        com.xh.module_base.help.VoiceEngineHelper.INSTANCE.saveMockTestSdk(1);
        List<VoiceInitConfig> configs = new ArrayList<>();
        configs.add(new VoiceInitConfig.Builder().userId("1001").weights(new ArrayList<>())
                .whiteList(new ArrayList<>()).engineType(1).scoreCoeff(null).build());
        VoiceEngine.init(app, new VoiceInitConfig.Builder().userId("1001").weights(new ArrayList<>())
                .whiteList(new ArrayList<>()).engineType(3).scoreCoeff(null).build(), configs);
        downloadBook("e1");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        ShadowAudioRecord.clearSource();
    }

    /** J21: prepare (info, device test, countdown), three timed questions, scored submit that fails, resubmit from the cache. */
    @Test
    public void examIsPreparedAnsweredScoredAndSubmittedFromTheCache() throws Exception {
        long now = System.currentTimeMillis();
        HomeWorkDetail exam = JsonUtil.fromJson("{\"taskId\":\"t21\",\"taskDetailId\":\"d21\",\"homeWorkId\":\"h21\","
                + "\"title\":\"Mock test 1\",\"bookId\":\"e1\",\"bookType\":12,\"taskType\":2,\"schoolId\":10,"
                + "\"audioTest\":1,\"openTime\":" + (now + 8000) + ",\"endTime\":" + (now + 3600000) + ","
                + "\"jobVolume\":[{\"bookId\":\"e1\",\"catalogId\":\"ec11\",\"content\":\"Listening\",\"orderNo\":1,\"questionId\":[\"eq1\",\"eq1-1\"]},"
                + "{\"bookId\":\"e1\",\"catalogId\":\"ec11\",\"content\":\"Listening\",\"orderNo\":2,\"questionId\":[\"eq2\",\"eq2-1\"]},"
                + "{\"bookId\":\"e1\",\"catalogId\":\"ec12\",\"content\":\"Speaking\",\"orderNo\":3,\"questionId\":[\"eq3\",\"eq3-1\"]}]}",
                HomeWorkDetail.class);
        server.addData("{\"routes\":{\"POST /api/v1/task/submit/exam\":{\"$seq\":[{\"$error\":{\"code\":500,"
                + "\"msg\":\"busy\",\"description\":\"busy\",\"status\":500}},\"ok\"]}}}");

        // the homework tab's start: ExamPrepareActivity with the exam under TASK_DETAIL
        Intent intent = new Intent(app, ExamPrepareActivity.class).putExtra("TASK_DETAIL", exam);
        FragmentActivity prepare = Robolectric.buildActivity(ExamPrepareActivity.class, intent).setup().get();
        View page = prepare.getWindow().getDecorView();
        assertNotNull(findText(page, "Mock test 1"));
        assertEquals("共3大题", text(page, R.id.tv_brief_info));

        // device test: the instruction asset plays, then record, stop (plays it back), "clear"
        page.findViewById(R.id.iv_info).performClick();
        idle();
        assertEquals("话筒及耳麦测试", text(page, R.id.tv_title));
        View record = page.findViewById(R.id.rl_begin_recode);
        assertFalse(record.isEnabled());
        run(3000, record::isEnabled);
        speak(600);
        record.performClick();
        sleep(700);
        record.performClick();
        idle();
        assertTrue(new File(KFileUtil.getCacheFilePath("测试试音.wav")).length() > 44);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_result_recode).getVisibility());
        page.findViewById(R.id.tv_audio_clear).performClick();
        idle();

        // countdown to the opening time, the 3-2-1 dialog, then the exam page
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_countdown_container).getVisibility());
        Intent started = runUntilStarted(prepare, 20000);
        assertEquals(ExamProcessActivity.class.getName(), started.getComponent().getClassName());
        FragmentActivity process = Robolectric.buildActivity(ExamProcessActivity.class, started).setup().get();
        View screen = process.getWindow().getDecorView();
        watched = screen;

        // question 1 (choice): explanation, reading time, listening, then answer B
        run(60000, () -> "1/3".equals(text(screen, R.id.tv_index)) && tip(screen).startsWith("请答题"));
        View choice = find(screen, R.id.rb_b);
        choice.performClick();
        // question 2 (blanks): "apples" right, "blue" wrong
        run(60000, () -> "2/3".equals(text(screen, R.id.tv_index)) && tip(screen).startsWith("请答题"));
        List<EditText> blanks = new ArrayList<>();
        collect(screen, EditText.class, blanks);
        assertEquals(2, blanks.size());
        blanks.get(0).setText("apples");
        blanks.get(1).setText("blue");
        // question 3 (spoken): the engine scores what the microphone hears
        run(60000, () -> "3/3".equals(text(screen, R.id.tv_index)) && tip(screen).startsWith("录音中"));
        speak(1500);
        ExamSubmitDialog[] dialog = new ExamSubmitDialog[1];
        run(60000, () -> (dialog[0] = submitDialog(process)) != null);

        // the token is asked until granted, the answer is kept in the cache, the first POST fails
        run(30000, () -> server.requests("POST", "/api/v1/task/submit/exam").size() == 1
                && dialog[0].getDialog().findViewById(R.id.tv_upload_exit).getVisibility() == View.VISIBLE);
        assertEquals(2, server.requests("GET", "/api/v1/homework/token/10").size());
        JsonObject posted = server.requests("POST", "/api/v1/task/submit/exam").get(0).getAsJsonObject("body");
        assertEquals("t21", posted.get("taskId").getAsString());
        assertEquals(16f, posted.get("totalScore").getAsFloat(), 0.001);
        float spoken = 0;
        for (com.google.gson.JsonElement e : posted.getAsJsonArray("homeworkList")) {
            JsonObject work = e.getAsJsonObject();
            String id = work.get("questionId").getAsString();
            if ("eq1-1".equals(id)) {
                assertEquals(2f, work.get("score").getAsFloat(), 0.001);
            } else if ("eq2-1".equals(id)) {
                assertEquals(2f, work.get("score").getAsFloat(), 0.001);
                assertEquals(4f, work.get("totalScore").getAsFloat(), 0.001);
            } else {
                assertEquals("eq3-1", id);
                spoken = work.get("score").getAsFloat();
                assertTrue(work.get("audioFile").getAsString().endsWith(".wav"));
            }
        }
        assertTrue("the spoken answer is scored", spoken > 0 && spoken <= 10);
        assertEquals(4 + spoken, posted.get("score").getAsFloat(), 0.001);
        String cache = KFileUtil.getExamCacheFile("t21");
        assertTrue(XHFileUtil.isFileExists(cache));

        // the homework tab finds the cached answer and hands it to ExamSubmitDialog again
        SubmitExamDTO cached = JsonUtil.fromJson(XHFileUtil.readFile2String(cache, null), SubmitExamDTO.class);
        assertNotNull(cached);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExamSubmitDialog.newInstance(cached).show(host.getSupportFragmentManager());
        run(30000, () -> server.requests("POST", "/api/v1/task/submit/exam").size() == 2 && !XHFileUtil.isFileExists(cache));
        assertEquals(posted, server.requests("POST", "/api/v1/task/submit/exam").get(1).getAsJsonObject("body"));
    }

    /** J22 (homework 1200): prepare, three timed questions, the report, WAV to AMR upload and /hear/normal. */
    @Test
    public void hearExamHomeworkIsAnsweredAndItsRecordingUploadedAsAmr() throws Exception {
        server.addData(new String(java.nio.file.Files.readAllBytes(new File("src/test/resources/exam/hear.json").toPath()), "UTF-8"));
        HomeWorkDetail work = JsonUtil.fromJson("{\"taskId\":\"t22\",\"taskDetailId\":\"d22\",\"homeWorkId\":\"h22\","
                + "\"title\":\"Hear test\",\"bookId\":\"e1\",\"bookType\":12,\"taskType\":1200,\"schoolId\":10,"
                + "\"openTime\":" + (System.currentTimeMillis() - 60000) + ",\"endTime\":" + (System.currentTimeMillis() + 3600000) + ","
                + "\"jobVolume\":[{\"bookId\":\"e1\",\"catalogId\":\"ec11\",\"content\":\"Listening\",\"orderNo\":1,\"questionId\":[\"eq1\"]},"
                + "{\"bookId\":\"e1\",\"catalogId\":\"ec12\",\"content\":\"Speaking\",\"orderNo\":2,\"questionId\":[\"eq3\"]}]}",
                HomeWorkDetail.class);
        // the homework tab's start for task type 1200
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HearExamCommonPrepareAct.starWork(tab, new CommonPrepareContract.WorkAccessConfiguration("e1", work));
        JsonObject posted = answerHearExam(shadowOf(tab).getNextStartedActivity(), "Hear test",
                "/api/v1/task/submit/homework/hear/normal");
        assertEquals("t22", posted.get("taskId").getAsString());
    }

    /** J22 (self-practice): the book catalog (bookMode 1200) picks two sections, the same run ends in /hear/selfTraining. */
    @Test
    public void hearExamSelfPracticeFromTheBookCatalog() throws Exception {
        server.addData(new String(java.nio.file.Files.readAllBytes(new File("src/test/resources/exam/hear.json").toPath()), "UTF-8"));
        com.xh.tingsd.tings.bookshelf.helper.BookSelfDataHelper.INSTANCE.saveAreaCode("330100");
        // MainActivity.onBookPracticeCatalogEvent starts the catalog with the event's intent
        Intent event = new Intent(app, BookCatalogActivity.class).putExtra(Params.bookId, "e1")
                .putExtra(Params.bookName, "中考听说模拟").putExtra(Params.bookType, 12).putExtra(Params.bookMode, 1200);
        FragmentActivity catalog = Robolectric.buildActivity(BookCatalogActivity.class, event).setup().get();
        View page = catalog.getWindow().getDecorView();
        run(10000, () -> findText(page, "Speaking") != null);
        findText(page, "Listening").performClick();
        findText(page, "Speaking").performClick();
        assertEquals("已选2题", text(page, R.id.tvSelectInfo));
        page.findViewById(R.id.tvProcess).performClick();
        JsonObject posted = answerHearExam(shadowOf(catalog).getNextStartedActivity(), "Test 1",
                "/api/v1/task/submit/homework/hear/selfTraining");
        assertEquals("e1", posted.get("bookId").getAsString());
    }

    /**
     * Runs the prepare page, the three questions (choice B, blanks "apples"/"blue", a spoken
     * sentence) and the report's submit; checks the uploaded AMR and returns the submitted body.
     */
    private JsonObject answerHearExam(Intent prepareIntent, String title, String submitPath) throws Exception {
        assertEquals(HearExamCommonPrepareAct.class.getName(), prepareIntent.getComponent().getClassName());
        FragmentActivity prepare = Robolectric.buildActivity(HearExamCommonPrepareAct.class, prepareIntent).setup().get();
        View page = prepare.getWindow().getDecorView();
        run(20000, () -> page.findViewById(R.id.startTv).getVisibility() == View.VISIBLE);
        assertEquals(title, text(page, R.id.titleTv));
        assertEquals("（共16.0分）", text(page, R.id.totalTv));
        page.findViewById(R.id.startTv).performClick();
        Intent started = runUntilStarted(prepare, 20000);
        assertEquals(HearExamProcessActivity.class.getName(), started.getComponent().getClassName());
        FragmentActivity process = Robolectric.buildActivity(HearExamProcessActivity.class, started).setup().get();
        View screen = process.getWindow().getDecorView();
        watched = screen;
        run(60000, () -> "1/3".equals(text(screen, R.id.tv_index)) && tip(screen).startsWith("请答题"));
        find(screen, R.id.rb_b).performClick();
        run(60000, () -> "2/3".equals(text(screen, R.id.tv_index)) && tip(screen).startsWith("请答题"));
        List<EditText> blanks = new ArrayList<>();
        collect(screen, EditText.class, blanks);
        assertEquals(2, blanks.size());
        blanks.get(0).setText("apples");
        blanks.get(1).setText("blue");
        run(60000, () -> "3/3".equals(text(screen, R.id.tv_index)) && tip(screen).startsWith("录音中"));
        speak(1500);
        Intent report = runUntilStarted(process, 60000);
        watched = null;
        assertEquals(HearExamReportSubmitAct.class.getName(), report.getComponent().getClassName());
        FragmentActivity submit = Robolectric.buildActivity(HearExamReportSubmitAct.class, report).setup().get();
        View sheet = submit.getWindow().getDecorView();
        run(10000, () -> text(sheet, R.id.tv_header_score).length() > 0);
        assertEquals("(共16.0分)", text(sheet, R.id.tv_header_score));
        sheet.findViewById(R.id.submitTv).performClick();
        run(30000, () -> server.requests("POST", submitPath).size() == 1);
        run(10000, submit::isFinishing);

        JsonObject body = server.requests("POST", submitPath).get(0).getAsJsonObject("body");
        assertEquals(16f, body.get("totalScore").getAsFloat(), 0.001);
        String amrUrl = null;
        float spoken = 0;
        for (com.google.gson.JsonElement e : body.getAsJsonArray("homeworkList")) {
            JsonObject w = e.getAsJsonObject();
            if ("eq3-1".equals(w.get("questionId").getAsString())) {
                amrUrl = w.get("audioFile").getAsString();
                spoken = w.get("score").getAsFloat();
            } else if ("eq1-1".equals(w.get("questionId").getAsString())) {
                assertEquals(2f, w.get("score").getAsFloat(), 0.001);
            } else {
                assertEquals(2f, w.get("score").getAsFloat(), 0.001);
            }
        }
        assertTrue(spoken > 0);
        assertEquals(4 + spoken, body.get("score").getAsFloat(), 0.1);
        assertNotNull(amrUrl);
        assertTrue(amrUrl, amrUrl.startsWith(server.url() + "/files/") && amrUrl.endsWith(".amr"));
        byte[] amr = readUrl(amrUrl);
        assertEquals("#!AMR\n", new String(amr, 0, 6, "ISO-8859-1"));
        return body;
    }

    private static byte[] readUrl(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Downloads the book's package through the app's download service, as the book detail page does. */
    private void downloadBook(String bookId) throws Exception {
        Book book = new Book();
        book.setBookId(bookId);
        book.setBookName("中考听说模拟");
        book.setCategoryId(12);
        book.setArrangeMode(1200);
        book.setPackageMaxVersion(1);
        BookHelper.INSTANCE.insertOrUpdate(book);
        Robolectric.buildService(BookDownloadServiceEx.class, new Intent().putExtra(BookDownloadServiceEx.KEY_BOOKID, bookId))
                .create().startCommand(0, 1);
        run(20000, () -> BookHelper.checkBookState(bookId));
    }

    /** The microphone: a loud tone for speakMs, then silence, in real time. */
    private static void speak(int speakMs) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short s = sample < speakMs * 16L ? (short) (10000 * Math.sin(sample * 2 * Math.PI * 220 / 16000)) : 0;
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                sleep(size / 32);
                return size;
            }
        });
    }

    private static ExamSubmitDialog submitDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamSubmitDialog && ((ExamSubmitDialog) f).getDialog() != null) {
                return (ExamSubmitDialog) f;
            }
        }
        return null;
    }

    private Intent runUntilStarted(Activity activity, long maxMs) throws Exception {
        Intent[] next = new Intent[1];
        run(maxMs, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Advances the main looper's clock in steps until the condition holds. Network answers and the
     * recorder come in real time, so each step also waits a little (as long as the step while the
     * exam records).
     */
    private static void run(long maxVirtualMs, Callable<Boolean> until) throws Exception {
        for (long t = 0; t <= maxVirtualMs; t += STEP) {
            idle();
            if (until.call()) {
                return;
            }
            boolean recording = watched != null && text(watched, R.id.tv_tip_info).startsWith("录音中");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            sleep(recording ? STEP : 20);
        }
        throw new AssertionError("condition not reached");
    }

    /** The exam screen, whose tip says when it records. */
    private static View watched;

    private static String tip(View root) {
        return text(root, R.id.tv_tip_info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        View view = root == null ? null : root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private static View find(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        return view;
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> void collect(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root) && root.isShown()) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
