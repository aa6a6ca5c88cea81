/*
 * Encrypts and decrypts strings with AES in CFB mode, using a key that pbkdf2 derives from a
 * password and a salt. encrypt puts a random 16-byte IV in front of the ciphertext and
 * Base64-encodes both. decrypt decodes the text, takes the IV from the first 16 bytes and
 * deciphers the rest. Both calls need the same password, salt, iteration count and derivation
 * algorithm, or decrypt returns garbled text instead of failing.
 */
package com.galtenex.vccard.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.galtenex.library.YESTokenAPIConstant;

import strings.StringLookup;

public class AesCipher {

	
	
	/**
	 * keylength is in bits, so 256 gives a 32-byte AES key; the salt becomes bytes in the platform
	 * default charset.
	 */
	public static byte[] pbkdf2(String password, String salt, int iterator, int keylength, String algorithmStr) throws InvalidKeySpecException, NoSuchAlgorithmException {
		
		PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), iterator, keylength);
		SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithmStr);
		
		return factory.generateSecret(keySpec).getEncoded();
	}
	
	public static String encrypt(String key, String salt, String str) throws Exception {
		
		String result = null;
		
		String transformation = "AES/CFB/NoPadding";
		int iterator = YESTokenAPIConstant.keyIter;
		int keylength = 256;
		String algorithmStr = "PBKDF2withHmacSHA1";
		
		try {
			
			byte[] keybyte = pbkdf2(key, salt, iterator, keylength, algorithmStr);
			SecretKeySpec secretKeySpec = new SecretKeySpec(keybyte, "AES");
			
			// A fresh random IV for each save, written in front of the ciphertext, so the same key
			// never encrypts two saves with the same keystream.
			byte[] ivbytes = new byte[16];
			new SecureRandom().nextBytes(ivbytes);
			IvParameterSpec iv = new IvParameterSpec(ivbytes);
			
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
			// CFB without padding keeps the ciphertext the same length as the input, after the IV.
			// Base64.DEFAULT wraps the output with newlines.
			byte[] input = str.getBytes();
			// Copying the IV into a buffer of 16 plus the input length lets doFinal write the
			// ciphertext right after it: a 10-byte input gives 26 bytes, which Base64 encodes as
			// 36 characters.
			byte[] output = Arrays.copyOf(ivbytes, 16 + input.length);
			cipher.doFinal(input, 0, input.length, output, 16);
			result = Base64.encodeToString(output, Base64.DEFAULT);
			
		} catch (InvalidKeySpecException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
			
			// On the listed crypto exceptions the stack trace is printed and null is returned;
			// other exceptions reach the caller.
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	public static String decrypt(String key, String salt, String str) throws Exception {
		
		String result = null;
		
		String transformation = "AES/CFB/NoPadding";
		int iterator = YESTokenAPIConstant.keyIter;
		int keylength = 256;
		// The derivation name comes from StringLookup here, and it must name the same algorithm
		// that encrypt uses or the two keys differ.
		String algorithmStr = StringLookup.get(912);
		
		try {
			
			byte[] keybyte = pbkdf2(key, salt, iterator, keylength, algorithmStr);
			
			SecretKeySpec secretKeySpec = new SecretKeySpec(keybyte, "AES");
			byte[] buffer = Base64.decode(str, Base64.DEFAULT);
			
			// Input that decodes to fewer than 16 bytes fails here; for a 26-byte buffer, bytes 16
			// to 25 are deciphered into 10 bytes of text.
			IvParameterSpec iv = new IvParameterSpec(buffer, 0, 16);
			
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
			byte[] array = cipher.doFinal(buffer, 16, buffer.length - 16);
			result = new String(array);
			
		} catch (InvalidKeySpecException | NoSuchAlgorithmException | BadPaddingException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException e) {
			
			e.printStackTrace();
		}
		
		return result;
		
	}
	

}
