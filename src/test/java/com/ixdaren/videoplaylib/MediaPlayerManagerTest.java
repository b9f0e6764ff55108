package com.ixdaren.videoplaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdaren.videoplaylib.manager.MediaPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPlayerManagerTest {
    private static final String URL = "http://127.0.0.1/video.mp4";

    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile long position = -1;
    private volatile long duration = -1;

    /** Waits until the loader thread has brought the machine and its player to the given states. */
    private void settle(MediaMachine machine, int machineState, BasePlayer player, int playerState)
            throws InterruptedException {
        for (int i = 0; i < 200 && (machine.getState() != machineState || player.getState() != playerState); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void controllerPlaysPausesAndStopsThroughTheNativePlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaMachine machine = MediaPlayerManager.Factory.get(RuntimeEnvironment.getApplication(),
                new MediaPlayerManager.Factory.DefaultEventListener() {
                    @Override
                    public void onPrepare(boolean prepared, int err) {
                        events.add("prepare:" + prepared);
                    }
                });
        ((MediaPlayerManager) machine).setOnPositionUpdateListener(new OnPositionUpdateListener() {
            @Override
            public void onPositionUpdate(long currentPosition, long total) {
                position = currentPosition;
                duration = total;
            }
        });
        machine.setController(null);
        Controller controller = machine.getController();

        BasePlayer player = (BasePlayer) ((MediaPlayerManager) machine).getPlayer();
        controller.start(URL);
        settle(machine, StateMachine.STATE_RUNNING, player, BasePlayer.STATE_RUNNING);
        assertEquals(StateMachine.STATE_RUNNING, machine.getState());
        assertTrue(events.contains("prepare:true"));
        assertEquals(5000, duration);
        assertTrue(position >= 0);

        controller.pause();
        settle(machine, StateMachine.STATE_RUNNING, player, BasePlayer.STATE_PAUSE);
        assertEquals(BasePlayer.STATE_PAUSE, player.getState());

        controller.resume();
        settle(machine, StateMachine.STATE_RUNNING, player, BasePlayer.STATE_RUNNING);
        assertEquals(BasePlayer.STATE_RUNNING, player.getState());

        controller.stop();
        for (int i = 0; i < 200 && player.getState() != BasePlayer.STATE_IDLE; i++) {
            Thread.sleep(10);
        }
        assertEquals(BasePlayer.STATE_IDLE, player.getState());
    }

    /** A pause while the video still prepares, then a resume: the video plays once prepared. */
    @Test
    public void aResumeWhilePreparingPlaysOncePrepared() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 1000));
        MediaMachine machine = MediaPlayerManager.Factory.get(RuntimeEnvironment.getApplication(),
                new MediaPlayerManager.Factory.DefaultEventListener());
        machine.setController(null);
        Controller controller = machine.getController();

        BasePlayer player = (BasePlayer) ((MediaPlayerManager) machine).getPlayer();
        controller.start(URL);
        settle(machine, machine.getState(), player, BasePlayer.STATE_PREPARING);
        controller.pause();
        settle(machine, machine.getState(), player, BasePlayer.STATE_PAUSE);
        controller.resume();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle(machine, StateMachine.STATE_RUNNING, player, BasePlayer.STATE_RUNNING);
        assertEquals(BasePlayer.STATE_RUNNING, player.getState());
        controller.stop();
    }
}
