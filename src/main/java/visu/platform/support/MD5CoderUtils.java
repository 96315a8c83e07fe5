/*
 * Computes MD5 digests of byte arrays or of UTF-8 text, returning the latter as a lowercase hex
 * string. Checked failures are rethrown as RuntimeException.
 */
package visu.platform.support;

import java.security.MessageDigest;

public class MD5CoderUtils {
	
	public static final String KEY_MD5 = "MD5";
	
	
	public static String encryptMD52Str(String data) {
        try {
            byte[] digest = encryptMD5(data.getBytes("UTF-8"));
            return bytes2HexString(digest);
        } catch (Exception e) {
           throw new RuntimeException(e);
        }
    }
		
	public static byte[] encryptMD5(byte[] data) {
		try {
			MessageDigest md5 = MessageDigest.getInstance(KEY_MD5); 
			md5.update(data);  
			return md5.digest();  
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
    public static String bytes2HexString(byte[] digest) {
        StringBuilder encryptStr = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // Each byte yields two hex digits, high nibble first, keeping the leading zero; for
            // example, byte 0x0A gives "0a".
            encryptStr.append(Character.forDigit((digest[i] & 0xF0) >> 4, 16));
            encryptStr.append(Character.forDigit(digest[i] & 0xF, 16));
        }
        return encryptStr.toString();
    }
	
}
