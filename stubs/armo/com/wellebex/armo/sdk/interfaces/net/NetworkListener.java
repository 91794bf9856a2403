// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.interfaces.net;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

public interface NetworkListener {
    void onNetResponse(INetworkEvent event);
}
