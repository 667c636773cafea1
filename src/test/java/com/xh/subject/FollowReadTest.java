/*
 * Robolectric tests drive the follow-read, test-pattern, report, improvement and
 * excellent-classmate screens of book 10001 against the server rule, and check both what the
 * screens show and the requests they send. setUp must run fully first: it loads the user and data,
 * binds MediaService, initialises the resource, book, library and voice engines, and downloads the
 * book before any screen opens. Each test then builds its screen from the intent its caller would
 * send, using homework() or finished(), and polls with idle until the screen reaches a state.
 * speak() gives the shadow microphone a continuous tone so that recordings can be scored, and
 * tearDown removes it again.
 */
package com.xh.subject;

import static com.xh.module.launch.Shell.*;
import static com.xh.module_bookshelf.common.Params.homeworkDetail;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.*;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xh.library.data.LibraryDataRepo;
import com.xh.library.media.ExoPlayerManager;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.help.VoiceEngineHelper;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.service.MediaService;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.utils.*;
import com.xh.subject.model.bean.QuestionRecordComposite;
import com.xh.subject.view.impl.*;
import com.xh.testsupport.StandInServer;
import com.xh.tingsd.resource.bookcontent.BookContentManager;
import com.xh.tingsd.resourcebasic.ResourceBasicManager;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.VoiceInitConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * J17–J20 on the default data plus followread.json (book 10001 as a follow-read of two sentences,
 * homework 5001, its report, two excellent classmates). Screens start with their callers' intents.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowReadTest {
    /**
     * Files under stubs/server/data are served at server.url(). data() merges each test's extra
     * JSON into it, and requests() reads back the calls that were received.
     */
    @Rule
    public StandInServer server = new StandInServer("stubs/server/data");

    /**
     * This field is set by setUp before every test. testRun() reads from it the activities that
     * were started through the application rather than through one screen.
     */
    private Application app;
    /** The screen followRead started. */
    private ActivityController<OralFollowReadActivity> followReadScreen;

    /**
     * The order matters: prepare and data come first so that the engines and the download below
     * see the user and the server data.
     */
    @Before
    public void setUp() throws Exception {
        app = prepare(USER, true);
        data("followread.json");
        // The service is created through Robolectric, and its binder is registered for binding by
        // component name, so a screen that binds MediaService gets this running instance.
        MediaService media = Robolectric.buildService(MediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class), media.onBind(new Intent()));
        // Every MediaPlayer source reports a 1000 ms duration and zero preparation delay, so
        // playback in these tests finishes after about a second of idling.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ResourceBasicManager.get().init(app);
        BookContentManager.get().init(app, KFileUtil.getBookPath(), 5);
        LibraryDataRepo.init(app, KFileUtil.getBaseDatabasePath());
        // Engine type 3 is saved and passed as the main engine, and type 1 is saved as the
        // mock-test engine and given as the single extra config, both for user 1001.
        VoiceEngineHelper.saveSdk(3);
        VoiceEngineHelper.saveMockTestSdk(1);
        VoiceEngine.init(app, new VoiceInitConfig.Builder().userId("1001").engineType(3).build(),
                Collections.singletonList(new VoiceInitConfig.Builder().userId("1001").engineType(1).build()));
        // The book is unpacked into outDir via tempDir, and both are created up front for id
        // 10001.
        String outDir = FileUtil.getBookPath() + "/10001", tempDir = FileUtil.getTmpZipPath() + "/10001";
        new File(outDir).mkdirs();
        new File(tempDir).mkdirs();
        // This is a one-element array because the anonymous callback may only capture effectively
        // final locals but must still report success to the test.
        boolean[] done = new boolean[1];
        new BookDownloadHelper("10001", tempDir, outDir, 1001, new BookDownloadHelper.BookDownloadCallback() {
            public void onSuccess(String bookId, String cmd) { done[0] = true; }
            public void onFailed(String bookId, RequestFailBean bean, String step) { }
            public void onProgress(String bookId, String message, int progress) { }
            public void onDownloadRetry(String bookId, String cmd) { }
            public void onDiskSpaceNotEnough(String bookId) { }
        }).startDownload(0);
        // The test waits up to 10 s for onSuccess. Failure, retry and disk-space callbacks are
        // ignored, so any of them shows up only as the assertion below.
        idle(10000, () -> done[0]);
        assertTrue("book 10001 downloaded", done[0]);
        // blockingGet waits for the school-10 template to load, so every test starts with it in
        // place.
        BookHelper.loadTemplateBySchool(10L).blockingGet();
    }

    @After
    public void tearDown() {
        // The audio source and system properties are static or JVM-wide. Clearing them keeps a
        // tone or a user from one test out of the next.
        ShadowAudioRecord.clearSource();
        System.clearProperty("xh.cpvd.user");
    }

    /** J17: tips and translation menus, both sentences recorded and scored, a word looked up, whole-text listening, hand-in on back. */
    @Test
    public void followReadRecordsAndScoresEachSentenceAndSubmits() throws Exception {
        OralFollowReadActivity activity = followRead(homework());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(texts(list).contains("Good morning, Miss Wang."));
        // On a first visit the tips dialog has a pager; each of its 2 pages has its own confirm
        // button, tapped after a pause of 1100 ms.
        idle(3000, () -> dialog() != null && dialog().findViewById(R.id.view_pager) != null); // a first visit's tips, page by page
        ViewGroup pager = dialog().findViewById(R.id.view_pager);
        for (int page = 0; page < 2; page++) {
            idle(1100, null);
            pager.getChildAt(page).findViewById(R.id.tv_confirm).performClick();
        }
        assertNull(dialog());
        assertEquals(View.VISIBLE, itemOf(list, 0).findViewById(R.id.tv_explain_content).getVisibility());
        activity.findViewById(R.id.ivMenu).performClick(); // the menu: translation off
        // The translation toggle is item 3 of the popup's list. The tips entry used further down
        // is item 0.
        itemOf(activity.getPopupWindow().getContentView().findViewById(R.id.recycler_view), 3).performClick();
        assertEquals(View.GONE, itemOf(list, 0).findViewById(R.id.tv_explain_content).getVisibility());
        idle(2100, null);
        activity.findViewById(R.id.ivMenu).performClick(); // the tips again
        itemOf(activity.getPopupWindow().getContentView().findViewById(R.id.recycler_view), 0).performClick();
        idle(1100, () -> dialog() != null);
        dialog().findViewById(R.id.tv_confirm).performClick();
        idle(500, null);
        assertNull(dialog());
        // For each of the 2 sentences the test starts the tone, taps the recorder, records for 1.6
        // s, taps the wave to stop, then waits up to 8 s for a scored record. row is a final copy
        // of i so the lambda can use it.
        for (int i = 0; i < 2; i++) {
            final int row = i;
            speak();
            idle(600, null); // taps closer than 500 ms are refused
            itemOf(list, row).findViewById(R.id.iv_recorder).performClick();
            idle(1600, null);
            itemOf(list, row).findViewById(R.id.waveLineView).performClick();
            idle(8000, () -> activity.getAdapterData().get(row).getRecord() != null);
            assertTrue(activity.getAdapterData().get(row).getRecord().getScore() > 0);
        }

        // onWordFind is called directly, as a touch on a word would. The test then waits until a
        // dialog's text contains the looked-up meaning.
        activity.onWordFind("Morning"); // a word of a sentence touched: its sheet
        BooleanSupplier sheet = () -> dialog() != null && texts(dialog().getWindow().getDecorView()).toString().contains("早晨");
        idle(5000, sheet);
        assertTrue(sheet.getAsBoolean());
        dialog().dismiss();
        activity.findViewById(R.id.tvWholeListen).performClick();
        // The whole-text screen is built from the intent the follow-read screen just started, so
        // it gets the same extras the real flow passes.
        ActivityController<WholeActivity> whole = Robolectric.buildActivity(WholeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        RecyclerView wholeList = whole.get().findViewById(R.id.recycler_view);
        idle(5000, () -> wholeList.getAdapter() != null && wholeList.getAdapter().getItemCount() == 2);
        assertEquals(2, wholeList.getAdapter().getItemCount());
        layout(wholeList);
        assertTrue(texts(wholeList).toString(), texts(wholeList).contains("Good morning, Miss Wang."));
        // While the text is hidden, the switch shows the label for turning the original back on.
        assertEquals(Collections.singletonList("显示原文"), texts(whole.get().findViewById(R.id.tv_text_switch)));
        idle(5000, () -> dialog() == null); // the audio check's download dialog closes
        assertNull(dialog());
        // Destroying the whole-text screen returns control to the sentence screen; both sentences
        // are already recorded at this point.
        whole.pause().stop().destroy(); // back to the sentences

        activity.onBackPressed();
        // The hand-in is asynchronous. The test waits for the first POST and then checks that
        // exactly one was sent, for task 5001, carrying both sentences.
        idle(10000, () -> !requests("POST", "/api/v1/task/submit/homework").isEmpty());
        assertEquals(1, requests("POST", "/api/v1/task/submit/homework").size());
        JsonObject submit = requests("POST", "/api/v1/task/submit/homework").get(0).getAsJsonObject("body");
        assertEquals("5001", submit.get("taskId").getAsString());
        assertEquals(2, submit.getAsJsonArray("sentence").size());
        idle(2000, activity::isFinishing);
        assertTrue("closed after the hand-in", activity.isFinishing());
    }

    /** J18: the preview, two dialogue attempts (own line recorded and scored, the other played, the attempt counted), the reports. */
    @Test
    public void testPatternRecordsEveryLineCountsTheAttemptAndOpensTheReport() throws Exception {
        speak();
        HomeWorkDetail homework = homework();
        homework.setAdvancedMode(1); // with a second volume: the content is previewed first
        homework.setJobVolume(Arrays.asList(homework.getJobVolume().get(0), homework.getJobVolume().get(0)));
        homework.setRolePlay(1); // a dialogue: the student reads one role, the other is played
        // as OralFollowReadPresenter.onJumpToTest starts it
        Intent intent = new Intent(app, TestPatternActivity.class).putExtra(Params.bookId, "10001")
                .putExtra("KEY_PAGE_PARAM_PARENT_QUESTION_ID", "q1").putExtra("KEY_PAGE_PARAM_CATALOG_ID", "c11")
                .putExtra(homeworkDetail, homework).putExtra(Params.name, "");
        // setup() runs the create, start and resume lifecycle, so the preview starts loading at
        // once.
        Activity test = Robolectric.buildActivity(TestPatternActivity.class, intent).setup().get();
        RecyclerView[] preview = new RecyclerView[1];
        // The view is stored into preview[0] inside the condition, because the recycler exists
        // only once the preview is shown. The test waits for 3 items.
        idle(10000, () -> (preview[0] = test.findViewById(R.id.recycler_view)) != null && preview[0].getAdapter().getItemCount() == 3);
        layout(preview[0]);
        assertTrue(texts(preview[0]).toString(), texts(preview[0]).containsAll(Arrays.asList("Good morning, Miss Wang.", "早上好，王老师。")));
        idle(1100, null);
        test.findViewById(R.id.tv_start_test).performClick(); // the countdown, then the test
        // testRun returns the intent of the report screen that the first attempt started.
        Intent report = testRun(test);
        assertTrue(shows(test, "对话模式"));
        // The other role's audio was found, since the message for missing local audio never
        // appeared.
        assertFalse("the other role played", ShadowToast.showedToast("本地音频不存在，跳到下一题"));
        Activity local = start(report, LocalReportActivity.class);
        idle(1100, null);
        assertTrue(shows(local, "达标遍数:1/0"));
        // "read again": the report closes (flag 1), the second attempt starts
        local.findViewById(R.id.tv_report_read_again).performClick();
        assertTrue(local.isFinishing());
        // The report's result intent, flag included, is passed back to the test screen as the
        // result of the report intent. This starts the second attempt.
        shadowOf(test).receiveResult(report, Activity.RESULT_OK, shadowOf(local).getResultIntent());
        report = testRun(test);
        // The test expects one PATCH for each attempt, so 2 after the second run. The first one
        // names task detail 7001.
        idle(5000, () -> requests("PATCH", "/api/v2/homework/testCount").size() == 2); // sent beside the report's start
        assertEquals(2, requests("PATCH", "/api/v2/homework/testCount").size());
        assertEquals("{\"taskDetailId\":\"7001\"}", requests("PATCH", "/api/v2/homework/testCount").get(0).get("body").toString());

        // a tab per attempt; "done" hands the last one to the transcript
        local = start(report, LocalReportActivity.class);
        idle(1100, null);
        // The test expects one tab for each of the 2 attempts.
        assertEquals(2, ((SlidingTabLayout) local.findViewById(R.id.tab_layout)).getTabCount());
        local.findViewById(R.id.tv_report_done).performClick();
        // The started intent must target TranscriptsActivity, or start() fails.
        Activity transcripts = start(shadowOf(local).getNextStartedActivity(), TranscriptsActivity.class);
        idle(1100, null);
        transcripts.findViewById(R.id.tv_hand_job).performClick(); // hand in the chosen attempt
        idle(1000, () -> dialog() != null);
        // click() must find and tap the confirm text in the dialog's views before the hand-in POST
        // is sent.
        assertTrue(click(dialog().getWindow().getDecorView(), "确定"));
        idle(10000, () -> !requests("POST", "/api/v1/task/submit/homework").isEmpty());
        assertEquals("5001", requests("POST", "/api/v1/task/submit/homework").get(0).getAsJsonObject("body").get("taskId").getAsString());
    }

    /** J19: the server's report (average, weak words), the weak sentence followed again, the result reported. */
    @Test
    public void transcriptsDoneListsWeakWordsAndSentencesAndTheSentenceIsImproved() throws Exception {
        // Flag -1 leaves the flag extra out, as for a plain report.
        Activity done = finished(TranscriptsDoneActivity.class, -1);
        RecyclerView list = done.findViewById(R.id.recycler_view);
        filled(list, 10000);
        layout(list);
        List<String> texts = texts(done.getWindow().getDecorView());
        // The texts expected are the average 62 and the weak words Li and are.
        assertTrue(texts.toString(), texts.contains("62") && texts.contains("Li") && texts.contains("are"));
        assertFalse(texts.contains("Wang")); // above the minimum score

        idle(1100, null);
        // This taps the row text that opens practice on the weak sentence. The tone is set right
        // after, so the recording on the next screen is not silent.
        assertTrue(click(list, "难句提升练"));
        speak();
        Activity follow = start(shadowOf(done).getNextStartedActivity(), FollowAscensionActivity.class);
        RecyclerView sentences = follow.findViewById(R.id.recycler_view);
        idle(3000, null); // the original plays through first
        layout(sentences);
        // shown() skips stale rows that are hidden, so only the visible record button and wave are
        // tapped.
        shown(sentences, R.id.iv_item_record).performClick();
        idle(2500, null); // at least a second of reading
        shown(sentences, R.id.wave_item_line).performClick();
        // Recording has ended once no shown wave is left, which can take up to 8 s.
        idle(8000, () -> shown(sentences, R.id.wave_item_line) == null);
        idle(1100, null);
        follow.findViewById(R.id.tv_follow_done).performClick();
        Activity result = start(shadowOf(follow).getNextStartedActivity(), FollowAscensionResultActivity.class);
        idle(5000, () -> shows(result, "打败"));
        assertTrue(shows(result, "你打败了73%的同学，你本次的优秀率为50.0%"));
        // The defeat POST must report one evaluation with ascension type 1.
        String defeat = requests("POST", "/api/v1/ascension/defeat").get(0).get("body").toString();
        assertTrue(defeat, defeat.contains("\"evaluationNum\":\"1\"") && defeat.contains("\"ascensionType\":\"1\""));
    }

    /** J20: the excellent classmates of a finished homework, one opened with their transcript. */
    @Test
    public void excellentRevealListsClassmatesAndOpensOnesTranscript() throws Exception {
        // Flag 0 opens the excellent-classmates view of the finished homework.
        Activity reveal = finished(ExcellentRevealActivity.class, 0);
        RecyclerView list = reveal.findViewById(R.id.recycler_view);
        idle(5000, () -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        layout(list);
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("Han Meimei") && texts.contains("Jim Green"));
        assertTrue(texts.toString(), texts.contains("96") && texts.contains("91")); // whole points
        // Tapping the first classmate, Han Meimei with 96, starts their transcript screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity excellent = start(shadowOf(reveal).getNextStartedActivity(), ExcellentTranscriptsActivity.class);
        RecyclerView sentences = excellent.findViewById(R.id.recycler_view);
        filled(sentences, 5000);
        layout(sentences);
        texts = texts(excellent.getWindow().getDecorView());
        // The transcript shows the total with its suffix, a sentence of the dialogue, and a
        // sentence score of 97.
        assertTrue(texts.toString(), texts.contains("96分") && texts.contains("Good morning, Li Lei. How are you?") && texts.contains("97"));
    }

    /** Leaving before every sentence is read asks first and hands nothing in. */
    @Test
    public void followReadBackBeforeAllSentencesAreReadAsksAndSubmitsNothing() throws Exception {
        HomeWorkDetail homework = homework();
        homework.setTaskId("5002"); // no records kept for it
        OralFollowReadActivity activity = followRead(homework);
        // With no records for 5002, back must raise a dialog rather than finish or submit.
        activity.onBackPressed();
        idle(1000, null);
        assertNotNull("exit tip", dialog());
        assertFalse(activity.isFinishing());
        assertTrue(requests("POST", "/api/v1/task/submit/homework").isEmpty());
    }

    /** A sentence's audio is tapped and the screen is left while it still loads: it does not start behind the screen. */
    @Test
    public void sentenceAudioTappedRightBeforeLeavingDoesNotPlay() throws Exception {
        OralFollowReadActivity activity = followRead(homework());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        idle(600, null); // taps closer than 500 ms are refused
        itemOf(list, 0).findViewById(R.id.circle_play_question_view).performClick();
        ShadowLooper.idleMainLooper(); // the tap's queued start: the audio is loading
        // The screen is paused while the audio is still loading. Waiting 2 s then shows whether
        // playback started anyway.
        followReadScreen.pause();
        idle(2000, () -> ExoPlayerManager.getInstance(app).isMediaPlaying());
        assertFalse(ExoPlayerManager.getInstance(app).isMediaPlaying());
    }

    /** A text whose sentences each carry a picture, from the web or embedded, read sentence by sentence down the list. */
    @Test
    public void followReadSentencesWithPicturesAreOpenedOneByOne() throws Exception {
        OralFollowReadActivity activity = followRead(homework());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<QuestionRecordComposite> rows = activity.getAdapterData();
        // One sentence is written once with Java serialization. Each read below yields an
        // independent copy that can get its own stem.
        ByteArrayOutputStream sentence = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(sentence)) {
            out.writeObject(rows.get(0).getQuestion());
        }
        rows.clear();
        for (int i = 0; i < 20; i++) {
            Questions q = (Questions) new ObjectInputStream(new ByteArrayInputStream(sentence.toByteArray())).readObject();
            // Even rows, 10 of the 20, load a picture from the server's files. Odd rows embed a
            // base64 data URI, for example the bytes of "picture 1".
            String picture = i % 2 == 0 ? server.url() + "/files/picture" + i + ".png"
                    : "data:image/png;base64," + Base64.encodeToString(("picture " + i).getBytes(), Base64.NO_WRAP);
            q.getQuestion().setStemContent("Good morning, Miss Wang.<img src=\"" + picture + "\">");
            rows.add(new QuestionRecordComposite(q, null));
        }
        list.getAdapter().notifyDataSetChanged();
        // Adapter positions include header rows. With 1 header, sentence i is at position i + 1.
        int header = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        for (int i = 0; i < rows.size(); i++) { // each tap opens the sentence with its picture
            // The test scrolls first so the row has a bound holder before it is tapped, and waits
            // 600 ms so the tap is not refused.
            list.scrollToPosition(i + header);
            idle(600, null);
            list.findViewHolderForAdapterPosition(i + header).itemView.performClick();
        }
        idle(600, null);
        // The last row, after all the taps, must show its picture view.
        View last = list.findViewHolderForAdapterPosition(rows.size() - 1 + header).itemView;
        assertEquals(View.VISIBLE, last.findViewById(R.id.iv_img).getVisibility());
    }

    /** No excellent classmates: a message, and the screen closes. */
    @Test
    public void excellentRevealWithoutClassmatesCloses() throws Exception {
        // The extra data is merged before the screen starts loading, so its request sees an empty
        // list.
        data("no-excellent.json");
        Activity reveal = finished(ExcellentRevealActivity.class, 0);
        idle(3000, reveal::isFinishing);
        assertTrue(reveal.isFinishing());
        assertEquals("没有获取到优展相关的数据", ShadowToast.getTextOfLatestToast());
    }

    /** The report request fails: the server's message, and the screen closes. */
    @Test
    public void transcriptsDoneClosesWhenTheReportFails() throws Exception {
        // The report request now fails, and the toast must carry the server's message.
        data("no-report.json");
        Activity done = finished(TranscriptsDoneActivity.class, -1);
        idle(3000, done::isFinishing);
        assertTrue(done.isFinishing());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("作业不存在"));
    }

    /** The homework tab's first homework. */
    private HomeWorkDetail homework() throws Exception {
        // The list is fetched fresh on each call, so changes a test makes to one result never
        // reach the next call.
        try (InputStreamReader in = new InputStreamReader(
                new URL(server.url() + "/api/v3/task/user/1001/homework").openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, HomeWorkDetail[].class)[0];
        }
    }

    /** As TaskNewPagePresenter starts a 1100 homework; waits for both sentences. */
    private OralFollowReadActivity followRead(HomeWorkDetail homework) throws Exception {
        // The detail goes in as a Parcelable under the key the homework tab uses. The test waits
        // up to 10 s for both sentences to load.
        Bundle bundle = new Bundle();
        bundle.putParcelable("PAGE_PARAM_HOME_WORK_DETAIL", homework);
        followReadScreen = Robolectric.buildActivity(OralFollowReadActivity.class, new Intent().putExtras(bundle)).setup();
        OralFollowReadActivity activity = followReadScreen.get();
        idle(10000, () -> activity.getAdapterData().size() == 2);
        assertEquals(2, activity.getAdapterData().size());
        return activity;
    }

    /** As the finished-homework page opens the report (flag -1: none) or the excellent classmates (flag 0). */
    private Activity finished(Class<? extends Activity> type, int flag) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putParcelable(homeworkDetail, homework());
        // Only a non-negative flag is put, so -1 means the extra is absent.
        if (flag >= 0) {
            bundle.putInt("flag", flag);
        }
        return Robolectric.buildActivity(type, new Intent().putExtras(bundle)).setup().get();
    }

    /** Merges src/test/resources/followread/NAME into the server's data. */
    private void data(String name) throws Exception {
        // The name is resolved against the followread folder at the root of the test resources.
        try (InputStream in = getClass().getResourceAsStream("/followread/" + name)) {
            server.addData(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * The test waits until the list has an adapter with at least one item, or until ms runs out.
     */
    private static void filled(RecyclerView list, long ms) throws Exception {
        idle(ms, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /** One test attempt: each line's recording starts by itself; the student reads and taps the wave. */
    private Intent testRun(Activity test) throws Exception {
        // Each of the 2 lines waits up to 20 s for its recording wave, reads for 1.5 s, taps the
        // wave, then waits for it to hide before the next line.
        for (int line = 0; line < 2; line++) {
            idle(20000, () -> visible(test, R.id.wave_line_view));
            assertTrue("line " + (line + 1) + " recording", visible(test, R.id.wave_line_view));
            idle(1500, null);
            test.findViewById(R.id.wave_line_view).performClick();
            idle(10000, () -> !visible(test, R.id.wave_line_view));
        }
        Intent[] report = new Intent[1];
        // The next started activity is taken from the application and polled up to 10 s. It stays
        // null if nothing starts, and start() then fails.
        idle(10000, () -> (report[0] = shadowOf(app).getNextStartedActivity()) != null);
        return report[0];
    }

    /** Builds the started activity, checking it is the expected screen. */
    private static Activity start(Intent intent, Class<? extends Activity> type) {
        // The intent must exist and name exactly this class; only then is the screen built and set
        // up.
        assertNotNull(type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private List<JsonObject> requests(String method, String path) {
        // Checked exceptions are rethrown as AssertionError, so this can be called inside
        // BooleanSupplier conditions.
        try { return server.requests(method, path); } catch (Exception e) { throw new AssertionError(e); }
    }

    /** The shown view with this id (a changed row's old view may linger beside the new one). */
    private static View shown(View v, int id) {
        // The search is depth-first and checks the view itself before its children. It stops at
        // the first match whose view and all its ancestors are shown, and returns null if none is
        // found.
        View f = v.getId() == id && v.isShown() ? v : null;
        for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            f = shown(((ViewGroup) v).getChildAt(i), id);
        }
        return f;
    }

    /**
     * The check matches a substring of the joined texts, so it passes when the text is only part
     * of a longer string.
     */
    private static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).toString().contains(text);
    }

    private static boolean visible(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id) != null;
    }

    /** A sentence row, laid out (after the stem's header, if any). */
    private static View itemOf(RecyclerView list, int row) {
        // The list is laid out first so the row's holder exists. The header count is added, so
        // with 1 header row 0 is at adapter position 1.
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(
                row + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount());
        assertNotNull("row " + row, holder);
        return holder.itemView;
    }

    /**
     * An exact size of 1280 by 4000 px lets the recycler bind every row that fits in that height,
     * without a real window.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 4000);
    }

    /** The microphone: a tone, in real time. */
    private static void speak() {
        // Each read writes 16-bit little-endian samples of a 220 Hz sine at amplitude 10000, at a
        // rate of 16000 samples per second. That is about 72.7 samples per cycle. sample persists
        // between reads, so the wave stays continuous.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short s = (short) (10000 * Math.sin(sample * 2 * Math.PI * 220 / 16000));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    // 16000 samples of 2 bytes make 32000 bytes per second, or 32 bytes per ms. A
                    // read of 3200 bytes therefore sleeps 100 ms.
                    Thread.sleep(size / 32); // real time
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** The shared player is released and asked for again: a working player comes back. */
    @Test
    public void sharedPlayerWorksWhenAskedForAgainAfterRelease() {
        // After release, getInstance must hand back a manager whose player is not null.
        ExoPlayerManager.getInstance(app).release();
        assertNotNull(ExoPlayerManager.getInstance(app).getExoPlayer());
    }
}
