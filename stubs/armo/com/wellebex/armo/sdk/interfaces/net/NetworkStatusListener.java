// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.interfaces.net;

public interface NetworkStatusListener {
    void onConnect(NetworkManager networkManager, boolean success);

    void onClose(NetworkManager networkManager);

    void onAuthenticate(int result);
}
