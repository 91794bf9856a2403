/*
 * Builds a ThreadPoolExecutor on first use, with two core threads, at most four and an unbounded
 * LinkedBlockingQueue. Because that queue never rejects, the pool never grows past two threads and
 * extra tasks wait. shutdownNow clears the field, so the next getThreadPoolInstance builds a new
 * executor on the same queue.
 */
package com.wellebex.message.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class HsThreadPool {
	
	private LinkedBlockingQueue linkedBlockingQueue = new LinkedBlockingQueue();
	private ThreadPoolExecutor threadPoolExecutor; 
	
	public HsThreadPool() {
		getThreadPoolInstance();
	}
	public ThreadPoolExecutor getThreadPoolInstance() {
		if(threadPoolExecutor == null){
			int availableProcessCount = 2;
			threadPoolExecutor = new ThreadPoolExecutor(availableProcessCount, 4, 1, TimeUnit.MINUTES, linkedBlockingQueue){
				protected void afterExecute(Runnable r, Throwable t) {
				};
			};     
		}
		return threadPoolExecutor;
	}
	public synchronized void shutdownNow(){
		if(threadPoolExecutor != null){
			threadPoolExecutor.shutdownNow();
			threadPoolExecutor = null;
		}
	}
}
