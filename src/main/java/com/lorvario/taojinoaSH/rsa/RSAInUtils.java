/*
 * Builds the key from Base64 X.509 bytes, then encrypts the data chunk by chunk and joins the
 * ciphertext blocks in order.
 */
package com.lorvario.taojinoaSH.rsa;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密（公钥为Base64编码的X.509格式，PKCS#1填充，超长数据分段加密）
 */
public class RSAInUtils {

	public static final String KEY_ALGORITHM = "RSA";
	private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

	/**
	 * 用公钥加密
	 * 
	 * @param data 明文
	 * @param publicKey 公钥（Base64）
	 */
	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		byte[] keyBytes = Base64Utils.decode(publicKey.trim());
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		Key publicK = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, publicK);
		// 每段最多 密钥字节数-11
		int maxBlock = ((java.security.interfaces.RSAPublicKey) publicK).getModulus().bitLength() / 8 - 11;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		// Empty data skips the loop and returns an empty array.
		while (offSet < data.length) {
			int len = Math.min(maxBlock, data.length - offSet);
			out.write(cipher.doFinal(data, offSet, len));
			offSet += len;
		}
		return out.toByteArray();
	}
}
