package com.wellebex.push.M1;

/**
 * 当存取持久性Data时的异常
 */
public class M1PersistenceException extends M1Exception
{
	/**
	 * Constructs an instance of the exception.
	 */
	public M1PersistenceException()
	{
	  super();
	}

	/**
	 * Constructs an instance of the exception.
	 */
	public M1PersistenceException(String message)
	{
	  super(message);
	}
}
