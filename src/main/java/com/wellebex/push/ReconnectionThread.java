/*
 * Daemon thread, so it never keeps the process alive; the first check comes a full minute after
 * start, and an interrupt while sleeping ends it silently.
 */
package com.wellebex.push;

/**
 * Thread that calls MqttManager.reconnectIfNecessary() once a minute until interrupted.
 */
public class ReconnectionThread extends Thread {

	private final MqttManager mqttManager;

	ReconnectionThread(MqttManager mqttManager) {
		this.mqttManager = mqttManager;
		setDaemon(true);
	}

	public void run() {
		try {
			while (!isInterrupted()) {
				Thread.sleep(60000);
				mqttManager.reconnectIfNecessary();
			}
		} catch (InterruptedException e) {
		}
	}
}
