/*
 * Holds requests that await a reply, both in a list for ordered scans and in a map keyed by the
 * string form of the sequence number; both change together under this object's monitor.
 * checkMessageTimeout runs from the session timer. It asks the session to resend a message whose
 * interval has reached its timeout while sends remain. Once the send count reaches maxSendTimes,
 * it reports a timeout and drops the message.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsSdkMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class HsSdkMessageQueue
{
	private final LinkedList<HsSdkMessage> mQueue;
	private final HashMap<String, HsSdkMessage> mSdkMessageMap;
	private static final int SEND_TIMES = 1;
	private HsH5SessionBase mSession;

	public HsSdkMessageQueue(HsH5SessionBase session)
	{
		mSession = session;
		mQueue = new LinkedList<HsSdkMessage>();
		mSdkMessageMap = new HashMap<String, HsSdkMessage>();
	}

	public void addSdkMessage(HsSdkMessage sdkMessage)
	{
		if (sdkMessage == null)
		{
			return;
		}
		synchronized (this)
		{
			String key = String.valueOf(sdkMessage.getSequenceNo());
			// A second message with the same sequence number is ignored, so the map and the list
			// keep one entry each.
			if (!mSdkMessageMap.containsKey(key))
			{
				mQueue.add(sdkMessage);
				mSdkMessageMap.put(key, sdkMessage);
			}
		}
	}

	public HsSdkMessage removeMessage(long sequenceNo)
	{
		synchronized (this)
		{
			String key = String.valueOf(sequenceNo);
			if (mSdkMessageMap.containsKey(key))
			{
				HsSdkMessage message = mSdkMessageMap.remove(key);
				mQueue.remove(message);
				return message;
			}
			else
			{
				return null;
			}
		}
	}

	public boolean isEmpty()
	{
		return mQueue.isEmpty();
	}

	protected void checkMessageTimeout()
	{
		synchronized (this)
		{
			if (this.mQueue.isEmpty())
			{
				return;
			}
		}
		ArrayList<HsSdkMessage> messagesToRemove = new ArrayList<HsSdkMessage>();
		synchronized (this)
		{
			mSession.getSessionSettings();
			for (HsSdkMessage hsSdkMessage : mQueue)
			{
				// For example, with timeout 10000 and maxSendTimes 3, a message sent once and idle
				// for 10 s is resent. After its third send and another 10 s, it is reported and
				// removed.
				if (hsSdkMessage.getIntervalTime() >= hsSdkMessage.timeout
						&& hsSdkMessage.maxSendTimes <= hsSdkMessage.sendedTimes) // 超时
				{
					if (hsSdkMessage.isMessage())
					{
						mSession.onMessageTimeout(hsSdkMessage);
					}
					else if (hsSdkMessage.isSyn())
					{
						mSession.onSyncTimeout(hsSdkMessage);
					}

					messagesToRemove.add(hsSdkMessage);
				}
				else if (hsSdkMessage.getIntervalTime() >= hsSdkMessage.timeout){
					mSession.reSendMessage(hsSdkMessage);
				}
			}

			if (!messagesToRemove.isEmpty())
			{
				// Timed-out messages leave both the list and the map, so a late reply finds no
				// request and the callback is not called a second time.
				mQueue.removeAll(messagesToRemove);
				for (HsSdkMessage hsSdkMessage : messagesToRemove)
				{
					mSdkMessageMap.remove(String.valueOf(hsSdkMessage.getSequenceNo()));
				}
			}
		}
	}
}
