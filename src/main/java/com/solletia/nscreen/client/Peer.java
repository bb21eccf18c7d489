/*
 * Declares the peer-device service that PeerClientAdapter drives. It covers discovery and
 * attach/detach, raw message sending in waiting and no-wait variants, remote Wi-Fi setup, app
 * install and removal, and version queries. It also covers an embedded HTTP server and
 * registration of the message and media callbacks. Most operations report an int status, while
 * queries return strings.
 */
package com.solletia.nscreen.client;

public interface Peer {
    public static final int HEART_BEAT_PERIOD = 5000;
    public static final int HTTP_PORT = 8033;
    /**
     * MAX_HEARTBEAT_TIMEOUT equals six HEART_BEAT_PERIOD intervals (30000 / 5000).
     */
    public static final int MAX_HEARTBEAT_TIMEOUT = 30000;
    public static final int PEER_CLIENT_IP = 24577;
    public static final int SERVER_UDP_PORT = 5998;

    int attachPeer(String deviceInfo, String state, String route);

    int detachPeer();

    String getAppVersion(String appSrc);

    String getAttachedPeerID();

    String getFirmwareVersion();

    String getHardwareVersion();

    String getPeerIP();

    int getProtocolVersion();

    int getRemoteWiFiConfiged();

    String getRemoteWiFiList();

    String getRemoteWiFiSSID();

    String getSoftwareVersion();

    int getWiFiMode();

    int installApp(String appURL, int timeout);

    int release();

    int scanRemoteWiFi();

    int searchPeer();

    int sendMessage(int port, byte[] msg, int len);

    int sendMessageNoWait(int port, byte[] msg, int len);

    int setHttpServerRootDir(String rootDir);

    int setListener(IPeerListener listener);

    int setMediaNotice(IRemoteMediaNotice mediaNotice);

    int setMediaNotice2(IRemoteMediaNotice2 mediaNotice);

    int startHttpServer(String rootDir, int port);

    int startWiFi(String ssid, String algorithm, String key);

    int stopHttpServer();

    int systemUpgrade();

    int uninstallApp(String appSrc);
}
