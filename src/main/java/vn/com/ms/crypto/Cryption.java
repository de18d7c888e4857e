package vn.com.ms.crypto;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA decryption of config values marked with a <key>.enctype of rsa.
 */
public class Cryption {

	private static Cryption sInstance = new Cryption();

	public static Cryption getInstance() {
		return sInstance;
	}

	/**
	 * data is the Base64 of the cipher text and key the Base64 of a PKCS#8 RSA private key. Returns
	 * the plain text read as UTF-8; a bad key or bad data throws.
	 */
	public String decrypt(String data, String key) throws Exception {
		PrivateKey privateKey = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
	}
}
