package com.wellebex.push.M1;

/**
 * An object that wants to be notified when a timed event occurs.
 */
public interface M1TimedEvent 
{
  /** 
   * Returns the time at which the event will occur.
   */
  public long getTime(); 

  /** Returns true if some event associated with the object occurred */
  public boolean notifyEvent() throws Exception;
}
