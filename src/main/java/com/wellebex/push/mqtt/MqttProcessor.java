/*
 * Implementations get every packet kind through these overloads, which each packet's process picks
 * by its static type. A new packet class needs its own overload here and in every implementation.
 */
package com.wellebex.push.mqtt;

/**
 * Visitor target; each packet's process method dispatches to the overload for its own type.
 */
public interface MqttProcessor  
{
  boolean supportTopicNameCompression();

  void process( MqttConnect connect );
  
  void process( MqttConnack connack );
  
  void process( MqttDisconnect disconnect );

  void process( MqttRegack regack );
  
  void process( MqttRegister register );
  
  void process( MqttPingreq pingreq );
  
  void process( MqttPingresp pingresp );
  
  void process( MqttPublish publish );
  
  void process( MqttPuback puback );

}
