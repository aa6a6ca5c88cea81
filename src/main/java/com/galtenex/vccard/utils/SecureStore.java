/*
 * Keeps string key-value pairs in a JSON object, stored encrypted in a file under the app's
 * no-backup directory. init must run first: it hashes appName into a hex file name, decrypts the
 * file if it has content, and parses the result into json. put and get work only on the in-memory
 * object. Nothing reaches disk until save encrypts the whole object and overwrites the file.
 * Before init, put does nothing, get returns its default, and save fails because json is null.
 */
package com.galtenex.vccard.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringLookup;

public class SecureStore {
    private String fileName;
    private String secret;
    private File f;
    private JSONObject json;


    public void init(Context context, String appName, String secret) throws Exception {
        this.secret = secret;
        MessageDigest messageDigest = MessageDigest.getInstance(StringLookup.get(893));
        messageDigest.update(appName.getBytes());
        byte[] digest = messageDigest.digest();
        if (null != digest) {
            // The hex form uses two characters per byte, so any digest of 8 bytes or more passes
            // the length check below.
            fileName = StringUtils.bytesToHexString(digest);
        }
        if (TextUtils.isEmpty(fileName) || fileName.length() < 16){
            throw new Exception("Length of Secure Key is not match!");
        }
        f = new File(context.getNoBackupFilesDir().getPath() + File.separator + fileName);
        if (!f.exists()) {
            // A new file is empty, so readFile returns an empty string and the first run starts
            // with an empty JSON object.
            f.createNewFile();
        }
        String strJSON = this.readFile(f);
        if (TextUtils.isEmpty(strJSON)) {
            json = new JSONObject();
        } else {
            // fileName serves as the PBKDF2 password and secret as the salt; the IV is read from
            // the front of the file. Both must match those used by save.
            strJSON = AesCipher.decrypt(fileName, secret, strJSON);
            // Text that does not parse as JSON, for example after decrypting with a different
            // secret, is discarded; the store then starts empty and the next save overwrites the
            // file.
            try {
                json = new JSONObject(strJSON);
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }
    }

    /**
     * This changes only the in-memory object; call save to persist the value.
     */
    public void put(String key, String value) throws JSONException {
        if (null != json)
            json.put(key, value);
    }

    private String readFile(File file) throws Exception {
        if (null == file) {
            return null;
        }
        BufferedReader reader = null;
        StringBuilder sb;
        IOException ex = null;
        try {
            sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips the line breaks, so the wrapped Base64 lines written by save are
                // joined into one string before decoding.
                sb.append(line);
            }
        } catch (IOException e) {
            ex = e;
            // The exception is kept in ex so that finally can close the reader first and then
            // rethrow it, which means the caller gets the exception rather than null.
            return null;
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (null != ex) {
                throw ex;
            }
        }
        return sb.toString();
    }

    /**
     * Returns defaultValue when init has not run, when the key is absent, or when its value cannot
     * be read as a string.
     */
    public String get(String key, String defaultValue) {
        if (null != json) {
            if (json.has(key)) {
                try {
                    return json.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    public void save() throws Exception {
        String strJSON = AesCipher.encrypt(fileName, secret, json.toString());
        // A null result from encrypt leaves the existing file unchanged.
        if (!TextUtils.isEmpty(strJSON)) {
            writeFile(strJSON, f);
        }
    }

    private void writeFile(String s, File file) throws Exception {
        FileOutputStream f = null;
        try {
            // FileOutputStream truncates the file, so each save replaces the whole contents with
            // bytes in the default charset.
            f = new FileOutputStream(file);
            f.write(s.getBytes());
            f.flush();
        } catch (IOException e) {
            throw e;
        } finally {
            if(f != null){
                try {
                    f.close();
                } catch (IOException e) {
                }
            }
        }
    }
    

}
