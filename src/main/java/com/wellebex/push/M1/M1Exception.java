package com.wellebex.push.M1;

/**
 * M1协议处理中的异常
 */
public class M1Exception extends Exception
{
	/**
	 * Constructs an instance of the exception.
	 */
	public M1Exception()
	{
	  super();
	}

	/**
	 * Constructs an instance of the exception.
	 */
	public M1Exception(String message)
	{
	  super(message);
	}
}
