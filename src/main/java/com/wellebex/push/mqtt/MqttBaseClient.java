/*
 * Owns one socket at a time and runs the packet session over it. open closes any previous link,
 * connects, sends the first packet and reads the reply on the calling thread. startSession then
 * hands the stream to a reader thread and, when a keep-alive is set, to a Pinger. Both threads
 * loop only while the link they captured is still the current adapter, so close() stops them, and
 * an unexpected failure goes through lost(), which starts MqttReconn once per link.
 */
package com.wellebex.push.mqtt;

import android.util.Log;

import com.wellebex.push.mqtt.j2se.MqttJavaNetSocket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 客户端基础：建立连接、收发报文、心跳，连接丢失时启动MqttReconn
 */
public abstract class MqttBaseClient implements MqttProcessor
{
  private static final String TAG = "MqttBaseClient";

  private final String url;

  //当前连接，主动关闭后为null
  private volatile MqttAdapter adapter;
  private volatile boolean connected;
  private InputStream in;
  private OutputStream out;
  private final Object writeLock = new Object();
  /**
   * Time of the last successful write; Pinger schedules the next PINGREQ from it, so sending any
   * packet postpones the ping.
   */
  private volatile long lastSent;
  private int keepAlive;

  protected MqttSimpleCallback callback;
  private boolean connectionLost;

  protected MqttBaseClient( String url ) throws MqttException
  {
    //url形如 "tcp://host:port" 或 "tcp://host@port"，与MqttJavaNetSocket的解析一致
    int index = url.lastIndexOf(':');
    if (index < 6)
      index = url.indexOf('@');
    if (!url.startsWith("tcp://") || index < 6)
      throw new MqttException("Invalid url: " + url);
    this.url = url;
  }

  public void registerSimpleHandler( MqttSimpleCallback cb )
  {
    callback = cb;
  }

  public boolean isConnected()
  {
    return connected;
  }

  public void connectionLost() throws Exception
  {
    if (callback != null)
      callback.connectionLost();
  }

  public void setConnectionLost( boolean lost )
  {
    connectionLost = lost;
  }

  public void setRegisteredThrowable( Throwable t )
  {
    Log.e(TAG, "connectionLost failed", t);
  }

  /**
   * 建立连接，发送首个报文并读取应答报文
   */
  protected synchronized MqttPacket open( MqttPacket first, int keepAliveSec ) throws MqttException
  {
    // Synchronized with close() and lost(), so the new link replaces the old one atomically; the
    // old link's threads see adapter change and stop.
    close();
    MqttAdapter link = new MqttJavaNetSocket();
    try
    {
      link.setConnection(url, keepAliveSec);
      adapter = link;
      in = link.getInputStream();
      out = link.getOutputStream();
      keepAlive = keepAliveSec;
      send(first);
      return readPacket(in);
    }
    catch (IOException e)
    {
      close();
      MqttException ex = new MqttException("MQTT connection failed: " + e);
      ex.initCause(e);
      throw ex;
    }
  }

  /**
   * 握手成功后开始接收报文，并在keepAlive时间内无发送时发送PINGREQ
   */
  protected void startSession()
  {
    final MqttAdapter link = adapter;
    final InputStream input = in;
    connected = true;
    setConnectionLost(false);

    Thread reader = new Thread("MQTT reader")
    {
      public void run()
      {
        try
        {
          // Closing the link sets adapter to null, which ends this loop; a read blocked on the
          // closed stream throws, and lost() then sees a stale link and returns.
          while (link == adapter)
          {
            MqttPacket p = readPacket(input);
            if (p != null)
              p.process(MqttBaseClient.this);
          }
        }
        catch (Exception e)
        {
          lost(link);
        }
      }
    };
    reader.setDaemon(true);
    reader.start();
    if (keepAlive > 0)
      new Pinger(link).start();
  }

  protected void send( MqttPacket p ) throws IOException
  {
    // writeLock serializes writes from the caller, the reader thread and Pinger, so packets are
    // never interleaved.
    synchronized (writeLock)
    {
      out.write(p.toBytes());
      out.flush();
      lastSent = System.currentTimeMillis();
    }
  }

