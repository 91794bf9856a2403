// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.interfaces.business;

import com.google.gson.JsonObject;

/** A business request packet. */
public interface IBizPacket {
    JsonObject getRequest();
}
