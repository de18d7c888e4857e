/*
 * Round-trips a UTF-8 string through RSA. It encrypts with the public half of a fresh 2048-bit
 * pair using the same PKCS#1 padding Cryption uses, then checks that decrypt recovers the text
 * from the Base64 private key. It also checks that a private key from a second pair throws.
 */
package vn.com.ms.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;

public class CryptionTest {

	@Test
	public void decryptsWithPrivateKeyAndRefusesWrongKey() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair pair = gen.generateKeyPair();
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pair.getPublic());
		String data = Base64.getEncoder().encodeToString(cipher.doFinal("mật khẩu".getBytes(StandardCharsets.UTF_8)));

		// getEncoded on an RSA private key gives PKCS#8 bytes, the form Cryption's key spec
		// expects.
		String key = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
		assertEquals("mật khẩu", Cryption.getInstance().decrypt(data, key));

		String other = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
		try {
			Cryption.getInstance().decrypt(data, other);
			fail();
		} catch (Exception e) {
		}
	}
}
