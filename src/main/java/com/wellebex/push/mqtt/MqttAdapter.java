/*
 * Transport abstraction that the MQTT client connects through; MqttBaseClient passes its
 * keep-alive seconds as the timeout and closes both streams before calling close().
 */
package com.wellebex.push.mqtt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 网络连接适配接口，url形如 "tcp://host:port"
 */
public interface MqttAdapter
{
  void setConnection( String url, int timeout ) throws IOException;

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  void close() throws IOException;

  void closeInputStream() throws IOException;

  void closeOutputStream() throws IOException;
}
