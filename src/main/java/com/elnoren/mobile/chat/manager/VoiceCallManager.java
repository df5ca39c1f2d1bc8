/*
 * Runs one voice call at a time as a singleton: obtain creates it, and release clears it one
 * second after teardown. prepareCall sets the peer and the direction. startCall then takes the
 * wake lock, registers listeners and receivers, plays the ring tone and opens VoiceCallActivity.
 * An outgoing call first asks the server whether the peer supports RTC, then dials through the RTC
 * controller or the Hyphenate call manager. Call-state callbacks, timers and user actions move the
 * inherited callingState and post EventBus events for the UI, and ending paths write a chat tip
 * where one applies before calling release.
 */
package com.elnoren.mobile.chat.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elnoren.mobile.AppApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatMessageTip;
import com.elnoren.mobile.chat.bean.ClientInfoBean;
import com.elnoren.mobile.chat.rtc.EaseCallKit;
import com.elnoren.mobile.chat.rtc.base.EaseCallEndReason;
import com.elnoren.mobile.chat.rtc.base.EaseCallType;
import com.elnoren.mobile.chat.rtc.base.InsertMessageType;
import com.elnoren.mobile.chat.ui.VoiceCallActivity;
import com.elnoren.mobile.chat.widget.FloatVoiceCallView;
import com.elnoren.mobile.common.NotificationChannelInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TData;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EmCallManager;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;

import lib.app.base.check.NetworkChecker;
import modules.app.base.net.ApiClient;
import app.mobile.core.toast.ToastHelper;
import modules.app.common.log.AppLogger;
import modules.app.main.chat.api.ClientInfoApi;
import lib.app.mobile.chat.audio.CallAudioHelper;
import lib.app.mobile.chat.event.CallConnectedEvent;
import lib.app.mobile.chat.event.CallDurationEvent;
import lib.app.mobile.chat.event.CallStateChangedEvent;
import lib.app.mobile.chat.event.CallTipEvent;
import lib.app.mobile.chat.event.ContactLoadedEvent;
import lib.app.mobile.chat.helper.CallMessageHelper;
import lib.app.mobile.chat.helper.CallStatusHolder;
import lib.app.mobile.chat.rtc.RtcCallController;
import lib.app.mobile.chat.rtc.callback.EaseCallListener;
import lib.app.mobile.chat.rtc.callback.RtcChannelInfo;
import lib.app.mobile.chat.rtc.callback.TokenCallback;
import lib.app.mobile.chat.rtc.command.CallCancelMessage;
import lib.app.mobile.chat.rtc.command.CallInviteInfo;
import lib.app.mobile.chat.rtc.command.RtcCallCommand;
import lib.app.mobile.chat.rtc.constant.CallEndReason;
import lib.app.mobile.media.BluetoothScoHelper;
import lib.app.mobile.media.processor.AudioProcessor;
import app.core.contacts.data.dao.ContactDao;
import app.contacts.pick.ContactLoader;
import app.common.json.GsonProvider;
import lib.support.task.ContactCallback;
import app.common.core.util.DisplayUtils;
import app.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields such as callingState, username, incomingCall, callId, context, audioManager, mediaPlayer,
 * callPending and callStateListener are inherited. The class registers itself as the proximity
 * sensor listener while a call runs.
 */
public class VoiceCallManager extends CallManager implements SensorEventListener {

    private static final String TAG = "VoiceCallManager";

    /**
     * 通知ID
     */
    public static int notificationId = 242;

    /**
     * Static, so the wake lock is created once and reused across call instances. startCall
     * acquires it when it is not held, and release lets it go.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * 是否释放了依赖的资源
     */
    boolean released;

    /**
     * 电话状态监听器
     */
    private PhoneStateListener phoneStateListener;

    /**
     * Set by obtain and cleared one second after release runs its teardown. The network-check
     * runnable and release compare against it, so a stale instance does nothing.
     */
    private static VoiceCallManager instance;

    //用于计算通话时长
    private Timer durationTimer;
    /**
     * Zero from startCall until the call is accepted. startDurationTimer then sets it to
     * wall-clock time, and getCallDurationMillis measures from it.
     */
    private long callStartTime;

    private NotificationManager notificationManager;
    private ContactPersonInfo contactPerson;
    /**
     * Guards startCall and enableRtc against a second entry. Set in startCall and cleared at the
     * top of release, before release's own guard.
     */
    private boolean callInProgress;
    private String callUuid;

    /**
     * True while a 30-second network-check runnable is pending, so repeated NETWORK_DISCONNECTED
     * reports do not post it again.
     */
    private boolean networkUnstable;

    /**
     * Adds a state callback that also carries the peer user name; the inherited onCallStateChanged
     * is left empty.
     */
    public abstract class CallStateListenerBase implements EMCallStateChangeListener {
        public abstract void onCallStateUpdate(String username, EMCallStateChangeListener.CallState callState, EMCallStateChangeListener.CallError error);

        @Override
        public void onCallStateChanged(EMCallStateChangeListener.CallState callState, EMCallStateChangeListener.CallError error) {
        }
    }

