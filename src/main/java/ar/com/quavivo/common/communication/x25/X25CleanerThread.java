/*
 * Base class for the shutdown hook thread that X25SocketManager instantiates by class name.
 */
package ar.com.quavivo.common.communication.x25;

public  abstract class X25CleanerThread extends Thread{

 
  // Constructors
  public X25CleanerThread () { 
  };

  public abstract void run();
}
