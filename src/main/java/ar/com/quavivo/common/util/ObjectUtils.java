package ar.com.quavivo.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectUtils {

  /**
   * Serializes the object converting to a byte array.
   * @param _object the object to serialize.
   * @return the serialized object in a byte array.
   * @throws java.io.IOException
   */
  public static byte[] serializeObject(Serializable _object) throws IOException {

    ByteArrayOutputStream _arrayOutputStream = new ByteArrayOutputStream();
    ObjectOutputStream _objectOutputStream = new ObjectOutputStream(_arrayOutputStream);

    // Writes the whole object graph reachable from _object, so every referenced object must be
    // serializable as well.
    _objectOutputStream.writeObject(_object);

    return _arrayOutputStream.toByteArray();

  }

  /**
   * Deserializes an object from a byte array.
   * @param _serializedObject the serialized object.
   * @return the deserialized object.
   * @throws java.io.IOException
   * @throws java.lang.ClassNotFoundException
   */
  public static Object deserializeObject(byte[] _serializedObject) throws IOException, ClassNotFoundException {

    // readObject creates whatever classes the stream names, and the caller must cast the result.
    ObjectInputStream _objectInputStream = new ObjectInputStream(new ByteArrayInputStream(_serializedObject));

    return _objectInputStream.readObject();

  }

}