    /**
     * Maps each reported call state to callingState changes and UI events. Work for accept and
     * disconnect is posted to the handler rather than done inline.
     */
    private class CallStateListener extends CallStateListenerBase {
        @Override
        public void onCallStateUpdate(String username, EMCallStateChangeListener.CallState callState, EMCallStateChangeListener.CallError error) {
            // Nothing is handled while no peer user name is set, for example before prepareCall.
            if (TextUtils.isEmpty(VoiceCallManager.this.username)) {
                AppLogger.getInstance().getLogger().i(TAG, "onCallStateChanged username is null return");
                return;
            }
            AppLogger.getInstance().i(TAG, VoiceCallManager.this.username + " ==== callState:" + callState.toString() + ";CallError:" + error.toString());
            switch (callState) {
                case CONNECTING:
                    callingState = CallingState.CONNECTING;
                    EventBus.getDefault().post(new CallStateChangedEvent());
                    break;
                case CONNECTED:
                    callConnected = true;
                    callingState = CallingState.CONNECTED;
                    EventBus.getDefault().post(new CallStateChangedEvent());
                    break;
                // Acceptance cancels both the 58/60-second hang-up timeout and the no-answer tip
                // thread before the handler moves the call to IN_CALL.
                case ACCEPTED:
                    if (handler != null) {
                        handler.removeCallbacks(timeoutRunnable);
                    }
                    if (noAnswerThread != null && !noAnswerThread.isInterrupted()) {
                        noAnswerThread.interrupt();
                    }
                    if (handler != null) {
                        handler.post(new AcceptedRunnable());
                    }
                    break;
                case DISCONNECTED:
                    // A local hang-up, refuse or timeout has already written its own tip and
                    // started release, so the disconnect is not processed a second time.
                    if (hungUp) {
                        return;
                    }
                    if (handler != null) {
                        handler.post(new DisconnectedRunnable(error));
                    }
                    break;
                case NETWORK_DISCONNECTED:  //网络断开
                    // Only a drop during an active call arms the 30-second check. The runnable is
                    // posted once until NETWORK_UNSTABLE or NETWORK_NORMAL clears the flag, while
                    // the warning tip is shown on every report.
                    if(callingState == CallingState.IN_CALL){
                        if(!networkUnstable){
                            if (handler != null) {
                                handler.postDelayed(networkCheckRunnable, 30 * 1000);
                            }
                            networkUnstable = true;
                        }
                        EventBus.getDefault().post(new CallTipEvent(R.string.message_network_unstable, View.VISIBLE));
                    }
                    break;
                case NETWORK_UNSTABLE:  //网络不稳定
                    // Any reported recovery cancels the pending 30-second hang-up. An unstable
                    // network keeps the warning visible; a normal one hides it.
                    if (handler != null) {
                        handler.removeCallbacks(networkCheckRunnable);
                    }
                    networkUnstable = false;
                    EventBus.getDefault().post(new CallTipEvent(R.string.message_network_unstable, View.VISIBLE));
                    break;
                case NETWORK_NORMAL:  //网络正常
                    if (handler != null) {
                        handler.removeCallbacks(networkCheckRunnable);
                    }
                    networkUnstable = false;
                    EventBus.getDefault().post(new CallTipEvent(0, View.GONE));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the manager. Accept, disconnect, retries and the final teardown step all run
     * through it.
     */
    private Handler handler = new Handler();
    /**
     * Uptime in milliseconds when the ring tone last started. The headset receiver compares it
     * with uptime to ignore plug events in the first 2 seconds.
     */
    private long ringStartTime = 0;

    /**
     * 网络断开30秒后，仍未恢复，则停止通话
     */
    private Runnable networkCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only while this is still the live singleton and release has not unregistered
            // the receivers. It sets hungUp so a later DISCONNECTED state is ignored, writes the
            // interruption tips, ends the Hyphenate call and releases.
            if(!receiverUnregistered && VoiceCallManager.getInstance() == VoiceCallManager.this){
                hungUp = true;
                showMessage(VoiceCallManager.this,  "网络状态不佳，通话已中断");
                callingState = CallingState.DISCONNNECTED;
                showStatusMessage(VoiceCallManager.this, "通话中断 " + getFormattedDuration());
                EventBus.getDefault().post(new CallStateChangedEvent());
                try {
                    EMClient.getInstance().callManager().endCall();
                } catch (EMNoActiveCallException e) {
                    e.printStackTrace();
                }
                release();
            }
        }
    };

    /**
     * Sets up offline push for the Hyphenate call manager and looks up the proximity sensor.
     * Listeners and receivers are registered later, by startCall.
     */
    public VoiceCallManager(Context context) {
        super(context);
        initPushProvider();

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    /**
     * Null before obtain and again from one second after release.
     */
    public static VoiceCallManager getInstance() {
        return instance;
    }

    public static boolean isActive() {
        return instance != null;
    }

    /**
     * Creates the singleton on first use. On later calls the context argument is ignored, and
     * during the second after release the old, released instance is still returned.
     */
    public static VoiceCallManager obtain(Context c) {
        if (instance == null) {
            instance = new VoiceCallManager(c);
        }
        return instance;
    }

    /**
     * Hands the message to sendMessageWithCallFlag with the call flag false.
     */
    public static void sendMessage(EMMessage emMessage) {
        sendMessageWithCallFlag(emMessage, false);
    }

    /**
     * A fresh listener is created per call and added to the Hyphenate call manager. startCall
     * calls this once per call.
     */
    private void registerCallStateListener() {
        callStateListener = new CallStateListener();
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    /**
     * 发起拨打电话
     */
    private void startCallFlow() {
        // Outgoing calls dial only after the client-info request answers. Incoming calls just arm
        // the 60-second hang-up, which answerCall cancels on the non-RTC path.
        AppLogger.getInstance().d("makeVoiceCall.. " + "isInComingCall = " + incomingCall);
        if (!incomingCall) { //非来电
            this.requestClientInfo();
        } else {
            startTimeout(60000); //来电60秒未接听则挂断
        }
    }

    /**
     * Schedules hangupWhenNoResponse through the single timeoutRunnable instance, so
     * removeCallbacks in the ACCEPTED case, cancelTimeout and release can cancel any pending one.
     */
    private void startTimeout(long delayMillis) {
        if (handler != null) {
            handler.postDelayed(timeoutRunnable, delayMillis);
        }
    }

    /**
     * Writes the busy status tip and shows a toast. It then sends the peer an online-only CMD
     * message carrying the busy end reason.
     */
    private void sendBusyMessage() {
        showStatusMessage(this,  "对方忙线中");
        ToastUtils.show(context, R.string.the_other_is_busy);
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("CMD_CALL_END_REASON_BUSY");
        cmdMsg.addBody(cmdBody);
        cmdMsg.setTo(username);
        cmdMsg.setChatType(EMMessage.ChatType.Chat);
        cmdBody.deliverOnlineOnly(true);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * Shared step when either side reaches the accepted state: stops the ring, resets audio and
     * starts the once-a-second duration clock from now.
     */
    private void onCallConnected() {
        AppLogger.getInstance().d("onCallConnected..");
        stopMediaPlayer();
        CallAudioHelper.resetAudio();
        startDurationTimer();
    }

    /**
     * A cellular call going off-hook ends this call. While connecting, only hangupCall runs.
     * During an active call the peer also gets a type-7 tip and an other-app end command 100 ms
     * later, queued after hangupCall has posted its release. Other states are left alone.
     */
    private void onPhoneCallStarted() {
        if (callingState == CallingState.CONNECTING || callingState == CallingState.CONNECTED) {
            hangupCall();
            return;
        }
        if (callingState == CallingState.IN_CALL) {
            hangupCall();
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //向对方发送通话结束提示
                        ChatMessageTip messageTip = new ChatMessageTip();
                        messageTip.setType(7);
                        sendTipMessage(messageTip, username);

                        ToastUtils.showText(context, "通话结束");
                        sendOtherAppEndCmd(username);
                    }
                }, 100);
            }
        }
    }

