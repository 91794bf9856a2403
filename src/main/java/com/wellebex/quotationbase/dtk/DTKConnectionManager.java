/*
 * Single access point to the SDK's NetworkManager. On first use, getInstance writes client
 * settings into the global DtkConfig. initConnection reads comma-separated server addresses from
 * an asset and registers each one with SSL key and license bytes. It then creates the static
 * manager with a status listener and blocks until that listener reports the connection result. The
 * send methods wrap packets in events and post them, lazily creating a connection if none exists.
 * The static fields result, lock and needLock are shared between the waiting thread and the
 * onConnect callback.
 */
package com.wellebex.quotationbase.dtk;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.wellebex.armo.sdk.common.busi.macs.MacsBalanceAddressPacket;
import com.wellebex.armo.sdk.common.busi.macs.MacsLayerInfoPacket;
import com.wellebex.armo.sdk.common.busi.macs.MacsNoticePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.Environment;
import com.wellebex.armo.sdk.common.config.NetworkAddr;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.common.net.NetworkFactory;
import com.wellebex.armo.sdk.common.timertask.ScheduledFactory;
import com.wellebex.armo.sdk.common.timertask.TimerTask;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.exception.NetworkException;
import com.wellebex.armo.sdk.interfaces.net.NetworkListener;
import com.wellebex.armo.sdk.interfaces.net.NetworkManager;
import com.wellebex.armo.sdk.interfaces.net.NetworkStatusListener;
import com.wellebex.quotationbase.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 与网络连接相关的操作，封装了一些SDK
 */
public class DTKConnectionManager {
    private static DTKConnectionManager mInstance;
    
    /**
     * Null until initConnection or sendEvent creates it; stopAllConnection resets it to null so
     * the next call builds a fresh one.
     */
    private NetworkManager macsConn = null;
    private NetworkListener noticeListener ;
    private Context mContext = null; 
	/**
	 * Last outcome reported by onConnect; initConnection returns it, including on paths that never
	 * connect, where it still holds the previous value.
	 */
	static boolean result = false;
	/**
	 * Zero-length array used only as the monitor for the wait/notify handshake with onConnect.
	 */
	static byte[] lock = new byte[0];
    static int index;
    /**
     * Set true at the start of initConnection and cleared by onConnect, so a callback that fires
     * before the wait begins prevents the wait entirely.
     */
    static boolean needLock;
    private boolean isSslOn = false;
   
    public static final String TOKEN_ERROR_NO = "-20121012";
    /** 行情服务器地址列表所在的资产 */
    private static final String SERVERS_ASSET = "dtk_quote_servers.txt";
    public int count;
	public DotokenError dotokenError;

    private DTKConnectionManager(Context contect){
       this.mContext = contect;
    }

    /**
     * Only the first context is kept, and the DtkConfig client settings are applied only once; the
     * client unique id is the device's ANDROID_ID.
     */
    public static DTKConnectionManager getInstance(Context contect){
        if(mInstance == null){

            mInstance = new DTKConnectionManager(contect);
            //设置开户客户端唯一标志（设备号应用读不到，用 ANDROID_ID）
      			String imei = Settings.Secure.getString(contect.getContentResolver(), Settings.Secure.ANDROID_ID);
      			
      			DtkConfig.getInstance().setProtocolType((short) 32);
      			DtkConfig.getInstance().setApplicationContext(contect);
      			// 15000 ms socket timeout; initConnection's wait uses the same limit.
      			DtkConfig.getInstance().setSoTimeOut(15000);
      			DtkConfig.getInstance().setClientType("Aph");
      			DtkConfig.getInstance().setClientVersion("5.7.1.2");
      			DtkConfig.getInstance().setClientUnique(imei);
        }
        return mInstance;
    }
    
    /**
     * 获取当前地址列表
     * 
     * @return
     */
    public String getNormalAddrList(){
    	// Returns null before any connection has been created.
    	if (macsConn != null){
    		return macsConn.getCurrenNetAddrString();
    	}
    	return null;
    }
    
        
    /**
     * 停止连接
     */
    public void stopAllConnection() {
        if(this.macsConn != null){
            macsConn.terminate();
        }
        macsConn = null;
    }
    
