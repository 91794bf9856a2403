package com.wellebex.push;

/**
 * Thread that calls M1Manager.reconnectIfNecessary() once a minute until interrupted.
 */
public class ReconnectionThread extends Thread {

	private final M1Manager m1Manager;

	ReconnectionThread(M1Manager m1Manager) {
		this.m1Manager = m1Manager;
		setDaemon(true);
	}

	public void run() {
		try {
			while (!isInterrupted()) {
				Thread.sleep(60000);
				m1Manager.reconnectIfNecessary();
			}
		} catch (InterruptedException e) {
		}
	}
}
