// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.config;

public class Environment {
    private String identityName;

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }
}
