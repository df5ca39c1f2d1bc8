/*
 * Runs one client's session in a mediasoup conference room. A single engine opens a signalling
 * connection, loads a mediasoup Device from the router's capabilities, builds send and receive
 * transports, and joins. It then publishes local camera, microphone and screen tracks and renders
 * remote consumers into views the caller supplies. Most public calls check flags under the
 * object's lock and queue slow work on one worker Handler thread. The signalling listener set up
 * in initialize feeds responses, server requests, notifications and errors into the private
 * onRoom* handlers, which keep the peers, consumers and producerIds maps current, and each
 * listener callback made here is posted to the main looper. The expected order is initialize,
 * joinRoom, then the publish and display calls once the transports exist, and finally leaveRoom
 * and unInitialize.
 */
package rtc.engine;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rkcloud.rtcengine.constants.RKCloudRTCEngineAudio;
import com.rkcloud.rtcengine.constants.RKCloudRTCEngineCamera;
import com.rkcloud.rtcengine.constants.RKCloudRTCEngineResolution;
import com.rkcloud.rtcengine.constants.RKCloudRTCEngineScalingType;
import com.rkcloud.rtcengine.protoo.RKCloudProtocal;
import com.rkcloud.rtcengine.tools.RKCloudPeerConnectionUtils;

import app.conference.RtcManager;
import rtc.engine.core.error.ErrorMessages;
import media.stats.ConsumerInfo;
import media.stats.PeerInfo;
import media.stats.PeerState;
import media.stats.RoomEvent;
import media.stats.RoomParams;
import rtc.engine.core.protocol.ProtocolListener;
import rtc.engine.core.protocol.message.RoomErrorEvent;
import rtc.engine.core.protocol.message.RoomNotification;
import rtc.engine.core.protocol.message.RoomRequest;
import rtc.engine.core.protocol.message.RoomResponse;
import rtc.engine.core.protocol.result.RequestResult;
import rtc.engine.core.util.DeviceUtils;
import rtc.engine.core.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.Consumer;
import org.mediasoup.droid.Device;
import org.mediasoup.droid.Logger;
import org.mediasoup.droid.MediasoupClient;
import org.mediasoup.droid.MediasoupException;
import org.mediasoup.droid.Producer;
import org.mediasoup.droid.RecvTransport;
import org.mediasoup.droid.SendTransport;
import org.mediasoup.droid.Transport;
import org.webrtc.AudioTrack;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * State lives in public fields shared by the public API, the signalling handlers and the lambdas
 * posted to the main and worker handlers. The posted lambdas run outside this object's lock, so
 * fields they write, such as the maps, renderers and tracks, can change between two synchronized
 * calls.
 */
@NBSInstrumented
public final class RtcEngine {
    public final String logTag = "RKCloudRTCEngine";
    /**
     * Read only in enablePublishVideo, when the local camera track is first created. A value set
     * later through setResolution does not change a track that already exists.
     */
    public RKCloudRTCEngineResolution resolution = RKCloudRTCEngineResolution.R240P;

    // 媒体SDK相关的对象
    public Device mediasoupDevice;
    /**
     * Signalling client obtained in initialize. Its listener is the only route by which server
     * messages reach the onRoom* handlers, and unInitialize sets it back to null.
     */
    public RKCloudProtocal protocal;

    /**
     * Created from a createWebRtcTransport response whose extData has "produce" true. The flag
     * below is raised just before creation, and together with receiveTransportCreated it decides
     * when the join step runs.
     */
    public SendTransport sendTransport;
    public boolean sendTransportCreated = false;
    /**
     * One producer per local source: microphone, camera and screen share. The enablePublish*
     * methods treat a non-null value as "already published" and refuse a second start.
     */
    public Producer micProducer;
    public Producer camProducer;
    public Producer deskProducer;

    /**
     * Built from a createWebRtcTransport response whose "produce" flag is false; every remote
     * consumer in onRoomRequest is created on it.
     */
    public RecvTransport receiveTransport;
    public boolean receiveTransportCreated = false;
    /**
     * Set by initialize and cleared at the very start of unInitialize, so most public calls start
     * refusing at once, before the worker teardown has run.
     */
    public boolean initialized = false;
    /**
     * Set synchronously by joinRoom and cleared synchronously by leaveRoom, ahead of their queued
     * worker tasks. The notification and response handlers check it, so messages that arrive after
     * leaveRoom are ignored even while teardown is still pending.
     */
    public boolean joinedRoom = false;
    /**
     * When true, each new audio consumer is paused right after onRoomRequest stores it.
     * muteVideoOnConsume does the same for camera video; screen-share consumers are never paused
     * this way.
     */
    public boolean muteAudioOnConsume = false;
    public boolean muteVideoOnConsume = false;

    /**
     * Capture and track helper obtained in initialize; it creates and closes the camera, screen
     * and microphone captures used by the publish calls and leaveRoom.
     */
    public RKCloudPeerConnectionUtils peerConnectionUtils;

    /**
     * Remote peers keyed by peer id, filled from the join response and from newPeer notifications.
     * Each PeerState holds the current consumer id per media kind, which the mute and unsubscribe
     * calls read.
     */
    public HashMap<String, PeerState> peers = new HashMap<>();
    /**
     * Live consumers keyed by consumer id. Each entry keeps the peer id and a kind of "audio",
     * "video" or "share", so that a consumerClosed notice or a transport close can tell RtcManager
     * which peer media to close.
     */
    public HashMap<String, ConsumerInfo> consumers = new HashMap<>();
    /**
     * Server-side producer ids from produce responses, keyed "audio", "video" or "share". The stop
     * paths of the publish calls look them up; a kind that never got a response yields null.
     */
    public HashMap<String, String> producerIds = new HashMap<>();

    /**
     * Container for the local preview, set by setLocalDisplay; enablePublishVideo refuses to start
     * without it.
     */
    public ViewGroup localViewGroup;
    /**
     * The local preview renderer. It is created once on the first video start and reused from the
     * container's first child on later starts.
     */
    public SurfaceViewRenderer localRenderer;
    /**
     * Scaling for the local renderer, set by setLocalDisplay and null until then. It is applied
     * only when the renderer is created.
     */
    public RendererCommon.ScalingType scalingType = null;
    /**
     * Per remote stream settings keyed "<peerId>-video" or "<peerId>-share", for example
     * "p1-share". setVideoDisplay stores a container and a scaling type under the same key, and
     * newConsumer reads both when the matching track arrives.
     */
    public HashMap<String, RKCloudRTCEngineScalingType> scalingTypes = new HashMap<>();
    public HashMap<String, ViewGroup> displayViews = new HashMap<>();

    /**
     * Filled in initialize and cleared by unInitialize. Whenever a camera type is chosen, the
     * first name in its list is used.
     */
    public HashMap<RKCloudRTCEngineCamera, ArrayList<String>> cameraDevices;// 摄像头设备 <摄像头类型, 设备名称>
    /**
     * Name of the camera the capture uses. It is null until setCameraDevice or the first
     * enablePublishVideo picks one, and leaveRoom resets it to null.
     */
    public String cameraDeviceName;
    /**
     * Parameters from joinRoom: server URL, room and peer ids, token, display name and the publish
     * and subscribe rights that decide which transports are built.
     */
    public RoomParams userInfo;

    public Context appContext;
    /**
     * Main-looper handler for views and listener callbacks, and a worker handler on the thread
     * started in initialize for connection and teardown work. Both are null before the first
     * initialize.
     */
    public Handler mainHandler;
    public Handler workHandler;

    public AudioTrack localAudioTrack;//音频采集轨道
    public VideoTrack localVideoTrack;//视频采集轨道
    public VideoTrack deskVideoTrack;//桌面采集轨道

    /**
     * Process-wide engine returned by getInstance. The public constructor can still make further
     * engines that do not share this state.
     */
    public static RtcEngine instance;
    /**
     * Receives errors and room events. Every call to it from this class is posted to mainHandler.
     */
    public RtcEngineListener listener;

    /**
     * singleton
     */
    public static RtcEngine getInstance(Context appContext) {
        // Lazily creates the engine on first use. Later calls return that first engine and ignore
        // the context passed in.
        if (instance == null) {
            instance = new RtcEngine(appContext);
        }

        return instance;
    }

    /**
     * Keeps only the application context, so the long-lived engine holds no Activity, and
     * initializes the mediasoup client library once for this engine.
     */
    public RtcEngine(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        MediasoupClient.initialize(this.appContext);
    }

    /**
     * 释放资源
     */
    private synchronized void disposeTransportDevice() {
        // Runs on the worker thread from leaveRoom. The created flags are cleared before anything
        // is closed. Each transport is closed only if it is not already closed, then its reference
        // is dropped, and the Device is disposed last, after the transports created from it.
        Logger2.debug(this.logTag, "disposeTransportDevice--enter");

        sendTransportCreated = false;
        if (this.sendTransport != null) {

            if (!this.sendTransport.isClosed()) {
                Logger2.debug(this.logTag, "disposeTransportDevice--execute sendTransport.close()");
                this.sendTransport.close();
            }

            Logger2.debug(this.logTag, "disposeTransportDevice--set sendTransport's value is null, and set sendTransportCreateFlag's value is false.");
            this.sendTransport = null;
        }

        receiveTransportCreated = false;
        if (this.receiveTransport != null) {

            if (!this.receiveTransport.isClosed()) {
                Logger2.debug(this.logTag, "disposeTransportDevice--execute receiveTransport.close()");
                this.receiveTransport.close();
            }

            Logger2.debug(this.logTag, "disposeTransportDevice--set receiveTransport's value is null, and set receiveTransportCreateFlag's value is false.");
            this.receiveTransport = null;
        }

        if (this.mediasoupDevice != null) {
            Logger2.debug(this.logTag, "disposeTransportDevice--execute mediasoupDevice.dispose()");
            this.mediasoupDevice.dispose();
            Logger2.debug(this.logTag, "disposeTransportDevice--set mediasoupDevice's value is null.");
            this.mediasoupDevice = null;
        }
    }

    // 启动入口
    private synchronized void onRoomConnected() {
        Logger2.debug(this.logTag, "onRoomConnected--enter, execute protocal.sendGetRouterRtpCapabilities()");
        // This is the only step taken on connect. The join sequence then moves on only through
        // responses handled in onRoomResponse, beginning with the getRouterRtpCapabilities case.
        this.protocal.e();
    }

    private synchronized void onRoomDisconnected() {
        Logger2.debug(this.logTag, "onRoomDisconnected--enter");

        // A drop before joinRoom or after leaveRoom is not an error. Only a drop during a session
        // tears it down and reports 502.
        if (!this.joinedRoom) {
            Logger2.warn(this.logTag, "onRoomDisconnected--hasn't join room, so return.");
            return;
        }

        Logger2.debug(this.logTag, "onRoomDisconnected--execute leaveRoom(true).");
        // Passing true keeps the caller's display containers and renderers attached, unlike a
        // leave the user asks for.
        this.leaveRoom(true);

        if (this.listener != null)
            mainHandler.post(() ->
                    listener.onError(502, ErrorMessages.getMessage(502)));
    }

