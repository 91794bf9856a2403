package com.wellebex.push.M1;

import android.util.Log;

import com.wellebex.push.M1.j2se.M1JavaNetSocket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 客户端基础：建立连接、收发报文、心跳，连接丢失时启动M1Reconn
 */
public abstract class M1BaseClient implements M1Processor
{
  private static final String TAG = "M1BaseClient";

  private final String url;

  //当前连接，主动关闭后为null
  private volatile M1Adapter adapter;
  private volatile boolean connected;
  private InputStream in;
  private OutputStream out;
  private final Object writeLock = new Object();
  private volatile long lastSent;
  private int keepAlive;

  protected M1SimpleCallback callback;
  private boolean connectionLost;

  protected M1BaseClient( String url ) throws M1Exception
  {
    //url形如 "tcp://host:port" 或 "tcp://host@port"，与M1JavaNetSocket的解析一致
    int index = url.lastIndexOf(':');
    if (index < 6)
      index = url.indexOf('@');
    if (!url.startsWith("tcp://") || index < 6)
      throw new M1Exception("Invalid url: " + url);
    this.url = url;
  }

  public void registerSimpleHandler( M1SimpleCallback cb )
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
  protected synchronized M1Packet open( M1Packet first, int keepAliveSec ) throws M1Exception
  {
    close();
    M1Adapter link = new M1JavaNetSocket();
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
      M1Exception ex = new M1Exception("M1 connection failed: " + e);
      ex.initCause(e);
      throw ex;
    }
  }

  /**
   * 握手成功后开始接收报文，并在keepAlive时间内无发送时发送PINGREQ
   */
  protected void startSession()
  {
    final M1Adapter link = adapter;
    final InputStream input = in;
    connected = true;
    setConnectionLost(false);

    Thread reader = new Thread("M1 reader")
    {
      public void run()
      {
        try
        {
          while (link == adapter)
          {
            M1Packet p = readPacket(input);
            if (p != null)
              p.process(M1BaseClient.this);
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

  protected void send( M1Packet p ) throws IOException
  {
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
    M1Adapter link = adapter;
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

  //连接非主动断开时，启动M1Reconn
  private void lost( M1Adapter link )
  {
    synchronized (this)
    {
      if (link != adapter)
        return;
      close();
    }
    setConnectionLost(true);
    new M1Reconn(this).start();
  }

  private M1Packet readPacket( InputStream input ) throws IOException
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
      len |= (b & 0x7F) << shift;
      shift += 7;
    }
    while ((b & 0x80) != 0);

    int loadIdx = head.size();
    byte[] buff = Arrays.copyOf(head.toByteArray(), loadIdx + len);
    new DataInputStream(input).readFully(buff, loadIdx, len);

    switch ((header >> 4) & 0x0F)
    {
      case 2:
        return new M1Connack(buff, loadIdx);
      case 3:
        return new M1Publish(buff, loadIdx);
      case 4:
        return new M1Puback(buff, loadIdx);
      case 13:
        return new M1Pingresp(buff, loadIdx);
      case 15:
        return new M1Regack(buff, loadIdx);
      default:
        return null;
    }
  }

  public boolean supportTopicNameCompression()
  {
    return false;
  }

  public void process( M1Publish publish )
  {
    try
    {
      if (callback != null)
        callback.publishArrived(publish.topicName, publish.payload, publish.getQos(), publish.isRetain());
      if (publish.getQos() > 0)
      {
        M1Puback ack = new M1Puback();
        ack.setMsgId(publish.getMsgId());
        send(ack);
      }
    }
    catch (Exception e)
    {
      Log.e(TAG, "publishArrived failed", e);
    }
  }

  public void process( M1Connect connect )
  {
  }

  public void process( M1Connack connack )
  {
  }

  public void process( M1Disconnect disconnect )
  {
  }

  public void process( M1Regack regack )
  {
  }

  public void process( M1Register register )
  {
  }

  public void process( M1Pingreq pingreq )
  {
  }

  public void process( M1Pingresp pingresp )
  {
  }

  public void process( M1Puback puback )
  {
  }

  /**
   * 心跳：距上次发送满keepAlive秒时发送PINGREQ
   */
  private class Pinger extends Thread implements M1TimedEvent
  {
    private final M1Adapter link;

    Pinger( M1Adapter link )
    {
      super("M1 keep alive");
      this.link = link;
      setDaemon(true);
    }

    public long getTime()
    {
      return lastSent + keepAlive * 1000L;
    }

    public boolean notifyEvent() throws Exception
    {
      if (System.currentTimeMillis() < getTime())
        return false;
      send(new M1Pingreq());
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
