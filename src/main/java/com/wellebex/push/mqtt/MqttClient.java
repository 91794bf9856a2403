/*
 * Each call to connect or register performs one handshake: it replaces any open link via open()
 * and checks the reply. A reply of the wrong type or a refusal closes the link and throws before
 * the session starts.
 */
package com.wellebex.push.mqtt;

import java.io.IOException;

/**
 * M1推送客户端：注册(REGISTER/REGACK)或连接(CONNECT/CONNACK)后保持会话，接收PUBLISH
 */
public class MqttClient extends MqttBaseClient
{
  //注册会话的心跳秒数
  private static final short REGISTER_KEEP_ALIVE = 120;

  /**
   * @param url         "tcp://host:port"
   * @param persistence 未使用，可为null
   */
  public MqttClient( String url, Object persistence ) throws MqttException
  {
    super(url);
  }

  public void connect( String clientId, boolean cleanStart, short keepAlive ) throws MqttException
  {
    MqttConnect connect = new MqttConnect();
    connect.clientId = clientId;
    connect.cleanStart = cleanStart;
    connect.keepAlive = keepAlive;

    // keepAlive is both the socket timeout and the PINGREQ interval.
    MqttPacket ack = open(connect, keepAlive);
    if (!(ack instanceof MqttConnack) || ((MqttConnack) ack).returnCode != 0)
    {
      close();
      throw new MqttException("CONNECT refused");
    }
    startSession();
  }

  /**
   * 注册并保持会话，成功后回调broadcastRegId
   */
  public void register( String deviceId ) throws MqttException
  {
    MqttRegister register = new MqttRegister();
    register.deviceId = deviceId;

    MqttPacket ack = open(register, REGISTER_KEEP_ALIVE);
    if (!(ack instanceof MqttRegack) || ((MqttRegack) ack).registerId == null)
    {
      close();
      throw new MqttException("REGISTER refused");
    }
    // The session is already running when broadcastRegId is called, so a callback failure surfaces
    // as MqttException while the connection stays open.
    startSession();
    try
    {
      if (callback != null)
        callback.broadcastRegId(((MqttRegack) ack).registerId);
    }
    catch (Exception e)
    {
      MqttException ex = new MqttException("broadcastRegId failed");
      ex.initCause(e);
      throw ex;
    }
  }

  public void disconnect() throws MqttPersistenceException
  {
    if (isConnected())
    {
      try
      {
        send(new MqttDisconnect());
      }
      catch (IOException e)
      {
      }
    }
    // DISCONNECT is sent on a best-effort basis; close() sets adapter to null first, so the
    // reader's resulting read failure does not start a reconnect.
    close();
  }
}
