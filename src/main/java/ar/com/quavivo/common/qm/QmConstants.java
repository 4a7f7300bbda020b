/*
 * Shared string constants; QueueManager uses QUEUE as its queue configuration section.
 */
package ar.com.quavivo.common.qm;

/**
 * QmConstants
 * 
 */
public interface QmConstants {

  public static final String QUEUE = "Queue";
  public static final String TOPIC = "Topic";
 

}
