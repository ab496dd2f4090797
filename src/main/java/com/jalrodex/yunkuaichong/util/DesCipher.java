/*
 * Encrypts and decrypts byte arrays with DES under a key built from the fixed string below. Both
 * methods rebuild the key and a fresh Cipher on every call, so they share no state, and decryptDes
 * reverses encryptDes only because both use the same key and transformation.
 */
package com.jalrodex.yunkuaichong.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
	/**
	 * Its bytes in the platform default charset form the DES key; DESKeySpec reads the first 8
	 * bytes.
	 */
	static final String key = "Yk7c2Qx9";
	
	public static byte[] encryptDes (byte[] plainText)throws InvalidKeyException, NoSuchAlgorithmException,
	InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
		// Naming only the algorithm leaves mode and padding to the provider's defaults, and
		// decryptDes relies on getting the same ones.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return cipher.doFinal(plainText);
	}
	public static byte[] decryptDes (byte[] plainText)throws InvalidKeyException, NoSuchAlgorithmException,
	InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return cipher.doFinal(plainText);
	}
}