    /**
     * 发送通信请求
     *
     * @param ive    通信定义
     * @param handler 回调callback
     * @return int
     */
    public int sendEvent(INetworkEvent ive, Handler handler) {
        // A connection created here gets no status listener, and a NetworkException is only
        // logged; the event is posted regardless.
        if(macsConn == null){
            macsConn = NetworkFactory.getStaticNetManager();
            Environment em = new Environment();
            em.setIdentityName(DtkConfig.getInstance().getClientUnique());
            macsConn.setEnvironment(em);
            try {
                macsConn.setNetworkType(1);
                macsConn.establishConnection();
            } catch (NetworkException e) {
                e.printStackTrace();
            }
        }
        macsConn.postEvent(ive, handler);
        // The event id is returned so the caller can match the later Handler response to this
        // request.
        return ive.getEventId();
    }
    

   
    /**
     * 发送通信请求
     * 
     * @param packet
     *            SDK业务定义的消息包
     * @param handler
     *            回调callback
     * @return int
     */
    public int sendRequest(IBizPacket packet, Handler handler) {
        INetworkEvent ive = EventFactory.getEvent();
        ive.setBizPacket(packet);
        return sendEvent(ive, handler);
    }

    /**
     * 发送带保留数据的通信请求
     *
     * @param packet  SDK业务定义的消息包
     * @param handler 回调callback
     * @return int
     */
    public int sendRequest(IBizPacket packet, Handler handler,String priveleage,String authorizie) {
        INetworkEvent ive = EventFactory.getEvent();
        // Reserved data is attached to the event before the packet, in the same event the other
        // overloads build.
        ive.setResveredData(priveleage, authorizie);
		ive.setBizPacket(packet);
		return sendEvent(ive, handler);
    }
    
    /**
     * 发送自动推送请求
     *
     * @param listener 回调callback
     * @param id       发包ID
     * @param handler  回调callback
     * @return int
     */
    public int requestAutoPush(NetworkListener listener, String id, Handler handler) {
    	// Builds the event from subsystem and function numbers only, with no business packet.
    	INetworkEvent ive = EventFactory.getEvent();
		ive.setSubSystemNo(109);
		ive.setFunctionId(2561);
		// The subscription and push listener are set only when a listener is given; with null this
		// is a plain request.
		if (listener != null) {
			ive.setQuoteSubscribe("101", id);
			setPushListener(listener);
		}
		return sendEvent(ive, handler);
	}
    
    /**
     * 发送通信请求
     *
     * @param packet    SDK中定义的消息包
     * @param listener 回调
     * @param id       发包ID
     * @param handler  回调callback
     * @return int
     */
    public int sendRequest(IBizPacket packet, NetworkListener listener, String id, Handler handler) {
        INetworkEvent ive = EventFactory.getEvent();
        ive.setBizPacket(packet);
		// Same subscription rule as requestAutoPush: the subscription and listener replacement
		// happen only for a non-null listener.
		if (listener != null) {
			ive.setQuoteSubscribe("101", id);
			setPushListener(listener);
		}
        return sendEvent(ive, handler);
    }

    
    /**
     * 发送自动请求
     *
     * @param packet
     *            - SDK业务定义的消息包
     * @param handler
     *            回调callback
     * @return int
     */
    public int sendAutoRequest(IBizPacket packet, Handler handler) {
        // Builds exactly the same event as the two-argument sendRequest.
        INetworkEvent ive = EventFactory.getEvent();
        ive.setBizPacket(packet);
        return sendEvent(ive, handler);
    }

