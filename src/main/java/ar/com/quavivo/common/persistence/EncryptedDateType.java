/*
 * Maps a Java Date to a string column. set turns the date into its epoch-millisecond count,
 * encrypts that decimal text with a triple-DES encrypter and binds it as a string. get reads the
 * string back, decrypts it and parses the digits into a new Date. Both directions ask
 * DESEncryptUtility for the same key and algorithm, so stored values only round-trip while those
 * stay equal.
 */
package ar.com.quavivo.common.persistence;

import ar.com.quavivo.common.exception.EncryptionAlgorithmsException;
import ar.com.quavivo.common.util.DES;
import ar.com.quavivo.common.util.DESEncryptUtility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.sf.hibernate.type.DateType;

/**
 * Hibernate date type stored as an encrypted string holding the date's milliseconds.
 */
public class EncryptedDateType extends DateType {
   public String getName() {
      return "EncryptedDate";
   }

   public void set(PreparedStatement st, Object value, int index)
   throws SQLException {
      try {
         String encryptedValue = null;
         if (value != null) {
            DESEncryptUtility desEncryptUtility = DESEncryptUtility.getInstance();
            DES des = desEncryptUtility.getEncrypter("CHANGE_ME_DESEDE_KEY_24B", DES.TRIPLE_DES);
            // Only the millisecond count is stored; for example, a Date 1000 ms after the epoch is
            // encrypted as the text "1000".
            encryptedValue = des.encrypt(Long.toString(((Date) value).getTime()));
         }
         st.setString(index, encryptedValue);
      }
      catch (EncryptionAlgorithmsException e) {
         throw new SQLException("Data encrypting error");
      }
   }

   public Object get(ResultSet rs, String name) throws SQLException {
      try {
         String aux = rs.getString(name);
         if (aux == null) {
            return null;
         }
         DESEncryptUtility desEncryptUtility = DESEncryptUtility.getInstance();
         DES des = desEncryptUtility.getEncrypter("CHANGE_ME_DESEDE_KEY_24B", DES.TRIPLE_DES);
         Date date = new Date(Long.parseLong(des.decrypt(aux)));
         return date;
      }
      catch (Exception e) {
         // Decrypting and parsing failures both end up here and are rethrown as an SQLException
         // that does not carry the original cause.
         throw new SQLException("Data decrypting error");
      }

   }
}
