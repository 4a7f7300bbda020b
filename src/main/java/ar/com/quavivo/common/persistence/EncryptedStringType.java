/*
 * Stores strings encrypted in a string column. set encrypts a non-null value with a triple-DES
 * encrypter and binds the ciphertext, while get decrypts what it reads. Nulls pass straight
 * through in both directions, as SQL NULL and Java null.
 */
package ar.com.quavivo.common.persistence;

import ar.com.quavivo.common.exception.EncryptionAlgorithmsException;
import ar.com.quavivo.common.util.DES;
import ar.com.quavivo.common.util.DESEncryptUtility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.hibernate.type.StringType;

public class EncryptedStringType extends StringType {
   
   public String getName() {
      return "EncryptedString";
   }

   public void set(PreparedStatement st, Object value, int index)
   throws SQLException {
      try {
         String encryptedValue = null;
         if (value != null) {
            DESEncryptUtility desEncryptUtility = DESEncryptUtility.getInstance();
            DES des = desEncryptUtility.getEncrypter("CHANGE_ME_DESEDE_KEY_24B", DES.TRIPLE_DES);
            encryptedValue = des.encrypt((String) value);
         }
         // A null value reaches setString as null, so the column is written as NULL rather than
         // encrypted.
         st.setString(index, encryptedValue);
      }
      catch (EncryptionAlgorithmsException e) {
         throw new SQLException("Data encrypting error");
      }
   }

   public Object get(ResultSet rs, String name)
   throws SQLException {
      try {
         String databaseValue = rs.getString(name);
         if (databaseValue == null) {
            return null;
         }
         DESEncryptUtility desEncryptUtility = DESEncryptUtility.getInstance();
         DES des = desEncryptUtility.getEncrypter("CHANGE_ME_DESEDE_KEY_24B", DES.TRIPLE_DES);
         String value = des.decrypt(databaseValue);
         return value;
      }
      catch (Exception e) {
         // Any failure, including the encrypter lookup, becomes an SQLException with no cause
         // attached.
         throw new SQLException("Data decrypting error");
      }
   }
}