    /**
     * 连接资产 dtk_quote_servers.txt 所列的行情服务器（逗号分隔的 host:port），应用启动时调用
     */
    public boolean initConnection() {
        // If the asset cannot be read, addrStr stays null and initConnection returns the current
        // result without connecting.
        String addrStr = null;
        try {
            InputStream ip = mContext.getAssets().open(SERVERS_ASSET);
            // trim drops surrounding whitespace such as a trailing newline before the split. For
            // example, "h1:80,h2:81\n" gives ["h1:80","h2:81"]; spaces after commas are not
            // removed.
            addrStr = new String(stream2Bytes(ip), "UTF-8").trim();
            ip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return initConnection(addrStr, 1);
    }

    /**
     * SDK 网络连接,bks密钥
     */
    public boolean initConnection(String addrStr,int type) {
    	needLock = true;
        // This early return happens after needLock is set, and it returns the previous result
        // (false unless an earlier connect succeeded).
        if (addrStr == null || addrStr.length() <= 0) {
            return result;
        }
        Log.d("Connction", addrStr);
        String[] addrs = addrStr.split(",");
        //添加证书 SSL_TYPE
        if (DtkConfig.getInstance().getNetworkAddrs().size() == 0) {
            NetworkAddr addr;
            for (int i = 0; i < addrs.length; i++) {
                addr = new NetworkAddr(addrs[i]);
                // Each address gets a 5000 ms connect timeout, and the key and license bytes are
                // read again for each address.
                addr.setConnectTimeOut(5000);
                addr.setKeyBytes(getSSLBytes());
                addr.setSSLPWD("111111");
                addr.setLicenseBytes(getLicenseBytes());
                DtkConfig.getInstance().addNetworkAddr(addr);
            }
        }
        
        index = 0;
        if(macsConn == null){
            macsConn = NetworkFactory.getStaticNetManager();
            Environment em = new Environment();
            em.setIdentityName(DtkConfig.getInstance().getClientUnique());
            macsConn.setEnvironment(em);
            // The listener is attached only on this creation path; see the blocking note below.
            macsConn.setNetworkStatusListener(new NetworkStatusListener() {

				@Override
				public void onConnect(NetworkManager networkManager, boolean success) {
					// result is written before the lock is taken, so the waiting thread reads the
					// new value once notify wakes it.
					result = success;
					synchronized (lock) {
						lock.notify();
						needLock = false;
					}
				}

				@Override
				public void onClose(NetworkManager networkManager) {
				}

				@Override
				public void onAuthenticate(int result) {
				}
			});
        }
        try {
            macsConn.establishConnection(type,index);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        // Blocks the calling thread until onConnect fires, or for the SDK's 15 s socket timeout at
        // most: a listener is attached only when this method creates the connection, so an existing
        // one made in sendEvent, or a failed establishConnection, never wakes it.
        synchronized (lock) {
			// needLock is checked under the lock so that a notify issued before this point is not
			// missed, which would otherwise cost a full 15 s wait.
			if (needLock) {
				try {
					lock.wait(15000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
        // After a timeout this is whatever value was left from before (false initially).
        return result;
    }


    /**
     * 设置推送的Listener
     *
     * @param listener
     *            回调callback
     */
    public void setPushListener(NetworkListener listener){
    	// Set on the factory's static manager, the one every connection here uses, so a listener
    	// set before any connection exists is kept for it.
    	NetworkFactory.getStaticNetManager().clearPushNetworkListener();
    	// Clearing first keeps only one push listener, so each subscribing request replaces the
    	// previous listener.
    	NetworkFactory.getStaticNetManager().addPushNetworkListener(listener);
    }
  
    
    /**
     * 通过静态工厂加到队列中自动注册
     * 
     * @param tt
     *            Timertask
     */
    public void regiestAutoRequest(TimerTask tt) {
        ScheduledFactory.regiest(tt);
    }

    /**
     * 把指定的timer从定时器列表中取消掉
     * 
     * @param tt
     *            Timertask
     */
    public void cancelAtuoRequest(TimerTask tt) {
        // A null task is ignored instead of being passed to the factory.
        if (tt != null) {
            ScheduledFactory.unRegiest(tt);
        }
    }
    
  //请求macs地址
  	public void requestMacsAddressList(Handler handler) {
  		MacsBalanceAddressPacket macsBalanceAddressPacket = new MacsBalanceAddressPacket();
  		sendRequest(macsBalanceAddressPacket, handler);
  	}
  	
  	/**
  	 * 通信是否成功
  	 * @param event
  	 * @return
  	 */
	public boolean isValidateEvent(INetworkEvent event) {
		boolean ret = true;

		// Any non-zero return code counts as failure.
		if (event.getReturnCode() != 0) {
			ret = false;
		}
		return ret;
	}
	
	
  	/**
  	 * The listener is created once, with double-checked locking, and captures the handler from
  	 * that first call; handlers passed in later calls are not used by it.
  	 */
  	public void setmNoticeListener(final Handler handler) {
  		 if(noticeListener==null){
  			synchronized (DTKConnectionManager.class) {
	        	 if(noticeListener==null){
	        		 noticeListener=new NetworkListener() {
	      	        	@Override
						public void onNetResponse(INetworkEvent event) {
	          	            // A notice event with function 202 and notice type ENUM_NEEQ_FC
	          	            // triggers a layer-info request whose reply goes to the captured
	          	            // handler.
	          	            if (event.getFunctionId() == 202) {
	          	                MacsNoticePacket macsNoticePacket = new MacsNoticePacket(event.getMessageBody());
	          	                if (macsNoticePacket.getNoticeType() == MacsNoticePacket.NoticeType.ENUM_NEEQ_FC.getType()) {
	          	                    MacsLayerInfoPacket macsLayerInfoPacket = new MacsLayerInfoPacket();
	          	                    DTKConnectionManager.this.sendRequest(macsLayerInfoPacket, handler);
	          	                }
	          	            }
	      	        	}
		      		};
	        	}
  			}
  		 }
  		 // The static manager, as in setPushListener, so no connection is needed yet.
  		 NetworkFactory.getStaticNetManager().setmNoticeListener(noticeListener);
  	}
  	
	public interface DotokenError{
		public void doTokenError();
	}
	
	public void setDoTokenError(DotokenError dotokenError) {
		this.dotokenError = dotokenError;
	}
	
	/**
	 * Returns null if the tt.bks asset cannot be opened or read.
	 */
	private byte[] getSSLBytes() {
		byte[] bytes = null;
		try {
			InputStream ip = mContext.getAssets().open("tt.bks");
			bytes = stream2Bytes(ip);
			try {
				ip.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	
	private byte[] getLicenseBytes() {
		InputStream ip = mContext.getResources().openRawResource(R.raw.client_license_unlimit);
		byte[] bfut = stream2Bytes(ip);
		try {
			ip.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bfut;
	}
	
	/**
	 * Copies the stream in 100-byte chunks and returns null on a read error. It does not close the
	 * input stream; the callers do that.
	 */
	private byte[] stream2Bytes(InputStream stream) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] temp = new byte[100];
			int len = -1;
			while ((len = stream.read(temp)) != -1) {
				bos.write(temp, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Resets the protocol type, adds the ten market type codes to one init packet and sends it
	 * with the two-argument sendRequest.
	 */
	public void initQuote(Handler handler) {
		DtkConfig.getInstance().setProtocolType((short) 32);
		List<Short> brouseList = new ArrayList<Short>();
		brouseList.add((short) 0x1000);
		brouseList.add((short) 0x2000);
		brouseList.add((short) 0x4000);
		brouseList.add((short) 0x5000);
		brouseList.add((short) 0x5300);
		brouseList.add((short) 0x8000);
		brouseList.add((short) 0x9000);
		brouseList.add((short) 0x7000);
		brouseList.add((short) 0x3000);
		brouseList.add((short) 0x6000);
	
		if (brouseList != null && brouseList.size() != 0) {
			QuoteSimpleInitPacket quoteSimpleInitPacket = new QuoteSimpleInitPacket();
			for (Short brouse : brouseList) {
				quoteSimpleInitPacket.addMarketType(brouse);
			}
			sendRequest(quoteSimpleInitPacket, handler);
		}

	}
}
