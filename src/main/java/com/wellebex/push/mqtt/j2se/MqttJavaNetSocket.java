/*
 * MqttAdapter over a plain TCP socket. setConnection takes host and port from the URL and opens
 * the socket. The stream getters, the half-close methods and close all act on that socket, so
 * setConnection must run first.
 */
package com.wellebex.push.mqtt.j2se;

import com.wellebex.push.mqtt.MqttAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class MqttJavaNetSocket implements MqttAdapter {
	private Socket socket = null;

	private boolean useShutdownMethods = false;

	public MqttJavaNetSocket() {
		
		// Always true here, so the half-close methods shut down one direction instead of closing a
		// stream.
		useShutdownMethods = true;
		
		
	}
	
	@Override
	public void setConnection(String url, int timeout) throws IOException {
		// Expects six characters of scheme before the host and a port after the last colon: a
		// 6-character prefix then "host:1883" gives host "host" and port 1883.
		int index = url.lastIndexOf(':');
		if (index < 6)
			index = url.indexOf('@');

		
		try {
			// timeout is in seconds; 10 gives a 10000 ms connect timeout.
			socket = new MqttJava14NetSocket(url.substring(6, index),
					Integer.parseInt(url.substring(index + 1)), timeout * 1000);
		} catch (NoClassDefFoundError e) {
			// Used only when the helper class can't be loaded; this constructor connects with no
			// connect timeout.
			socket = new java.net.Socket(url.substring(6, index),
					Integer.parseInt(url.substring(index + 1)));
		}


		if (timeout > 0) {
			// Reads may block 15 seconds longer than timeout: 30 gives 45000 ms. With timeout 0 no
			// read timeout is set.
			int tm = (timeout + 15) * 1000;
			socket.setSoTimeout(tm);
		}
	}


	@Override
	public InputStream getInputStream() throws IOException {
		// Null before setConnection instead of throwing.
		return (socket == null) ? null : socket.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return (socket == null) ? null : socket.getOutputStream();
	}

	@Override
	public void close() throws IOException {
		if (socket != null)
			socket.close();
	}

	@Override
	public void closeInputStream() throws IOException {
		// Shuts down the read side only; the socket and output stay open.
		if (useShutdownMethods)
			socket.shutdownInput();
		else
			socket.getInputStream().close();
	}

	@Override
	public void closeOutputStream() throws IOException {
		try {
			// A 10-second linger makes a later close wait for unsent data. A failure to set it is
			// ignored so the shutdown still runs.
			socket.setSoLinger(true, 10);
		} catch (SocketException e) {
		}

		if (useShutdownMethods)
			socket.shutdownOutput();
		else
			socket.getOutputStream().close();
	}
}
