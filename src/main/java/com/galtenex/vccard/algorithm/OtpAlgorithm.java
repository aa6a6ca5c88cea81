package com.galtenex.vccard.algorithm;

import com.galtenex.vccard.utils.ByteArrays;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.params.KeyParameter;

import strings.StringLookup;
import textutil.MessageFormatter;

/**
 * Derives one-time codes from a hex key and a time step; crypto selects the MAC or digest used.
 */
public class OtpAlgorithm {

	/**
	 * Indexed by code_digits, so only 0 to 8 digits are valid; 9 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] powersOfTen = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };

	/**
	 * Computes a MAC over the counter and truncates it to a decimal code.
	 * 
	 * @param key
	 *            hex string
	 * @param counterHex
	 *            hex string
	 * @param code_digits
	 *            number of digits of the code
	 * @param crypto
	 *            selects the MAC algorithm
	 */
	private static String generateCode(String key, String counterHex, int code_digits, int crypto)
			throws Exception {
		String result = null;
		
		// The counter is stored big-endian in eight bytes; an empty counterHex leaves all eight at
		// zero.
		byte[] c_byte = new byte[8];
		if (counterHex.length() > 0) {
			LargeInteger c_bn = new LargeInteger(counterHex, 16);
			byte[] c = c_bn.toByteArray();
			// a 9 byte array carries a leading sign byte
			if (c.length == 9) {
				for (int i = 0; i < 8 && i < c.length; i++) {
					c_byte[i + 8 - c.length] = c[i + 1];
				}
			} else {
				// Shorter arrays are right-aligned to keep the value, e.g. three bytes fill
				// positions 5 to 7.
				for (int i = 0; i < 8 && i < c.length; i++) {
					c_byte[i + 8 - c.length] = c[i];
				}
			}
		}
		
		byte[] k = hexToBytes(key);
		byte[] hash;
		// Crypto 1 uses the block-cipher MAC, 4 the alternate-digest HMAC, any other value the
		// default-digest HMAC.
		if (crypto == 1) {
			hash = encryptBytes(k, c_byte);
		} else {
			if (crypto == 4) {
				hash = encryptAlternate(k, c_byte);
			} else {
				hash = encryptDefault(k, c_byte);
			}
		}
		// dynamic truncation
		int offset = Math.min(hash[hash.length - 1] & 0xf, hash.length - 4);
		// Four bytes are read from the offset, so it is kept within the MAC: the 16-byte block
		// MAC caps it at 12. Masking the top bit keeps binary non-negative, so the remainder is too.
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8)
				| (hash[offset + 3] & 0xff);
		int otp = binary % (powersOfTen[code_digits]);
		result = Integer.toString(otp);
		// Left-pads with zeros, e.g. 42 with 6 digits becomes 000042.
		while (result.length() < code_digits) {
			result = MessageFormatter.concat("0", result);
		}
		return result;
	}

	private static byte[] encryptDefault(byte[] k, byte[] message) throws Exception {
		MacFunction hh = new HmacFunction(new DefaultDigest());
		hh.init(new MacKey(k));
		hh.update(message, 0, message.length);
		byte[] result = new byte[hh.getMacSize()];
		hh.doFinal(result, 0);
		return result;

	}

	private static byte[] encryptAlternate(byte[] k, byte[] message) throws Exception {
		MacFunction hh = new HmacFunction(new AlternateDigest());
		hh.init(new MacKey(k));
		hh.update(message, 0, message.length);
		byte[] result = new byte[hh.getMacSize()];
		hh.doFinal(result, 0);
		return result;

	}

	/**
	 * 
	 * @param _key
	 * @param _text 时间戳
	 * @return byte[]
	 */
	public static byte[] encryptBytes(byte[] _key, byte[] _text) {
		// A full-block CBC-MAC: the MAC is as long as an SM4 block.
		SM4Engine engine = new SM4Engine();
		CBCBlockCipherMac cipher = new CBCBlockCipherMac(engine, engine.getBlockSize() * 8);
		cipher.init(new KeyParameter(_key));
		cipher.update(_text, 0, _text.length);
		byte[] ret = new byte[cipher.getMacSize()];
		return ByteArrays.copyRange(ret, 0, cipher.doFinal(ret, 0));

	}

	/**
	 * 
	 * @param time
	 *            milliseconds
	 * @param X
	 *            interval in seconds
	 * @return the time counter as a hex string of at least 16 characters
	 */
	public static String timeCounterHex(long time, int X) {
		// Milliseconds divided by the interval in milliseconds, in uppercase hex, e.g. 90000 ms
		// with X 30 gives 3.
		String result = new LargeInteger(StringLongConcat.concatStringLong("0", time)).divide(new LargeInteger(String.valueOf(X * 1000))).toString(16).toUpperCase();
		
		// Sixteen hex digits fill the eight-byte counter used by generateCode, e.g. 3 becomes
		// 0000000000000003.
		while (result.length() < 16) {
			result = MessageFormatter.concat("0", result);
		}
		return result;
	}

	/**
	 * @param key
	 *            hex string
	 * @param time
	 *            milliseconds
	 * @param X
	 *            interval in seconds
	 * @param code_digits
	 *            number of digits of the code
	 * @param crypto
	 *            selects the OTP algorithm
	 * @return the OTP
	 * @throws Exception
	 */
	public static String generateOtp(String key, long time, int X, int code_digits, int crypto) throws Exception {
		int time30 = 0;
		String challenge = "";
		// Crypto 2 and 3 pass the step count as a number instead of the hex counter.
		if (crypto == 2) {
			long otpTime = time / (X * 1000);
			System.out.println("\n *********otpTime:" + otpTime + " time:  " + time + " X: " + X + "\n");
			return SmUtil.sm3Digest("", OtpAlgorithm.hexToBytes(key), Long.valueOf(otpTime), time30, challenge,
					code_digits);
		} else if (crypto == 3) {
			long otpTime = time / (X * 1000);
			System.out.println("\n *********otpTime:" + otpTime + " time:  " + time + " X: " + X + "\n");
			return SmUtil.sm4Mac("", OtpAlgorithm.hexToBytes(key), Long.valueOf(otpTime), time30, challenge,
					code_digits);
		} else {
			String countHex = OtpAlgorithm.timeCounterHex(time, X);
			return OtpAlgorithm.generateCode(key, countHex, code_digits, crypto);
		}
	}

	/**
	 * s length as even number
	 * 
	 * @param hexStr
	 * @return
	 */
	public static byte[] hexToBytes(String hexStr) {
		String s = hexStr.toLowerCase();
		// An odd-length string drops its last character.
		byte[] ret = new byte[s.length() / 2];
		char[] c = s.toCharArray();
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) (((hexDigitValue(c[i * 2]) << 4) & 0xFF) | ((hexDigitValue(c[i * 2 + 1])) & 0xFF));
		}
		return ret;
	}

	private static byte hexDigitValue(char ch) {
		// A digit's value is its position in the lookup string; a character not found gives -1.
		return (byte) StringLookup.get(1022).indexOf(ch);
	}

}
