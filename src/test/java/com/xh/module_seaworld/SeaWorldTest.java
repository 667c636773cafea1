package com.xh.module_seaworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.book.entity.Book;
import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module.launch.Shell;
import com.xh.module.practice.mvp.view.impl.PracticePageFragment;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.help.book.BookQuestionHelper;
import com.xh.module_base.service.MediaService;
import com.xh.module_seaworld.common.bean.SeaWorldEvent;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.module_seaworld.common.services.SeaWorldService;
import com.xh.module_seaworld.common.util.RoutManager;
import com.xh.module_seaworld.common.widget.RegulatorDialog;
import com.xh.module_seaworld.mvp.presenter.impl.SeaReportDetailPresenter;
import com.xh.module_seaworld.mvp.ui.impl.SeaAudioDetailActivity;
import com.xh.module_seaworld.mvp.ui.impl.SeaCatalogActivity;
import com.xh.module_seaworld.mvp.ui.impl.SeaWorldActivity;
import com.xh.module_seaworld.mvp.ui.impl.SeaWorldDialogActivity;
import com.xh.module_bookshelf.service.BookDownloadServiceEx;
import com.xh.testsupport.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * J24 from the practice tab's sea-world entry: the open time starts SeaWorldActivity with the usage
 * timer, a book of the category is downloaded and read, its catalog shows the locks from the server,
 * and the open section's audio is downloaded, played and played on at another rate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SeaWorldTest.ShadowRatePlayer.class)
public class SeaWorldTest {
    @Rule
    public StandInServer server = new StandInServer("src/test/resources/seaworld/seaworld.json");

    /** MediaPlayer's playback speed is native; this keeps what the player is given. */
    @Implements(MediaPlayer.class)
    public static class ShadowRatePlayer extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    public static class TimerEnd {
        SeaWorldEvent event;

        @Subscribe
        public void onEvent(SeaWorldEvent event) {
            this.event = event;
        }
    }

    /** One for the whole run: MediaWraper keeps the first service it is bound to. */
    private static MediaService media;
    private PracticePageFragment practice;

