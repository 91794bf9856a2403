/*
 * Checked exception; callers that wrap an IOException attach it with initCause, as there is no
 * constructor that takes a cause.
 */
package com.wellebex.push.mqtt;

/**
 * M1协议处理中的异常
 */
public class MqttException extends Exception
{
	/**
	 * Constructs an instance of the exception.
	 */
	public MqttException()
	{
	  super();
	}

	/**
	 * Constructs an instance of the exception.
	 */
	public MqttException(String message)
	{
	  super(message);
	}
}
