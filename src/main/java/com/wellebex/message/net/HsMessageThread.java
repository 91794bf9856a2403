/*
 * Runs a daemon thread that hands queued HsSdkMessage objects to a Callback in the order they were
 * posted. sendMessage pushes under mSyncLock and then notifies mLock. The worker wakes on that
 * notify or after one second, moves the whole batch into a processing list and calls the callback
 * outside the lock.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsSdkMessage;

import java.util.LinkedList;

public class HsMessageThread
{
	interface Callback
	{
		public boolean handleMessage(HsSdkMessage msg);
	}

	Object mLock;
	Object mSyncLock;
	
	LinkedList<HsSdkMessage> mMessagesQueue;
	LinkedList<HsSdkMessage> mMessagesProcessingQueue;
	Callback mCallback;
	Thread mThread;
	private boolean mStopped;

	public HsMessageThread(String name, Callback callback)
	{
		mThread = new Thread(new MessageRunnable(), name);
		mThread.setDaemon(true);
		mLock = new Object();
		mSyncLock = new Object();
			
		mMessagesQueue = new LinkedList<HsSdkMessage>();
		mMessagesProcessingQueue = new LinkedList<HsSdkMessage>();

		mCallback = callback;
	}

	public synchronized void start()
	{
		mThread.start();
	}
	
	class MessageRunnable implements Runnable
	{
		public void run()
		{
			while (!mStopped)
			{
				try
				{
					handMessage();
				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
			}
		}
	}

	void handMessage() throws InterruptedException
	{
		synchronized (mLock)
		{
			// The one-second limit catches messages whose notify arrived while the worker was busy
			// rather than waiting.
			mLock.wait(1000);
		}
		
		synchronized (mSyncLock)
		{
			while(!mMessagesQueue.isEmpty())
			{
				// Taking the oldest from the back and pushing it to the front leaves the oldest at
				// the back of the processing list, so removeLast keeps posting order.
				mMessagesProcessingQueue.addFirst(mMessagesQueue.removeLast());
			}
		}
		
		while(!mMessagesProcessingQueue.isEmpty())
		{
			HsSdkMessage msg = mMessagesProcessingQueue.removeLast();
			mCallback.handleMessage(msg);
		}
	}

	public void sendMessage(HsSdkMessage msg)
	{
		if (msg == null)
		{
			return;
		}

		synchronized (mSyncLock)
		{
			mMessagesQueue.addFirst(msg);
		}

		synchronized (mLock)
		{
			mLock.notify();
		}
	}
	
	/**
	 * Only sets the flag; the loop exits after its current wait and batch.
	 */
	public void stop()
	{
		this.mStopped = true;
	}
}
