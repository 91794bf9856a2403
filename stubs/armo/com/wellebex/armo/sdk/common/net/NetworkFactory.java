// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.net;

import com.wellebex.armo.sdk.interfaces.net.NetworkManager;

public class NetworkFactory {
    private static final NetworkManager sManager = new NetworkManager();

    public static NetworkManager getStaticNetManager() {
        return sManager;
    }
}
