package com.wellebex.push.M1;

import java.io.IOException;

/**
 * M1推送客户端：注册(REGISTER/REGACK)或连接(CONNECT/CONNACK)后保持会话，接收PUBLISH
 */
public class M1Client extends M1BaseClient
{
  //注册会话的心跳秒数
  private static final short REGISTER_KEEP_ALIVE = 120;

  /**
   * @param url         "tcp://host:port"
   * @param persistence 未使用，可为null
   */
  public M1Client( String url, Object persistence ) throws M1Exception
  {
    super(url);
  }

  public void connect( String clientId, boolean cleanStart, short keepAlive ) throws M1Exception
  {
    M1Connect connect = new M1Connect();
    connect.clientId = clientId;
    connect.cleanStart = cleanStart;
    connect.keepAlive = keepAlive;

    M1Packet ack = open(connect, keepAlive);
    if (!(ack instanceof M1Connack) || ((M1Connack) ack).returnCode != 0)
    {
      close();
      throw new M1Exception("CONNECT refused");
    }
    startSession();
  }

  /**
   * 注册并保持会话，成功后回调broadcastRegId
   */
  public void register( String deviceId ) throws M1Exception
  {
    M1Register register = new M1Register();
    register.deviceId = deviceId;

    M1Packet ack = open(register, REGISTER_KEEP_ALIVE);
    if (!(ack instanceof M1Regack) || ((M1Regack) ack).registerId == null)
    {
      close();
      throw new M1Exception("REGISTER refused");
    }
    startSession();
    try
    {
      if (callback != null)
        callback.broadcastRegId(((M1Regack) ack).registerId);
    }
    catch (Exception e)
    {
      M1Exception ex = new M1Exception("broadcastRegId failed");
      ex.initCause(e);
      throw ex;
    }
  }

  public void disconnect() throws M1PersistenceException
  {
    if (isConnected())
    {
      try
      {
        send(new M1Disconnect());
      }
      catch (IOException e)
      {
      }
    }
    close();
  }
}
