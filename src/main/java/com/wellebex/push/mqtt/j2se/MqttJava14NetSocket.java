/*
 * Socket that connects in its constructor, with the given connect timeout in milliseconds; by
 * java.net.Socket rules, 0 means wait without limit.
 */
package com.wellebex.push.mqtt.j2se;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class MqttJava14NetSocket extends Socket {
	public MqttJava14NetSocket(String host, int port, int timeout) throws IOException {
		super();
		SocketAddress socketAddress = new InetSocketAddress(host, port);
		super.connect(socketAddress, timeout);
	}

}