    /**
     * Only records which camera to use; the name takes effect the next time the camera track is
     * created, for example in enablePublishVideo. Returns false before initialize or when the type
     * has no list in cameraDevices.
     */
    public boolean setCameraDevice(RKCloudRTCEngineCamera cam) {
        if (!this.initialized) {
            return false;
        }

        Logger2.debug(this.logTag, "setCameraDevices--enter, cameraDeviceName: " + cam);

        boolean isExists = cameraDevices.get(cam) != null;

        if (!isExists) {
            Logger2.warn(this.logTag, "setCameraDevices--cameraDeviceName is not exists");
            return false;
        }

        // The first device listed for the type is chosen, even when the type has several.
        this.cameraDeviceName = cameraDevices.get(cam).get(0);
        return true;
    }

    /**
     * 打开/关闭 SDK 日志
     */
    public void enableSdkLog(boolean isEnable) {
        // Sets the native log level to warnings, then installs a bridge that sends each message to
        // Logger2 by severity. Levels not matched below are dropped.
        if (isEnable) {
            Logger.setLogLevel(Logger.LogLevel.LOG_WARN);
            // mediasoup 的日志转到 Logger2 输出
            Logger.setHandler(new Logger.LogHandlerInterface() {
                @Override
                public void OnLog(Logger.LogLevel logLevel, String tag, String log) {
                    // debug日志
                    if (logLevel == Logger.LogLevel.LOG_DEBUG || logLevel == Logger.LogLevel.LOG_TRACE) {
                        Logger2.debug(tag, log);
                    }
                    // 警告日志
                    else if (logLevel == Logger.LogLevel.LOG_WARN) {
                        Logger2.warn(tag, log);
                    }
                    // 错误日志
                    else if (logLevel == Logger.LogLevel.LOG_ERROR) {
                        Logger2.error(tag, log);
                    }
                }
            });

        } else {
            // Disabling only removes the handler; the log level set earlier stays as it was.
            Logger.setHandler(null);
        }
    }

    /**
     * 获取本设备的音视频设备列表
     */
    public String[] getDeviceNames() {
        // Lists devices through DeviceUtils using the application context; this needs no
        // initialize.
        return DeviceUtils.getDeviceNames(this.appContext);
    }

    /**
     * 语音视频通话销毁方法
     */
    public synchronized void unInitialize() {
        // Returns at once when not initialized. Otherwise the flag is cleared now, so new public
        // calls are refused, and the teardown runs later on the worker thread after any tasks
        // already queued there.
        Logger2.debug(this.logTag, "unInitialize--enter");

        if (!this.initialized) {
            Logger2.warn(this.logTag, "unInitialize--hasn't init, so return.");
            return;
        }

        this.initialized = false;

        this.workHandler.post(() -> {
            // leaveRoom posts its own teardown onto this same worker queue. quitSafely below still
            // delivers messages that are already due, so that task runs after this one finishes.
            if (joinedRoom) {
                Logger2.warn(this.logTag, "unInitialize--execute leaveRoom()");
                leaveRoom();
            }

            Logger2.debug(this.logTag, "unInitialize--execute peerConnectionUtils.dispose()");
            this.peerConnectionUtils.d();

            // Ends the worker thread once due messages are handled. Later posts to this handler do
            // not run, so a new initialize, which starts a fresh thread, is needed before the
            // engine is used again.
            workHandler.getLooper().quitSafely();

            if (this.protocal != null) {
                // The client is dropped so that the next initialize obtains it again through the
                // factory call there.
                if (this.protocal.c()) this.protocal.b();
                this.protocal = null;
            }

            // Emptied here; initialize assigns a fresh map from DeviceUtils.
            this.cameraDevices.clear();
        });
    }

    /**
     * Reached when either transport's connection state becomes "failed". It ends the session as a
     * disconnect-style leave, which keeps the views, and reports 518 for the send transport or 519
     * for the receive transport. Nothing happens when no session is joined, so a failure on a
     * session already left is silent.
     */
    private synchronized void onPortMediaFail(boolean isSendPort) {
        Logger2.debug(this.logTag, "processSendOrReceivedPortMediaFail--enter, isSendPort: " + isSendPort);

        if (!this.joinedRoom) {
            Logger2.warn(this.logTag, "processSendOrReceivedPortMediaFail--hasn't join room, so return.");
            return;
        }

        Logger2.debug(this.logTag, "processSendOrReceivedPortMediaFail--execute leaveRoom(true).");
        this.leaveRoom(true);

        int errorCode = isSendPort ? 518 : 519;

        if (this.listener != null)
            mainHandler.post(() ->
                    listener.onError(errorCode, ErrorMessages.getMessage(errorCode)));
    }

    /**
     * Applies only to consumers created after the call; consumers that already exist keep their
     * state.
     */
    public void setMuteAudioOnConsume(boolean isMute) {
        this.muteAudioOnConsume = isMute;
    }

    /**
     * 离开房间
     *
     * @param isDisconnectLeave 是否断开连接关闭
     * @return true/false
     */
    public synchronized boolean leaveRoom(boolean isDisconnectLeave) {
        // Returns false when not joined. The flag is cleared synchronously, so callers and
        // callbacks see the session as ended at once. Transport, capture and map teardown runs on
        // the worker thread and view release on the main thread. A joinRoom made meanwhile queues
        // its connect behind this teardown on the same worker queue.
        Logger2.warn(this.logTag, "leaveRoom--enter, isDisconnectLeave: " + isDisconnectLeave);

        if (!this.joinedRoom) {
            Logger2.warn(this.logTag, "leaveRoom--no joined room, so return false.");
            return false;
        }

        // Stops the RtcManager polling that the join response started, before the flag changes.
        RtcManager.getInstance().stopPolling();

        this.joinedRoom = false;

        this.workHandler.post(() -> {
            // Transports and the Device are released before the signalling connection, the
            // captures and the producer references.
            disposeTransportDevice();  // 释放资源

            if (this.protocal != null) {
                Logger2.warn(this.logTag, "leaveRoom--execute protocal.disconnectWebsocket()");
                protocal.b();
            }

            Logger2.warn(this.logTag, "leaveRoom--execute peerConnectionUtils's function, contains closeCamareCapture()、closeDeskCapture()、closeAudioCapture().");
            peerConnectionUtils.b();  // closeCamareCapture
            peerConnectionUtils.c();  // closeDeskCapture
            peerConnectionUtils.a();  // closeAudioCapture

            if (this.localAudioTrack != null) {
                Logger2.warn(this.logTag, "leaveRoom--set localAudioTrack's value is null.");
                this.localAudioTrack = null;
            }

            if (this.localVideoTrack != null) {
                Logger2.warn(this.logTag, "leaveRoom--set localVideoTrack's value is null.");
                this.localVideoTrack = null;
            }

            if (this.deskVideoTrack != null) {
                Logger2.warn(this.logTag, "leaveRoom--set deskVideoTrack's value is null.");
                this.deskVideoTrack = null;
            }

            if (this.camProducer != null) {
                this.camProducer.isClosed();

                Logger2.warn(this.logTag, "leaveRoom--set camProducer's value is null.");
                this.camProducer = null;
            }

            if (this.micProducer != null) {
                this.micProducer.isClosed();

                Logger2.warn(this.logTag, "leaveRoom--set micProducer's value is null.");
                this.micProducer = null;
            }

            if (this.deskProducer != null) {
                this.deskProducer.isClosed();

                Logger2.warn(this.logTag, "leaveRoom--set deskProducer's value is null.");
                this.deskProducer = null;
            }

            // The maps are emptied only when this task runs. Until then, notifications for the old
            // session are already filtered out because joinedRoom is false.
            this.producerIds.clear();
            this.consumers.clear();
            this.peers.clear();

            // The publish calls read userInfo without a null check, so they must not be used after
            // leaving until joinRoom sets it again. A joinRoom made before this teardown runs has
            // already set the new one, which stays.
            if (!this.joinedRoom) this.userInfo = null;
            this.cameraDeviceName = null;
        });

        // Runs on the main thread because it touches views. With true (a disconnect) it does
        // nothing, so renderers and display mappings stay in place for the app to reuse or remove.
        this.mainHandler.post(() -> {
            if (!isDisconnectLeave) {
                releaseDisplayView(this.localViewGroup);
                for (ViewGroup viewGroup : this.displayViews.values()) {
                    releaseDisplayView(viewGroup);
                }

                this.localRenderer = null;
                this.displayViews.clear();
                this.scalingTypes.clear();
            }
        });

        return true;
    }

    /**
     * A user-requested leave: it also releases the local and every remote renderer and forgets all
     * display containers and scaling types.
     */
    public synchronized boolean leaveRoom() {
        return leaveRoom(false);
    }

