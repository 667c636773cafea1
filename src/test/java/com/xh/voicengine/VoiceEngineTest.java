/*
 * Drives the speech engine end to end under Robolectric. Each test saves the engine choices,
 * initialises VoiceEngine with a default config and an optional second one, and installs a
 * synthetic microphone. It then starts a recording, waits, and stops it. Answers reach the test
 * only through the static callback, which appends to a shared list that record() clears first and
 * polls afterwards. The tests check score, word details, the saved file and audio location, and
 * what silence, replayed files, stop notices, weights and white-listed words do to the result.
 */
package com.xh.voicengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.xh.module_base.help.VoiceEngineHelper;
import com.xh.voicengine.core.Callback;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.entity.StartObject;
import com.xh.voicengine.entity.Weight;
import com.xh.xhcore.common.base.XhBaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The speech engine as the start initialises it (launch WelcomePresenter.initVoiceEngine: default
 * engine from the user's defSDK, backup from SDK, the exam's engine chosen per start by the saved
 * mock-test sdk), recording the microphone (the AudioRecord shadow speaks) and scoring through the
 * SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks may add from threads other than the test thread, so the list is synchronized; it
     * holds Integer error codes and MeasureResult objects in arrival order.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // what the app's Application sets in attachBaseContext (the key/value store reads it)
        XhBaseApplication.mContext = app;
        // Only errors and results are recorded, so record() hands back whichever came first and a
        // cast to MeasureResult fails if an error arrived instead.
        VoiceEngine.setCallback(new Callback() {
            @Override public void onStarted() { }
            @Override public void onStopped() { }
            @Override public void onError(int code, String msg) { events.add(code); }
            @Override public void onResult(String origin, MeasureResult result) { events.add(result); }
            @Override public void onData(byte[] data, int size) { }
            @Override public void onVolumeChanged(int volume) { }
        });
    }

    @After
    public void tearDown() {
        // Drops the source installed by speak so its sample counter and tone do not carry into the
        // next test.
        ShadowAudioRecord.clearSource();
    }

    /** User data: defSDK 3 (Chivox) is the default engine, SDK 1 (SingSound) the exam's backup. */
    private void initAsTheStart(int defSDK, int sdk, List<Weight> weights, List<String> whiteWords) {
        VoiceEngineHelper.saveSdk(defSDK);
        VoiceEngineHelper.saveMockTestSdk(sdk);
        VoiceInitConfig defaultConfig = new VoiceInitConfig.Builder().userId("1001").weights(weights)
                .whiteList(whiteWords).engineType(defSDK).scoreCoeff(null).build();
        List<VoiceInitConfig> configs = new ArrayList<>();
        // With sdk 5 no second config is built, so init gets an empty list.
        if (sdk != 5) {
            configs.add(new VoiceInitConfig.Builder().userId("1001").weights(weights)
                    .whiteList(whiteWords).engineType(sdk).scoreCoeff(null).build());
        }
        VoiceEngine.init(app, defaultConfig, configs);
    }

    /** The microphone: a loud tone for speakMs, then silence, in real time. */
    private static void speak(int speakMs) {
        // The source is read as 16 kHz mono 16-bit little-endian PCM: 16 samples per millisecond,
        // two bytes each.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across all reads, so the tone plays once over the whole recording
            // rather than restarting per buffer.
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The i + 1 < size bound skips a trailing odd byte; for speakMs 1500 the first
                // 24000 samples are a 220 Hz sine of amplitude 10000, then zeros.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short s = sample < speakMs * 16L ? (short) (10000 * Math.sin(sample * 2 * Math.PI * 220 / 16000)) : 0;
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // size/32 ms paces reads in real time: 3200 bytes = 1600 samples = 100 ms.
                sleep(size / 32);
                return size;
            }
        });
    }

    private Object record(StartObject request, int speakMs) {
        speak(speakMs);
        // Cleared before start so that events.get(0) belongs to this recording.
        events.clear();
        VoiceEngine.start(request);
        // The extra 400 ms ensures the whole tone plus some silence is captured before stop.
        sleep(speakMs + 400);
        VoiceEngine.stop();
        // Polls for up to 300 × 20 ms = 6 s, idling the main looper so answers posted to the main
        // thread get delivered.
        for (int i = 0; i < 300 && events.isEmpty(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no answer from the engine", events.isEmpty());
        return events.get(0);
    }

    private StartObject sentence(String name) {
        String path = new File(app.getCacheDir(), "record/" + name + ".wav").getAbsolutePath();
        // Not a local file, so audio comes from the microphone; the two-word reference text is why
        // results carry two details.
        return new StartObject().setLocalFile(false).setMediaPath(path).setCoreType(1)
                .setMaxRecorderTime(20).setRefText("Good morning");
    }

    @Test
    public void recordingIsScoredByTheEngineTheUserDataPicks() {
        initAsTheStart(3, 1, new ArrayList<>(), new ArrayList<>());

        StartObject practice = sentence("practice");
        MeasureResult byDefault = (MeasureResult) record(practice, 1500);
        assertTrue(byDefault.getScore() > 0);
        assertEquals(2, byDefault.getDetails().size());
        assertEquals("Good", byDefault.getDetails().get(0).getWord());
        assertSame(practice, byDefault.getRequest());
        assertEquals(practice.mediaPath, byDefault.getFilePath());
        // More than the 44-byte WAV header means audio was actually written.
        assertTrue(new File(practice.mediaPath).length() > 44);
        assertTrue("Chivox answers by default", byDefault.getAudioUrl().contains("/chivox/"));

        // the exam mode starts with the mock-test sdk: SingSound records into the media path
        StartObject exam = sentence("exam").setEngineType(VoiceEngineHelper.getMockTestSdk());
        MeasureResult inExam = (MeasureResult) record(exam, 1500);
        assertTrue(inExam.getScore() > 0);
        assertEquals(exam.mediaPath, inExam.getAudioUrl());
        assertEquals(".wav", com.xh.voicengine.helper.VoiceEngineHelper.getEngineFileSuffix());
    }

    @Test
    public void silenceScoresNothingAndARecordedFileIsScoredAsItWas() {
        initAsTheStart(3, 5, new ArrayList<>(), new ArrayList<>());
        // Zero speaking time makes every sample 0, which must score 0.
        MeasureResult silence = (MeasureResult) record(sentence("silence"), 0);
        assertEquals(0, (int) silence.getScore());

        MeasureResult live = (MeasureResult) record(sentence("live"), 1500);
        StartObject again = sentence("again").setLocalFile(true).setMediaPath(live.getFilePath());
        // The microphone is silent here, so an equal score shows the file at live's path was
        // scored, not the live input.
        MeasureResult fromFile = (MeasureResult) record(again, 0);
        assertEquals(live.getScore(), fromFile.getScore());
    }

    @Test
    public void aScoredRecordingTellsItStoppedOnce() {
        initAsTheStart(3, 5, new ArrayList<>(), new ArrayList<>());
        List<Object> stops = Collections.synchronizedList(new ArrayList<>());
        // Replaces the callback from setUp so onStopped calls can be counted.
        VoiceEngine.setCallback(new Callback() {
            @Override public void onStarted() { }
            @Override public void onStopped() { stops.add(true); }
            @Override public void onError(int code, String msg) { events.add(code); }
            @Override public void onResult(String origin, MeasureResult result) { events.add(result); }
            @Override public void onData(byte[] data, int size) { }
            @Override public void onVolumeChanged(int volume) { }
        });
        assertTrue(record(sentence("once"), 1500) instanceof MeasureResult);
        // One stop() followed by one result must yield exactly one onStopped.
        assertEquals(1, stops.size());
    }

    @Test
    public void weightsAndWhiteWordsRaiseScores() {
        initAsTheStart(3, 1, new ArrayList<>(), new ArrayList<>());
        MeasureResult plain = (MeasureResult) record(sentence("plain"), 300);
        // 300 ms of voice reach "Good" only; then a weight of +10 from 0 points and "morning" on the white list
        List<Weight> weights = new ArrayList<>();
        weights.add(new Weight(0, 10));
        // Re-initialising replaces the earlier configs with ones carrying the weight and white
        // list.
        initAsTheStart(3, 1, weights, Collections.singletonList("morning"));
        MeasureResult raised = (MeasureResult) record(sentence("raised"), 300);
        // The weight adds 10 and the score is capped at 99: a plain 45 gives 55, a plain 95 gives
        // 99.
        assertEquals(Math.min(99, plain.getScore() + 10), (int) raised.getScore());
        assertEquals(0, plain.getDetails().get(1).getScore());
        assertEquals(60, raised.getDetails().get(1).getScore());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the runner can still see it; the sleep simply ends
            // early.
            Thread.currentThread().interrupt();
        }
    }
}