    /** Signed in, the media service bound as the application binds it, the practice tab shown. */
    @Before
    public void openPracticeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the media service the application binds at its start (AppLifecycleImpl → MediaWraper.init)
        if (media == null) {
            media = Robolectric.buildService(MediaService.class).create().get();
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaService.class),
                new ComponentName(app, MediaService.class), media.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        Shell.prepare(Shell.USER, true);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Shell.idle(200, null);
        new AppCategoryModel().initAppCategory(Arrays.asList(
                new AppCategory(11, "同步听说", 1, 1, 1),
                new AppCategory(31, "情景对话", 2, 1, 1)));
        practice = PracticePageFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, practice).commitNow();
    }

    @Test
    public void seaWorldFromPracticeTab() throws Exception {
        // the sea-world entry inside today's open time → SeaWorldActivity with the usage timer
        practice.getView().findViewById(com.xh.module.practice.R.id.iv_seabed).performClick();
        ActivityController<? extends Activity> world = Shell.follow(5000);
        assertNotNull(world);
        SeaWorldActivity seaWorld = (SeaWorldActivity) world.get();
        Intent timer = nextService(SeaWorldService.class);
        long time = timer.getLongExtra("time", 0);
        assertTrue("time left " + time, time >= 2000 && time <= 3000);

        // the timer's end reaches the screen as SeaWorldEvent with the open times
        TimerEnd ended = new TimerEnd();
        EventBus.getDefault().register(ended);
        try {
            Robolectric.buildService(SeaWorldService.class, timer).create().startCommand(0, 1);
            Shell.idle(5000, () -> ended.event != null);
        } finally {
            EventBus.getDefault().unregister(ended);
        }
        assertNotNull(ended.event);
        assertEquals(1, ended.event.getList().size());

        // two books of the sea-world category; download the first, then read it
        View root = seaWorld.getWindow().getDecorView();
        Shell.idle(5000, () -> Shell.texts(layout(root)).contains("Ocean Talk"));
        assertTrue(Shell.texts(root).containsAll(Arrays.asList("情景对话", "Hi Sea", "Ocean Talk")));
        assertTrue(Shell.click(root, "下载"));
        Robolectric.buildService(BookDownloadServiceEx.class, nextService(BookDownloadServiceEx.class))
                .create().startCommand(0, 1);
        Shell.idle(10000, () -> Shell.texts(layout(root)).contains("阅读"));
        assertTrue(Shell.click(root, "阅读"));

        // catalog: one scene with two dialogues; Section A open, Section B locked by the server
        SeaCatalogActivity catalog = (SeaCatalogActivity) Shell.follow(5000).get();
        View catalogRoot = catalog.getWindow().getDecorView();
        Shell.idle(5000, () -> locked(layout(catalogRoot), "Section B"));
        assertEquals("Hi Sea", text(catalogRoot, R.id.sw_toolbar_tv_title));
        assertEquals("共1个场景，2组对话", text(catalogRoot, R.id.sw_tv_statis_info));
        RecyclerView list = catalogRoot.findViewById(R.id.sw_rv);
        View sectionA = row(list, "Section A");
        View sectionB = row(list, "Section B");
        assertEquals(View.INVISIBLE, sectionA.findViewById(R.id.sw_iv_section_lock).getVisibility());
        assertEquals(View.VISIBLE, sectionB.findViewById(R.id.sw_iv_section_lock).getVisibility());
        sectionB.performClick();
        Shell.idle(100, null);
        assertEquals("该内容暂未开放", ShadowToast.getTextOfLatestToast());
        Shell.idle(700, null);
        sectionA.performClick();

        // audio of Section A: not local yet, so it is downloaded, then played
        SeaAudioDetailActivity audio = (SeaAudioDetailActivity) Shell.follow(5000).get();
        View audioRoot = audio.getWindow().getDecorView();
        assertEquals("Section A", text(audioRoot, R.id.sw_toolbar_tv_title));
        assertEquals("Look at the sea.", text(audioRoot, R.id.sw_tv_audio_content));
        String local = BookQuestionHelper.getVideoLocalPath("sw1", server.url() + "/media/sea1.mp3");
        tap(audioRoot.findViewById(R.id.sw_iv_play));
        Shell.idle(5000, MediaWraper::isPlaying);
        assertTrue(MediaWraper.isPlaying());
        assertTrue(new File(local).length() > 0);
        assertEquals(local, MediaWraper.getCurrentSource());

        // hide the text
        tap(audioRoot.findViewById(R.id.sw_tv_audio_content_switch));
        finishAnimation(audioRoot.findViewById(R.id.sw_tv_audio_content));
        assertEquals(View.GONE, audioRoot.findViewById(R.id.sw_tv_audio_content).getVisibility());
        assertEquals("显示文本", text(audioRoot, R.id.sw_tv_audio_content_switch));

        // rate 1.1 through the regulator: the audio plays on at that rate
        tap(audioRoot.findViewById(R.id.sw_iv_regulator));
        Shell.idle(300, null);
        RegulatorDialog regulator = null;
        for (Fragment fragment : audio.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RegulatorDialog) {
                regulator = (RegulatorDialog) fragment;
            }
        }
        assertNotNull(regulator);
        View dialog = regulator.getView();
        assertTrue(((RadioButton) dialog.findViewById(R.id.sw_rb_rate_10)).isChecked());
        dialog.findViewById(R.id.sw_rb_rate_11).performClick();
        dialog.findViewById(R.id.sw_tv_regulator_confirm).performClick();
        Shell.idle(300, null);
        assertTrue(MediaWraper.isPlaying());
        assertEquals(1.1f, MediaWraper.getCurrentRate(), 0.001f);
        assertEquals(1.1f, media.getMediaPlayer().getPlaybackParams().getSpeed(), 0.001f);
    }

    /** On a device set to a half-hour time zone (India), a section's audio still shows its length, 00:20. */
    @Test
    public void audioLengthInAHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        MediaWraper.reset(); // the shared player may still play an earlier test's audio
        try {
            // sw3, a book of its own: an earlier test's download of sw1 is still on record
            Book book = new Book();
            book.setBookId("sw3");
            book.setCategoryId(31);
            book.setPackageMaxVersion(1);
            BookHelper.INSTANCE.insertOrUpdate(book);
            Robolectric.buildService(BookDownloadServiceEx.class, new Intent().putExtra(BookDownloadServiceEx.KEY_BOOKID, "sw3"))
                    .create().startCommand(0, 1);
            Shell.idle(10000, () -> BookHelper.checkBookState("sw3"));
            RoutManager.toAudioDetail("sw3", "c3s1", "Section C");
            SeaAudioDetailActivity audio = (SeaAudioDetailActivity) Shell.follow(5000).get();
            View audioRoot = audio.getWindow().getDecorView();
            tap(audioRoot.findViewById(R.id.sw_iv_play));
            Shell.idle(5000, MediaWraper::isPlaying);
            assertTrue(MediaWraper.isPlaying());
            assertEquals("00:20", text(audioRoot, R.id.sw_tv_total_time));
        } finally {
            MediaWraper.reset();
            TimeZone.setDefault(zone);
        }
    }

    /** Outside the open times the entry lists them (SeaWorldDialogActivity) instead. */
    @Test
    public void closedTimeListsOpenTimes() throws Exception {
        server.addData("{\"routes\":{\"GET /api/v1/time/control\":{\"currentTime\":\"${now}\",\"enableTimeControl\":1,"
                + "\"openTimes\":[{\"enable\":1,\"startTime\":\"${now+3600000}\",\"endTime\":\"${now+7200000}\","
                + "\"weekDays\":[1,2,3,4,5,6,7]}]}}}");
        practice.getView().findViewById(com.xh.module.practice.R.id.iv_seabed).performClick();
        Activity tips = Shell.follow(5000).get();
        assertEquals(SeaWorldDialogActivity.class, tips.getClass());
        View root = layout(tips.getWindow().getDecorView());
        assertTrue(Shell.texts(root).contains("每天"));
        assertEquals(View.GONE, root.findViewById(R.id.tv_no_time).getVisibility());
        assertTrue(Shell.click(root, "知道了"));
        assertTrue(tips.isFinishing());
    }

    /** Clicks the view a second after the last click (the screens drop taps less than a second apart). */
    private static void tap(View view) throws InterruptedException {
        Shell.idle(1100, null);
        view.performClick();
    }

    /** Runs the view's animation to its end (views are not drawn here, so animations do not advance). */
    private static void finishAnimation(View view) throws InterruptedException {
        android.view.animation.Animation animation = view.getAnimation();
        long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
        animation.getTransformation(now, new android.view.animation.Transformation());
        animation.getTransformation(now + animation.getDuration() + 1, new android.view.animation.Transformation());
        Shell.idle(100, null);
    }

    /** Whether the shown catalog row with this title shows the lock. */
    private static boolean locked(View root, String title) {
        RecyclerView list = root.findViewById(R.id.sw_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.sw_tv_section_title);
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(i).findViewById(R.id.sw_iv_section_lock).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /** The next started service of this class (others started on the way are skipped). */
    private static Intent nextService(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    private static View layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 2000);
        return view;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown row of the catalog list whose title is this text. */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.sw_tv_section_title);
            if (name != null && title.contentEquals(name.getText())) {
                return child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The playback rate asked for before the media service is bound: normal speed. */
    @Test
    public void currentRateBeforeTheMediaServiceIsBound() throws Exception {
        Field service = MediaWraper.class.getDeclaredField("mService");
        service.setAccessible(true);
        Object bound = service.get(null);
        service.set(null, null); // as at the start, before the bind arrives
        try {
            assertEquals(1f, MediaWraper.getCurrentRate(), 0f);
        } finally {
            Shell.idle(200, null);
            service.set(null, bound);
        }
    }

    /** A report detail presenter built and released leaves no listener with the media service. */
    @Test
    public void reportDetailPresenterReleasedLeavesNoPlayerListener() throws Exception {
        Field service = MediaWraper.class.getDeclaredField("mService");
        service.setAccessible(true);
        Shell.idle(2000, () -> get(service) != null);
        assertNotNull(get(service));
        Field listeners = MediaService.class.getDeclaredField("mCallbacks");
        listeners.setAccessible(true);
        List<?> callbacks = (List<?>) listeners.get(null);
        int before = callbacks.size();
        new SeaReportDetailPresenter().release();
        assertEquals(before, callbacks.size());
    }

    private static Object get(Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
