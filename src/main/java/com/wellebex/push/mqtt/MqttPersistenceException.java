/*
 * Exception for persistence failures, built with or without a message that is passed straight to
 * MqttException.
 */
package com.wellebex.push.mqtt;

/**
 * 当存取持久性Data时的异常
 */
public class MqttPersistenceException extends MqttException
{
	/**
	 * Constructs an instance of the exception.
	 */
	public MqttPersistenceException()
	{
	  super();
	}

	/**
	 * Constructs an instance of the exception.
	 */
	public MqttPersistenceException(String message)
	{
	  super(message);
	}
}
