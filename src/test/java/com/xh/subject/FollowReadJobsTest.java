package com.xh.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xh.library.data.LibraryDataRepo;
import com.xh.module.launch.Shell;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.help.VoiceEngineHelper;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.util.KFileUtil;
import com.xh.tingsd.resource.bookcontent.BookContentManager;
import com.xh.tingsd.resourcebasic.ResourceBasicManager;
import com.xh.module_bookshelf.utils.BookDownloadHelper;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.subject.view.impl.OralFollowReadActivity;
import com.xh.subject.view.impl.WholeActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * J17–J20 on the stand-in server's default data (book 10001: a read-aloud question of two
 * sentences, homework 5001 of type 1100). The homework tab is not in the build yet, so each screen
 * is started with the intent its caller builds, after what the caller does first (the book
 * downloaded, the school's templates loaded, the speech engine initialised as the start does).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowReadJobsTest {
    @Rule
    public StandInServer server = new StandInServer("stubs/server/data");

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Shell.prepare(Shell.USER, true);
        server.addData(resource("followread.json"));
        // the audio service binds as on a device; every audio the MediaPlayer shadow is given plays for 1 s
        com.xh.module_base.service.MediaService media =
                Robolectric.buildService(com.xh.module_base.service.MediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.xh.module_base.service.MediaService.class), media.onBind(new Intent()));
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // what AppDelegate does on the first activity once storage is granted
        ResourceBasicManager.get().init(app);
        BookContentManager.get().init(app, KFileUtil.getBookPath(), 5);
        LibraryDataRepo.init(app, KFileUtil.getBaseDatabasePath());
        VoiceEngineHelper.saveSdk(3);
        VoiceEngineHelper.saveMockTestSdk(1);
        VoiceEngine.init(app, new VoiceInitConfig.Builder().userId("1001").engineType(3).build(),
                Collections.singletonList(new VoiceInitConfig.Builder().userId("1001").engineType(1).build()));
        String outDir = FileUtil.getBookPath() + File.separator + "10001";
        String tempDir = FileUtil.getTmpZipPath() + File.separator + "10001";
        new File(outDir).mkdirs();
        new File(tempDir).mkdirs();
        boolean[] done = new boolean[1];
        new BookDownloadHelper("10001", tempDir, outDir, 1001, new BookDownloadHelper.BookDownloadCallback() {
            public void onSuccess(String bookId, String cmd) { done[0] = true; }
            public void onFailed(String bookId, com.xh.module_bookshelf.utils.RequestFailBean bean, String step) { }
            public void onProgress(String bookId, String message, int progress) { }
            public void onDownloadRetry(String bookId, String cmd) { }
            public void onDiskSpaceNotEnough(String bookId) { }
        }).startDownload(0);
        Shell.idle(10000, () -> done[0]);
        assertTrue("book 10001 downloaded", done[0]);
        BookHelper.loadTemplateBySchool(10L).blockingGet();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        System.clearProperty("xh.cpvd.user");
    }

    private static String resource(String name) throws Exception {
        try (java.io.InputStream in = FollowReadJobsTest.class.getResourceAsStream("/followread/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first homework of the homework tab's list, as the server sends it. */
    private HomeWorkDetail homework() throws Exception {
        try (InputStreamReader in = new InputStreamReader(
                new URL(server.url() + "/api/v3/task/user/1001/homework").openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, HomeWorkDetail[].class)[0];
        }
    }

    /** J17: both sentences recorded and scored, the records kept, whole-text listening, hand-in on back. */
    @Test
    public void followReadRecordsAndScoresEachSentenceAndSubmits() throws Exception {
        HomeWorkDetail homework = homework();
        // as TaskNewPagePresenter starts it for types 1100/1300/1400
        Bundle bundle = new Bundle();
        bundle.putParcelable("PAGE_PARAM_HOME_WORK_DETAIL", homework);
        ActivityController<OralFollowReadActivity> controller =
                Robolectric.buildActivity(OralFollowReadActivity.class, new Intent().putExtras(bundle)).setup();
        OralFollowReadActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Shell.idle(10000, () -> activity.getAdapterData().size() == 2);
        assertEquals(2, activity.getAdapterData().size());
        List<String> texts = Shell.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Good morning, Miss Wang."));

        for (int i = 0; i < 2; i++) {
            final int row = i;
            layout(list);
            View item = itemOf(list, row);
            speak(1200);
            Shell.idle(600, null); // taps closer than 500 ms are refused
            item.findViewById(R.id.iv_recorder).performClick();
            Shell.idle(1600, null);
            layout(list);
            itemOf(list, row).findViewById(R.id.waveLineView).performClick();
            Shell.idle(8000, () -> activity.getAdapterData().get(row).getRecord() != null);
            assertNotNull("sentence " + (row + 1) + " scored", activity.getAdapterData().get(row).getRecord());
            assertTrue(activity.getAdapterData().get(row).getRecord().getScore() > 0);
        }

        activity.findViewById(R.id.tvWholeListen).performClick();
        Intent whole = shadowOf(activity).getNextStartedActivity();
        assertEquals(WholeActivity.class.getName(), whole.getComponent().getClassName());
        WholeActivity wholeActivity = Robolectric.buildActivity(WholeActivity.class, whole).setup().get();
        RecyclerView wholeList = wholeActivity.findViewById(R.id.recycler_view);
        Shell.idle(5000, () -> wholeList.getAdapter() != null && wholeList.getAdapter().getItemCount() == 2);
        assertEquals(2, wholeList.getAdapter().getItemCount());

        activity.onBackPressed();
        Shell.idle(10000, () -> {
            try {
                return !server.requests("POST", "/api/v1/task/submit/homework").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        List<JsonObject> submits = server.requests("POST", "/api/v1/task/submit/homework");
        assertEquals(1, submits.size());
        JsonObject submit = submits.get(0).getAsJsonObject("body");
        assertEquals("5001", submit.get("taskId").getAsString());
        assertEquals(2, submit.getAsJsonArray("sentence").size());
    }

    /** J18: the test of a homework: countdown, each line recorded and scored, the attempt counted, the local report. */
    @Test
    public void testPatternRecordsEveryLineCountsTheAttemptAndOpensTheReport() throws Exception {
        HomeWorkDetail homework = homework();
        speak(60000);
        // as OralFollowReadPresenter.onJumpToTest starts it
        Intent intent = new Intent(app, com.xh.subject.view.impl.TestPatternActivity.class)
                .putExtra(com.xh.module_bookshelf.common.Params.bookId, "10001")
                .putExtra("KEY_PAGE_PARAM_PARENT_QUESTION_ID", "q1")
                .putExtra("KEY_PAGE_PARAM_CATALOG_ID", "c11")
                .putExtra(com.xh.module_bookshelf.common.Params.homeworkDetail, homework)
                .putExtra(com.xh.module_bookshelf.common.Params.name, "");
        Activity test = Robolectric.buildActivity(com.xh.subject.view.impl.TestPatternActivity.class, intent).setup().get();
        Intent report = testRun(test);
        Activity local = Robolectric.buildActivity(com.xh.subject.view.impl.LocalReportActivity.class, report).setup().get();
        Shell.idle(1100, null);
        assertTrue(Shell.texts(local.getWindow().getDecorView()).toString(),
                Shell.texts(local.getWindow().getDecorView()).contains("达标遍数:1/0"));
        // "read again": the report closes with flag 1 and the test starts its second attempt
        local.findViewById(R.id.tv_report_read_again).performClick();
        assertTrue(local.isFinishing());
        shadowOf(test).receiveResult(report, Activity.RESULT_OK, shadowOf(local).getResultIntent());
        report = testRun(test);
        List<JsonObject> counts = server.requests("PATCH", "/api/v2/homework/testCount");
        assertEquals(2, counts.size());
        assertEquals("7001", counts.get(0).getAsJsonObject("body").get("taskDetailId").getAsString());

        // the report of both attempts: one tab each; "done" hands the last one to the transcript
        local = Robolectric.buildActivity(com.xh.subject.view.impl.LocalReportActivity.class, report).setup().get();
        Shell.idle(1100, null);
        assertEquals(2, ((com.flyco.tablayout.SlidingTabLayout) local.findViewById(R.id.tab_layout)).getTabCount());
        local.findViewById(R.id.tv_report_done).performClick();
        Intent transcripts = shadowOf(local).getNextStartedActivity();
        assertEquals(com.xh.subject.view.impl.TranscriptsActivity.class.getName(), transcripts.getComponent().getClassName());
    }

    /** J19: the server's report of a handed-in follow-read (average, weak words), the weak sentence followed again, the result reported. */
    @Test
    public void transcriptsDoneListsWeakWordsAndSentencesAndTheSentenceIsImproved() throws Exception {
        HomeWorkDetail homework = homework();
        // as TaskDonePagePresenter opens a finished 1100 homework
        Bundle bundle = new Bundle();
        bundle.putParcelable(com.xh.module_bookshelf.common.Params.homeworkDetail, homework);
        Activity done = Robolectric.buildActivity(com.xh.subject.view.impl.TranscriptsDoneActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        RecyclerView list = done.findViewById(R.id.recycler_view);
        Shell.idle(10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        List<String> texts = Shell.texts(done.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("62"));
        assertTrue(texts.toString(), texts.contains("Li") && texts.contains("are") && !texts.contains("Wang"));

        // improve the weak sentence: follow it, then the result is reported to the server
        Shell.idle(1100, null);
        assertTrue(Shell.click(list, "难句提升练"));
        Intent ascension = shadowOf(done).getNextStartedActivity();
        assertEquals(com.xh.subject.view.impl.FollowAscensionActivity.class.getName(), ascension.getComponent().getClassName());
        speak(60000);
        Activity follow = Robolectric.buildActivity(com.xh.subject.view.impl.FollowAscensionActivity.class, ascension).setup().get();
        RecyclerView sentences = follow.findViewById(R.id.recycler_view);
        Shell.idle(3000, null); // the original plays through first
        layout(sentences);
        sentences.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_record).performClick();
        Shell.idle(2500, null); // at least a second of reading
        shown(sentences, R.id.wave_item_line).performClick();
        Shell.idle(8000, () -> shown(sentences, R.id.wave_item_line) == null);
        Shell.idle(1100, null);
        follow.findViewById(R.id.tv_follow_done).performClick();
        Intent result = shadowOf(follow).getNextStartedActivity();
        assertEquals(com.xh.subject.view.impl.FollowAscensionResultActivity.class.getName(), result.getComponent().getClassName());
        Activity resultActivity = Robolectric.buildActivity(com.xh.subject.view.impl.FollowAscensionResultActivity.class, result).setup().get();
        Shell.idle(5000, () -> Shell.texts(resultActivity.getWindow().getDecorView()).toString().contains("打败"));
        assertTrue(Shell.texts(resultActivity.getWindow().getDecorView()).contains("你打败了73%的同学，你本次的优秀率为50.0%"));
        JsonObject defeat = server.requests("POST", "/api/v1/ascension/defeat").get(0).getAsJsonObject("body");
        assertEquals("1", defeat.get("evaluationNum").getAsString());
        assertEquals("1", defeat.get("ascensionType").getAsString());
    }

    /** J20: the excellent classmates of a finished homework, one opened with their transcript. */
    @Test
    public void excellentRevealListsClassmatesAndOpensOnesTranscript() throws Exception {
        HomeWorkDetail homework = homework();
        // as TaskDonePageActivity.jumpToExcellent opens it for a 1100 homework
        Bundle bundle = new Bundle();
        bundle.putParcelable(com.xh.module_bookshelf.common.Params.homeworkDetail, homework);
        bundle.putInt("flag", 0);
        Activity reveal = Robolectric.buildActivity(com.xh.subject.view.impl.ExcellentRevealActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        RecyclerView list = reveal.findViewById(R.id.recycler_view);
        Shell.idle(5000, () -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        layout(list);
        List<String> texts = Shell.texts(list);
        assertTrue(texts.toString(), texts.contains("Han Meimei") && texts.contains("Jim Green"));

        assertTrue(texts.toString(), texts.contains("96") && texts.contains("91")); // whole points
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent transcript = shadowOf(reveal).getNextStartedActivity();
        assertEquals(com.xh.subject.view.impl.ExcellentTranscriptsActivity.class.getName(), transcript.getComponent().getClassName());
        Activity excellent = Robolectric.buildActivity(com.xh.subject.view.impl.ExcellentTranscriptsActivity.class, transcript).setup().get();
        RecyclerView sentences = excellent.findViewById(R.id.recycler_view);
        Shell.idle(5000, () -> sentences.getAdapter() != null && sentences.getAdapter().getItemCount() > 0);
        layout(sentences);
        texts = Shell.texts(excellent.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("96分") && texts.contains("Good morning, Li Lei. How are you?") && texts.contains("97"));
    }

    /** One attempt of the test: each line starts recording by itself, the student reads and taps the wave. */
    private Intent testRun(Activity test) throws Exception {
        for (int line = 0; line < 2; line++) {
            Shell.idle(20000, () -> visible(test, R.id.wave_line_view));
            assertTrue("line " + (line + 1) + " recording", visible(test, R.id.wave_line_view));
            Shell.idle(1500, null);
            test.findViewById(R.id.wave_line_view).performClick();
            Shell.idle(10000, () -> !visible(test, R.id.wave_line_view));
        }
        Intent report = null;
        for (int i = 0; i < 100 && report == null; i++) {
            Shell.idle(100, null);
            report = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("local report opened", report);
        assertEquals(com.xh.subject.view.impl.LocalReportActivity.class.getName(), report.getComponent().getClassName());
        return report;
    }

    /** The shown view with this id (a changed row's old view may linger beside the new one). */
    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = shown(((android.view.ViewGroup) v).getChildAt(i), id);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static boolean visible(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    private static View itemOf(RecyclerView list, int row) {
        // a header (the question's stem) comes first when the parent question is listed
        int header = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row + header);
        assertNotNull("row " + row, holder);
        return holder.itemView;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 4000);
    }

    /** The microphone: a tone for speakMs, then silence, in real time. */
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
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }
}
