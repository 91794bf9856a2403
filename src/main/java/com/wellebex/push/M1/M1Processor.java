package com.wellebex.push.M1;

/**
 * Visitor target; each packet's process method dispatches to the overload for its own type.
 */
public interface M1Processor  
{
  boolean supportTopicNameCompression();

  void process( M1Connect connect );
  
  void process( M1Connack connack );
  
  void process( M1Disconnect disconnect );

  void process( M1Regack regack );
  
  void process( M1Register register );
  
  void process( M1Pingreq pingreq );
  
  void process( M1Pingresp pingresp );
  
  void process( M1Publish publish );
  
  void process( M1Puback puback );

}
