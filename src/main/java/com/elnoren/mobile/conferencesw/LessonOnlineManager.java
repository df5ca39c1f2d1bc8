/*
 * Holds per-application lesson state: a status flag, lesson details read from shared preferences,
 * and one worker thread plus a main-thread Handler. Each open method queues a task on the worker.
 * The task first switches the engine to receive new audio or video unmuted, then resumes every
 * consumer in a snapshot of the engine's peers, counts the outcomes, and posts a notifier carrying
 * those counts. Because the worker has a single thread, voice and video tasks never overlap and
 * run in the order they were requested.
 */
package com.elnoren.mobile.conferencesw;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import media.stats.PeerState;
import rtc.engine.RtcEngine;

/**
 * The online lesson the user has entered. The lesson's entry keeps it in the preferences PREFS
 * (its theme under "theme", its teacher's puid under "teacherPuid"); while a waiting page is up
 * the user is in STATE_WAITING. Opening the others' voice or video in the lesson's room runs on a
 * worker thread against the conference engine, and a toast on the main thread says when it has
 * been opened for every member.
 */
public class LessonOnlineManager {
    public static final String PREFS = "lesson_online";
    public static final int STATE_IDLE = 0;
    public static final int STATE_WAITING = 1;

    private static LessonOnlineManager instance;

    private final Context context;
    /**
     * Bound to the main looper, so the posted notifiers run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so queued open tasks never run at the same time and finish in submission
     * order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private int status = STATE_IDLE;

    private LessonOnlineManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One manager for the application. */
    public static synchronized LessonOnlineManager getInstance(Context context) {
        // The application context is compared by identity. A call with a different one replaces
        // the instance, and the new instance starts again at STATE_IDLE with its own worker.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LessonOnlineManager(context);
        }
        return instance;
    }

    public static Context getContext(LessonOnlineManager manager) {
        return manager.context;
    }

    /**
     * The preferences are opened on every read. Both getters return null when their key is absent.
     */
    private SharedPreferences lesson() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getLessonTheme() {
        return lesson().getString("theme", null);
    }

    public String getTeacherPuid() {
        return lesson().getString("teacherPuid", null);
    }

    public int getStatus() {
        return status;
    }

    /**
     * The waiting room page is up, having found the user in the given state: from now on the user
     * waits there for the host's decision.
     */
    public void notifyWaitingRoom(int status) {
        this.status = STATE_WAITING;
    }

    /**
     * The page waiting for the teacher is up, having found the user in the given state: from now
     * on the user waits for the teacher.
     */
    public void notifyWaitingTeacher(int status) {
        this.status = STATE_WAITING;
    }

    public void leaveWaitingRoom() {
        status = STATE_IDLE;
    }

    public void leaveWaitingTeacher() {
        status = STATE_IDLE;
    }

    /**
     * Lets the user hear every other member of the lesson's room again, and those who come later.
     */
    public void openOthersVoice() {
        worker.execute(new OpenVoiceTask(this));
    }

    /**
     * Lets the user see every other member's camera again, and those of members who come later.
     */
    public void openOthersVideo() {
        worker.execute(new OpenVideoTask(this));
    }

    /** The members of the room as the engine knows them, by peer id. */
    private List<Map.Entry<String, PeerState>> peers(RtcEngine engine) {
        // Copies the entries while holding the engine's monitor, so the tasks loop over a snapshot
        // rather than the live map.
        synchronized (engine) {
            return new ArrayList<>(engine.peers.entrySet());
        }
    }

    /**
     * Resumes each member's audio consumer, counting in members those the user receives audio
     * from and in resumed those resumed. OthersVoiceNotifier tells of it when none failed.
     */
    public static class OpenVoiceTask implements Runnable {
        public final LessonOnlineManager manager;
        public int members;
        public int resumed;

        public OpenVoiceTask(LessonOnlineManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            RtcEngine engine = RtcEngine.getInstance(manager.context);
            // Set before the loop, so audio from members who join during or after the loop is also
            // consumed unmuted.
            engine.setMuteAudioOnConsume(false);
            for (Map.Entry<String, PeerState> peer : manager.peers(engine)) {
                // A peer without an audio consumer id is skipped and not counted. For example,
                // three peers, one of them without audio, plus one resume that returns false give
                // members 2 and resumed 1.
                if (!TextUtils.isEmpty(peer.getValue().getAudioConsumerId())) {
                    members++;
                    if (engine.muteConsumerAudio(peer.getKey(), false)) {
                        resumed++;
                    }
                }
            }
            // Posted after the loop, so the notifier receives the final counts on the main thread.
            manager.handler.post(new OthersVoiceNotifier(this));
        }
    }

    /**
     * Resumes each member's camera consumer, counting in members those the user receives video
     * from and in resumed those resumed. OthersVideoNotifier tells of it when none failed.
     */
    public static class OpenVideoTask implements Runnable {
        public final LessonOnlineManager manager;
        public int members;
        public int resumed;

        public OpenVideoTask(LessonOnlineManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            RtcEngine engine = RtcEngine.getInstance(manager.context);
            // Same order as the voice task: new video is consumed unmuted before the existing
            // consumers are resumed.
            engine.setMuteVideoOnConsume(false);
            for (Map.Entry<String, PeerState> peer : manager.peers(engine)) {
                // Only peers with a video consumer id count as members, and resumed counts those
                // for which muteConsumerVideo returned true.
                if (!TextUtils.isEmpty(peer.getValue().getVideoConsumerId())) {
                    members++;
                    if (engine.muteConsumerVideo(peer.getKey(), false)) {
                        resumed++;
                    }
                }
            }
            manager.handler.post(new OthersVideoNotifier(this));
        }
    }
}
