package ar.com.quavivo.common.util;

/**
 * <br>
 * Obtain the serial number of HardDisk.<br>
 * Example:
 * <blockquote>
 * <pre>
 * HardwareID	_hardwareID = HardwareID.getInstance ();
 *   
 * System.out.println("Drive C Serial #: " + _hardwareID.getDriveSerialNumber("C:\\"));
 * </pre>
 * </blockquote>
 */
public final class HardwareID {

  /**
   * Current instance
   */
  protected static HardwareID hardwareID = null;
  /**
   * A bare name is looked up by System.loadLibrary on java.library.path. An absolute path is
   * loaded as given by System.load.
   */
  protected static String hardwareLibrary = "HardwareID";

  protected HardwareID() {
  }

  /**
   * return an instance of the class.
   */
  public static synchronized HardwareID getInstance() {

    // The native library is loaded only once, on the first call, so setPathLibrary has no effect
    // after that.
    if (hardwareID == null) {
      if (new java.io.File(hardwareLibrary).isAbsolute()) {
        System.load(hardwareLibrary);
      } else {
        System.loadLibrary(hardwareLibrary);
      }
      hardwareID = new HardwareID();
    }

    return hardwareID;

  }

  public native String getDriveSerialNumber(String _drive);

  public static void setPathLibrary(String _hardwareLibrary) {
    HardwareID.hardwareLibrary = _hardwareLibrary;
  }

  public static void main(String[] args) {

    if (args.length == 0) {
      System.out.println("Parameter not found");
      return;
    }

    // args[0] is joined directly to the file name, so it must end with a path separator.
    HardwareID.setPathLibrary(args[0] + "HardwareID.dll");

    HardwareID _hardwareID = HardwareID.getInstance();

    System.out.println("Drive C Serial #: " + _hardwareID.getDriveSerialNumber("C:\\"));

  }
}