  protected synchronized void close()
  {
    connected = false;
    MqttAdapter link = adapter;
    adapter = null;
    if (link != null)
    {
      try
      {
        link.closeInputStream();
        link.closeOutputStream();
      }
      catch (IOException e)
      {
      }
      try
      {
        link.close();
      }
      catch (IOException e)
      {
      }
    }
  }

  //连接非主动断开时，启动MqttReconn
  private void lost( MqttAdapter link )
  {
    synchronized (this)
    {
      // Reader and Pinger may both fail, and a deliberate close() sets adapter to null first, so
      // only the first failure on the current link triggers a reconnect.
      if (link != adapter)
        return;
      close();
    }
    setConnectionLost(true);
    new MqttReconn(this).start();
  }

  private MqttPacket readPacket( InputStream input ) throws IOException
  {
    int header = input.read();
    if (header < 0)
      throw new EOFException();
    ByteArrayOutputStream head = new ByteArrayOutputStream();
    head.write(header);
    int len = 0;
    int shift = 0;
    int b;
    do
    {
      b = input.read();
      if (b < 0)
        throw new EOFException();
      head.write(b);
      // The remaining length holds 7 bits per byte, low group first, and continues while bit 7 is
      // set: the bytes C1 02 give 0x41 + (2 << 7) = 321.
      len |= (b & 0x7F) << shift;
      shift += 7;
    }
    while ((b & 0x80) != 0);

    int loadIdx = head.size();
    // buff holds the whole packet, with the fixed-header bytes first and the len payload bytes
    // from loadIdx on; readFully blocks until all of them arrive or throws EOFException.
    byte[] buff = Arrays.copyOf(head.toByteArray(), loadIdx + len);
    new DataInputStream(input).readFully(buff, loadIdx, len);

    // The message type is the high nibble, e.g. header 0x30 gives 3, PUBLISH; unknown types return
    // null after their body is consumed, and the reader skips them.
    switch ((header >> 4) & 0x0F)
    {
      case 2:
        return new MqttConnack(buff, loadIdx);
      case 3:
        return new MqttPublish(buff, loadIdx);
      case 4:
        return new MqttPuback(buff, loadIdx);
      case 13:
        return new MqttPingresp(buff, loadIdx);
      case 15:
        return new MqttRegack(buff, loadIdx);
      default:
        return null;
    }
  }

  public boolean supportTopicNameCompression()
  {
    return false;
  }

  public void process( MqttPublish publish )
  {
    try
    {
      if (callback != null)
        callback.publishArrived(publish.topicName, publish.payload, publish.getQos(), publish.isRetain());
      // QoS above 0 is acknowledged after the callback returns; any exception is only logged, so
      // the reader keeps running.
      if (publish.getQos() > 0)
      {
        MqttPuback ack = new MqttPuback();
        ack.setMsgId(publish.getMsgId());
        send(ack);
      }
    }
    catch (Exception e)
    {
      Log.e(TAG, "publishArrived failed", e);
    }
  }

  public void process( MqttConnect connect )
  {
  }

  public void process( MqttConnack connack )
  {
  }

  public void process( MqttDisconnect disconnect )
  {
  }

  public void process( MqttRegack regack )
  {
  }

  public void process( MqttRegister register )
  {
  }

  public void process( MqttPingreq pingreq )
  {
  }

  public void process( MqttPingresp pingresp )
  {
  }

  public void process( MqttPuback puback )
  {
  }

  /**
   * 心跳：距上次发送满keepAlive秒时发送PINGREQ
   */
  private class Pinger extends Thread implements MqttTimedEvent
  {
    private final MqttAdapter link;

    Pinger( MqttAdapter link )
    {
      super("MQTT keep alive");
      this.link = link;
      setDaemon(true);
    }

    public long getTime()
    {
      return lastSent + keepAlive * 1000L;
    }

    public boolean notifyEvent() throws Exception
    {
      // Example: keepAlive 120 and a last write at t make the ping due at t + 120000 ms; before
      // that, the loop sleeps for the remaining time, at least 1 ms.
      if (System.currentTimeMillis() < getTime())
        return false;
      send(new MqttPingreq());
      return true;
    }

    public void run()
    {
      try
      {
        while (link == adapter)
        {
          if (!notifyEvent())
            Thread.sleep(Math.max(1, getTime() - System.currentTimeMillis()));
        }
      }
      catch (Exception e)
      {
        lost(link);
      }
    }
  }
}
