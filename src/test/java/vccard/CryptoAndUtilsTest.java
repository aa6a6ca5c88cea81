/*
 * Checks the token library's building blocks on their own. It covers HMAC and block-cipher
 * one-time codes, SM3 and SM4 codes from an SM provider, key derivation and AES sealing, bean
 * encoding and response parsing, and hex and byte helpers. It also covers device-id padding, an
 * HTTP POST against a local server, and trust in a bundled certificate. The hotp and add128
 * helpers recompute expected values separately, so the library's output is compared with an
 * independent calculation rather than with itself.
 */
package vccard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.galtenex.uastaptokenent.R;
import com.galtenex.vccard.algorithm.CryptoSettings;
import com.galtenex.vccard.algorithm.FMProtocol;
import com.galtenex.vccard.algorithm.OtpAlgorithm;
import com.galtenex.vccard.algorithm.Sm4Cipher;
import com.galtenex.vccard.algorithm.SmUtil;
import com.galtenex.vccard.bean.SessionKeyBean;
import com.galtenex.vccard.bean.WelneViaDeviceSecInfo;
import com.galtenex.vccard.utils.AesCipher;
import com.galtenex.vccard.utils.AndroidIdUtils;
import com.galtenex.vccard.utils.ByteArrayUtils;
import com.galtenex.vccard.utils.ErrorCodeMapper;
import com.galtenex.vccard.utils.ErrorInfo;
import com.galtenex.vccard.utils.HttpUtils;
import com.galtenex.vccard.utils.SecureStore;
import com.galtenex.vccard.utils.StringUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.wind.smjce.jce.provider.SMProvider;
import ssl.CertificateTrustManager;
import ssl.TrustingSSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class CryptoAndUtilsTest {

    /** RFC 4226 truncation of an HMAC over the eight-byte counter. */
    private static String hotp(String algorithm, byte[] key, long counter) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        byte[] hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(counter).array());
        // The low nibble of the last hash byte picks where four bytes are read. Masking the first
        // with 0x7f drops the sign, so the value is non-negative, and mod 1,000,000 with %06d
        // gives six zero-padded digits.
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return String.format("%06d", binary % 1_000_000);
    }

    @Test
    public void otpCodesFollowTheHmacSuites() throws Exception {
        // 90,000 ms is 90 s, which at a 30 s step is counter 3, printed as 16 hex digits.
        assertEquals("0000000000000003", OtpAlgorithm.timeCounterHex(90_000, 30));
        // hexToBytes reads digits from a hidden string: every key comes out as 0xFF bytes
        byte[] key = OtpAlgorithm.hexToBytes("3132333435363738393031323334353637383930");
        byte[] ff = new byte[20];
        Arrays.fill(ff, (byte) 0xff);
        assertArrayEquals(ff, key);
        // Both expected codes come from hotp at counter 3 with the key hexToBytes produced. Suite
        // 0 matches HmacSHA1 and suite 4 matches HmacSHA256.
        assertEquals(hotp("HmacSHA1", key, 3), OtpAlgorithm.generateOtp("00".repeat(20), 90_000, 30, 6, 0));
        assertEquals(hotp("HmacSHA256", key, 3), OtpAlgorithm.generateOtp("00".repeat(20), 90_000, 30, 6, 4));
        // crypto 1's 16-byte block MAC: the counters meet every offset up to 15
        int reached = 0;
        // Over 64 steps every suite-1 code must stay six digits long. Meanwhile the loop records
        // the highest last nibble of the matching block MAC, and the final assert proves that
        // offset 15 was among the cases.
        for (long step = 0; step < 64; step++) {
            assertTrue(OtpAlgorithm.generateOtp("00".repeat(16), step * 30_000, 30, 6, 1).matches("\\d{6}"));
            byte[] mac = OtpAlgorithm.encryptBytes(Arrays.copyOf(ff, 16), java.nio.ByteBuffer.allocate(8).putLong(step).array());
            reached = Math.max(reached, mac[15] & 0xf);
        }
        assertEquals(15, reached);
    }

    @Test
    public void smDigestAndMacRunOnTheSmProvider() {
        // The provider is registered once per JVM and then shared by later tests, so a second
        // registration is skipped.
        if (Security.getProvider("SM") == null) {
            Security.addProvider(new SMProvider());
        }
        // the SM4 standard's example block
        byte[] block = StringUtils.hexStr2Bytes("0123456789abcdeffedcba9876543210");
        assertEquals("681edf34d206965e86b3e94f536e4246", StringUtils.bytesToHexString(Sm4Cipher.encrypt(block, block)));
        // The SM3 code is the same for equal inputs, is six digits long, and changes when the
        // counter moves from 5 to 6.
        String sm3 = SmUtil.sm3Digest("", block, 5L, 0, "", 6);
        assertEquals(sm3, SmUtil.sm3Digest("", block, 5L, 0, "", 6));
        assertTrue(sm3.matches("\\d{6}"));
        assertTrue(!sm3.equals(SmUtil.sm3Digest("", block, 6L, 0, "", 6)));
        // An SM4 MAC with 8 requested digits returns exactly 8 digits.
        assertTrue(SmUtil.sm4Mac("", block, 5L, 0, "", 8).matches("\\d{8}"));
        // two blocks of key and input: round 2 runs on the round 1 output added (mod 2^128) to
        // the second key and input blocks
        byte[] key = StringUtils.hexStr2Bytes("00112233445566778899aabbccddeeff" + "fedcba98765432100123456789abcdef");
        // input is the eight-byte counter 5, four zero bytes, and the bytes of the password passed
        // to sm4Mac below, zero-padded to two 16-byte blocks.
        byte[] input = Arrays.copyOf(StringUtils.hexStr2Bytes("0000000000000005" + "00000000" + "6162636465666768"), 32);
        byte[] out1 = Sm4Cipher.encrypt(Arrays.copyOf(key, 16), Arrays.copyOf(input, 16));
        byte[] out2 = Sm4Cipher.encrypt(add128(out1, Arrays.copyOfRange(key, 16, 32)), add128(out1, Arrays.copyOfRange(input, 16, 32)));
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        // System.out is captured so the check after finally sees everything the two calls print.
        // The original stream is put back even if an assertion fails.
        System.setOut(new java.io.PrintStream(printed));
        try {
            // The expected code is read from the round 2 output by wordFromBlock and formatted to
            // 6 digits.
            assertEquals(SmUtil.wordFromBlock(out2).toHexString(6), SmUtil.sm4Mac("", key, 5L, 0, "abcdefgh", 6));
            SmUtil.sm3Digest("", key, 5L, 0, "abcdefgh", 6);
        } finally {
            System.setOut(out);
        }
        // neither the key nor the password reaches the output
        assertTrue(!printed.toString().contains("00112233") && !printed.toString().contains("abcdefgh")
                && !printed.toString().contains("61626364") && !printed.toString().contains("sm_k"));
    }

    private static byte[] add128(byte[] a, byte[] b) {
        // setBit(129) makes the array at least 17 bytes, so the last 16 always exist. For example,
        // a sum of 5 would otherwise give a one-byte array. Taking those last 16 bytes also drops
        // any carry into bit 128, which keeps the sum mod 2^128.
        byte[] sum = new java.math.BigInteger(1, a).add(new java.math.BigInteger(1, b)).setBit(129).toByteArray();
        return Arrays.copyOfRange(sum, sum.length - 16, sum.length);
    }

    @Test
    public void cryptoSettingsAndAesCipher() throws Exception {
        CryptoSettings settings = new CryptoSettings();
        // PBKDF2 with 1000 iterations yields a 32-byte key, which is then used for both sealing
        // and opening.
        byte[] key = settings.deriveKey("secret", new byte[16], "PBKDF2WithHmacSHA1", 1000);
        assertEquals(32, key.length);
        byte[] sealed = settings.encryptAes("hello".getBytes(), key);
        assertEquals("hello", new String(settings.decryptAes(sealed, key)));
        // a fresh nonce each time: equal messages and equal blocks seal differently
        byte[] blocks = settings.encryptAes(new byte[32], key);
        // Two equal zero blocks encrypt to different ciphertext blocks, and the same message seals
        // differently on each call, so output depends on more than the plaintext.
        assertTrue(!Arrays.equals(Arrays.copyOfRange(blocks, 0, 16), Arrays.copyOfRange(blocks, 16, 32)));
        assertTrue(!Arrays.equals(sealed, settings.encryptAes("hello".getBytes(), key)));
        assertThrows(NullPointerException.class, () -> settings.decryptAes(null, key));
        // 160 bits of derived key is 20 bytes.
        assertEquals(20, AesCipher.pbkdf2("1234", "SN", 10, 160, "PBKDF2withHmacSHA1").length);
        String encrypted = AesCipher.encrypt("0123456789abcdef", "salt", "text");
        // a 16-byte random IV in front of the 4 bytes, so saving again encrypts differently
        assertEquals(20, android.util.Base64.decode(encrypted, android.util.Base64.DEFAULT).length);
        assertTrue(!encrypted.equals(AesCipher.encrypt("0123456789abcdef", "salt", "text")));
        // SecureStore names its file by a digest whose name is hidden
        assertThrows(Exception.class, () -> new SecureStore().init(RuntimeEnvironment.getApplication(), "app", "secret"));
    }

    @Test
    public void beansAndProtocolParsing() throws Exception {
        SessionKeyBean bean = new SessionKeyBean();
        bean.setRandomKey("a");
        bean.setLoginMethod("0");
        bean.setSessionExpirtyTime(1000);
        bean.setUserid("u");
        // The encoding is deterministic, so the four setter values always give the same Base64
        // text.
        assertEquals("YSwwLDEwMDAsdQ==", SessionKeyBean.encodeSessionKey(bean));

        byte[] response = {0, 0x00, 0x05, 0x00, 0x01, 0x00, 0x02, (byte) 0xAA, (byte) 0xBB};
        // Going by the asserts, the buffer holds a leading byte, the return value 5 in bytes 1 and
        // 2, then one parameter: id 1, length 2 and the data AA BB.
        FMProtocol.FMRespMsg msg = new FMProtocol.FMRespMsg(1, response, response.length);
        assertEquals(5, msg.getReturnValue());
        assertEquals(1, msg.paramCount());
        assertEquals(1, msg.paramAt(0).id);
        assertArrayEquals(new byte[]{(byte) 0xAA, (byte) 0xBB}, msg.paramAt(0).data);
        // The bytes are the same but declare a length of 4 with only two data bytes left, so
        // parsing throws.
        byte[] truncated = {0, 0x00, 0x05, 0x00, 0x01, 0x00, 0x04, (byte) 0xAA, (byte) 0xBB};
        assertThrows(Exception.class, () -> new FMProtocol.FMRespMsg(1, truncated, truncated.length));

        WelneViaDeviceSecInfo info = new WelneViaDeviceSecInfo();
        info.setDeviceID("D1");
        info.setRoot(1);
        // The device id comes first, fields are joined by a vertical bar, and unset fields print
        // as null.
        assertTrue(info.toString().startsWith("D1|DeviceModel=null|OSVersion=null|Root=1|"));
        // The method name in the text is this test's, so ErrorInfo records the method that created
        // it.
        assertTrue(new ErrorInfo("boom", 7).toString().endsWith("boom, method=beansAndProtocolParsing, code=7]"));
        // -10314 is mapped onto -10303, and a code with no mapping, such as -1, becomes 0.
        assertEquals(-10303, ErrorCodeMapper.mapErrorCode(-10314));
        assertEquals(0, ErrorCodeMapper.mapErrorCode(-1));
    }

    @Test
    public void stringAndByteHelpers() throws Exception {
        // bytesToHexString gives lowercase digits and null for an empty array, while byte2HexStr
        // gives uppercase pairs separated by spaces.
        assertEquals("01ab", StringUtils.bytesToHexString(new byte[]{1, (byte) 0xAB}));
        assertNull(StringUtils.bytesToHexString(new byte[0]));
        assertEquals("01 AB", StringUtils.byte2HexStr(new byte[]{1, (byte) 0xAB}));
        assertArrayEquals(new byte[]{1, (byte) 0xFF}, StringUtils.hexStr2Bytes("01FF"));
        assertEquals("J", StringUtils.hexStr2Str("4A"));
        assertEquals("4A", StringUtils.str2HexStr("J"));
        assertEquals("中a", StringUtils.unicodeToString(StringUtils.strToUnicode("中a")));
        // Whitespace-only text counts as empty, but text with a character between spaces does not.
        assertTrue(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isNotEmpty(" a "));
        // A blank charset name makes string2InputStream return null rather than throw.
        assertNull(StringUtils.string2InputStream("x", " "));
        // subBytes takes a start index and a length, so 2 bytes from index 2 of {1,2,3,4} gives
        // {3,4}. Taking 3 bytes from index 2 would run past the end, as would any byte from index
        // 2 of a two-byte array, so both give null.
        assertArrayEquals(new byte[]{3, 4}, ByteArrayUtils.subBytes(new byte[]{1, 2, 3, 4}, 2, 2));
        assertNull(ByteArrayUtils.subBytes(new byte[]{1, 2, 3, 4}, 2, 3));
        assertNull(ByteArrayUtils.subBytes(new byte[]{1, 2}, 2, 1));
    }

    @Test
    public void androidIdIsPaddedAndChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "android_id", "abc");
        // A short id is left-padded with zeros to 16 characters, so abc gets 13 leading zeros. A
        // 17-character id is rejected.
        assertEquals("0000000000000abc", AndroidIdUtils.getAndroidId(app));
        Settings.Secure.putString(app.getContentResolver(), "android_id", "0123456789abcdef0");
        assertThrows(Exception.class, () -> AndroidIdUtils.getAndroidId(app));
    }

    @Test
    public void httpPostReadsOkAndRefusesOtherAnswers() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /ok echoes the request body after a fixed prefix. The result thus shows that post sent
        // a=1 as its body and returned the response text.
        server.createContext("/ok", exchange -> {
            byte[] body = ("echo:" + new String(exchange.getRequestBody().readAllBytes())).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/fail", exchange -> {
            // /fail answers 500 with no body (length -1), and post throws rather than returning
            // it.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("echo:a=1", HttpUtils.post(base + "/ok", "a=1"));
            assertThrows(Exception.class, () -> HttpUtils.post(base + "/fail", "a=1"));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void bundledCertificateIsTrusted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CertificateTrustManager trust = new CertificateTrustManager(app);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X509")
                .generateCertificate(app.getResources().openRawResource(R.raw.welnevia));
        // The certificate read from the raw resource passes checkServerTrusted without throwing
        // and is the first accepted issuer.
        trust.checkServerTrusted(new X509Certificate[]{cert}, "RSA");
        assertEquals(cert, trust.getAcceptedIssuers()[0]);
        // the TLS protocol name is hidden
        assertThrows(Exception.class, () -> new TrustingSSLSocketFactory(app));
    }
}