    /**
     * Starts or stops the camera producer. Start checks publish rights, a free producer slot, a
     * loaded Device that can produce video, and a local container. It then reuses or creates the
     * camera track, builds or reuses the preview renderer, centres it in the container, produces
     * the track and registers the producer with RtcManager. Stop closes the producer, disposes the
     * track and preview, and passes the recorded "video" producer id to the signalling client. Any
     * refusal or exception returns false.
     */
    public synchronized boolean enablePublishVideo(boolean isEnable) {
        Logger2.debug(this.logTag, String.format("enablePublishVideo--enter, isEnable: %s", isEnable));

        if (this.userInfo.canPublish() != true) {
            Logger2.warn(this.logTag, "enablePublishVideo--user is not publish media, so return false.");
            return false;
        }

        // Picks a default camera when none was chosen: the first front device, else the first back
        // device, and with no cameras publishing is refused. The choice is kept for later calls,
        // and the stop path also goes through this check.
        if (this.cameraDeviceName == null) {
            Logger2.debug(this.logTag, "enablePublishVideo--do not set camera device, then set it is default.");

            if (this.cameraDevices.isEmpty()) {
                Logger2.warn(this.logTag, "enablePublishVideo--this device has no camera. can not start video, so return false.");
                return false;
            }

            if (this.cameraDevices.containsKey(RKCloudRTCEngineCamera.FRONT)) {
                this.cameraDeviceName = this.cameraDevices.get(RKCloudRTCEngineCamera.FRONT).get(0);
            } else if (this.cameraDevices.containsKey(RKCloudRTCEngineCamera.BACK)) {
                this.cameraDeviceName = this.cameraDevices.get(RKCloudRTCEngineCamera.BACK).get(0);
            } else {
                Logger2.warn(this.logTag, "enablePublishVideo--can not find front or back camera, so return false.");
                return false;
            }
        }

        if (isEnable) {
            if (this.camProducer != null) {
                Logger2.warn(this.logTag, "enablePublishVideo--producer has been started, so return false.");
                return false;
            }

            try {
                // The Device is loaded only after the getRouterRtpCapabilities response, so
                // calling before that point returns false.
                if (this.mediasoupDevice.isLoaded() != true) {
                    Logger2.warn(this.logTag, "enablePublishVideo--mediasoupDevice is not loaded");
                    return false;
                }

                if (!this.mediasoupDevice.canProduce("video")) {
                    Logger2.warn(this.logTag, "enablePublishVideo--cannot produce video, so return false.");
                    return false;
                }

                // An existing track is reused as is. The device name and resolution are applied
                // only when a new track is created, and they must be set before the create call.
                if (this.localVideoTrack == null) {
                    this.peerConnectionUtils.a(this.cameraDeviceName);
                    this.peerConnectionUtils.a(this.resolution);

                    this.localVideoTrack = this.peerConnectionUtils.b(this.appContext, "cam");
                    this.localVideoTrack.setEnabled(true);
                }

                // Checked after the track is created, so a missing container returns false while
                // the new track stays for the next attempt.
                if (this.localViewGroup == null) {
                    Logger2.warn(this.logTag, "enablePublishVideo--has not set localVideoParentViewGroup, so return false.");
                    return false;
                }


                // Start time used by the renderer callback to log how long the first local frame
                // took.
                long enterTime = System.currentTimeMillis();
                Logger2.debug(this.logTag, String.format("enablePublishVideo--do publish, enterTime: %d", enterTime));

                // On the first start a renderer is created and initialized with the shared EGL
                // context. The track sink is attached only in surfaceCreated and removed in
                // surfaceDestroyed, so frames go to the renderer only while its surface exists.
                if (this.localRenderer == null) {
                    this.localRenderer = new SurfaceViewRenderer(this.appContext);
                    this.localRenderer.init(RKCloudPeerConnectionUtils.e(), new RendererCommon.RendererEvents() {
                        @Override
                        public void onFirstFrameRendered() {
                            long duration = (System.currentTimeMillis() - enterTime);
                            Logger2.debug(logTag, String.format("enablePublishVideo--localRender onFirstFrameRendered--enter, duration: %d", duration));

                        }

                        @Override
                        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                            Logger2.debug(logTag, String.format("enablePublishVideo--localRender onFirstFrameRendered--enter, parameters: videoWidth=%s, videoHeight=%s, rotation=%s", videoWidth, videoHeight, rotation));
                        }
                    });
                    // Media overlay z-order keeps the preview above other video surfaces in the
                    // same window; the scaling comes from setLocalDisplay.
                    this.localRenderer.setZOrderMediaOverlay(true);
                    this.localRenderer.setScalingType(this.scalingType);// 设置画面的显示方式

                    this.localRenderer.getHolder().addCallback(new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
                            Logger2.debug(logTag, String.format("enablePublishVideo--localRenderSurfaceView--surfaceCreated--enter, current PeerId: %s, type: video", userInfo.getPeerId()));
                            localVideoTrack.addSink(localRenderer);
                        }

                        @Override
                        public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {

                        }

                        @Override
                        public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
                            Logger2.debug(logTag, String.format("enablePublishVideo--localRenderSurfaceView--surfaceDestroyed--enter, current PeerId: %s, type: video", userInfo.getPeerId()));

                            if (localVideoTrack != null && localRenderer != null)
                                localVideoTrack.removeSink(localRenderer);
                        }
                    });
                } else {
                    // On a repeat start the renderer is taken back from the container's first
                    // child and detached, so the addView below is not given a view that still has
                    // a parent, which Android rejects.
                    this.localRenderer = (SurfaceViewRenderer) this.localViewGroup.getChildAt(0);
                    this.localViewGroup.removeAllViews();
                }

                // 添加到界面
                if (this.localViewGroup instanceof LinearLayout) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 在父容器中居中
                    layoutParams.gravity = Gravity.CENTER;
                    this.localViewGroup.addView(this.localRenderer, layoutParams);
                } else if (this.localViewGroup instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 在父容器中居中
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    this.localViewGroup.addView(this.localRenderer, layoutParams);
                } else {
                    this.localViewGroup.addView(this.localRenderer);
                }

                // The camera track is produced on the send transport and the producer is handed to
                // RtcManager. The server's producer id comes back later in the produce response.
                this.camProducer = this.sendTransport.produce(new Producer.Listener() {
                    @Override
                    public void onTransportClose(Producer producer) {
                        Logger2.warn(logTag, String.format("enablePublishVideo--camProducer onTransportClose--enter, parameters: producerId=%s", producer.getId()));
                    }
                }, this.localVideoTrack, null, null);

                RtcManager.getInstance().setVideoProducer(this.camProducer);
            } catch (Exception e) {
                Logger2.error(this.logTag, "enablePublishVideo--exception, info: " + e.getMessage());
                e.printStackTrace();

                // Any exception disposes the local camera track, so the next start recreates it
                // with the current device and resolution.
                if (this.localVideoTrack != null) {
                    Logger2.error(this.logTag, "enablePublishVideo--exception, because localVideoTrack is not null, so exceute localVideoTrack.dispose()");
                    this.localVideoTrack.dispose();
                    this.localVideoTrack = null;
                }
                return false;
            }
        } else {
            // Stopping is allowed when nothing was published: each step copes with a missing
            // producer or track, and RtcManager is cleared in every case.
            if (this.camProducer != null) {
                Logger2.debug(this.logTag, "enablePublishVideo--execute camProducer.close(), and set camProducer's value is null.");
                this.camProducer.close();
                this.camProducer = null;
            }

            RtcManager.getInstance().clearVideoProducer();

            // The preview sink is detached before the track is disposed.
            if (this.localVideoTrack != null) {
                // 停止本地预览
                this.localVideoTrack.removeSink(this.localRenderer);
                Logger2.debug(this.logTag, "enablePublishVideo--execute localVideoTrack.dispose(), and set localVideoTrack's value is null.");
                this.localVideoTrack.dispose();
                this.localVideoTrack = null;
            }

            // 释放本地视频画面
            releaseDisplayView(this.localViewGroup);
            // Unlike leaveRoom, this release runs on the calling thread rather than being posted
            // to the main thread. Clearing localRenderer makes the next start build a new
            // renderer.
            this.localRenderer = null;

            this.peerConnectionUtils.b();
            // Passes producerIds.get("video"), which is null if no produce response was recorded
            // for camera video.
            this.protocal.c(this.producerIds.get("video"));
        }

        return true;
    }

    // 释放视频流
    private void releaseDisplayView(ViewGroup displayViewGroup) {
        // A null container is a no-op. The first child, if any, is cast to SurfaceViewRenderer, so
        // any other child type makes the cast throw ClassCastException. The renderer is released
        // to free its EGL resources before all children are removed.
        if (displayViewGroup == null) {
            return;
        }

        SurfaceViewRenderer renderer = null;
        if (displayViewGroup.getChildAt(0) != null)
            renderer = (SurfaceViewRenderer) displayViewGroup.getChildAt(0);

        if (renderer != null) {
            renderer.release();
        }

        displayViewGroup.removeAllViews();
    }

    /**
     * 设置本地视频画面显示父容器
     */
    public void setLocalDisplay(ViewGroup localDisplayView, RKCloudRTCEngineScalingType scalingType) {
        // Stores the container that enablePublishVideo needs and maps the engine's scaling enum to
        // the WebRTC one, with null meaning fit. Because the scaling is applied only when the
        // local renderer is created, call this before the first video start.
        this.localViewGroup = localDisplayView;

        if (scalingType != null) {
            switch (scalingType) {
                case SCALE_ASPECT_FIT:
                    this.scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
                    break;
                case SCALE_ASPECT_FILL:
                    this.scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
                    break;
                case SCALE_ASPECT_BALANCED:
                    this.scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
                    break;
            }
        } else {
            this.scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
        }
    }

    public boolean removeDisplayView(String peerId, boolean isDesk) {
        // The key is built the same way as in setVideoDisplay; for example, peer "p1" with isDesk
        // true gives "p1-share".
        String key = String.format("%s-%s", peerId, isDesk ? "share" : "video");
        ViewGroup displayViewGroup = this.displayViews.get(key);

        if (displayViewGroup != null) {
            // The renderer is released later on the main thread, but the map entries are removed
            // now. The method returns true even when no container was registered.
            mainHandler.post(() -> {
                releaseDisplayView(displayViewGroup);
            });

            this.displayViews.remove(key);
            this.scalingTypes.remove(key);
        }

        return true;
    }

    public void setMuteVideoOnConsume(boolean isMute) {
        this.muteVideoOnConsume = isMute;
    }

    /**
     * Every listener call from this class goes through mainHandler, so callbacks run on the main
     * thread.
     */
    public void setListener(RtcEngineListener listener) {
        this.listener = listener;
    }

    public void setResolution(RKCloudRTCEngineResolution resolution) {
        this.resolution = resolution;
    }

    /**
     * 初始化
     */
    public synchronized boolean initialize() {

        // A second call returns true without recreating anything. Otherwise it creates the main
        // and worker handlers, the capture helper and the signalling client with its listener,
        // loads the camera list and resets both consume-mute flags. The worker thread started here
        // is the one unInitialize stops, so each initialize after an unInitialize starts a fresh
        // thread.
        Logger2.debug(this.logTag, "initialize--enter");

        if (this.initialized) {
            Logger2.warn(this.logTag, "initialize--has been inited, so return true.");
            return true;
        }

        this.mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread thread = new HandlerThread("work");
        thread.start();
        this.workHandler = new Handler(thread.getLooper());

        // 连接
        this.peerConnectionUtils = RKCloudPeerConnectionUtils.f(this.appContext);
        this.protocal = RKCloudProtocal.g();
        // The listener only forwards to the private synchronized handlers, so signalling events
        // are serialized with the public API on this object's lock.
        this.protocal.a(new ProtocolListener() {

            @Override
            public void onRoomRequest(RoomRequest request) {
                RtcEngine.this.onRoomRequest(request);
            }

            @Override
            public void onRoomResponse(RoomResponse response) {
                // Device and JSON failures from a response are logged here and not passed on; the
                // listener gets no error for them.
                try {
                    RtcEngine.this.onRoomResponse(response);
                } catch (MediasoupException e) {
                    e.printStackTrace();
                    Logger2.error(logTag, "initialize--RKCloudProtocalClientEvent--onResponse--execute exception 1, info:" + e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger2.error(logTag, "initialize--RKCloudProtocalClientEvent--onResponse--execute exception 2, info:" + e.getMessage());
                }
            }

            @Override
            public void onRoomError(RoomErrorEvent roomErrorEvent) {
                RtcEngine.this.onRoomError(roomErrorEvent);
            }

            @Override
            public void onRoomNotification(RoomNotification roomNotification) {
                RtcEngine.this.onRoomNotification(roomNotification);
            }

            @Override
            public void onConnected(boolean isConnected) {
                // The boolean argument is ignored; each connected event leads to onRoomConnected.
                RtcEngine.this.onRoomConnected();
            }

            @Override
            public void onDisconnected() {
                RtcEngine.this.onRoomDisconnected();
            }
        });


        // 初始化媒体信息，摄像头类型，设备列表等
        this.cameraDevices = DeviceUtils.getCameraDevices(this.appContext);
        this.muteAudioOnConsume = false;
        this.muteVideoOnConsume = false;
        this.initialized = true;
        return this.initialized;
    }

    // sfu同步信息到本设备
    private synchronized void onRoomNotification(RoomNotification roomNotification) {
        // Notifications are dropped while no session is joined, including any still arriving after
        // leaveRoom.
        if (!this.joinedRoom) {
            Logger2.warn(this.logTag, "onRoomNotification--hasn't join room, so return.");
            return;
        }

        // 踢人通知
        if (roomNotification.getMethod().equals("peerKicked")) {
            // Kick notices are handled before the switch. Cause "RepeatLogin" maps to state
            // "repeatLogin" and "banned" to "beKickedOut"; any other cause sends no event. The
            // kicked peer stays in peers.
            String cause = roomNotification.getData().optString("cause");
            String peerId = roomNotification.getData().optString("peerId");
            String optPeerId = roomNotification.getData().optString("optPeerId");

            Logger2.debug(logTag, String.format("onRoomNotification--enter, method[%s], cause[%s]", "peerKicked", cause));

            String state = null;

            if ("RepeatLogin".equals(cause)) {
                state = "repeatLogin";
            } else if ("banned".equals(cause)) {
                state = "beKickedOut";
            }

            if (state != null && this.listener != null) {
                RoomEvent roomEvent = new RoomEvent(peerId, null, state);
                roomEvent.setOptPeerId(optPeerId);
                mainHandler.post(() -> listener.onRoomEvent(roomEvent));
            }

            return;
        }

        switch (roomNotification.getMethod()) {
            case "peerClosed": {
                String peerId = roomNotification.getData().optString("peerId");

                Logger2.debug(this.logTag, String.format("onRoomNotification--enter, method[%s], peerId[%s]", "peerClosed", peerId));

                // Unknown peers are ignored. The peer is removed from peers at once, while its
                // "-share" and "-video" containers are looked up now and released on the main
                // thread.
                PeerState peerState = this.peers.get(peerId);

                if (peerState == null) {
                    Logger2.warn(this.logTag, String.format("onRoomNotification--method[%s], can't find peerId[%s] object, so return.", "peerClosed", peerId));
                    break;
                }

                String displayName = peerState.getDisplayName();

                RoomEvent roomEvent = new RoomEvent(peerId, displayName, "Leave");
                this.peers.remove(peerId);

                String shareKey = String.format("%s-%s", peerId, "share");
                String videoKey = String.format("%s-%s", peerId, "video");
                ViewGroup sharedViewGroup = this.displayViews.get(shareKey);
                ViewGroup videoViewGroup = this.displayViews.get(videoKey);

                if (this.listener != null) {
                    // The release and the map removals for this peer happen only when a listener
                    // is set, and the Leave event follows them in the same main-thread task.
                    mainHandler.post(() -> {
                        if (sharedViewGroup != null) {
                            releaseDisplayView(sharedViewGroup);
                            this.displayViews.remove(shareKey);
                            this.scalingTypes.remove(shareKey);
                        }

                        if (videoViewGroup != null) {
                            releaseDisplayView(videoViewGroup);
                            this.displayViews.remove(videoKey);
                            this.scalingTypes.remove(videoKey);
                        }

                        this.listener.onRoomEvent(roomEvent);
                    });
                }

                break;
            }
            case "newPeer": {
                String peerId = roomNotification.getData().optString("id");
                String displayName = roomNotification.getData().optString("displayName");

                Logger2.debug(this.logTag, String.format("onRoomNotification--enter, method[%s], peerId[%s], displayName[%s]", "newPeer", peerId, displayName));

                // A duplicate newPeer for a known id is ignored, so the existing PeerState and its
                // consumer ids survive.
                if (this.peers.containsKey(peerId)) {
                    Logger2.warn(this.logTag, String.format("onRoomNotification--method[%s], peers has contain peerId[%s], so return.", "newPeer", peerId));
                    break;
                }

                // The new PeerState has no consumer ids; they arrive later through newConsumer
                // requests.
                RoomEvent roomEvent = new RoomEvent(peerId, displayName, "Join");

                PeerState peerState = new PeerState(peerId, displayName);
                this.peers.put(peerId, peerState);

                if (this.listener != null)
                    mainHandler.post(() -> listener.onRoomEvent(roomEvent));

                break;
            }
            case "activeSpeaker": {
                JSONObject obj = roomNotification.getData();
                String peerId = obj.optString("peerId");

                // optString gives "" for a missing key, and a JSON null is read as the text
                // "null"; either means no speaker, and handling stops.
                if (peerId.equals("") || peerId.equals("null"))
                    return;

                // The raw volume is converted by DeviceUtils before it reaches the listener.
                int volume = obj.optInt("volume");
                int value = DeviceUtils.convertVolume(volume);

                mainHandler.post(() -> {
                    if (this.listener != null)
                        listener.onActiveSpeaker(peerId, value);
                });

                break;
            }
            case "newProducer": {
                JSONObject obj = roomNotification.getData();
                String kind = obj.optString("type");
                String peerId = obj.optString("peerId");
                String displayName = obj.optString("displayName");

                PeerState peerState = peers.get(peerId);
                if (peerState == null) {
                    Logger2.warn(this.logTag, String.format("onRoomNotification--method[%s], can't find peerId[%s] object, so return.", "newProducer", peerId));
                    break;
                }

                // The kind is mapped to 0, 1 or 2 and then to an event name; for example, type
                // "share" gives 2 and "PublishVideoShare". An unknown kind gives an empty event
                // type, which is still sent. PeerState is not updated here.
                int kindValue;
                switch (kind) {
                    case "audio":
                        kindValue = 0;
                        break;
                    case "video":
                        kindValue = 1;
                        break;
                    case "share":
                        kindValue = 2;
                        break;
                    default:
                        kindValue = -1;
                        break;
                }

                String eventType = "";
                switch (kindValue) {
                    case 0:
                        eventType = "PublishAudio";
                        break;
                    case 1:
                        eventType = "PublishVideoCamera";
                        break;
                    case 2:
                        eventType = "PublishVideoShare";
                        break;
                }

                Logger2.debug(this.logTag, String.format("onRoomNotification--enter, method[%s], type[%s], state[%s], peerId[%s], displayName[%s]", "newProducer", kind, eventType, peerId, displayName));

                RoomEvent roomEvent = new RoomEvent(peerId, displayName, eventType);

                if (this.listener != null)
                    mainHandler.post(() -> listener.onRoomEvent(roomEvent));

                break;
            }
            case "producerClosed": {
                String peerId = roomNotification.getData().optString("peerId");
                String kind = roomNotification.getData().optString("type");

                String eventType = "";
                // Unknown peers are ignored. For a known peer, the consumer id of that kind is set
                // to "", so the mute and unsubscribe calls treat that kind as not consumed.
                PeerState peerState = peers.get(peerId);

                if (peerState == null) {
                    Logger2.warn(this.logTag, String.format("onRoomNotification--method[%s], can't find peerId[%s] object, so return.", "producerClosed", peerId));
                    break;
                }

                int type;
                switch (kind) {

                    case "audio":
                        eventType = "UnPublishAudio";
                        type = 0;

                        peerState.setAudioState("");
                        peerState.setAudioConsumerId("");
                        break;
                    case "video":
                        eventType = "UnPublishVideoCamera";
                        type = 1;

                        peerState.setVideoState("");
                        peerState.setVideoConsumerId("");
                        break;
                    case "share":
                        eventType = "UnPublishVideoShare";
                        type = 2;

                        peerState.setShareState("");
                        peerState.setShareConsumerId("");
                        break;
                    default:
                        type = -1;
                        break;
                }

                // video or share
                if (type == 1 || type == 2) {
                    // Only video kinds have display containers; the key is "<peerId>-<kind>", for
                    // example "p1-video". The release is posted to the main thread, but the map
                    // entries go now.
                    String videoViewKey = peerId + "-" + kind;
                    ViewGroup remoteDisplayView = this.displayViews.get(videoViewKey);

                    if (remoteDisplayView != null) {
                        mainHandler.post(() -> releaseDisplayView(remoteDisplayView));
                    }

                    String key = String.format("%s-%s", peerId, kind);
                    this.displayViews.remove(key);
                    this.scalingTypes.remove(key);
                }

                Logger2.debug(this.logTag, String.format("onRoomNotification--enter, method[%s], type[%s], state[%s], peerId[%s]", "producerClosed", kind, eventType, peerId));

                RoomEvent roomEvent = new RoomEvent(peerId, peerState.getDisplayName(), eventType);
                // Sent for every known peer; an unknown kind gives an empty event type.
                mainHandler.post(() -> {
                    if (this.listener != null)
                        this.listener.onRoomEvent(roomEvent);
                });

                break;
            }
            case "consumerClosed": {
                String consumerId = roomNotification.getData().optString("consumerId");
                // consumerId移除
                ConsumerInfo consumerInfo = consumers.get(consumerId);
                // Only consumers recorded by newConsumer are known, and an unknown id is ignored.
                // RtcManager is told to close that peer's media of the stored kind before the
                // entry is removed.
                if (consumerInfo != null) {
                    if (consumerInfo.getConsumer() == null) {
                        Logger2.warn(this.logTag, String.format("onRoomNotification--method[%s], can't find consumerId[%s] object, so return.", "consumerClosed", consumerId));
                        break;
                    }

                    RtcManager.getInstance().closePeerMedia(consumerInfo.getPeerId(), consumerInfo.getKind());
                    Logger2.debug(this.logTag, String.format("onRoomNotification--enter, method[%s], consumerId[%s]", "consumerClosed", consumerId));
                    consumers.remove(consumerId);
                }

                break;
            }
            case "consumerPaused":
                Logger2.debug(this.logTag, String.format("onRoomNotification--enter, method[%s], notification[%s]", "consumerPaused", roomNotification));
                break;
            case "consumerResumed":
                Logger2.debug(this.logTag, String.format("onRoomNotification--enter, method[%s], notification[%s]", "consumerResumed", roomNotification));
                break;
            case "consumerScore":
                Logger2.debug(this.logTag, String.format("onRoomNotification--enter, method[%s], notification[%s]", "consumerScore", roomNotification));
                break;
            default: {
                // downlinkBwe is left out of the log; every other unhandled method is logged with
                // its notification.
                if (!roomNotification.getMethod().equals("downlinkBwe"))
                    Logger2.debug(this.logTag, String.format("onRoomNotification--enter default, method[%s], notification[%s]", roomNotification.getMethod(), roomNotification));

                break;
            }
        }

    }

    /**
     * Sends one of two signalling requests, chosen by isMute, for the peer's camera-video consumer
     * and returns whether the result equals RequestResult.SUCCESS. It refuses when not
     * initialized, when the id is null or empty, when the peer is unknown, or when the peer has no
     * video consumer. Screen-share consumers are not touched.
     */
    public synchronized boolean muteConsumerVideo(String peerId, boolean isMute) {
        Logger2.debug(this.logTag, String.format("muteConsumerVideo--enter, parameters: memberId=%s, isMute=%s", peerId, isMute));

        if (!this.initialized) {
            Logger2.warn(this.logTag, "muteConsumerVideo--RTC SDK has not init, so return false.");
            return false;
        }

        if (peerId == null || peerId.isEmpty()) {
            Logger2.warn(this.logTag, "muteConsumerVideo--params is empty, so return false.");
            return false;
        }

        PeerState peerState = this.peers.get(peerId);
        if (peerState == null) {
            Logger2.warn(this.logTag, "muteConsumerVideo--can't find peer object, so return false, peerId: " + peerId);
            return false;
        }

        String consumerId = peerState.getVideoConsumerId();
        if (consumerId == null || consumerId.isEmpty()) {
            Logger2.warn(this.logTag, "muteConsumerVideo--peer object's videoConsumerId is null, so return false, peerId: " + peerId);
            return false;
        }

        int result;
        if (isMute) {
            result = this.protocal.d(consumerId);
        } else {
            result = this.protocal.g(consumerId);
        }
        Logger2.warn(this.logTag, String.format("muteConsumerVideo--execute sendPauseConsumer() or sendResumeConsumer(), memberId: %s, consumerId: %s, isMute: %s, result: %s", peerId, consumerId, isMute, result));

        return result == RequestResult.SUCCESS;
    }

    /**
     * Turns a failed signalling request into a listener error. A failure in join,
     * getRouterRtpCapabilities, createWebRtcTransport or connectWebRtcTransport ends the session
     * like a disconnect and reports 503. Failed produce and closeProducer report a code per kind,
     * and video whose appData has a "share" key counts as share. For example, produce with kind
     * "video" and appData {"share":true} gives 506. restartIce gives 517; other methods report
     * nothing.
     */
    private synchronized void onRoomError(RoomErrorEvent roomErrorEvent) {
        Logger2.warn(this.logTag, String.format("onRoomError--enter, method[%s], responseId[%s], errorCode[%s], errorReason[%s], extData[%s]", roomErrorEvent.getMethod(), roomErrorEvent.getResponseId(),
                roomErrorEvent.getErrorCode(), roomErrorEvent.getErrorReason(), roomErrorEvent.getExtData()));

        String kind;
        // 0 means there is nothing to report; it also stays 0 for produce or closeProducer with an
        // unknown kind.
        int errorCode = 0;
        JSONObject extData = roomErrorEvent.getExtData();

        switch (roomErrorEvent.getMethod()) {
            case "join":
            case "getRouterRtpCapabilities":
            case "createWebRtcTransport":
            case "connectWebRtcTransport":
                Logger2.warn(this.logTag, "onRoomError--execute leaveRoom(true)");
                this.leaveRoom(true);
                errorCode = 503;
                break;
            case "produce":
                kind = extData.optString("kind");
                if (extData.optString("kind").equals("video") &&
                        extData.has("appData") &&
                        extData.optJSONObject("appData").has("share"))
                    kind = "share";
                switch (kind) {
                    case "audio":
                        errorCode = 504;
                        break;
                    case "video":
                        errorCode = 505;
                        break;
                    case "share":
                        errorCode = 506;
                        break;
                }
                break;
            case "closeProducer":
                kind = extData.optString("kind");
                if (extData.optString("kind").equals("video") &&
                        extData.has("appData") &&
                        extData.optJSONObject("appData").has("share"))
                    kind = "share";
                switch (kind) {
                    case "audio":
                        errorCode = 507;
                        break;
                    case "video":
                        errorCode = 508;
                        break;
                    case "share":
                        errorCode = 515;
                        break;
                }
                break;
            case "restartIce":
                errorCode = 517;
                break;
            default:
                break;
        }

        if (this.listener != null && errorCode != 0) {
            // Copied into an effectively final local so the lambda can capture it.
            int code = errorCode;
            mainHandler.post(() ->
                    listener.onError(code, ErrorMessages.getMessage(code)));
        }
    }

    /**
     * Moves the join sequence forward from server responses and records producer ids. Responses
     * are ignored while no session is joined. Device and JSON exceptions propagate to the listener
     * wrapper in initialize, which logs them.
     */
    private synchronized void onRoomResponse(RoomResponse response) throws MediasoupException, JSONException {
        if (!this.joinedRoom) {
            Logger2.warn(this.logTag, "onRoomResponse--hasn't join room, so return.");
            return;
        }

        JSONObject data = response.getData();
        JSONObject extData = response.getExtData();
        JSONArray peersArray;
        JSONObject obj;
        JSONObject streamObj;
        ArrayList<PeerInfo> peerInfos;
        PeerInfo peerInfo;
        String displayName;
        String device;
        String peerId;

        switch (response.getMethod()) {
            case "getRouterRtpCapabilities":
                Logger2.debug(this.logTag, String.format("onRoomResponse--enter, method[%s], data[%s]", response.getMethod(), data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString()));

                // A fresh Device is loaded with the router's RTP capabilities; it must be loaded
                // before any transport is created or canProduce is asked.
                this.mediasoupDevice = new Device();
                this.mediasoupDevice.load(data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString());

                // Without userInfo the Device is loaded but no further step is taken.
                if (this.userInfo == null) {
                    Logger2.debug(this.logTag, String.format("onRoomResponse--method[%s], current userInfo is null, so return.", "getRouterRtpCapabilities"));
                    break;
                }

                // The two calls differ only in the second argument, true for the publish right and
                // false for the subscribe right. The createWebRtcTransport case below tells the
                // transports apart by a "produce" flag in the same way.
                if (this.userInfo.canPublish()) this.protocal.a(false, true);
                if (this.userInfo.canSubscribe()) this.protocal.a(false, false);

                break;
            case "createWebRtcTransport":

                String id = data.optString("id");
                String iceParameters = data.optString("iceParameters");
                String iceCandidates = data.optString("iceCandidates");
                String dtlsParameters = data.optString("dtlsParameters");
                // true builds the send transport and false the receive transport, and each is
                // handed to RtcManager. The receive transport also gets the whole response data as
                // its last argument.
                boolean isProducer = response.getExtData().optBoolean("produce");

                if (isProducer) {
                    this.sendTransportCreated = true;
                    this.sendTransport = this.mediasoupDevice.createSendTransport(sendTransportListener, id, iceParameters, iceCandidates, dtlsParameters);
                    RtcManager.getInstance().setSendTransport(this.sendTransport);
                } else {
                    this.receiveTransportCreated = true;
                    this.receiveTransport = this.mediasoupDevice.createRecvTransport(recvTransportListener, id, iceParameters, iceCandidates, dtlsParameters, response.getData() instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(response.getData()) : response.getData().toString());
                    RtcManager.getInstance().setRecvTransport(this.receiveTransport);
                }

                Logger2.debug(this.logTag, String.format("onRoomResponse--enter, method[%s], isProducer: %s, isReceiver: %s, id: %s, iceParameters: %s, iceCandidates: %s, dtlsParameters: %s, data: %s", response.getMethod(), this.sendTransportCreated,
                        this.receiveTransportCreated, id, iceParameters, iceCandidates, dtlsParameters, (response.getData() instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(response.getData()) : response.getData().toString())));

                // A role the user does not have counts as ready. Example: for a subscribe-only
                // user sendReady stays true, so the step below runs on the receive transport's
                // response alone. A user with both roles reaches it only on the second of the two
                // responses.
                boolean sendReady = true;
                boolean receiveReady = true;

                if (this.userInfo.canPublish())
                    sendReady = this.sendTransportCreated;

                if (this.userInfo.canSubscribe())
                    receiveReady = this.receiveTransportCreated;

                // 初始化完成后，才会发送加入请求
                if (sendReady && receiveReady) {
                    JSONObject rtpCapabilities;
                    try {
                        // The loaded Device's RTP capabilities are parsed back into JSON and
                        // passed with the display name and the "android" label. A parse failure is
                        // logged and the call is skipped.
                        rtpCapabilities = new JSONObject(this.mediasoupDevice.getRtpCapabilities());
                        this.protocal.a(this.userInfo.getDisplayName(), "android", rtpCapabilities);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger2.error(logTag, String.format("onRoomResponse--method[%s], execute protocal.sendJoin() exception, info: %s", "createWebRtcTransport", e.getMessage()));
                    }
                }

                break;
            case "connectWebRtcTransport":
                Logger2.debug(this.logTag, String.format("onRoomResponse--method[%s], data[%s], extData[%s]", response.getMethod(), data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), extData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(extData) : extData.toString()));
                break;
            case "join":

                Logger2.debug(this.logTag, String.format("onRoomResponse--method[%s], data[%s], extData[%s]", response.getMethod(), data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), extData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(extData) : extData.toString()));

                // Each listed peer gets a new PeerState, replacing any entry with the same id, and
                // a PeerInfo whose audio, video and share flags default to false when "stream" is
                // missing. The whole list goes to the listener in a single onPeersJoined call.
                peersArray = response.getData().optJSONArray("peers");
                peerInfos = new ArrayList<>();

                for (int i = 0; i < peersArray.length(); i++) {

                    obj = peersArray.optJSONObject(i);
                    displayName = obj.optString("displayName");
                    device = obj.optString("device");
                    streamObj = obj.optJSONObject("stream");
                    peerId = obj.optString("id");

                    boolean video = false;
                    boolean audio = false;
                    boolean share = false;

                    if (streamObj != null) {
                        audio = streamObj.optBoolean("audio");
                        video = streamObj.optBoolean("video");
                        share = streamObj.optBoolean("share");
                    }

                    peerInfo = new PeerInfo(peerId, displayName, device, audio, video, share);

                    peerInfos.add(peerInfo);
                    this.peers.put(peerId, new PeerState(peerId, displayName));
                }

                if (this.listener != null)
                    mainHandler.post(() -> listener.onPeersJoined(peerInfos));

                // Our own media is reported under our peer id once polling starts.
                RtcManager.getInstance().setLocalPeerId(userInfo.getPeerId());
                RtcManager.getInstance().startPolling();

                break;
            case "produce":
                // Producer ids are stored by kind, and video flagged share in appData is stored as
                // "share". For example, kind "video" with appData {"share":true} and id "x" sets
                // producerIds["share"] to "x". A later produce of the same kind overwrites the id.
                String publishId = response.getData().optString("id");
                String type = extData.optString("kind");

                // 判断桌面共享的
                if (extData.optString("kind").equals("video") &&
                        extData.has("appData") &&
                        extData.optJSONObject("appData").has("share"))
                    type = "share";

                Logger2.debug(this.logTag, String.format("onRoomResponse--enter, method[%s], publishId[%s], type[%s]", "produce", publishId, type));

                this.producerIds.put(type, publishId);
                break;
            case "closeProducer":
                Logger2.debug(this.logTag, String.format("onRoomResponse--method[%s], data[%s], extData[%s]", response.getMethod(), data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), extData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(extData) : extData.toString()));
                break;
            case "pauseProducer":
                Logger2.debug(this.logTag, String.format("onRoomResponse--method[%s], data[%s], extData[%s]", response.getMethod(), data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), extData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(extData) : extData.toString()));
                break;
            case "resumeProducer":
                Logger2.debug(this.logTag, String.format("onRoomResponse--method[%s], data[%s], extData[%s]", response.getMethod(), data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), extData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(extData) : extData.toString()));
                break;
            case "consumer":
                Logger2.debug(this.logTag, String.format("onRoomResponse--method[%s], data[%s], extData[%s]", response.getMethod(), data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), extData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(extData) : extData.toString()));
                break;
            case "closeConsumer":
                Logger2.debug(this.logTag, String.format("onRoomResponse--method[%s], data[%s], extData[%s]", response.getMethod(), data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), extData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(extData) : extData.toString()));
                break;
            case "pauseConsumer":
                Logger2.debug(this.logTag, String.format("onRoomResponse--method[%s], data[%s], extData[%s]", response.getMethod(), data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), extData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(extData) : extData.toString()));
                break;
            case "resumeConsumer":
                Logger2.debug(this.logTag, String.format("onRoomResponse--method[%s], data[%s], extData[%s]", response.getMethod(), data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), extData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(extData) : extData.toString()));
                break;
            case "restartIce":
                Logger2.debug(this.logTag, String.format("onRoomResponse--method[%s], data[%s], extData[%s]", response.getMethod(), data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), extData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(extData) : extData.toString()));

                // Both transports are restarted with the same ICE parameters taken from the
                // response data.
                this.sendTransport.restartIce(data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString());
                this.receiveTransport.restartIce(data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString());

                break;
            default:
                Logger2.debug(this.logTag, String.format("onRoomResponse--enter default, method[%s], data[%s], extData[%s]", response.getMethod(), data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), extData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(extData) : extData.toString()));
                break;

        }
    }

    // 处理媒体SDK的请求
    private synchronized void onRoomRequest(RoomRequest request) {
        // Handles requests the server sends to this client; only newConsumer is answered, and
        // other methods are ignored. enterTime is passed to the remote renderer events for timing
        // the first frame.
        long enterTime = System.currentTimeMillis();

        switch (request.getMethod()) {

            case "newConsumer":
                Logger2.debug(this.logTag, String.format("onRoomRequest--enter, method[%s], request[%s], enterTime[%d]", "newConsumer", request.toString(), enterTime));

                // The reply codes: 403 without subscribe rights, 404 for an unknown peer, 500 on a
                // mediasoup failure. Success is answered with RequestResult.SUCCESS right after
                // the consumer is created, before any view is attached.
                if (!this.userInfo.canSubscribe()) {
                    Logger2.warn(this.logTag, String.format("onRoomRequest--method[%s], user isn't subscript, so return.", "newConsumer"));
                    protocal.a(request.getRequestId(), 403, "I do not want to consume for android");
                    break;
                }

                try {
                    String peerId = request.getPeerId();
                    String consumerId = request.getConsumerId();
                    String producerId = request.getProducerId();
                    String type = request.getKind();
                    JSONObject rtpParameters = request.getRtpParameters();
                    JSONObject appData = request.getAppData();

                    PeerState peer = this.peers.get(peerId);

                    if (peer == null) {
                        Logger2.warn(this.logTag, String.format("onRoomRequest--method[%s], can't find peer[%s] object, so return. ", "newConsumer", peerId));
                        protocal.a(request.getRequestId(), 404, "unknown peer " + peerId);
                        break;
                    }

                    // If the receive transport closes before a consumerClosed notice arrives, the
                    // close listener tells RtcManager to close the peer's media and drops the
                    // entry from consumers.
                    Consumer consumer = this.receiveTransport.consume(new Consumer.Listener() {
                        @Override
                        public void onTransportClose(Consumer consumer) {
                            Logger2.warn(logTag, String.format("onRoomRequest--onTransportClose--enter, parameters: id=%s, kind=%s, appData=%s", consumer.getId(), consumer.getKind(), consumer.getAppData()));

                            ConsumerInfo info = consumers.get(consumer.getId());
                            if (info != null) {
                                RtcManager.getInstance().closePeerMedia(info.getPeerId(), info.getKind());
                            }

                            consumers.remove(consumer.getId());
                        }
                    }, consumerId, producerId, type, rtpParameters instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(rtpParameters) : rtpParameters.toString(), appData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(appData) : appData.toString());

                    protocal.a(request.getRequestId(), RequestResult.SUCCESS, "");

                    // A video consumer whose appData has a "share" key is treated as screen share.
                    // For example, kind "video" with appData {"share":true} gives "share", so the
                    // container looked up is "<peerId>-share".
                    String kind = type.equals("video") && appData.has("share") ? "share" : type;

                    consumers.put(consumerId, new ConsumerInfo(peerId, kind, consumer));

                    // The consumer id is stored on the peer per kind before any pause. The mute
                    // calls read the id back from PeerState, so muting first would find no
                    // consumer.
                    switch (kind) {
                        case "audio":
                            peer.setAudioState("PublishAudio");
                            peer.setAudioConsumerId(consumerId);

                            if (this.muteAudioOnConsume)
                                muteConsumerAudio(peerId, true);

                            break;
                        case "video":
                            peer.setVideoState("PublishVideoCamera");
                            peer.setVideoConsumerId(consumerId);

                            if (this.muteVideoOnConsume)
                                muteConsumerVideo(peerId, true);

                            break;
                        case "share":
                            peer.setShareState("PublishVideoShare");
                            peer.setShareConsumerId(consumerId);
                            break;
                        default:
                            break;
                    }

                    // RtcManager receives every consumer, audio included, under the peer id and
                    // resolved kind.
                    RtcManager.getInstance().addConsumer(peerId, kind, consumer);

                    if (kind.equals("video") || kind.equals("share")) {
                        // Rendering is set up on the main thread. A new renderer is made for each
                        // video or share consumer, and it is released unused when no container is
                        // registered for its key, so setVideoDisplay must come before the consumer
                        // arrives for the stream to be shown.
                        VideoTrack remoteVideoTrack = (VideoTrack) consumer.getTrack();

                        mainHandler.post(() -> {
                            SurfaceViewRenderer remoteRenderer = new SurfaceViewRenderer(this.appContext);
                            remoteRenderer.setZOrderMediaOverlay(true);
                            String scaleKey = String.format("%s-%s", peerId, kind);
                            RKCloudRTCEngineScalingType rtcScalingType = this.scalingTypes.get(scaleKey);
                            // Fit is the default when nothing is stored for the key;
                            // setVideoDisplay stores fill and setVideoDisplayScaled stores the
                            // caller's choice.
                            RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;

                            if (rtcScalingType != null) {
                                switch (rtcScalingType) {
                                    case SCALE_ASPECT_FIT:
                                        scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
                                        break;
                                    case SCALE_ASPECT_FILL:
                                        scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
                                        break;
                                    case SCALE_ASPECT_BALANCED:
                                        scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
                                        break;
                                }
                            }
                            remoteRenderer.setScalingType(scalingType);// 设置画面的显示方式

                            // The renderer uses the shared EGL context. The surface callback gets
                            // the track and renderer, so frames are attached to the renderer's
                            // surface through that callback.
                            remoteRenderer.init(RKCloudPeerConnectionUtils.e(), new RemoteRendererEvents(this, enterTime, peerId, producerId, kind));

                            // 添加回调函数
                            remoteRenderer.getHolder().addCallback(new RemoteSurfaceCallback(this, peerId, kind, remoteVideoTrack, remoteRenderer));

                            remoteRenderer.setEnabled(true);

                            // 添加到界面
                            ViewGroup remoteDisplayView = this.displayViews.get(peerId + "-" + kind);

                            if (remoteDisplayView == null) {
                                Logger2.warn(this.logTag, String.format("onRoomRequest--method[%s], can't find peer[%s]'s displayView object.", "newConsumer", peerId));
                                remoteRenderer.release();
                                return;
                            }

                            // The container holds one renderer; any earlier one is released and
                            // detached first.
                            releaseDisplayView(remoteDisplayView);

                            // 添加到界面
                            if (remoteDisplayView instanceof LinearLayout) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                // 在父容器中居中
                                layoutParams.gravity = Gravity.CENTER;
                                remoteDisplayView.addView(remoteRenderer, layoutParams);
                            } else if (remoteDisplayView instanceof RelativeLayout) {
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                // 在父容器中居中
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                remoteDisplayView.addView(remoteRenderer, layoutParams);
                            } else {
                                remoteDisplayView.addView(remoteRenderer);
                            }
                        });
                    }

                } catch (MediasoupException e) {
                    e.printStackTrace();
                    Logger2.error(logTag, "onRoomRequest--method[newConsumer], exceute exception, info:" + e.getMessage());
                    protocal.a(request.getRequestId(), 500, "" + e.getMessage());
                }

                break;
            default:
                break;
        }
    }

    /**
     * 加入房间
     */
    public synchronized boolean joinRoom(RoomParams userInfo) {

        // Refuses when not initialized or already joined. It stores userInfo, builds
        // "<serverUrl>/?roomId=r&peerId=p&token=t" from its fields, and queues the connect on the
        // worker thread. joinedRoom is set at once, so true means the attempt was queued, not that
        // the room was entered.
        Logger2.debug(this.logTag, "joinRoom--enter");

        if (!this.initialized) {
            Logger2.warn(this.logTag, "joinRoom--RTC SDK has not init, so return false.");
            return false;
        }

        if (this.joinedRoom) {
            Logger2.warn(this.logTag, "joinRoom--has join room, so return false.");
            return false;
        }

        this.userInfo = userInfo;

        StringBuffer sb = new StringBuffer();
        sb.append(userInfo.getServerUrl()).append("/?roomId=").append(userInfo.getRoomId()).append("&peerId=").append(userInfo.getPeerId()).append("&token=").append(userInfo.getToken());
        String url = sb.toString();

        this.workHandler.post(() -> {
            this.protocal.a(url);
        });

        this.joinedRoom = true;
        return true;
    }

    /**
     * 切换摄像头
     */
    public synchronized boolean changeCamera(RKCloudRTCEngineCamera cam) {

        // Refuses when not initialized, not joined, no camera was chosen yet, or no camera
        // producer exists, and returns true when the requested type's first device is already in
        // use. Failures in the rebuild branch post error 516 and return false.
        Logger2.debug(this.logTag, "changeCamera--enter, camera: " + cam);

        if (!this.initialized) {
            Logger2.warn(this.logTag, "changeCamera--RTC SDK has not init, so return false.");
            return false;
        }

        if (!this.joinedRoom) {
            Logger2.warn(this.logTag, "changeCamera--no joined room, so return false.");
            return false;
        }

        if (this.cameraDeviceName == null) {
            Logger2.warn(this.logTag, "changeCamera--cameraDeviceName is null, can not set camera device, so return false.");
            return false;
        }

        // 前置硬件和设置的一样，
        if (this.cameraDevices.get(cam).get(0) == this.cameraDeviceName) {
            Logger2.warn(this.logTag, "changeCamera--device is not change, so return true.");
            return true;
        }

        if (this.camProducer == null) {
            Logger2.warn(this.logTag, "changeCamera--camProducer is null, so return false.");
            return false;
        }

        // 前后摄像头都只有一个时，使用切换摄像头，反之，则使用停止再开启
        if (this.cameraDevices.get(RKCloudRTCEngineCamera.FRONT) != null && this.cameraDevices.get(RKCloudRTCEngineCamera.FRONT).size() <= 1 &&
                this.cameraDevices.get(RKCloudRTCEngineCamera.BACK) != null && this.cameraDevices.get(RKCloudRTCEngineCamera.BACK).size() <= 1) {
            // 切换摄像头
            this.workHandler.post(() -> {
                // Example: exactly one front and one back camera take this branch, which hands a
                // CameraSwitchCallback to the capture helper on the worker thread. Two back
                // cameras, or a missing list for either type, take the rebuild branch below.
                this.peerConnectionUtils.a(new CameraSwitchCallback(this, cam));

            });
        } else {
            // 停止再开启

            try {
                // Rebuild branch: the helper gets the requested device name, then the camera
                // capture is rebuilt on the calling thread.
                this.peerConnectionUtils.a(this.cameraDevices.get(cam).get(0));
                this.peerConnectionUtils.b();

                // The old track is detached from the preview and disposed before the new one is
                // created. The same renderer is then attached to the new track, so the preview
                // continues without changing views.
                this.localVideoTrack.removeSink(this.localRenderer);
                this.localVideoTrack.dispose();
                this.localVideoTrack = this.peerConnectionUtils.b(this.appContext, "cam");
                this.localVideoTrack.setEnabled(true);

                // 设置新的预览
                this.localVideoTrack.addSink(this.localRenderer);

                // 设置为新的媒体流
                this.camProducer.replaceTrack(this.localVideoTrack);

                // The stored name changes only after replaceTrack succeeds, so a failure keeps the
                // previous name.
                this.cameraDeviceName = this.cameraDevices.get(cam).get(0);
            } catch (MediasoupException e) {
                Logger2.error(this.logTag, "changeCamera----1 change camera exception, info:" + e.getMessage());
                e.printStackTrace();

                if (this.listener != null) {
                    mainHandler.post(() -> {
                        this.listener.onError(516, ErrorMessages.getMessage(516));
                    });
                }

                return false;
            } catch (Exception e) {
                Logger2.error(this.logTag, "changeCamera----2 change camera exception, info:" + e.getMessage());
                e.printStackTrace();

                if (this.listener != null) {
                    mainHandler.post(() -> {
                        this.listener.onError(516, ErrorMessages.getMessage(516));
                    });
                }

                return false;
            }
        }

        return true;
    }

    public synchronized void setOrSwitchSpeaker(RKCloudRTCEngineAudio rtcEngineAudio) {

        Logger2.debug(this.logTag, "setOrSwitchSpeaker--enter, audio: " + rtcEngineAudio);

        // Routes playback by AudioManager mode and flags. PHONE turns off Bluetooth SCO and the
        // speaker so audio goes to the earpiece; SPEAKER sets communication mode and turns the
        // speaker on; BLUETOOTH starts SCO in communication mode with the speaker off.
        AudioManager audioManager = (AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE);

        switch (rtcEngineAudio) {

            // 切换到听筒播放
            case PHONE:
                audioManager.stopBluetoothSco();//关闭蓝牙
                audioManager.setSpeakerphoneOn(false);

                // 检查当前设备系统版本不低于apiLever 11
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
                break;

            // 切换到扬声器播放
            case SPEAKER:

                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);

                // 打开扬声器免提
                audioManager.setSpeakerphoneOn(true);
                break;

            case BLUETOOTH:
                // 设置模式
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // Bluetooth SCO starts asynchronously on Android, so routing to the headset takes
                // effect only once the SCO link is up.
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                audioManager.setSpeakerphoneOn(false);

                break;

        }
    }

    /**
     * 显示收到的流媒体
     */
    public synchronized boolean setVideoDisplay(ViewGroup displayView, String memberId, String type) {
        // Records which container shows a remote peer's "video" or "share" stream, under key
        // "<memberId>-<type>" with fill scaling. The renderer is built only when the matching
        // consumer arrives in onRoomRequest. A repeat call replaces the earlier entry; an empty id
        // or any other type returns false.
        Logger2.debug(this.logTag, String.format("setVideoDisPlay--enter, parameters: memberId=%s,type=%s", memberId, type));

        if (!this.initialized) {
            Logger2.warn(this.logTag, "setVideoDisPlay--RTC SDK has not init, so return false.");
            return false;
        }

        if (memberId.isEmpty() || (!type.equals("video") && !type.equals("share"))) {
            Logger2.warn(this.logTag, "setVideoDisPlay--params is error, so return false.");
            return false;
        }

        String key = String.format("%s-%s", memberId, type);
        this.displayViews.put(key, displayView);
        this.scalingTypes.put(key, RKCloudRTCEngineScalingType.SCALE_ASPECT_FILL);

        return true;
    }

    /**
     * Same as setVideoDisplay but stores the caller's scaling; a null scaling falls back to fit
     * when the renderer is built.
     */
    public synchronized boolean setVideoDisplayScaled(ViewGroup displayView, String memberId, String type, RKCloudRTCEngineScalingType rtcScalingType) {
        Logger2.debug(this.logTag, String.format("setVideoDisPlay--enter, parameters: memberId=%s, type=%s, RKCloudRTCEngineScalingType=%s ", memberId, type, rtcScalingType));

        if (!this.initialized) {
            Logger2.warn(this.logTag, "setVideoDisPlay--RTC SDK has not init, so return false.");
            return false;
        }

        if (memberId.isEmpty() || (!type.equals("video") && !type.equals("share"))) {
            Logger2.warn(this.logTag, "setVideoDisPlay--params is error, so return false.");
            return false;
        }

        String key = String.format("%s-%s", memberId, type);
        this.displayViews.put(key, displayView);
        this.scalingTypes.put(key, rtcScalingType);

        return true;
    }

    /**
     * 开启/关闭音频发布
     */
    public synchronized boolean enablePublishAudio(boolean isStart) {

        // Start checks publish rights, a free mic slot, a loaded Device that can produce audio,
        // and a send transport. It reuses or creates the microphone track, produces it and
        // registers the producer with RtcManager; a MediasoupException disposes the track and
        // returns false. Stop closes whichever producer and track exist, closes the capture, and
        // passes the recorded "audio" producer id, null if none, to the signalling client.
        Logger2.debug(this.logTag, "enablePublishAudio--enter, isEnable=" + isStart);

        if (this.userInfo.canPublish() != true) {
            Logger2.warn(this.logTag, "enablePublishAudio--user is not publish media, so return false.");
            return false;
        }

        if (isStart) {
            try {
                if (this.micProducer != null) {
                    Logger2.warn(this.logTag, "enablePublishAudio--audio has been started, so return false.");
                    return false;
                }

                if (this.mediasoupDevice.isLoaded() != true) {
                    Logger2.warn(this.logTag, "enablePublishAudio--mediasoupDevice has not loaded, so return false.");
                    return false;
                }

                if (!this.mediasoupDevice.canProduce("audio")) {
                    Logger2.warn(this.logTag, "enablePublishAudio--cannot produce audio, so return false.");
                    return false;
                }

                if (this.sendTransport == null) {
                    Logger2.warn(this.logTag, "enablePublishAudio--SendTransport hasn't ready, so return false.");
                    return false;
                }

                if (this.localAudioTrack == null) {
                    Logger2.debug(this.logTag, "enablePublishAudio--localAudioTrack is null, so execute createAudioTrace().");

                    this.localAudioTrack = this.peerConnectionUtils.a(this.appContext, "mic");
                    this.localAudioTrack.setEnabled(true);
                }

                micProducer = sendTransport.produce(new Producer.Listener() {
                    @Override
                    public void onTransportClose(Producer producer) {
                        Logger2.warn(logTag, "enablePublishAudio--onTransportClose--enter");
                    }
                }, this.localAudioTrack, null, null);

                RtcManager.getInstance().setAudioProducer(this.micProducer);

                Logger2.debug(this.logTag, String.format("enablePublishAudio--micProducer id=%s", micProducer.getId()));
            } catch (MediasoupException e) {
                e.printStackTrace();

                Logger2.error(this.logTag, "enablePublishAudio--exception, info: " + e.getMessage());

                if (this.localAudioTrack != null) {
                    Logger2.error(this.logTag, "enablePublishAudio--exception, because localAudioTrack is not null, so execute localAudioTrack.dispose()");
                    this.localAudioTrack.dispose();
                    this.localAudioTrack = null;
                }
                return false;
            }
        } else {
            if (this.micProducer != null) {
                Logger2.debug(this.logTag, "enablePublishAudio--execute micProducer.close(), and set micProducer's value is null.");
                this.micProducer.close();
                this.micProducer = null;

                // Cleared only when a producer existed, unlike the video and share stop paths,
                // which clear RtcManager in every case.
                RtcManager.getInstance().clearAudioProducer();
            }

            if (this.localAudioTrack != null) {
                Logger2.debug(this.logTag, "enablePublishAudio--execute localAudioTrack.dispose(), and set localAudioTrack's value is null.");
                this.localAudioTrack.dispose();
                this.localAudioTrack = null;
            }

            // 关闭采集
            Logger2.debug(this.logTag, "enablePublishAudio--execute peerConnectionUtils.closeAudioCapture().");
            this.peerConnectionUtils.a();

            // 关闭协议
            Logger2.debug(this.logTag, "enablePublishAudio--execute protocal.sendCloseProducer().");
            this.protocal.c(this.producerIds.get("audio"));
        }

        return true;
    }

    /**
     * 开启/关闭桌面共享发布
     */
    public synchronized boolean enablePublishDesktop(boolean isPublish, Intent resultData, RKCloudRTCEngineResolution deskResolution) {
        // Start needs the screen-capture result Intent, publish rights, a free share slot and a
        // loaded Device that can produce video. The producer is tagged with appData
        // {"share":true}, which is how produce responses, produce errors and remote consumers tell
        // share from camera video. Stop closes the producer and capture and passes the recorded
        // "share" producer id to the signalling client.
        Logger2.debug(this.logTag, "enablePublishDesktop--enter, parameters: isEnable=" + isPublish);

        if (this.userInfo.canPublish() != true) {
            Logger2.warn(this.logTag, "enablePublishDesktop--user is not publish media, so return false.");
            return false;
        }

        if (isPublish) {

            // 传递的resultData不能为空
            if (resultData == null) {
                Logger2.warn(this.logTag, "enablePublishDesktop--intent is null, so return false.");
                return false;
            }

            if (this.deskProducer != null) {
                Logger2.warn(this.logTag, "enablePublishDesktop--producer has been started, so return false.");
                return false;
            }

            try {
                if (this.mediasoupDevice.isLoaded() != true) {
                    Logger2.warn(this.logTag, "enablePublishDesktop--mediasoupDevice is not loaded, so return false.");
                    return false;
                }

                if (!this.mediasoupDevice.canProduce("video")) {
                    Logger2.warn(this.logTag, "enablePublishDesktop--cannot produce video, so return false.");
                    return false;
                }

                if (this.deskVideoTrack == null) {
                    Logger2.warn(this.logTag, "enablePublishDesktop--deskVideoTrack is null, so execute peerConnectionUtils.createDeskVideoTrack().");
                    // deskResolution applies only when the track is created; an existing track is
                    // reused as is.
                    this.deskVideoTrack = this.peerConnectionUtils.a(resultData, deskResolution);
                    this.deskVideoTrack.setEnabled(true);
                }

                JSONObject appData = new JSONObject();
                try {
                    appData.put("share", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this.deskProducer = this.sendTransport.produce(new Producer.Listener() {
                    @Override
                    public void onTransportClose(Producer producer) {
                        Logger2.warn(logTag, "enablePublishDesktop--onTransportClose--enter, producerId: " + producer.getId());
                    }
                }, this.deskVideoTrack, null, null, appData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(appData) : appData.toString());

                RtcManager.getInstance().setShareProducer(this.deskProducer);
            } catch (MediasoupException e) {
                e.printStackTrace();

                Logger2.error(this.logTag, "enablePublishDesktop--exception, info: " + e.getMessage());

                if (this.deskVideoTrack != null) {
                    Logger2.error(this.logTag, "enablePublishDesktop--exception, execute deskVideoTrack.dispose(), and set deskVideoTrack is null.");
                    this.deskVideoTrack.dispose();
                    this.deskVideoTrack = null;
                }
                return false;
            }
        } else {
            if (this.deskProducer != null) {
                Logger2.warn(this.logTag, "enablePublishDesktop--execute deskProducer.close(), and set deskProducer's value is null.");
                this.deskProducer.close();
                this.deskProducer = null;
            }

            RtcManager.getInstance().clearShareProducer();

            Logger2.debug(this.logTag, "enablePublishDesktop--execute peerConnectionUtils.closeDeskCapture().");
            this.peerConnectionUtils.c();

            if (this.deskVideoTrack != null) {
                Logger2.debug(this.logTag, "enablePublishDesktop--set deskVideoTrack's value is null.");
                this.deskVideoTrack = null;
            }

            this.protocal.c(this.producerIds.get("share"));
        }

        return true;
    }

    public synchronized boolean enableSubscribeAudio(boolean isSubscribe, String peerId) {
        // Subscribe passes the one-element array [{"peerId": id, "type": "audio"}] to the
        // signalling client without checking that the peer is known. Unsubscribe needs the peer's
        // current audio consumer id and passes only that. true means the call was made, not that
        // the server accepted it.
        Logger2.debug(this.logTag, String.format("enableSubscribeAudio--enter, parameters: isEnable=%s, memberId=%s", isSubscribe, peerId));

        if (!this.initialized) {
            Logger2.warn(this.logTag, "enableSubscribeAudio--RTC SDK has not init, so return false.");
            return false;
        }

        if (peerId.isEmpty()) {
            Logger2.warn(this.logTag, "enableSubscribeAudio--params is error, so return false.");
            return false;
        }

        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();

        try {
            obj.put("peerId", peerId);
            obj.put("type", "audio");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        array.put(obj);

        if (isSubscribe) {
            this.protocal.a(array);
        } else {

            PeerState peer = this.peers.get(peerId);

            if (peer == null) {
                Logger2.warn(this.logTag, "enableSubscribeAudio--can't find peer object, so return false, peerId: " + peerId);
                return false;
            }

            String consumerId = peer.getAudioConsumerId();

            if (consumerId == null || consumerId.isEmpty()) {
                Logger2.warn(this.logTag, "enableSubscribeAudio--can't find consumerId, so return false.");
                return false;
            }

            Logger2.debug(this.logTag, "enableSubscribeAudio--execute protocal.sendCloseConsumer().");
            this.protocal.b(consumerId);
        }

        return true;
    }

    public synchronized boolean enableSubscribeVideo(boolean isSubscribe, String peerId, String mediaType) {
        // Same as enableSubscribeAudio for "video" or "share". On unsubscribe the type picks the
        // consumer id; for example, "share" reads getShareConsumerId.
        Logger2.debug(this.logTag, String.format("enableSubscribeVideo--enter, parameters: isEnable=%s, memberId=%s, type=%s", isSubscribe, peerId, mediaType));

        if (!this.initialized) {
            Logger2.warn(this.logTag, "enableSubscribeVideo--RTC SDK has not init, so return false.");
            return false;
        }

        if (peerId.isEmpty() || (!mediaType.equals("video") && !mediaType.equals("share"))) {
            Logger2.warn(this.logTag, "enableSubscribeVideo--params is error, so return false.");
            return false;
        }

        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();

        try {
            obj.put("peerId", peerId);
            obj.put("type", mediaType);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        array.put(obj);

        if (isSubscribe) {
            this.protocal.a(array);
        } else {

            PeerState peer = this.peers.get(peerId);

            if (peer == null) {
                Logger2.warn(this.logTag, "enableSubscribeVideo--can't find peer object, so return false, peerId: " + peerId);
                return false;
            }

            String consumerId = null;
            if (mediaType.equals("video")) {
                consumerId = peer.getVideoConsumerId();
            } else {
                consumerId = peer.getShareConsumerId();
            }

            if (consumerId == null || consumerId.isEmpty()) {
                Logger2.warn(this.logTag, "enableSubscribeVideo--can't find consumerId, so return false.");
                return false;
            }

            Logger2.debug(this.logTag, "enableSubscribeVideo--execute protocal.sendCloseConsumer().");
            this.protocal.b(consumerId);
        }

        return true;
    }

    /**
     * 暂停/恢复远端音频
     */
    public synchronized boolean muteConsumerAudio(String memberId, boolean isMute) {
        // Audio counterpart of muteConsumerVideo. newConsumer calls it while already holding this
        // object's lock, which works because Java monitors are reentrant.
        Logger2.debug(this.logTag, String.format("muteConsumerAudio--enter, parameters: memberId=%s, isMute=%s", memberId, isMute));

        if (!this.initialized) {
            Logger2.warn(this.logTag, "muteConsumerAudio--RTC SDK has not init, so return false.");
            return false;
        }

        if (memberId == null || memberId.isEmpty()) {
            Logger2.warn(this.logTag, "muteConsumerAudio--params is empty, so return false.");
            return false;
        }

        PeerState peer = peers.get(memberId);

        if (peer == null) {
            Logger2.warn(this.logTag, "muteConsumerAudio--can't find peer object, so return false, peerId: " + memberId);
            return false;
        }

        String consumerId = peer.getAudioConsumerId();

        if (consumerId == null || consumerId.isEmpty()) {
            Logger2.warn(this.logTag, "muteConsumerAudio--peer object's audioConsumerId is null, so return false, peerId: " + memberId);
            return false;
        }

        int result;
        if (isMute) {
            result = this.protocal.d(consumerId);
        } else {
            result = this.protocal.g(consumerId);
        }
        Logger2.warn(this.logTag, String.format("muteConsumerAudio--execute sendPauseConsumer() or sendResumeConsumer(), memberId: %s, consumerId: %s, isMute: %s, result: %s", memberId, consumerId, isMute, result));

        return result == RequestResult.SUCCESS;
    }

    /**
     * Callbacks from the native send transport. onConnect passes its DTLS parameters to the
     * signalling client with role "produce", and a "failed" connection state ends the session
     * through onPortMediaFail with 518.
     */
    public SendTransport.Listener sendTransportListener = new SendTransport.Listener() {
        @Override
        public void onConnect(Transport transport, String dtlsParameters) {

            try {
                Logger2.debug(logTag, String.format("sendTransportListener--onConnect--enter, parameters: transportId=%s," +
                                "dtlsParameters=%s," +
                                "type=%s",
                        transport.getId(), NBSJSONObjectInstrumentation.toString(new JSONObject(dtlsParameters)), "produce"));

                protocal.a(transport.getId(), new JSONObject(dtlsParameters), "produce");
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.error(logTag, "sendTransportListener--onConnect, execute protocal.sendConnectWebRtcTransport() exception, info: " + e.getMessage());
            }
        }

        @Override
        public void onConnectionStateChange(Transport transport, String connectionState) {
            Logger2.debug(logTag, String.format("sendTransportListener--onConnectionStateChange--enter: transportId=%s, connectionState=%s", transport.getId(), connectionState));

            if (connectionState.equals("failed"))
                onPortMediaFail(true);
        }

        @Override
        public String onProduce(
                Transport transport, String kind, String rtpParameters, String appData) {

            try {
                Logger2.debug(logTag, String.format("sendTransportListener--onProduce--enter, parameters: transportId=%s, kind=%s, rtpParameters=%s, appData=%s", transport.getId(), kind, NBSJSONObjectInstrumentation.toString(new JSONObject(rtpParameters)), NBSJSONObjectInstrumentation.toString(new JSONObject(appData))));

                protocal.a(transport.getId(), kind, new JSONObject(rtpParameters), new JSONObject(appData));
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.error(logTag, "sendTransportListener--onProduce, execute protocal.sendProduce() exception, info: " + e.getMessage());
            }

            // The value returned is the transport id; the server-side producer id is recorded
            // separately when the produce response reaches onRoomResponse.
            return transport.getId();
        }
    };

    /**
     * Receive-side counterpart: onConnect passes the DTLS parameters with role "consume", and a
     * "failed" state reports 519.
     */
    public RecvTransport.Listener recvTransportListener = new RecvTransport.Listener() {
        @Override
        public void onConnect(Transport transport, String dtlsParameters) {
            try {
                Logger2.debug(logTag, String.format("receiveTransportListener--onConnect--enter, parameters: transportId=%s, dtlsParameters=%s, type=%s", transport.getId(), NBSJSONObjectInstrumentation.toString(new JSONObject(dtlsParameters)), "consume"));

                protocal.a(transport.getId(), new JSONObject(dtlsParameters), "consume");
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.error(logTag, "receiveTransportListener--onConnect, execute protocal.sendConnectWebRtcTransport() exception, info: " + e.getMessage());
            }
        }

        @Override
        public void onConnectionStateChange(Transport transport, String connectionState) {
            Logger2.debug(logTag, String.format("receiveTransportListener--onConnectionStateChange--enter, parameters: transportId=%s, connectionState=%s", transport.getId(), connectionState));

            if (connectionState.equals("failed"))
                onPortMediaFail(false);
        }
    };
}
