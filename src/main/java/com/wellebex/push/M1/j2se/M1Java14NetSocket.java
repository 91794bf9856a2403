package com.wellebex.push.M1.j2se;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class M1Java14NetSocket extends Socket {
	public M1Java14NetSocket(String host, int port, int timeout) throws IOException {
		super();
		SocketAddress socketAddress = new InetSocketAddress(host, port);
		super.connect(socketAddress, timeout);
	}

}