    /**
     * Only the OFFHOOK state acts. release unregisters the listener with LISTEN_NONE, and a
     * registration failure is only printed.
     */
    private void listenPhoneState() {
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:// 电话呼入
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:// 电话结束
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:// 电话接通
                        onPhoneCallStarted();
                        break;
                }
            }
        };
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any earlier timer and restarts the clock. It then posts a formatted duration
     * immediately and every second after that, from the Timer's own background thread.
     */
    private void startDurationTimer() {
        if (durationTimer != null) {
            durationTimer.cancel();
        }

        callStartTime = System.currentTimeMillis();
        durationTimer = new Timer();
        durationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new CallDurationEvent(getFormattedDuration()));
            }
        }, 0, 1000);
    }

    /**
     * Runs from the client-info callback. On the RTC path the channel id is the own puid, an
     * underscore and the peer puid: 1001 and 2002 give 1001_2002. Both paths then arm the
     * 20-second tip thread and a 58-second timeout. A Hyphenate service that is not ready returns
     * before either is armed.
     */
    private void doCall() {
        AppLogger.getInstance().d("toCall..." + username);
        if (isRtcSupported()) {
            // 监听通话回调
            EaseCallKit.getInstance().addListener(callListener);

            EaseCallKit.getInstance().startSingleCall(EaseCallType.getfrom(0), username, null);
            String myPuid = AccountManager.getInstance().getAccount().getPuid();
            startRtcCall(myPuid + "_" + (contactPerson != null ? contactPerson.getPuid() : ""), true, false);
        } else {
            try {
                EMClient.getInstance().callManager().makeVoiceCall(username);
            } catch (EMServiceNotReadyException e) {
                e.printStackTrace();
                // This runs in the client-info request's callback, so the error goes to the
                // handler's looper like the call states.
                if (handler != null) {
                    handler.post(() -> showErrorAndHangup(e.getMessage()));
                }
                return;
            }
        }

        startNoAnswerTimer();
        startTimeout(58000);
    }

    /**
     * 20秒内未接听电话的处理
     */
    private void startNoAnswerTimer() {
        noAnswerThread = new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(1000 * 20);
                if (!isInterrupted()) {
                    if (callingState != CallingState.IN_CALL) {
                        EventBus.getDefault().post(new CallTipEvent(R.string.call_not_answer, View.VISIBLE));
                        SystemClock.sleep(1000 * 15);
                        if (!isInterrupted()) {
                            if (callingState != CallingState.IN_CALL) {
                                EventBus.getDefault().post(new CallTipEvent(0, View.GONE));
                            }
                        }
                    }
                }
            }
        };
        noAnswerThread.start();
    }

    /**
     * Set once release has unregistered the headset receiver. The delayed Bluetooth step and the
     * network-check runnable test it, so they do nothing after teardown.
     */
    private boolean receiverUnregistered;
    private BluetoothConnectionReceiver bluetoothReceiver;

    /**
     * Registered in startCall for connection-state and adapter-state changes; only connection
     * changes lead to action.
     */
    public class BluetoothConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                // Waits one second after a headset connects before switching to communication mode
                // and routing audio over SCO. The step is skipped if release ran in the meantime.
                if (state == BluetoothAdapter.STATE_CONNECTED) {//蓝牙耳机已连接...
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (receiverUnregistered) {
                                    return;
                                }
                                if (audioManager != null) {
                                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                    audioManager.startBluetoothSco();
                                    audioManager.setBluetoothScoOn(true);
                                }
                            }
                        }, 1000);
                    }
                } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {//蓝牙耳机已断开...
                    // On headset disconnect, with the speaker off and the call still connecting or
                    // connected, the mode goes back to communication for outgoing calls and normal
                    // for incoming ones, as startRingtone sets it.
                    if (audioManager != null && !audioManager.isSpeakerphoneOn()) {
                        if (callingState == CallingState.CONNECTING || callingState == CallingState.CONNECTED) {
                            if (!incomingCall) {
                                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            } else {
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                            }
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            }
        }
    }

    /**
     * One shared instance, so each removeCallbacks call can cancel a timeout posted by
     * startTimeout.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            hangupWhenNoResponse();
        }
    };

    private Thread noAnswerThread;
    /**
     * Set from the client-info response when its api version is above zero, and reset by release.
     */
    private boolean rtcSupported;

    /**
     * 对方是否离线
     */
    private boolean remoteOffline;
    /**
     * Set on the CONNECTED state. Read together with remoteOffline, which the push provider sets:
     * hangupCall sends cancel commands only when both are false. Both hang-up paths skip the
     * status tip only when the peer was offline and nothing connected.
     */
    private boolean callConnected;

    /**
     * True when the server reported RTC support or enableRtc forced it. Most branches choose
     * between the RTC controller and the Hyphenate call manager by this value, and release resets
     * both sources.
     */
    public boolean isRtcSupported() {
        AppLogger.getInstance().d("supportRTC = " + (rtcSupported || rtcCall));
        return rtcSupported || rtcCall;
    }

    /**
     * Answers using the invite info currently held by EaseCallKit.
     */
    public void startRtcSession() {
        RtcCallController.getInstance().answer(EaseCallKit.getInstance().getInviteInfo());
    }

    /**
     * Starts an RTC call to the current username on the given channel, as caller or callee and as
     * voice or video.
     */
    public void startRtcCall(String channelId, boolean isCaller, boolean isVideo) {
        RtcCallController.getInstance().call(username, channelId, isCaller, isVideo);
    }

    private void stopRtcIfSupported() {
        if (isRtcSupported()) {
            RtcCallController.getInstance().stop();
        }
    }

    /**
     * Added in doCall on the RTC path and removed in release; each callback here only logs.
     */
    private EaseCallListener callListener = new EaseCallListener() {
        @Override
        public void onInviteUsers(Context context, String[] users, JSONObject ext) {
            AppLogger.getInstance().d("onInviteUsers..........");
        }

        @Override
        public void onEndCallWithReason(EaseCallType callType, String channelName, EaseCallEndReason endReason, long callTime) {
            AppLogger.getInstance().d("onEndCallWithReason.........." + endReason);
        }

        @Override
        public void onInViteCallMessageSent() {
            AppLogger.getInstance().d("onInViteCallMessageSent..........");
        }

        @Override
        public void onCallError(EaseCallKit.EaseCallError callError, int errorCode, String description) {
            AppLogger.getInstance().e("onCallError..........errorCode = " + errorCode + "; type = " + callError + " ; description = " + description);
        }

        @Override
        public void onRemoteUserJoinChannel(String username, String channelName, int uid, RtcChannelInfo callChannelInfo) {
            AppLogger.getInstance().d("onRemoteUserJoinChannel..........");
        }

        @Override
        public void onGenerateToken(String username, String callId, String callChannName, TokenCallback callback) {
            AppLogger.getInstance().d("onGenerateToken..........");
        }

        @Override
        public void onReceivedCall(EaseCallType callType, String fromUserId, JSONObject ext) {
            AppLogger.getInstance().d("onReceivedCall..........");
        }
    };

    /**
     * Runs on the handler after ACCEPTED. It hides the tip, stops the ring and starts the duration
     * timer, then sets IN_CALL before posting the connected and state events, so subscribers
     * already see IN_CALL.
     */
    private class AcceptedRunnable implements Runnable {
        @Override
        public void run() {
            EventBus.getDefault().post(new CallTipEvent(0, View.GONE));
            onCallConnected();
            callingState = CallingState.IN_CALL;
            EventBus.getDefault().post(new CallConnectedEvent());
            EventBus.getDefault().post(new CallStateChangedEvent());
        }
    }

    /**
     * Set after an answer attempt succeeds, and read through isAnswered.
     */
    private boolean answered;
    /**
     * Set by local hang-up, refuse, timeout and the network check. A later DISCONNECTED state is
     * then ignored.
     */
    private boolean hungUp;
    private boolean microphoneMuted;

    /**
     * Handles a remote disconnect on the handler. Each known error maps to a final state and a
     * tip, for example REJECTED to BEREFUESD with a refused status message. ERROR_TRANSPORT only
     * writes a local tip and keeps the state. The state event and release always follow.
     */
    private class DisconnectedRunnable implements Runnable {
        private EMCallStateChangeListener.CallError error;

        public DisconnectedRunnable(EMCallStateChangeListener.CallError error) {
            this.error = error;
        }

        @Override
        public void run() {
            if (error == EMCallStateChangeListener.CallError.REJECTED) {//没有接通,对方拒绝接听电话
                callingState = CallingState.BEREFUESD;
                showStatusMessage(VoiceCallManager.this,  "对方已拒绝");
            } else if (error == EMCallStateChangeListener.CallError.ERROR_TRANSPORT) {
                showMessage(VoiceCallManager.this, "通话已中断");
            } else if (error == EMCallStateChangeListener.CallError.ERROR_UNAVAILABLE) {
                callingState = CallingState.OFFLINE;
                showStatusMessage(VoiceCallManager.this, context != null ? context.getString(R.string.The_other_is_not_online) : "对方不在线");
            } else if (error == EMCallStateChangeListener.CallError.ERROR_BUSY) {
                callingState = CallingState.BUSY;
                sendBusyMessage();
            } else if (error == EMCallStateChangeListener.CallError.ERROR_NORESPONSE) {//未接听,挂电话逻辑处理
                callingState = CallingState.NORESPONSE;
                showStatusMessage(VoiceCallManager.this, "对方无应答");
            } else {
                // With no specific error, an IN_CALL call ends normally with its duration tip; any
                // earlier state is recorded as cancelled by the peer.
                if (callingState == CallingState.IN_CALL) {
                    callingState = CallingState.DISCONNNECTED;
                    String timeTip = "通话时长 " + getFormattedDuration();
                    showStatusMessage(VoiceCallManager.this, timeTip);
                } else {
                    callingState = CallingState.OFFLINE;
                    insertInfoMessage(VoiceCallManager.this, "对方已取消");
                }
            }
            EventBus.getDefault().post(new CallStateChangedEvent());
            release();
        }
    }

    /**
     * 获取对方客户端信息，判断是否支持RTC
     */
    public void requestClientInfo() {
        AppLogger.getInstance().d("getClientInfo...");
        if (contactPerson == null) {
            showErrorAndHangup("用户信息异常");
            return;
        }
        String selfPuid = AccountManager.getInstance().getAccount().getPuid();
        String peerPuid = contactPerson.getPuid();
        ClientInfoApi api = ApiClient.forBaseUrl("https://im.example/").create(ClientInfoApi.class);
        Call<TData<ClientInfoBean>> call = api.getClientInfo(peerPuid, selfPuid);
        call.enqueue(new Callback<TData<ClientInfoBean>>() {
            @Override
            public void onResponse(Call<TData<ClientInfoBean>> call, Response<TData<ClientInfoBean>> response) {
                if (response != null && response.body() != null && response.body().getData() != null) {
                    ClientInfoBean infoBean = response.body().getData();
                    AppLogger.getInstance().d("....onResponse......infoBean = " + infoBean.toString());
                    if (infoBean.getApiVersion() > 0) {
                        rtcSupported = true;
                    }
                    AppLogger.getInstance().d(".onResponse......isSupportRTC = " + rtcSupported);
                    doCall();
                } else {
                    showErrorAndHangup(response == null ? "获取用户版本失败" : response.message());
                }

            }

            @Override
            public void onFailure(Call<TData<ClientInfoBean>> call, Throwable t) {
                AppLogger.getInstance().e("....getClientInfo error......" + t.toString());
                showErrorAndHangup(t.toString());
            }
        });
    }

    /**
     * 给用户发送异常消息并中断通话
     */
    public void showErrorAndHangup(String msg) {
        // Appends a retry hint to the message in the toast, then runs the full hangupCall path.
        ToastHelper.show(context, msg + "，请稍后重试");
        hangupCall();
    }

    /**
     * Falls back to the user name when no contact is loaded or its display name is empty.
     */
    public String getDisplayName() {
        String name = contactPerson != null ? contactPerson.getShowName() : null;
        return TextUtils.isEmpty(name) ? username : name;
    }

    /**
     * Overlay state set by showFloatView and removed by its click handler, dismissFloatView or
     * release.
     */
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private FloatVoiceCallView floatView = null;
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    /**
     * Needs the player created with its data source, as startCall does just before calling this.
     * With a Bluetooth headset the ring goes over SCO. Otherwise outgoing calls use communication
     * mode and incoming ones normal mode, both with the speaker off. Starting stamps
     * ringStartTime, and a failure returns before the incoming-ring hook.
     */
    public void startRingtone() {
        if (BluetoothScoHelper.isHeadsetConnected()) {
            BluetoothScoHelper.startSco();
        } else {
            if (audioManager != null) {
                if (!incomingCall) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
                audioManager.setSpeakerphoneOn(false);
            }
        }
        try {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
                ringStartTime = SystemClock.uptimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (incomingCall) {
            CallAudioHelper.onRingStart();
        }
    }

    /**
     * Registered after the ring starts. ACTION_HEADSET_PLUG is a sticky broadcast, so registering
     * replays the current plug state at once, and the 2000 ms window after ringStartTime drops
     * that replay. Later, while the ring plays, plugging in (state 1) turns the speaker off and
     * unplugging (state 0) turns it on.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        if (SystemClock.uptimeMillis() - ringStartTime < 2000) {
                            return;
                        }

                        int state = intent.getIntExtra("state", 0);
                        if (audioManager != null) {
                            if (state == 1) {
                                //插入耳机
                                audioManager.setSpeakerphoneOn(false);
                            } else if (state == 0) {
                                //拔出耳机
                                audioManager.setSpeakerphoneOn(true);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onSensorChanged(SensorEvent event) {
        float value = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Null until a contact is known.
     */
    public String getContactPicUrl() {
        return contactPerson != null ? contactPerson.getPic() : null;
    }

    /**
     * Also tells CallAudioHelper that ringing stopped, even when no player exists. release always
     * calls it.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        CallAudioHelper.onRingStop();
    }

    /**
     * Final state for a failed answer or refuse: posts the state and releases without any chat
     * tip.
     */
    public void onCallError() {
        callingState = CallingState.ERROR;
        EventBus.getDefault().post(new CallStateChangedEvent());
        release();
    }

    /**
     * 接听来电
     */
    private void answerCallWithRetry(int i) {
        // Only incoming calls answer. RTC answers through the session and stays ANSWERING;
        // otherwise the Hyphenate call manager answers. A failure retries every second: failures
        // at i 0 to 4 schedule another try, and a failure at i 5, the sixth attempt, ends in
        // onCallError. The state event is posted after every attempt, outgoing calls included.
        AppLogger.getInstance().d("answerCall..i = " + i);
        if (incomingCall) {
            try {
                if (isRtcSupported()) {
                    startRtcSession();
                    callingState = CallingState.ANSWERING;
                } else {
                    EMClient.getInstance().callManager().answerCall();
                }
                answered = true;
                onCallConnected();
            } catch (Exception e) {
                e.printStackTrace();
                setStatusCode(0);
                if (i > 4) {
                    onCallError();
                } else {
                    callingState = CallingState.ANSWERING;
                    if (handler != null) {
                        handler.postDelayed(() -> answerCallWithRetry(i + 1), 1000);
                    }
                }
            }
        }
        EventBus.getDefault().post(new CallStateChangedEvent());
    }

    /**
     * hungUp is set first so a later DISCONNECTED state is ignored. RTC calls send a REFUSE
     * command carrying the call id, the caller device id and the own device id; others reject
     * through Hyphenate. release runs either way, and on the failure path its second call returns
     * at the guard.
     */
    public void refuseCall() {
        AppLogger.getInstance().d("refuseCall...");
        if (mediaPlayer != null) {
            stopMediaPlayer();
        }
        hungUp = true;
        try {
            if(isRtcSupported()){
                CallInviteInfo responseMessage = new CallInviteInfo();
                responseMessage.action = CallEndReason.REFUSE;
                responseMessage.callId = EaseCallKit.getInstance().getCallId();
                responseMessage.callerDevId = EaseCallKit.getInstance().getCallerDevId();
                responseMessage.calleeDevId = EaseCallKit.deviceId;
                sendRtcCommand(responseMessage);
            } else {
                EMClient.getInstance().callManager().rejectCall();
            }
            callingState = CallingState.REFUESD;  //拒接
            showStatusMessage(this, "已拒绝");
            EventBus.getDefault().post(new CallStateChangedEvent());
        } catch (Exception e) {
            e.printStackTrace();
            setStatusCode(0);
            onCallError();
        }
        release();
    }

    /**
     * Removes a pending hangupWhenNoResponse. answerCall calls it only on the non-RTC path, so an
     * RTC incoming call keeps its 60-second timeout.
     */
    public void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Removes the overlay if one exists and always clears the call notification.
     */
    public void dismissFloatView() {
        if (floatView != null) {
            if (windowManager != null) {
                windowManager.removeView(floatView);
            }
            floatView = null;
        }
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public ContactPersonInfo getContactPerson() {
        return contactPerson;
    }

    /**
     * Public entry for accepting a call; starts the retry sequence at attempt 0.
     */
    public void answerCall() {
        if (!isRtcSupported()) {
            this.cancelTimeout();
        }
        this.answerCallWithRetry(0);
    }

    /**
     * 语音通话悬浮窗
     */
    public void showFloatView() {
        // The ongoing notification is posted first, so it appears even when the network check then
        // returns without showing the overlay.
        showOngoingNotification(context);

        if (!NetworkChecker.isAvailable(context)) {
            return;
        }
        floatView = new FloatVoiceCallView(context);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping reopens VoiceCallActivity in a new task and removes the overlay.
                if (context != null) {
                    // 启动语音通话Activity
                    Intent intent = new Intent(context, VoiceCallActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // 移除窗口
                if (windowManager != null && floatView != null) {
                    windowManager.removeView(floatView);
                }
                floatView = null;
            }
        });

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Reuses and changes the application's shared LayoutParams. The context given at
        // construction must be the AppApplication instance, or the cast fails.
        layoutParams = ((AppApplication) context).getFloatLayoutParams();
        // TYPE_APPLICATION_OVERLAY exists from Android O, so older releases fall back to
        // TYPE_SYSTEM_ALERT.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // The overlay never takes focus, and touches outside it pass through to the windows below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Top-left gravity makes x and y absolute offsets. The view sits dp2px(80) from the right
        // edge and dp2px(70) from the top: a width of 1080 with dp2px(80) of 240 gives x 840.
        layoutParams.x = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 80.0f);
        layoutParams.y = DisplayUtils.dp2px(context, 70.0f);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(floatView, layoutParams);
        // callStartTime stays 0 until acceptance, so a duration is posted only for an accepted
        // call. Subscribers then get a value at once instead of at the next tick.
        if (callStartTime > 0) {
            EventBus.getDefault().post(new CallDurationEvent(getFormattedDuration()));
        }
    }

    public void hangupWhenNoResponse() {
        // Fired by the timeout. As callee it ends the Hyphenate call, inserts a received
        // cancel-timeout message and sets BEREFUESD. As caller it shows a timeout toast and sets
        // TIMEOUT: on RTC it sends the cancel and end-disconnect commands, otherwise it ends the
        // Hyphenate call. Failures to end are only printed, and the state event and release always
        // follow.
        AppLogger.getInstance().d("hangupCallWhenNoResponse..");
        stopMediaPlayer();
        hungUp = true;
        if (isCallee()) {
            try {
                EMClient.getInstance().callManager().endCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
            callingState = CallingState.BEREFUESD;  //被拒接
            insertReceiveMessage("对方已取消", InsertMessageType.INSERT_TYPE_CANCEL_TIMEOUT);
        } else {
            ToastUtils.showText(context, context.getString(R.string.connection_timeout));
            try {
                if (isRtcSupported()) {
                    sendRtcCommand(new CallCancelMessage());
                    sendCallEndDisconnect(username, EaseCallKit.getInstance().getCallId());
                } else {
                    EMClient.getInstance().callManager().endCall();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            callingState = CallingState.TIMEOUT;  //超时
            if (!remoteOffline || callConnected) {
                showStatusMessage(this, "对方无应答");
            }
        }

        EventBus.getDefault().post(new CallStateChangedEvent());
        release();
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean isHungUpFlag() {
        return hungUp;
    }

    /**
     * Checks the local contact store first. If the contact is missing, it loads it asynchronously
     * and keeps the entry whose uid matches; if still not found, it shows a toast and releases the
     * call. ContactLoadedEvent is posted after the async load either way, but not when the local
     * lookup succeeds.
     */
    private void loadContact(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            contactPerson = ContactDao.getInstance(context).getByUid(uid);
            if (contactPerson == null) {
                Set<String> uids = new HashSet<>();
                uids.add(uid);
                ContactLoader.getInstance(context).load("VoiceCallManager", uids, new ContactCallback() {
                    @Override
                    public void onPostExecute(Object result) {
                        List list = (List) result;
                        if (list != null && !list.isEmpty()) {
                            Iterator iterator = list.iterator();
                            while (iterator.hasNext()) {
                                ContactPersonInfo info = (ContactPersonInfo) iterator.next();
                                if (TextUtils.equals(info.getUid(), uid)) {
                                    contactPerson = info;
                                    break;
                                }
                            }
                        }
                        if (contactPerson == null) {
                            AppLogger.getInstance().e("获取用户信息失败");
                            ToastHelper.show(VoiceCallManager.this.context, "获取用户信息失败，请稍后重试");
                            release();
                        }
                        EventBus.getDefault().post(new ContactLoadedEvent());
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before startCall, which relies on the username and direction set here; it also
     * creates a new random call id. Without a passed contact, the lookup by username may be
     * asynchronous, so an outgoing call can reach requestClientInfo with no contact and hang up.
     */
    public void prepareCall(String username, boolean incomingCall, ContactPersonInfo contactPerson) {
        callId = UUID.randomUUID().toString();
        this.username = username;
        this.incomingCall = incomingCall;
        if (contactPerson == null) {
            loadContact(username);
        } else {
            this.contactPerson = contactPerson;
        }
    }

    /**
     * Received-side tip of the default type, so it is deduplicated per call like every
     * insertReceiveMessage.
     */
    private void insertTipMessage(String message) {
        insertReceiveMessage(message, InsertMessageType.INSERT_TYPE_DEFAULT);
    }

    /**
     * Wraps the text in a ChatMessageTip and inserts it as a tip from the current peer.
     */
    private void insertLocalTip(String message) {
        ChatMessageTip messageTip = new ChatMessageTip();
        messageTip.setMsg(message);
        sendTipMessage(messageTip, this.username);
    }

    /**
     * Returns early when CallMessageHelper reports that a message was already inserted for this
     * user and the current EaseCallKit call id. Otherwise it inserts a received text that carries
     * that id as callSessionId.
     */
    private void insertReceiveMessage(String message, InsertMessageType messageType) {
        if (CallMessageHelper.isInserted(this.username, EaseCallKit.getInstance().getCallId())) {
            AppLogger.getInstance().d("insertReceiveMessage is repeat");
            return;
        }
        final EMMessage tmpMsg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        tmpMsg.setAttribute("callSessionId", EaseCallKit.getInstance().getCallId());
        AppLogger.getInstance().d("INSERT CLL_ID = " + EaseCallKit.getInstance().getCallId());
        tmpMsg.addBody(new EMTextMessageBody(message));
        tmpMsg.setFrom(this.username);
        tmpMsg.setChatType(EMMessage.ChatType.Chat);
        sendMessage(tmpMsg);
    }

    /**
     * Builds a sent-side text addressed to the peer and hands it to sendMessage.
     */
    private void sendTextMessage(String content) {
        AppLogger.getInstance().d("insertSendMessage = " + content);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        EMTextMessageBody textBody = new EMTextMessageBody(content);
        message.addBody(textBody);
        message.setTo(username);
        message.setChatType(EMMessage.ChatType.Chat);
        sendMessage(message);
    }

    /**
     * The callee records the status as a received tip, and the caller as a sent text. isCallee is
     * read from this instance, while the insert uses the manager argument.
     */
    private void showStatusMessage(VoiceCallManager manager, String message) {
        if (isCallee()) {
            manager.insertTipMessage(message);
        } else {
            manager.sendTextMessage(message);
        }
    }

    private static void showMessage(VoiceCallManager manager, String message) {
        manager.insertLocalTip(message);
    }

    private static void insertInfoMessage(VoiceCallManager manager, String message) {
        manager.insertTipMessage(message);
    }

    /**
     * Forces the RTC path and starts the call. If a call is already running, neither the flag nor
     * the call changes.
     */
    public void enableRtc(boolean enable) {
        // 防止重复进入
        if (callInProgress) {
            AppLogger.getInstance().e("Vioce is Use return");
            return;
        }
        rtcCall = enable;
        this.startCall();
    }

    /**
     * Forced RTC flag set by enableRtc and cleared by release.
     */
    private boolean rtcCall;

    /**
     * Order matters here. The call-state listener and receivers are registered before
     * startCallFlow dials, so states raised by dialing reach the listener. The ring starts before
     * the headset receiver is registered, and the activity opens last. The wake lock uses the
     * proximity screen-off level.
     */
    @Override
    public void startCall() {
        super.startCall();
        // 防止重复进入
        if (callInProgress) {
            AppLogger.getInstance().e("Vioce is Use return");
            return;
        }
        callInProgress = true;
        // Created once per process and kept in the static field.
        if (wakeLock == null) {
            wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                            "callapp:onCalling");
        }
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // Reset so that showFloatView posts no duration before this call is accepted.
        callStartTime = 0;
        if (sensorManager != null) {
            sensorManager.registerListener(VoiceCallManager.this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        VoiceCallManager.this.registerCallStateListener();

        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CallStatusHolder.getInstance().inCall = true;

        bluetoothReceiver = new BluetoothConnectionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (context != null) {
            context.registerReceiver(bluetoothReceiver, filter);
        }

        startCallFlow();
        //播放铃声
        mediaPlayer = new MediaPlayer();

        // A data-source failure is only printed; prepare in startRingtone then throws, and
        // startRingtone returns early.
        try {
            Uri uri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.wechat_call);
            mediaPlayer.setDataSource(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        startRingtone();
        callUuid = UUID.randomUUID().toString();
        if (context != null) {
            AppLogger.getInstance().d("do start VoiceCallActivity");
            IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(headsetReceiver, headsetFilter);
            listenPhoneState();
            if (incomingCall) {
                // Incoming calls also get the invitation notification, which shares the ongoing
                // notification's id.
                showCallNotification(context, true);
            }
            Intent intent = new Intent(context, VoiceCallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void stopCall() {
        // Extends the inherited stop by also clearing the call notification.
        super.stopCall();
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public boolean isCallPending() {
        return callPending;
    }

    /**
     * The mute state and its flag change only when the audio manager exists and the call succeeds,
     * so the flag follows the last successful change. The state event is posted either way.
     */
    public void toggleMute() {
        if (microphoneMuted) {
            try {
                if (audioManager != null) {
                    audioManager.setMicrophoneMute(false);
                    microphoneMuted = false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (audioManager != null) {
                    audioManager.setMicrophoneMute(true);
                    microphoneMuted = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        EventBus.getDefault().post(new CallStateChangedEvent());
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    /**
     * Resumes a paused call or pauses a running one according to the inherited callPending flag,
     * then notifies the UI.
     */
    public void toggleCall() {
        if (callPending) {
            this.resumeCall();
        } else {
            this.pauseCall();
        }
        EventBus.getDefault().post(new CallStateChangedEvent());
    }

    public void showOngoingNotification(Context context) {
        this.showCallNotification(context, false);
    }

    /**
     * Tapping the notification opens VoiceCallActivity. Incoming calls get an invitation title
     * with getDisplayName, others an in-call title. It is removed by cancel in stopCall,
     * dismissFloatView and release. Nothing is shown before startCall has fetched the notification
     * manager.
     */
    public void showCallNotification(Context context, boolean incoming) {
        Intent notificationIntent = new Intent(context, VoiceCallActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(context, NotificationChannelInfo.CHANNEL_VOICE_CALL.getChannelId())
                .setSmallIcon(R.drawable.item_chat_voice)
                .setTicker("显示通知")
                .setContentTitle(incoming ? String.format("收到%s的语音聊天邀请", getDisplayName()) : "正在语音电话")
                .setContentText("")
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setAutoCancel(true)
                .build();
        // 添加常驻的FLAG
        notification.flags = Notification.FLAG_NO_CLEAR;
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    private void initPushProvider() {
        // Hyphenate is told to send a push when the callee is offline, and the provider below
        // supplies its content.
        EMClient.getInstance().callManager().getCallOptions().setIsSendPushIfOffline(true);

        EMCallManager.EMCallPushProvider pushProvider = new EMCallManager.EMCallPushProvider() {
            // Deletes the given message from the conversation with its recipient.
            public void removePushMessage(EMMessage emMessage, String s) {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(emMessage.getTo());
                conversation.removeMessage(emMessage.getMsgId());
            }

            @Override
            public void onRemoteOffline(String to) {
                remoteOffline = true;

                String title = String.format("来自%s的语音聊天邀请", AccountManager.getInstance().getAccount().getName());
                EMMessage message = EMMessage.createTxtSendMessage("语音聊天邀请", to);
                message.setAttribute("attChatCall", true);

                message.setAttribute("is_voice_call", true);
                JSONObject extObject = new JSONObject();
                try {
                    extObject.put("em_push_sound", "ring.wav");
                    extObject.put("em_push_name", title);
                    extObject.put("em_push_content", title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                message.setAttribute("em_apns_ext", extObject);
                message.setChatType(EMMessage.ChatType.Chat);
                message.setMessageStatusCallback(new EMCallBack() {

                    @Override
                    public void onError(int code, String error) {
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
                EMClient.getInstance().chatManager().sendMessage(message);
            }
        };
        EMClient.getInstance().callManager().setPushProvider(pushProvider);
    }

    public void hangupCall() {
        // Local end for either side. It stops the clock and the ring, sets hungUp so a following
        // DISCONNECTED is ignored, and ends the Hyphenate call on the non-RTC path. An active call
        // becomes DISCONNNECTED with a duration tip; any other becomes CANCED. Release is posted
        // to the handler, so it runs after the current callback.
        AppLogger.getInstance().d("hangupCall.." + callingState);
        if (durationTimer != null) {
            durationTimer.cancel();
        }
        stopMediaPlayer();
        hungUp = true;
        if (!isRtcSupported()) {
            try {
                EMClient.getInstance().callManager().endCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callingState == CallingState.IN_CALL) {
            callingState = CallingState.DISCONNNECTED;
            String timeTip = "通话时长 " + getFormattedDuration();
            showStatusMessage(this, timeTip);
            AppLogger.getInstance().d("CallEnd..");
        } else {
            // Cancel commands go out only when the peer was reachable and nothing connected, since
            // otherwise there is no pending invitation to withdraw.
            if (!remoteOffline && !callConnected) {
                AppLogger.getInstance().d("CallCancel..");
                sendRtcCommand(new CallCancelMessage());
                String callSessionId = EmCallManager.getCallSessionId();
                // The session is named by the EaseCallKit call id on RTC and by the Hyphenate call
                // session id otherwise.
                sendCallEndDisconnect(username, isRtcSupported() ? EaseCallKit.getInstance().getCallId() : callSessionId);
            }
            callingState = CallingState.CANCED;
            if (!remoteOffline || callConnected) {
                showStatusMessage(this, context != null ? context.getString(R.string.chat_phone_invate_cancle) : "已取消");
            }
        }

        if (handler != null) {
            handler.post(() -> {
                EventBus.getDefault().post(new CallStateChangedEvent());
                release();
            });
        }
    }

    /**
     * Builds a received message from the given user, with a single-space body and the tip
     * serialised to JSON in the chatMessageTip attribute. If serialisation fails, the message is
     * still inserted without the attribute.
     */
    public static void sendTipMessage(ChatMessageTip messageTip, String username) {
        EMMessage tmpMsg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        EMTextMessageBody textBody = new EMTextMessageBody(" ");
        try {
            tmpMsg.setAttribute("chatMessageTip", new JSONObject(GsonProvider.getGson().toJson(messageTip)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tmpMsg.addBody(textBody);
        tmpMsg.setFrom(username);
        tmpMsg.setChatType(EMMessage.ChatType.Chat);
        sendMessage(tmpMsg);
    }

    /**
     * Does nothing unless RTC is in use, so hangupCall can call it on the Hyphenate path too.
     */
    public void sendRtcCommand(RtcCallCommand command){
        if(isRtcSupported()){
            RtcCallController.getInstance().sendCommand(command);
        }
    }

    /**
     * Teardown for the current call. callInProgress and the ring are reset even on repeated or
     * stale calls; the rest runs once per instance, and only while it is the singleton. FINISH is
     * posted and the singleton cleared one second later on the handler.
     */
    public void release() {
        callInProgress = false;
        stopMediaPlayer();

        //防止多次调用该方法，导致EventBus重复出现问题
        if (released || VoiceCallManager.instance == null || VoiceCallManager.instance != this) {
            return;
        }
        AppLogger.getInstance().d("VoiceCALL finish");
        // RTC teardown comes first and resets both RTC flags, so isRtcSupported reads false
        // afterwards.
        if (isRtcSupported()) {
            stopRtcIfSupported();
            RtcCallController.getInstance().release();

            // 清除监听回调
            EaseCallKit.getInstance().removeListener(callListener);
            rtcCall = false;
            rtcSupported = false;
        }

        try {
            // Set before any step that can throw, so a release that fails partway is not run
            // again. The steps share one try, and an exception skips the remaining steps and is
            // only printed.
            released = true;
            handler.removeCallbacks(timeoutRunnable);
            if (noAnswerThread != null && !noAnswerThread.isInterrupted()) {
                noAnswerThread.interrupt();
            }

            // Turns off SCO routing that startRingtone or the Bluetooth receiver switched on.
            if (BluetoothScoHelper.isScoOn()) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
            stopCall();
            if (durationTimer != null) {
                durationTimer.cancel();
            }
            sensorManager.unregisterListener(VoiceCallManager.this);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
            if (floatView != null) {
                windowManager.removeView(floatView);
                floatView = null;
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callingState = CallingState.FINISH;
                    EventBus.getDefault().post(new CallStateChangedEvent());
                    instance = null;
                }
            }, 1000);

            // Setting receiverUnregistered also disables the delayed Bluetooth step and the
            // network-check runnable.
            if (!receiverUnregistered) {
                context.unregisterReceiver(headsetReceiver);
                stopAudioProcessing();
                receiverUnregistered = true;
            }

            if ((wakeLock != null) && wakeLock.isHeld()) {
                wakeLock.release();
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && phoneStateListener != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);
            context.unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAudioProcessing() {
        AudioProcessor.getInstance().stop();
    }

    /**
     * 通话时长（毫秒）
     *
     * @return long
     */
    public long getCallDurationMillis() {
        // Measured from callStartTime and never below one second, so a call ended right after
        // connecting shows 00:01.
        long currentTime = System.currentTimeMillis();
        long durationMillis = currentTime - callStartTime;
        if (durationMillis <= 1000L) {
            durationMillis = 1000L;
        }
        return durationMillis;
    }

    /**
     * 格式化通话时长
     *
     * @return string
     */
    public String getFormattedDuration() {
        long durationMillis = getCallDurationMillis();
        return formatDuration(durationMillis);
    }

    /**
     * Formats with a UTC mm:ss pattern, which wraps every hour, then prefixes the whole hours when
     * there are any. Example: 3,725,000 ms is 1 h 2 min 5 s, giving 02:05 with 01: in front, so
     * 01:02:05. 65,000 ms gives plain 01:05.
     */
    public String formatDuration(long milliseconds) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("mm:ss");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String durationFormatted = dateFormatter.format(milliseconds);
        int durationHours = (int) (milliseconds / 1000 / 60 / 60);
        if (durationHours > 0) {
            String hoursFormatted = durationHours + "";
            if (durationHours < 10) {
                hoursFormatted = "0" + hoursFormatted;
            }
            durationFormatted = hoursFormatted + ":" + durationFormatted;
        }
        return durationFormatted;
    }

    /**
     * Static form of sendTextMessage for any recipient; the message goes through sendMessage with
     * the call flag false.
     */
    public static void insertSentText(String message, String to) {
        EMMessage tmpMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        tmpMsg.addBody(new EMTextMessageBody(message));
        tmpMsg.setTo(to);
        tmpMsg.setChatType(EMMessage.ChatType.Chat);
        sendMessage(tmpMsg);
    }

    /**
     * Static received-side insert. isCall is passed through to CallMessageHelper.
     */
    public static void insertReceivedText(String message, String from, boolean isCall) {
        final EMMessage tmpMsg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        EMTextMessageBody textBody = new EMTextMessageBody(message);
        tmpMsg.addBody(textBody);
        tmpMsg.setFrom(from);
        tmpMsg.setChatType(EMMessage.ChatType.Chat);
        sendMessageWithCallFlag(tmpMsg, isCall);
    }

    /**
     * Every message routed through here is flagged with attChatCall before being handed to
     * CallMessageHelper. sendMessage always passes false for isCall.
     */
    public static void sendMessageWithCallFlag(EMMessage tmpMsg, boolean isCall) {
        tmpMsg.setAttribute("attChatCall", true);
        CallMessageHelper.insert(tmpMsg, isCall);
    }

    /**
     * Sends the peer a CMD message marking the session named in its callSessionId attribute as
     * ended. Unlike the busy and other-app commands, it is not limited to online delivery.
     */
    public static void sendCallEndDisconnect(String to, String callSessionId) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMsg.setTo(to);
        cmdMsg.setChatType(EMMessage.ChatType.Chat);
        EMCmdMessageBody body = new EMCmdMessageBody("CMD_CALL_END_DISCONNECT");
        cmdMsg.addBody(body);
        cmdMsg.setAttribute("callSessionId", callSessionId);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * Online-only CMD telling the peer that the call ended because of another app.
     * onPhoneCallStarted sends it after a cellular call interrupts an active call.
     */
    public static void sendOtherAppEndCmd(String to) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMsg.setTo(to);
        cmdMsg.setChatType(EMMessage.ChatType.Chat);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("CMD_CALL_END_REASON_OTHER_APP");
        cmdBody.deliverOnlineOnly(true);
        cmdMsg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }
}
