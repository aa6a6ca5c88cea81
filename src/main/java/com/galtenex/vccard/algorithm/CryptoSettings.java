/*
 * Holds a process-wide AES key size and uses it for AES-GCM encryption, decryption and
 * password-based key derivation. The no-argument constructor loads a properties file, preferring
 * one in the working directory over a classpath resource, and may replace the static key size from
 * it. The int constructor sets that size directly. Because keySize is static, whichever
 * constructor ran last decides the bit length for deriveKey in every instance. encryptAes emits
 * the nonce followed by ciphertext and tag, and decryptAes reads exactly that layout back.
 */
package com.galtenex.vccard.algorithm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import strings.StringLookup;

public class CryptoSettings {

    /**
     * Static, so one value is shared by all instances; it is in bits and is read by deriveKey as
     * the PBE key length.
     */
    private static int keySize = 256; // Default key size

    private static String settingsFile = "settings.properties";

    /**
     * Left null by the int constructor; after the no-argument constructor it holds the loaded
     * file, or a fresh map holding only the key size when no file or resource was found.
     */
    public Properties properties = null;

    public CryptoSettings() {
        InputStream inputStream = null;
        this.properties = null;

        try {
            this.properties = new Properties();
            File welneViaPropFile = new File(settingsFile);
            boolean exists = welneViaPropFile.exists();
            // The property name is fetched by index from StringLookup rather than written here.
            String propertyKey = StringLookup.get(1117);

            // A file in the working directory wins; the classpath resource is tried only when that
            // file is absent.
            if(exists) {
                inputStream = new FileInputStream(welneViaPropFile);
            } else {
                inputStream = CryptoSettings.class.getClassLoader().getResourceAsStream(settingsFile);
            }

            if (inputStream != null) {
                this.properties.load(inputStream);
                // A value that is not an integer throws NumberFormatException, which none of the
                // catches below handle, so it escapes the constructor.
                if (this.properties.get(propertyKey) != null)
                    keySize = Integer.parseInt((String)this.properties.get(propertyKey));
            } else {
                this.properties = new Properties();
                // Stored as an Integer, not a String; Properties.getProperty returns null for
                // non-String values, so readers must use get.
                this.properties.put(propertyKey, keySize);
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Closes whichever stream was opened, on every path.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Expects the encryptAes layout: a 12-byte nonce, then ciphertext ending in the 16-byte GCM
     * tag, so input under 28 bytes cannot succeed. The key must be 16, 24 or 32 bytes. A wrong key
     * or altered data makes doFinal throw AEADBadTagException, which is printed and rethrown.
     */
    public byte[] decryptAes(byte[] data, byte[] key)
            throws Exception
    {
        if (data == null) {
            throw new NullPointerException();
        }

        try {
            // The first 12 bytes are the nonce that encryptAes put in front.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));

            // Skips the nonce; e.g. a 33-byte input passes 21 bytes, 16 of them tag, and returns a
            // 5-byte plaintext.
            return cipher.doFinal(data, 12, data.length - 12);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * The salt bytes serve directly as the AES key, so their length (16, 24 or 32) picks AES-128,
     * -192 or -256, independent of keySize.
     */
    public byte[] encryptAes(byte[] message, byte[] salt)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException
    {
        // A fresh random nonce for each message, so equal messages and blocks seal differently.
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(keySize);


        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(salt, "AES"), new GCMParameterSpec(128, nonce));
        // GCM appends a 128-bit tag, so ciphertext is the message length plus 16.
        byte[] ciphertext = cipher.doFinal(message);

        // Result length is 12 + message + 16; a 5-byte message gives 33 bytes.
        byte[] encryptedIv = new byte[nonce.length + ciphertext.length];

        System.arraycopy(nonce, 0, encryptedIv, 0, nonce.length);

        System.arraycopy(ciphertext, 0, encryptedIv, nonce.length, ciphertext.length);


        return encryptedIv;
    }


    /**
     * Derives keySize bits from password and salt with the named SecretKeyFactory algorithm, such
     * as PBKDF2WithHmacSHA256; with the default 256 that is 32 bytes, a valid AES key for
     * encryptAes. A null password throws NullPointerException at toCharArray.
     */
    public byte[] deriveKey(String password, byte[] salt, String algorithm, int iterations)
            throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, keySize);


        SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);


        return factory.generateSecret(spec).getEncoded();
    }

    /**
     * Overwrites the shared static key size for every instance and skips file loading, so
     * properties stays null.
     */
    public CryptoSettings(int size) {
        this.properties = null;

        keySize = size;
    }
}
