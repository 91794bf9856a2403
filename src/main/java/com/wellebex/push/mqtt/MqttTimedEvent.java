package com.wellebex.push.mqtt;

/**
 * An object that wants to be notified when a timed event occurs.
 */
public interface MqttTimedEvent 
{
  /** 
   * Returns the time at which the event will occur.
   */
  public long getTime(); 

  /** Returns true if some event associated with the object occurred */
  public boolean notifyEvent() throws Exception;
}
