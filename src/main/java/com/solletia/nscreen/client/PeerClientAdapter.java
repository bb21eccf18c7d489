/*
 * Wraps a single Peer service behind a process-wide singleton and turns app-level requests into
 * calls on it. Query and control methods forward to the Peer, and a released service or a thrown
 * exception becomes -1 or null. Input, media and photo commands first encode a PeerMessage with a
 * numeric header type and a payload, then hand the bytes to one of the two private send helpers.
 * The first getInstance call fixes how the Peer is created. release drops both the Peer and the
 * static instance, so the next getInstance builds a fresh adapter.
 */
package com.solletia.nscreen.client;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class PeerClientAdapter {
    private static final String TAG = "PeerClientAdapter";
    /**
     * Shared by both getInstance overloads. Whichever runs first while this is null decides
     * clientIP and the host flag; later calls get this same object and their arguments are ignored
     * until release clears it.
     */
    private static PeerClientAdapter instance;
    private IRemoteMediaNotice mediaNotice;
    private IRemoteMediaNotice2 mediaNotice2;
    private IPeerListener peerListener;
    /**
     * Null only after release. Every method checks it and falls back to -1 or null instead of
     * calling through.
     */
    private Peer peerService;

    public static PeerClientAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new PeerClientAdapter(context, null, true);
        }
        return instance;
    }

    public static PeerClientAdapter getInstance(Context context, String clientIP) {
        if (instance == null) {
            instance = new PeerClientAdapter(context, clientIP, false);
        }
        return instance;
    }

    /**
     * The PeerClientIP service is created here and lives until release. getInstance(Context)
     * passes a null IP with nsHost true; getInstance(Context, String) passes the given IP with
     * false.
     */
    private PeerClientAdapter(Context context, String clientIP, boolean nsHost) {
        this.peerService = new PeerClientIP(context, clientIP, nsHost);
    }

    /**
     * Keeps the listener and registers it with the service, returning the service's status. After
     * release it returns -1, and the listener is stored but never registered.
     */
    public int setPeerListener(IPeerListener listener) {
        this.peerListener = listener;
        return this.peerService != null ? this.peerService.setListener(listener) : -1;
    }

    public int setMediaNotice(IRemoteMediaNotice mediaNotice) {
        this.mediaNotice = mediaNotice;
        return this.peerService != null ? this.peerService.setMediaNotice(mediaNotice) : -1;
    }

    public int setMediaNotice2(IRemoteMediaNotice2 mediaNotice) {
        this.mediaNotice2 = mediaNotice;
        return this.peerService != null ? this.peerService.setMediaNotice2(mediaNotice) : -1;
    }

    /**
     * The static instance is cleared first, so a later getInstance builds a new adapter. Old
     * references to this object stay usable but see a null service and get -1 or null from then
     * on.
     */
    public void release(Context context) {
        instance = null;
        if (this.peerService != null) {
            this.peerService.release();
            this.peerService = null;
        }
    }

    /**
     * This pattern is shared by most wrappers below. Start from -1 (or null for strings), call
     * through only while the service exists, and swallow any Exception after printing its stack
     * trace. Callers therefore cannot tell a failed call from a released adapter.
     */
    public int searchPeer() {
        int n = -1;
        if (this.peerService != null) {
            try {
                n = this.peerService.searchPeer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    public int attachPeer(String deviceInfo, String state, String route) {
        int n = -1;
        if (this.peerService != null) {
            try {
                n = this.peerService.attachPeer(deviceInfo, state, route);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    public int detachPeer() {
        int n = -1;
        if (this.peerService != null) {
            try {
                n = this.peerService.detachPeer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    public String getAttachedPeerID() {
        String peerID = null;
        if (this.peerService != null) {
            try {
                peerID = this.peerService.getAttachedPeerID();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return peerID;
    }

    public int startWiFi(String ssid, String algorithm, String key) {
        int n = -1;
        if (this.peerService != null) {
            try {
                n = this.peerService.startWiFi(ssid, algorithm, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    public int getWiFiMode() {
        int n = -1;
        if (this.peerService != null) {
            try {
                n = this.peerService.getWiFiMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    public String getPeerIP() {
        String peerIP = null;
        if (this.peerService != null) {
            try {
                peerIP = this.peerService.getPeerIP();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return peerIP;
    }

    public int installApp(String appURL, int timeout) {
        int n = -1;
        if (this.peerService != null) {
            try {
                n = this.peerService.installApp(appURL, timeout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    public int uninstallApp(String AppSrc) {
        int n = -1;
        if (this.peerService != null) {
            try {
                n = this.peerService.uninstallApp(AppSrc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    /**
     * Unlike the guarded wrappers, this has no try/catch, so an exception from the service reaches
     * the caller. Only a released service yields null.
     */
    public String getAppVersion(String appSrc) {
        if (this.peerService != null) {
            return this.peerService.getAppVersion(appSrc);
        }
        return null;
    }

    public String getHardwareVersion() {
        String hardwardVersion = null;
        if (this.peerService != null) {
            try {
                hardwardVersion = this.peerService.getHardwareVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hardwardVersion;
    }

    public String getSoftwareVersion() {
        String softwareVersion = null;
        if (this.peerService != null) {
            try {
                softwareVersion = this.peerService.getSoftwareVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return softwareVersion;
    }

    public int getProtocolVersion() {
        int version = -1;
        if (this.peerService != null) {
            try {
                version = this.peerService.getProtocolVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    public String getFirmwareVersion() {
        String firmwareVersion = null;
        if (this.peerService != null) {
            try {
                firmwareVersion = this.peerService.getFirmwareVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return firmwareVersion;
    }

    /**
     * The message is built before the service is checked, so it is encoded even after release, and
     * any exception from PeerMessage.Builder is not caught. Port 0 is used here, as by every
     * command except sendUserData.
     */
    public int sendKeyEvent(KeyEvent event) {
        PeerMessage.Header header = new PeerMessage.Header(32769);
        byte[] msg = PeerMessage.Builder.build(header, event);
        return sendMessageNoWait(0, msg, msg.length);
    }

    public int sendMotionEvent(MotionEvent event) {
        PeerMessage.Header header = new PeerMessage.Header(32770);
        byte[] msg = PeerMessage.Builder.build(header, event);
        return sendMessageNoWait(0, msg, msg.length);
    }

    public int sendSensorEvent(SensorEvent event) {
        PeerMessage.Header header = new PeerMessage.Header(32772);
        byte[] msg = PeerMessage.Builder.build(header, event);
        return sendMessageNoWait(0, msg, msg.length);
    }

    public int sendInputCode(int code) {
        PeerMessage.Header header = new PeerMessage.Header(32773);
        byte[] msg = PeerMessage.Builder.build(header, code);
        return sendMessageNoWait(0, msg, msg.length);
    }

    /**
     * Shares header type 32773 with sendInputCode but carries the string together with its
     * length() value. A null charset throws at charset.length() before anything is sent.
     */
    public int sendInputCharset(String charset) {
        PeerMessage.Header header = new PeerMessage.Header(32773);
        byte[] msg = PeerMessage.Builder.build(header, charset.length(), charset);
        return sendMessageNoWait(0, msg, msg.length);
    }

    public int sendMouseEvent(int button, int dx, int dy) {
        PeerMessage.Header header = new PeerMessage.Header(32771);
        byte[] msg = PeerMessage.Builder.build(header, button, dx, dy);
        return sendMessageNoWait(0, msg, msg.length);
    }

    /**
     * The only command whose port comes from the caller. type becomes the port passed to
     * sendMessage, while the header type stays fixed at 61440.
     */
    public int sendUserData(int type, byte[] data) {
        PeerMessage.Header header = new PeerMessage.Header(61440);
        byte[] msg = PeerMessage.Builder.build(header, data);
        return sendMessage(type, msg, msg.length);
    }

    /**
     * startApp, sendUserData and the photo show/hide commands go through sendMessage. Input,
     * playback, volume, zoom and rotate commands go through sendMessageNoWait.
     */
    public int startApp(Intent intent) {
        PeerMessage.Header header = new PeerMessage.Header(36867);
        byte[] msg = PeerMessage.Builder.build(header, intent);
        return sendMessage(0, msg, msg.length);
    }

    /**
     * The String overload uses a different header type and its own builder to encode the package
     * name.
     */
    public int startApp(String packedName) {
        PeerMessage.Header header = new PeerMessage.Header(36868);
        byte[] msg = PeerMessage.Builder.buildCommand_startApp(header, packedName);
        return sendMessage(0, msg, msg.length);
    }

    /**
     * KeyEvent(0, 0, 0, 85, 0) is an ACTION_DOWN event with Android's KEYCODE_MEDIA_PLAY_PAUSE,
     * zero timestamps and no repeat. Only the down event is sent, with no matching key-up. The
     * other key-based controls below use the same form with their own key codes.
     */
    public int remotePlayPause() {
        return sendKeyEvent(new KeyEvent(0L, 0L, 0, 85, 0));
    }

    /**
     * Pause and play do not use key events. Each sends its own header type with the empty payload
     * from buildDefault, unlike remotePlayPause, which sends a single key code.
     */
    public int remotePause() {
        PeerMessage.Header header = new PeerMessage.Header(61450);
        byte[] msg = PeerMessage.Builder.buildDefault(header);
        return sendMessageNoWait(0, msg, msg.length);
    }

    public int remotePlay() {
        PeerMessage.Header header = new PeerMessage.Header(61444);
        byte[] msg = PeerMessage.Builder.buildDefault(header);
        return sendMessageNoWait(0, msg, msg.length);
    }

    public int remoteStop() {
        return sendKeyEvent(new KeyEvent(0L, 0L, 0, 86, 0));
    }

    /**
     * whereMS is the only payload, encoded through buildResponse; for example, remoteSeek(90000)
     * carries 90000.
     */
    public int remoteSeek(int whereMS) {
        PeerMessage.Header header = new PeerMessage.Header(61449);
        byte[] msg = PeerMessage.Builder.buildResponse(header, whereMS);
        return sendMessageNoWait(0, msg, msg.length);
    }

    public int remoteRewind() {
        return sendKeyEvent(new KeyEvent(0L, 0L, 0, 89, 0));
    }

    public int remoteForward() {
        return sendKeyEvent(new KeyEvent(0L, 0L, 0, 90, 0));
    }

    public int remoteNext() {
        return sendKeyEvent(new KeyEvent(0L, 0L, 0, 87, 0));
    }

    public int remotePrevious() {
        return sendKeyEvent(new KeyEvent(0L, 0L, 0, 88, 0));
    }

    public int remoteVolumeUp() {
        return sendKeyEvent(new KeyEvent(0L, 0L, 0, 24, 0));
    }

    public int remoteVolumeDown() {
        return sendKeyEvent(new KeyEvent(0L, 0L, 0, 25, 0));
    }

    /**
     * Sends the increment as one value through buildCommand_volume. remoteVolumeUp and
     * remoteVolumeDown instead send one key code per call.
     */
    public int remoteVolume(int increment) {
        PeerMessage.Header header = new PeerMessage.Header(61463);
        byte[] msg = PeerMessage.Builder.buildCommand_volume(header, increment);
        return sendMessageNoWait(0, msg, msg.length);
    }

    /**
     * The no-argument overload sends a mute key event. remoteMute(int) instead sends a mute
     * command carrying an explicit value.
     */
    public int remoteMute() {
        return sendKeyEvent(new KeyEvent(0L, 0L, 0, 91, 0));
    }

    public int remoteMute(int mute) {
        PeerMessage.Header header = new PeerMessage.Header(61468);
        byte[] msg = PeerMessage.Builder.buildCommand_mute(header, mute);
        return sendMessageNoWait(0, msg, msg.length);
    }

    /**
     * A null data is replaced by the empty string before encoding, so buildCommand_exit always
     * receives a non-null string.
     */
    public int remoteExit(int code, String data) {
        if (data == null) {
            data = "";
        }
        PeerMessage.Header header = new PeerMessage.Header(61452);
        byte[] msg = PeerMessage.Builder.buildCommand_exit(header, code, data);
        return sendMessageNoWait(0, msg, msg.length);
    }

    /**
     * Only sends the request and returns the send status; this method returns no media
     * information.
     */
    public int getRemoteMediaNotice() {
        PeerMessage.Header header = new PeerMessage.Header(61454);
        byte[] msg = PeerMessage.Builder.buildDefault(header);
        return sendMessageNoWait(0, msg, msg.length);
    }

    public int getRemoteMediaNotice2() {
        PeerMessage.Header header = new PeerMessage.Header(61455);
        byte[] msg = PeerMessage.Builder.buildDefault(header);
        return sendMessageNoWait(0, msg, msg.length);
    }

    /**
     * Like getAppVersion, this has no try/catch, so exceptions from the service propagate to the
     * caller.
     */
    public String getRemoteWiFiSSID() {
        if (this.peerService != null) {
            return this.peerService.getRemoteWiFiSSID();
        }
        return null;
    }

    /**
     * Returns -1 when released; exceptions are not caught here either.
     */
    public int getRemoteWiFiConfiged() {
        if (this.peerService != null) {
            return this.peerService.getRemoteWiFiConfiged();
        }
        return -1;
    }

    public int scanRemoteWiFi() {
        int n = -1;
        if (this.peerService != null) {
            try {
                n = this.peerService.scanRemoteWiFi();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    public String getRemoteWiFiList() {
        String jsonArray = null;
        if (this.peerService != null) {
            try {
                jsonArray = this.peerService.getRemoteWiFiList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    public int remoteShowPhoto(int command, String imgUrl) {
        PeerMessage.Header header = new PeerMessage.Header(61458);
        byte[] msg = PeerMessage.Builder.buildCommand_show_photo(header, command, imgUrl);
        return sendMessage(0, msg, msg.length);
    }

    /**
     * Hiding takes no argument, so 0 is sent as the command value.
     */
    public int remoteHidePhoto() {
        PeerMessage.Header header = new PeerMessage.Header(61459);
        byte[] msg = PeerMessage.Builder.buildCommand(header, 0);
        return sendMessage(0, msg, msg.length);
    }

    /**
     * Zoom and rotate pass their argument straight through buildCommand, each with its own header
     * type.
     */
    public int remoteZoom(int inOut) {
        PeerMessage.Header header = new PeerMessage.Header(61460);
        byte[] msg = PeerMessage.Builder.buildCommand(header, inOut);
        return sendMessageNoWait(0, msg, msg.length);
    }

    public int remoteRotate(int direction) {
        PeerMessage.Header header = new PeerMessage.Header(61461);
        byte[] msg = PeerMessage.Builder.buildCommand(header, direction);
        return sendMessageNoWait(0, msg, msg.length);
    }

    public int systemUpgrade() {
        int n = -1;
        if (this.peerService != null) {
            try {
                n = this.peerService.systemUpgrade();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    /**
     * Common exit for commands that use the waiting send. Returns the service's result, or -1 when
     * the service is gone or throws.
     */
    private int sendMessage(int port, byte[] msg, int len) {
        int n = -1;
        if (this.peerService != null) {
            try {
                n = this.peerService.sendMessage(port, msg, len);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    /**
     * Same contract as sendMessage, but calls the service's sendMessageNoWait.
     */
    private int sendMessageNoWait(int port, byte[] msg, int len) {
        int n = -1;
        if (this.peerService != null) {
            try {
                n = this.peerService.sendMessageNoWait(port, msg, len);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }
}
