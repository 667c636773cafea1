/*
 * Drives the exam screens end to end under Robolectric against a local HTTP server that the server
 * rule starts for each test from exam.json, then checks what the app posted to it. setUp seeds
 * book e1, its category, the voice engine and the media service, and runs the book download to
 * completion before every test. Waiting is done by run, which idles the main looper and moves
 * Robolectric's clock 250 ms per turn until a condition holds. next and start follow the activity
 * each screen launches. answer and hearExam are shared by the exam and hear-exam flows, with
 * scores checking the posted marks and speak feeding a tone to the shadow microphone.
 */
package com.xh.subject.exammode;

import static org.junit.Assert.*;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.bookcatalog.view.BookCatalogActivity;
import com.xh.subject.contract.HearExamReportSubmitContract;
import com.xh.subject.exammode.contract.CommonPrepareContract;
import com.xh.subject.exammode.view.impl.ExamPrepareActivity;
import com.xh.subject.exammode.view.impl.HearExamCommonPrepareAct;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.requestbean.SubmitExamDTO;
import com.xh.subject.util.FileCommbinUtil;
import com.xh.subject.view.impl.ExamTranscriptsDoneActivity;
import com.xh.subject.view.impl.HearExamReportSubmitAct;
import com.xh.subject.widget.dialog.ExamSubmitDialog;
import com.xh.testsupport.StandInServer;
import com.xh.tingsd.tings.bookshelf.helper.BookSelfDataHelper;
import com.xh.tingsd.tings.bookshelf.helper.BookTemplateHelper;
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
import org.robolectric.android.controller.ActivityController;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/** J21 exam, J22 hear exam on book e1 (a choice, two blanks, a sentence read aloud: 16 marks); timers on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExamTest.Player.class)
public class ExamTest {
    /**
     * Path of the exam submit; both the first POST and the resubmit from the cache go here, so
     * counting its requests tells the attempts apart.
     */
    private static final String SUBMIT = "/api/v1/task/submit/exam";

    /** As on a device: parameters with a speed. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return new PlaybackParams().setSpeed(1f);
        }
    }

    /**
     * A new server process per test, since the rule is an instance field; its request log
     * therefore holds only this test's calls.
     */
    @Rule
    public StandInServer server = new StandInServer("src/test/resources/exam/exam.json");

    /**
     * Screen of the answering activity, set by answer; while it is non-null, run reads its tip to
     * slow down during recording. hearExam clears it once the answers are done.
     */
    private static View watched;

    @Before
    public void setUp() throws Exception {
        // Work scheduled on RxJava's computation scheduler (timers, intervals) runs on the main
        // looper instead, so the idle and clock moves in run drive it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
        // Every media source reports a 1000 ms duration and no preparation delay, so a playback
        // ends after one second of Robolectric clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Binding to MediaService hands back the binder of a real service instance built here, so
        // playback through the service works without a device.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                Robolectric.buildService(MediaService.class).create().get().onBind(null));
        Shell.prepare(Shell.USER, true);
        BookTemplateHelper.clear(); // a new session
        LibraryDataRepo.init(app, KFileUtil.getBaseDatabasePath());
        // Category 12 matches the categoryId of book e1 below and the bookType given to the
        // catalog test.
        new AppCategoryModel().initAppCategoryAll(Collections.singletonList(new AppCategoryAll(12, "听说考试", 1, 1, 1, 0)));
        VoiceEngineHelper.INSTANCE.saveSdk(3);
        VoiceEngineHelper.INSTANCE.saveMockTestSdk(1);
        VoiceEngine.init(app, new VoiceInitConfig.Builder().userId("1001").engineType(3).build(),
                Collections.singletonList(new VoiceInitConfig.Builder().userId("1001").engineType(1).build()));
        // The book record must exist before the download service is started for the same bookId.
        BookHelper.INSTANCE.insertOrUpdate(JsonUtil.fromJson(
                "{\"bookId\":\"e1\",\"categoryId\":12,\"arrangeMode\":1200,\"packageMaxVersion\":1}", Book.class));
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1, as the system would
        // for a first start.
        BookDownloadServiceEx service = Robolectric.buildService(BookDownloadServiceEx.class,
                new Intent().putExtra(BookDownloadServiceEx.KEY_BOOKID, "e1")).create().startCommand(0, 1).get();
        // The download is done when the service stops itself; up to 20 s of real time is allowed,
        // then checkBookState must report the book ready.
        run(20000, () -> shadowOf(service).isStoppedBySelf());
        assertTrue(BookHelper.checkBookState("e1"));
    }

    @After
    public void tearDown() {
        // Without the reset, the scheduler override from setUp would stay in place for later test
        // classes.
        RxJavaPlugins.reset();
        // Drops the microphone source set by speak, so a later test does not read this test's
        // tone.
        ShadowAudioRecord.clearSource();
    }

    /** J21: info, device test, countdown, questions, a submit that fails, the resubmit from the cache. */
    @Test
    public void examIsAnsweredScoredAndResubmittedFromTheCache() throws Exception {
        // as the homework tab: the school's templates, then the exam under TASK_DETAIL
        BookHelper.loadTemplateBySchool(10L).blockingGet();
        // The school id 10 used to load the templates is the one the token request later goes to
        // (/token/10).
        Activity prepare = Robolectric.buildActivity(ExamPrepareActivity.class,
                new Intent().putExtra("TASK_DETAIL", homework(0))).setup().get();
        View page = prepare.getWindow().getDecorView();
        assertTrue(Shell.texts(page).containsAll(Arrays.asList("Mock t21", "共3大题")));

        // device test: the instruction asset plays, then record, stop (plays it back), "clear"
        page.findViewById(R.id.iv_info).performClick();
        // Lets the click's work run; the record button stays disabled until the instruction audio
        // ends.
        idle();
        View record = page.findViewById(R.id.rl_begin_recode);
        // The instruction lasts 1000 ms of clock, which run covers within a few 250 ms turns.
        run(3000, record::isEnabled);
        // The source is set before recording starts, so the recorder reads a 600 ms tone, then
        // silence.
        speak(600);
        record.performClick();
        // Real time, because the recording source sleeps in real time while it delivers samples.
        sleep(700);
        record.performClick();
        idle();
        // Gives the playback of the recording time to run before the recording is cleared.
        sleep(600);
        page.findViewById(R.id.tv_audio_clear).performClick();
        idle();

        // countdown, 3-2-1, the questions; the token is asked until granted, the first POST fails
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_countdown_container).getVisibility());
        // No answer is clicked on the countdown: run's clock moves carry it through 3-2-1 to the
        // question screen.
        answer(next(prepare));
        // The wait ends only when the failed first POST has been made and the dialog shows its
        // exit button.
        run(60000, () -> server.requests("POST", SUBMIT).size() == 1 && Shell.dialog() != null
                && Shell.dialog().findViewById(R.id.tv_upload_exit).getVisibility() == View.VISIBLE);
        // Two token requests: the first is refused, the second granted, before the single POST.
        assertEquals(2, server.requests("GET", "/api/v1/homework/token/10").size());
        JsonObject posted = server.requests("POST", SUBMIT).get(0).getAsJsonObject("body");
        assertEquals("t21", posted.get("taskId").getAsString());
        // The exam path posts its spoken answer as a WAV file.
        scores(posted, ".wav");
        String cache = KFileUtil.getExamCacheFile("t21");

        // the homework tab hands the cached answer to ExamSubmitDialog
        SubmitExamDTO cached = JsonUtil.fromJson(XHFileUtil.readFile2String(cache, null), SubmitExamDTO.class);
        // Reads the cached SubmitExamDTO from the cache file, then shows ExamSubmitDialog on a
        // fresh activity to send it again.
        ExamSubmitDialog.newInstance(cached).show(Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager());
        // The resubmit succeeds only if the cache file is deleted after the second POST.
        run(30000, () -> server.requests("POST", SUBMIT).size() == 2 && !XHFileUtil.isFileExists(cache));
        // The resubmitted body must equal the first posted one field by field.
        assertEquals(posted, server.requests("POST", SUBMIT).get(1).getAsJsonObject("body"));
    }

    /** J21's report, as the done tab opens a finished exam: the transcript drawn by the questions view. */
    @Test
    public void examReportShowsTheTranscript() throws Exception {
        HomeWorkDetail exam = homework(0);
        Activity report = Robolectric.buildActivity(ExamTranscriptsDoneActivity.class, new Intent()
                .putExtra(Params.homeworkDetail, exam).putExtra("work_id", exam.getHomeWorkId())).setup().get();
        View page = report.getWindow().getDecorView();
        // 9.5 comes from exam.json's transcript; the texts cover each big question's heading and
        // its answer.
        run(10000, () -> Shell.texts(page).containsAll(Arrays.asList("(共16.0分)", "9.5", "一、", "B", "二、", "apples", "blue", "三、", "Good morning")));
        // The transcript is asked for the detail id of homework 0.
        assertEquals("h21", server.requests("GET", "/api/v1/homework/transcript").get(0)
                .getAsJsonObject("query").get("homeWorkDetailId").getAsString());
    }

    /** The report of an exam whose second big question has no answers: the third is still shown. */
    @Test
    public void examReportShowsTheQuestionAfterAnUnansweredOne() throws Exception {
        // Single quotes keep the JSON readable inside Java; replace turns them into the double
        // quotes JSON needs. The scores add up: 2 + 5.5 = 7.5 of 16.
        server.addData(("{'routes': {'GET /api/v1/homework/transcript': {'data': {'bookId': 'e1', 'score': 7.5, 'totalScore': 16, 'homework': ["
                + "{'questionId': 'eq1-1', 'parentId': 'eq1', 'catalogId': 'ec11', 'index': 0, 'systemTopic': 14, 'userQuestions': 1, 'score': 2, 'totalScore': 2},"
                + "{'questionId': 'eq3-1', 'parentId': 'eq3', 'catalogId': 'ec12', 'index': 2, 'systemTopic': 17, 'userQuestions': 1, 'score': 5.5, 'totalScore': 10}]}}}}")
                .replace('\'', '"'));
        HomeWorkDetail exam = homework(0);
        Activity report = Robolectric.buildActivity(ExamTranscriptsDoneActivity.class, new Intent()
                .putExtra(Params.homeworkDetail, exam).putExtra("work_id", exam.getHomeWorkId())).setup().get();
        View page = report.getWindow().getDecorView();
        // The third heading and its text must appear even though no entry has index 1.
        run(10000, () -> Shell.texts(page).containsAll(Arrays.asList("(共16.0分)", "一、", "三、", "Good morning")));
    }

    /** An exam opened after its end: the end tip, the blank paper confirmed, the page closed. */
    @Test
    public void endedExamConfirmsTheBlankPaper() throws Exception {
        Activity prepare = Robolectric.buildActivity(ExamPrepareActivity.class,
                new Intent().putExtra("TASK_DETAIL", homework(2))).setup().get();
        // Runs the page's start-up work so the end tip dialog is showing before it is clicked.
        idle();
        assertTrue(Shell.click(Shell.dialog().getWindow().getDecorView(), "嗯,我知道了"));
        // The confirm request is made before the page finishes, so once it is finishing the
        // request log holds it.
        run(10000, prepare::isFinishing);
        assertEquals("dt23", server.requests("GET", "/api/v1/submit/confirm").get(0)
                .getAsJsonObject("query").get("taskDetailId").getAsString());
    }

    /** J22 as homework (task type 1200): ends in /hear/normal. */
    @Test
    public void hearExamHomeworkUploadsItsRecordingAsAmr() throws Exception {
        FragmentActivity tab = Robolectric.setupActivity(FragmentActivity.class);
        // starWork only starts the prepare page; hearExam follows it from this activity's started
        // intents.
        HearExamCommonPrepareAct.starWork(tab, new CommonPrepareContract.WorkAccessConfiguration("e1", homework(1)));
        assertEquals("t22", hearExam(tab, "Mock t22", "normal").get("taskId").getAsString());
    }

    /** J22 as self-practice from the book catalog (bookMode 1200): ends in /hear/selfTraining. */
    @Test
    public void hearExamSelfPracticeFromTheBookCatalog() throws Exception {
        BookSelfDataHelper.INSTANCE.saveAreaCode("330100");
        Intent event = new Intent().putExtra(Params.bookId, "e1").putExtra(Params.bookName, "听说")
                .putExtra(Params.bookType, 12).putExtra(Params.bookMode, 1200);
        Activity catalog = Robolectric.buildActivity(BookCatalogActivity.class, event).setup().get();
        View page = catalog.getWindow().getDecorView();
        page.findViewById(R.id.tvProcess).performClick();
        // Clicking before any box is checked only shows this toast and starts nothing.
        assertEquals("请选择自练目录", ShadowToast.getTextOfLatestToast());
        run(10000, () -> Shell.texts(page).contains("Speaking"));
        // views returns only shown boxes, so hidden ones are not toggled; two checked sections
        // give the count below.
        for (View box : views(page, CheckBox.class)) { // the sections' boxes
            box.performClick();
        }
        assertEquals("已选2题", text(page, R.id.tvSelectInfo));
        // Moves the clock two seconds past the first click on this button before it is clicked
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.findViewById(R.id.tvProcess).performClick();
        assertEquals("e1", hearExam(catalog, "Test 1", "selfTraining").get("bookId").getAsString());
    }

    /** A hear exam homework handed in from its report: the time since the last saved question is added to the saved times. */
    @Test
    public void hearExamReportAddsThisSessionToTheSavedDuration() throws Exception {
        // hear.json supplies the routes for the hear-exam submit and report.
        server.addData(new String(Files.readAllBytes(Paths.get("src/test/resources/exam/hear.json")), "UTF-8"));
        HomeWorkDetail work = homework(1);
        Task saved = new Task();
        saved.setIBookId("e1");
        saved.setTaskId(work.getTaskId());
        saved.setIQuestId("eq1");
        // The saved duration 3000 ms plus the 2000 ms set on the config gives the 5000 checked
        // below.
        saved.setDuration(3000);
        new TaskModel().insert(saved);
        HearExamReportSubmitContract.AccessConfiguration config = new HearExamReportSubmitContract.AccessConfiguration(
                "Mock t22", BookHelper.INSTANCE.getBook("e1"), new ArrayList<>());
        config.setHomeWorkDetail(work);
        config.setDuration(2000);
        FragmentActivity tab = Robolectric.setupActivity(FragmentActivity.class);
        HearExamReportSubmitAct.Companion.open(tab, config);
        // The report page first opens an activity of its own; that one is followed and started
        // here.
        Activity submit = start(next(tab));
        View sheet = submit.getWindow().getDecorView();
        // 0.0 because no question of this homework was answered.
        run(10000, () -> "(共0.0分)".equals(text(sheet, R.id.tv_header_score)));
        sleep(500); // the saved durations load on the io thread
        idle();
        sheet.findViewById(R.id.submitTv).performClick();
        String path = "/api/v1/task/submit/homework/hear/normal";
        run(30000, () -> server.requests("POST", path).size() == 1 && submit.isFinishing());
        // 3000 saved + 2000 this session = 5000 ms posted.
        assertEquals(5000, server.requests("POST", path).get(0).getAsJsonObject("body").get("duration").getAsLong());
        sleep(1000); // OnClickHelper's click time is shared: no "fast" first click in the next case
    }

    /** The homework list: 0 exam, 1 hear exam, 2 ended exam. */
    private HomeWorkDetail homework(int i) throws Exception {
        // Fetches the homework list straight from the server, the same data the app reads, and
        // picks entry i.
        return JsonUtil.fromJson(new String(get(server.url() + "/api/v3/task/user/1001/homework"), "UTF-8"),
                HomeWorkDetail[].class)[i];
    }

    /** 1 choice B; 2 blanks "apples" (right), "blue"; 3 read aloud. */
    private static Activity answer(Intent intent) throws Exception {
        // The intent is the one the prepare page launched; start builds the activity it names.
        Activity process = start(intent);
        View screen = watched = process.getWindow().getDecorView();
        // No button is clicked to move on: each question screen advances on its own while run
        // moves the clock, and step only waits for it.
        step(screen, "1/3", "请答题");
        screen.findViewById(R.id.rb_b).performClick();
        step(screen, "2/3", "请答题");
        // Depth-first order of the shown views gives the blanks in layout order, so index 0 is the
        // first blank.
        List<EditText> blanks = views(screen, EditText.class);
        assertEquals(2, blanks.size());
        blanks.get(0).setText("apples");
        blanks.get(1).setText("blue");
        // On the third question the tip shows the recording prompt; speak then supplies 1500 ms of
        // tone for it.
        step(screen, "3/3", "录音中");
        speak(1500);
        // Returned so the caller can follow the page the answering screen starts next.
        return process;
    }

    private static void step(View screen, String index, String tip) throws Exception {
        // Up to 60 s of real time, since question timers run on the moved clock only as fast as
        // run advances it.
        run(60000, () -> index.equals(text(screen, R.id.tv_index)) && text(screen, R.id.tv_tip_info).startsWith(tip));
    }

    /** Choice 2 of 2, blanks 2 of 4, spoken by the engine (of 10). */
    private static String scores(JsonObject body, String audioEnd) {
        // 16 = 2 for the choice + 4 for the blanks + 10 for the spoken answer.
        assertEquals(16f, body.get("totalScore").getAsFloat(), 0.001);
        float spoken = 0;
        String audio = null;
        for (JsonElement e : body.getAsJsonArray("homeworkList")) {
            JsonObject w = e.getAsJsonObject();
            // The read-aloud question is the one entry scored by the engine; every other entry
            // must score 2.
            if ("eq3-1".equals(w.get("questionId").getAsString())) {
                spoken = w.get("score").getAsFloat();
                audio = w.get("audioFile").getAsString();
            } else {
                assertEquals(w.toString(), 2f, w.get("score").getAsFloat(), 0.001);
            }
        }
        // The engine's score is not fixed, so only its range is checked.
        assertTrue("spoken: " + spoken, spoken > 0 && spoken <= 10);
        // Example: a spoken score of 7.5 gives 4 + 7.5 = 11.5, within 0.1.
        assertEquals(4 + spoken, body.get("score").getAsFloat(), 0.1);
        // The message is the audio name, so a wrong ending shows which file was posted.
        assertTrue(audio, audio.endsWith(audioEnd));
        return audio;
    }

    private JsonObject hearExam(Activity from, String title, String kind) throws Exception {
        // Added before the prepare page opens, since that page loads from these routes.
        server.addData(new String(Files.readAllBytes(Paths.get("src/test/resources/exam/hear.json")), "UTF-8"));
        Activity prepare = start(next(from));
        View page = prepare.getWindow().getDecorView();
        // The start button appears only once the page's data has loaded.
        run(20000, () -> page.findViewById(R.id.startTv).getVisibility() == View.VISIBLE);
        assertEquals(title, text(page, R.id.titleTv));
        // This page uses full-width parentheses, unlike the ASCII ones on the report sheet below.
        assertEquals("（共16.0分）", text(page, R.id.totalTv));
        page.findViewById(R.id.startTv).performClick();
        // prepare starts the answering screen, answer drives it, and the screen it launches next
        // is the submit sheet.
        Activity submit = start(next(answer(next(prepare))));
        // The recording is over; run no longer needs to watch for its tip.
        watched = null;
        View sheet = submit.getWindow().getDecorView();
        run(10000, () -> "(共16.0分)".equals(text(sheet, R.id.tv_header_score)));
        sheet.findViewById(R.id.submitTv).performClick();
        String path = "/api/v1/task/submit/homework/hear/" + kind;
        run(30000, () -> server.requests("POST", path).size() == 1 && submit.isFinishing());
        JsonObject body = server.requests("POST", path).get(0).getAsJsonObject("body");
        String amr = scores(body, ".amr");
        // The hear-exam path uploads the recording to the server's /files/ and posts that URL.
        assertTrue(amr, amr.startsWith(server.url() + "/files/"));
        // An AMR file starts with the six bytes "#!AMR\n"; ISO-8859-1 maps each byte to one
        // character.
        assertEquals("#!AMR\n", new String(get(amr), 0, 6, "ISO-8859-1"));
        return body;
    }

    /** The microphone: a tone for ms, then silence, in real time. */
    private static void speak(int ms) {
        // 16-bit little-endian mono PCM at 16000 samples per second.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Count of samples written so far across all reads, so the tone stops after ms of
            // audio even when it is read in many chunks.
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Two bytes per sample; if size is odd, its last byte is left unwritten.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    // ms * 16 samples is ms milliseconds at 16 samples per ms; the tone is 220 Hz
                    // at amplitude 10000.
                    short s = sample < ms * 16L ? (short) (10000 * Math.sin(sample * 2 * Math.PI * 220 / 16000)) : 0;
                    // Low byte first, then the high byte.
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // size / 32 ms is the audio's own length: 3200 bytes = 1600 samples = 100 ms, so
                // the microphone delivers in real time.
                sleep(size / 32);
                return size;
            }
        });
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static Activity start(Intent intent) throws Exception {
        // The intent must name its component; the class is loaded from that name and setup runs it
        // through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static Intent next(Activity activity) throws Exception {
        // One-element array, since the lambda may only capture effectively final locals.
        Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity takes the intent off the activity's queue, so each
        // intent is returned once; the wait lasts up to 60 s.
        run(60000, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Until the condition holds (maxMs real time): idle, clock + 250 ms, wait 20 ms (250 while recording). */
    private static void run(long maxMs, Callable<Boolean> until) throws Exception {
        // The limit is real time, not Robolectric's clock.
        for (long end = System.currentTimeMillis() + maxMs; System.currentTimeMillis() < end; ) {
            // Idling first lets work already due run before the condition is checked.
            idle();
            if (until.call()) {
                return;
            }
            // While the recording tip shows, the real wait is longer, keeping the clock's 250 ms
            // steps close to the pace at which speak delivers audio.
            boolean recording = watched != null && text(watched, R.id.tv_tip_info).startsWith("录音中");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            sleep(recording ? 250 : 20);
        }
        // The latest toast is included, since it often tells why a screen did not advance.
        throw new AssertionError("not reached; toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        // A missing view or one that is not a TextView gives "", so conditions can call equals and
        // startsWith without null checks.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /**
     * Recursive, depth-first, parent before children; only views that are shown are collected.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of failing the test from inside a wait.
            Thread.currentThread().interrupt();
        }
    }

    /** A resubmit while the token request fails: the failure and its button, after one request. */
    @Test
    public void submitShowsTheFailureWhenTheTokenRequestFails() throws Exception {
        // The {schoolId} route answers every token request with a 500 error.
        server.addData("{\"routes\": {\"GET /api/v1/homework/token/{schoolId}\": {\"$error\": {\"code\": 500, \"msg\": \"busy\", \"status\": 500}}}}");
        // A DTO holding only its taskId is enough to start the token request.
        ExamSubmitDialog.newInstance(JsonUtil.fromJson("{\"taskId\": \"t21\"}", SubmitExamDTO.class))
                .show(Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager());
        run(10000, () -> Shell.dialog() != null && Shell.dialog().findViewById(R.id.tv_upload_exit).getVisibility() == View.VISIBLE);
        // After an error the token is asked for once, unlike the refused token in the first test,
        // which is asked for again.
        assertEquals(1, server.requests("GET", "/api/v1/homework/token/10").size());
    }

    /** The page under the dialog closes while the token is refused: no further request, nothing drawn on the gone dialog. */
    @Test
    public void submitStopsAskingForTheTokenOnceTheDialogIsGone() throws Exception {
        // Every token request is answered, but no token is granted.
        server.addData("{\"routes\": {\"GET /api/v1/homework/token/{schoolId}\": {\"hasToken\": false}}}");
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        ExamSubmitDialog.newInstance(JsonUtil.fromJson("{\"taskId\": \"t21\"}", SubmitExamDTO.class))
                .show(page.get().getSupportFragmentManager());
        // The page is closed only after the first token request has gone out.
        run(10000, () -> !server.requests("GET", "/api/v1/homework/token/10").isEmpty());
        page.pause().stop().destroy();
        int[] asked = new int[2];
        // Forty turns of 50 ms: turns 0 to 19 write asked[0], turns 20 to 39 write asked[1], so
        // each holds the count at the end of its second.
        for (int i = 0; i < 40; i++) { // a reply still in flight arrives
            sleep(50);
            idle();
            asked[i / 20] = server.requests("GET", "/api/v1/homework/token/10").size();
        }
        // Equal counts mean no request was made during the second second.
        assertEquals(asked[0], asked[1]);
    }

    /** The device test closed before its instruction ends: the end of a later playback no longer reaches its record button. */
    @Test
    public void closedDeviceTestIsNotReachedByALaterPlayback() throws Exception {
        BookHelper.loadTemplateBySchool(10L).blockingGet();
        ActivityController<ExamPrepareActivity> prepare = Robolectric.buildActivity(ExamPrepareActivity.class,
                new Intent().putExtra("TASK_DETAIL", homework(0))).setup();
        prepare.get().findViewById(R.id.iv_info).performClick();
        idle();
        View record = prepare.get().findViewById(R.id.rl_begin_recode);
        // Disabled while the instruction is still playing.
        assertFalse(record.isEnabled());
        prepare.pause().stop().destroy();
        // Plays the same instruction asset again after the page is gone; 2 s of clock covers its
        // 1000 ms duration.
        MediaWraper.play("file:///android_asset/exam_device_test.mp3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The button of the destroyed page is not enabled by this playback's end.
        assertFalse(record.isEnabled());
    }

    /** Recordings joined into one AMR with their sources to go, one of them a path that cannot be opened: the sources stay. */
    @Test
    public void amrJoinKeepsTheSourcesWhenOneCannotBeOpened() throws Exception {
        File dir = Files.createTempDirectory("amr").toFile();
        File first = new File(dir, "1.amr"), second = new File(dir, "2.amr");
        // A valid AMR header followed by two payload bytes.
        Files.write(first.toPath(), "#!AMR\n12".getBytes("ISO-8859-1"));
        // A directory in place of the second file, so it cannot be opened as a file.
        assertTrue(second.mkdir());
        // The true flag asks for the sources to be removed after joining.
        FileCommbinUtil.amrCombin(new String[]{first.getPath(), second.getPath()}, new File(dir, "all.amr").getPath(), true);
        // The readable source is still there after the join fails on the directory.
        assertTrue(first.exists());
    }
}
