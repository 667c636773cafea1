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
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.alsstu.R;
import com.xh.book.entity.Book;
import com.xh.library.data.LibraryDataRepo;
import com.xh.library.data.entity.AppCategoryAll;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module.launch.Shell;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.help.VoiceEngineHelper;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.service.MediaService;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.service.BookDownloadServiceEx;
import com.xh.subject.bookcatalog.view.BookCatalogActivity;
import com.xh.subject.exammode.contract.CommonPrepareContract;
import com.xh.subject.exammode.view.impl.ExamPrepareActivity;
import com.xh.subject.exammode.view.impl.ExamProcessActivity;
import com.xh.subject.exammode.view.impl.HearExamCommonPrepareAct;
import com.xh.subject.exammode.view.impl.HearExamProcessActivity;
import com.xh.subject.net.requestbean.SubmitExamDTO;
import com.xh.subject.view.impl.HearExamReportSubmitAct;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * J21 (exam) and J22 (hear exam) on book e1 (a choice, two blanks, a sentence read aloud), started
 * as the homework tab and the book catalog start them. Timers run on Robolectric's clock; the
 * network, the recorder and the engine in real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExamJobsTest.Player.class)
public class ExamJobsTest {
    /** The player as on a device, where the playback parameters carry the speed (Robolectric's give null). */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return new PlaybackParams().setSpeed(1f);
        }
    }

    @Rule
    public StandInServer server = new StandInServer("src/test/resources/exam/exam.json");

    private final Application app = RuntimeEnvironment.getApplication();
    /** The question screen, whose tip says when it records (the clock then follows real time). */
    private static View watched;

    @Before
    public void setUp() throws Exception {
        watched = null;
        // Rx timers (question switch, submit dialog) on the main looper, driven by the test's clock
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaService media = Robolectric.buildService(MediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                media.onBind(new Intent()));
        Shell.prepare(Shell.USER, true);
        com.xh.tingsd.tings.bookshelf.helper.BookTemplateHelper.clear(); // each test is a new session
        LibraryDataRepo.init(app, KFileUtil.getBaseDatabasePath());
        new AppCategoryModel().initAppCategoryAll(Collections.singletonList(new AppCategoryAll(12, "听说考试", 1, 1, 1, 0)));
        VoiceEngineHelper.INSTANCE.saveSdk(3);
        VoiceEngineHelper.INSTANCE.saveMockTestSdk(1);
        VoiceEngine.init(app, new VoiceInitConfig.Builder().userId("1001").engineType(3).build(),
                Collections.singletonList(new VoiceInitConfig.Builder().userId("1001").engineType(1).build()));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        ShadowAudioRecord.clearSource();
    }

    /** J21: info, device test, countdown, three timed questions, scored submit that fails once, resubmit from the cache. */
    @Test
    public void examIsPreparedAnsweredScoredAndResubmittedFromTheCache() throws Exception {
        downloadBook();
        HomeWorkDetail exam = work("t21", 2, System.currentTimeMillis() + 8000, "\"audioTest\":1,",
                "[\"eq1\",\"eq1-1\"]", "[\"eq2\",\"eq2-1\"]", "[\"eq3\",\"eq3-1\"]");
        server.addData("{\"routes\":{\"POST /api/v1/task/submit/exam\":{\"$seq\":[{\"$error\":{\"code\":500,"
                + "\"msg\":\"busy\",\"description\":\"busy\",\"status\":500}},\"ok\"]}}}");
        // the homework tab's start: the school's templates, then ExamPrepareActivity with the exam under TASK_DETAIL
        BookHelper.loadTemplateBySchool(10L).blockingGet();
        FragmentActivity prepare = Robolectric.buildActivity(ExamPrepareActivity.class,
                new Intent(app, ExamPrepareActivity.class).putExtra("TASK_DETAIL", exam)).setup().get();
        View page = prepare.getWindow().getDecorView();
        assertNotNull(findText(page, "Mock t21"));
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
        sleep(600);
        page.findViewById(R.id.tv_audio_clear).performClick();
        idle();

        // countdown to the opening time, the 3-2-1 dialog, then the exam page
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_countdown_container).getVisibility());
        Intent started = next(prepare);
        assertEquals(ExamProcessActivity.class.getName(), started.getComponent().getClassName());
        FragmentActivity process = Robolectric.buildActivity(ExamProcessActivity.class, started).setup().get();
        answer(process.getWindow().getDecorView());
        ExamSubmitDialog[] dialog = new ExamSubmitDialog[1];
        run(60000, () -> (dialog[0] = submitDialog(process)) != null);

        // the token is asked until granted, the answer kept in the cache, the first POST fails
        run(30000, () -> server.requests("POST", "/api/v1/task/submit/exam").size() == 1
                && dialog[0].getDialog().findViewById(R.id.tv_upload_exit).getVisibility() == View.VISIBLE);
        assertEquals(2, server.requests("GET", "/api/v1/homework/token/10").size());
        JsonObject posted = server.requests("POST", "/api/v1/task/submit/exam").get(0).getAsJsonObject("body");
        assertEquals("t21", posted.get("taskId").getAsString());
        assertScores(posted, ".wav");
        String cache = KFileUtil.getExamCacheFile("t21");
        assertTrue(XHFileUtil.isFileExists(cache));

        // the homework tab hands the cached answer to ExamSubmitDialog again
        SubmitExamDTO cached = JsonUtil.fromJson(XHFileUtil.readFile2String(cache, null), SubmitExamDTO.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExamSubmitDialog.newInstance(cached).show(host.getSupportFragmentManager());
        run(30000, () -> server.requests("POST", "/api/v1/task/submit/exam").size() == 2 && !XHFileUtil.isFileExists(cache));
        assertEquals(posted, server.requests("POST", "/api/v1/task/submit/exam").get(1).getAsJsonObject("body"));
    }

    /** An exam opened after its end: the end tip, then the blank paper is confirmed and the page closes. */
    @Test
    public void endedExamConfirmsTheBlankPaper() throws Exception {
        server.addData("{\"routes\":{\"GET /api/v1/submit/confirm\":\"ok\"}}");
        HomeWorkDetail exam = work("t23", 2, System.currentTimeMillis() - 7200000, "", "[\"eq1\",\"eq1-1\"]");
        exam.setEndTime(System.currentTimeMillis() - 3600000);
        FragmentActivity prepare = Robolectric.buildActivity(ExamPrepareActivity.class,
                new Intent(app, ExamPrepareActivity.class).putExtra("TASK_DETAIL", exam)).setup().get();
        idle();
        assertTrue(Shell.click(Shell.dialog().getWindow().getDecorView(), "嗯,我知道了"));
        run(10000, prepare::isFinishing);
        assertEquals("dt23", server.requests("GET", "/api/v1/submit/confirm").get(0).getAsJsonObject("query").get("taskDetailId").getAsString());
    }

    /** J22 (homework, task type 1200): prepare, three timed questions, the report, the AMR upload and /hear/normal. */
    @Test
    public void hearExamHomeworkUploadsItsRecordingAsAmr() throws Exception {
        server.addData(new String(Files.readAllBytes(Paths.get("src/test/resources/exam/hear.json")), "UTF-8"));
        downloadBook();
        HomeWorkDetail work = work("t22", 1200, System.currentTimeMillis() - 60000, "",
                "[\"eq1\"]", "[\"eq3\"]");
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HearExamCommonPrepareAct.starWork(tab, new CommonPrepareContract.WorkAccessConfiguration("e1", work));
        JsonObject posted = hearExam(shadowOf(tab).getNextStartedActivity(), "Mock t22",
                "/api/v1/task/submit/homework/hear/normal");
        assertEquals("t22", posted.get("taskId").getAsString());
    }

    /** J22 (self-practice): the book catalog (bookMode 1200) picks two sections; the run ends in /hear/selfTraining. */
    @Test
    public void hearExamSelfPracticeFromTheBookCatalog() throws Exception {
        server.addData(new String(Files.readAllBytes(Paths.get("src/test/resources/exam/hear.json")), "UTF-8"));
        downloadBook();
        com.xh.tingsd.tings.bookshelf.helper.BookSelfDataHelper.INSTANCE.saveAreaCode("330100");
        // MainActivity.onBookPracticeCatalogEvent starts the catalog with the event's extras
        Intent event = new Intent(app, BookCatalogActivity.class).putExtra(Params.bookId, "e1")
                .putExtra(Params.bookName, "中考听说模拟").putExtra(Params.bookType, 12).putExtra(Params.bookMode, 1200);
        FragmentActivity catalog = Robolectric.buildActivity(BookCatalogActivity.class, event).setup().get();
        View page = catalog.getWindow().getDecorView();
        page.findViewById(R.id.tvProcess).performClick();
        assertEquals("请选择自练目录", ShadowToast.getTextOfLatestToast());
        run(10000, () -> findText(page, "Speaking") != null);
        ((View) findText(page, "Listening").getParent()).performClick();
        ((View) findText(page, "Speaking").getParent()).performClick();
        assertEquals("已选2题", text(page, R.id.tvSelectInfo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.findViewById(R.id.tvProcess).performClick();
        JsonObject posted = hearExam(shadowOf(catalog).getNextStartedActivity(), "Test 1",
                "/api/v1/task/submit/homework/hear/selfTraining");
        assertEquals("e1", posted.get("bookId").getAsString());
    }

    private HomeWorkDetail work(String id, int type, long open, String extra, String... volumes) {
        StringBuilder jobs = new StringBuilder();
        for (int i = 0; i < volumes.length; i++) {
            jobs.append(i > 0 ? "," : "").append("{\"bookId\":\"e1\",\"catalogId\":\"").append(volumes[i].contains("eq3") ? "ec12" : "ec11")
                    .append("\",\"content\":\"c\",\"orderNo\":").append(i + 1).append(",\"questionId\":").append(volumes[i]).append('}');
        }
        return JsonUtil.fromJson("{\"taskId\":\"" + id + "\",\"taskDetailId\":\"d" + id + "\",\"title\":\"Mock " + id
                + "\",\"bookId\":\"e1\",\"bookType\":12,\"taskType\":" + type + ",\"schoolId\":10," + extra
                + "\"openTime\":" + open + ",\"endTime\":" + (System.currentTimeMillis() + 3600000)
                + ",\"jobVolume\":[" + jobs + "]}", HomeWorkDetail.class);
    }

    /** Question 1: choice B; question 2: blanks "apples" (right) and "blue" (wrong); question 3: read aloud. */
    private static void answer(View screen) throws Exception {
        watched = screen;
        run(60000, () -> "1/3".equals(text(screen, R.id.tv_index)) && tip(screen).startsWith("请答题"));
        screen.findViewById(R.id.rb_b).performClick();
        run(60000, () -> "2/3".equals(text(screen, R.id.tv_index)) && tip(screen).startsWith("请答题"));
        List<EditText> blanks = new ArrayList<>();
        collect(screen, blanks);
        assertEquals(2, blanks.size());
        blanks.get(0).setText("apples");
        blanks.get(1).setText("blue");
        run(60000, () -> "3/3".equals(text(screen, R.id.tv_index)) && tip(screen).startsWith("录音中"));
        speak(1500);
    }

    /** Full marks 16: the choice 2 of 2, the blanks 2 of 4, the spoken answer scored by the engine (of 10). */
    private static String assertScores(JsonObject body, String audioEnd) {
        assertEquals(16f, body.get("totalScore").getAsFloat(), 0.001);
        float spoken = 0;
        String audio = null;
        for (JsonElement e : body.getAsJsonArray("homeworkList")) {
            JsonObject w = e.getAsJsonObject();
            String id = w.get("questionId").getAsString();
            if ("eq3-1".equals(id)) {
                spoken = w.get("score").getAsFloat();
                audio = w.get("audioFile").getAsString();
            } else {
                assertEquals(id, 2f, w.get("score").getAsFloat(), 0.001);
            }
        }
        assertTrue("the spoken answer is scored: " + spoken, spoken > 0 && spoken <= 10);
        assertEquals(4 + spoken, body.get("score").getAsFloat(), 0.1);
        assertTrue(audio, audio.endsWith(audioEnd));
        return audio;
    }

    /** The hear exam from its prepare page to the report's submit; checks the uploaded AMR, gives the body. */
    private JsonObject hearExam(Intent prepareIntent, String title, String submitPath) throws Exception {
        assertEquals(HearExamCommonPrepareAct.class.getName(), prepareIntent.getComponent().getClassName());
        FragmentActivity prepare = Robolectric.buildActivity(HearExamCommonPrepareAct.class, prepareIntent).setup().get();
        View page = prepare.getWindow().getDecorView();
        run(20000, () -> page.findViewById(R.id.startTv).getVisibility() == View.VISIBLE);
        assertEquals(title, text(page, R.id.titleTv));
        assertEquals("（共16.0分）", text(page, R.id.totalTv));
        page.findViewById(R.id.startTv).performClick();
        Intent started = next(prepare);
        assertEquals(HearExamProcessActivity.class.getName(), started.getComponent().getClassName());
        FragmentActivity process = Robolectric.buildActivity(HearExamProcessActivity.class, started).setup().get();
        answer(process.getWindow().getDecorView());
        Intent report = next(process);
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
        String amrUrl = assertScores(body, ".amr");
        assertTrue(amrUrl, amrUrl.startsWith(server.url() + "/files/"));
        try (InputStream in = new URL(amrUrl).openStream()) {
            assertEquals("#!AMR\n", new String(in.readNBytes(6), "ISO-8859-1"));
        }
        return body;
    }

    /** Downloads book e1 through the app's download service, as the book detail page does. */
    private static void downloadBook() throws Exception {
        Book book = new Book();
        book.setBookId("e1");
        book.setBookName("中考听说模拟");
        book.setCategoryId(12);
        book.setArrangeMode(1200);
        book.setPackageMaxVersion(1);
        BookHelper.INSTANCE.insertOrUpdate(book);
        BookDownloadServiceEx service = Robolectric.buildService(BookDownloadServiceEx.class,
                new Intent().putExtra(BookDownloadServiceEx.KEY_BOOKID, "e1")).create().startCommand(0, 1).get();
        run(20000, () -> shadowOf(service).isStoppedBySelf());
        assertTrue(BookHelper.checkBookState("e1"));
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

    private static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        run(60000, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Until the condition holds (at most maxMs of real time): idles the main looper, advances its
     * clock by 250 ms and waits a little (250 ms while the question screen records).
     */
    private static void run(long maxMs, Callable<Boolean> until) throws Exception {
        for (long end = System.currentTimeMillis() + maxMs; System.currentTimeMillis() < end; ) {
            idle();
            if (until.call()) {
                return;
            }
            boolean recording = watched != null && tip(watched).startsWith("录音中");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            sleep(recording ? 250 : 20);
        }
        throw new AssertionError("not reached; toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static String tip(View root) {
        return text(root, R.id.tv_tip_info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View root, List<EditText> out) {
        if (root instanceof EditText && root.isShown()) {
            out.add((EditText) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), out);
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
