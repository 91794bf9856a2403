/*
 * Static store of the app key and device id, plus the byte helpers the packets share. These read
 * big-endian longs and read or write strings as a two-byte big-endian length followed by UTF-8
 * bytes.
 */
package com.wellebex.push.mqtt;

import java.io.UnsupportedEncodingException;

/**
 * 公共配置与字节转换工具
 */
public class MqttUtils
{
  private static String appKey = "";
  private static String deviceId = "";

  public static void setAppKey( String key )
  {
    appKey = key;
  }

  public static String getAppKey()
  {
    return appKey;
  }

  public static void setDeviceId( String id )
  {
    deviceId = id;
  }

  //8字节大端序
  public static long toLong( byte[] b, int off )
  {
    long v = 0;
    for (int i = 0; i < 8; i++)
    {
      // & 0xFF keeps bytes from sign-extending; seven zeros then 0x01 give 1, and 0xFF in the last
      // byte gives 255, not -1.
      v = (v << 8) | (b[off + i] & 0xFF);
    }
    return v;
  }

  //2字节长度 + UTF-8字节
  public static String UTFToString( byte[] b, int off )
  {
    // An unsigned length of up to 65535; bytes 0x00 0x03 read the next three bytes as the string.
    int len = ((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
    try
    {
      return new String(b, off + 2, len, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      // Java requires UTF-8 support, so this branch is not expected to run.
      return null;
    }
  }

  public static byte[] StringToUTF( String s )
  {
    byte[] utf8;
    try
    {
      // null becomes "", so the result always has at least the two length bytes.
      utf8 = (s == null ? "" : s).getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      utf8 = new byte[0];
    }
    byte[] b = new byte[utf8.length + 2];
    // "ab" gives 00 02 61 62.
    b[0] = (byte) ((utf8.length >> 8) & 0xFF);
    b[1] = (byte) (utf8.length & 0xFF);
    System.arraycopy(utf8, 0, b, 2, utf8.length);
    return b;
  }
}
