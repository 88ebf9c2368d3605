/*
 * Checks the program's MD5 digest, request signature and AES block cipher against fixed known
 * values. Md5Digest is driven in the order reset, update, finish, then read as hex, and the same
 * order is kept when one object is reused and when two threads each build their own objects at
 * once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CryptoTest {

    /**
     * Passes s.length() as the byte count, which equals the byte length only for single-byte text
     * such as the ASCII inputs here.
     */
    private static String md5(String s) {
        Md5Digest digest = new Md5Digest();
        digest.reset();
        digest.update(s.getBytes(), 0, s.length());
        digest.finish();
        return digest.digestHex();
    }

    @Test
    public void md5GivesStandardLowerCaseHex() {
        // RFC 1321 test suite
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5("abc"));
        assertEquals("57edf4a22be3c955ac49da2e2107b67a",
                md5("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
        // one digest object used twice gives the same answer
        Md5Digest digest = new Md5Digest();
        // Bytes 1 to 3 of xabcx are abc, so the offset update must give the digest of abc on both
        // passes after reset.
        for (int i = 0; i < 2; i++) {
            digest.reset();
            digest.update("xabcx".getBytes(), 1, 3);
            digest.finish();
            assertEquals("900150983cd24fb0d6963f7d28e17f72", digest.toHex());
        }
    }

    /**
     * Two threads each hash the 80-digit text up to 5000 times; the first wrong hash is kept and
     * stops both loops early.
     */
    @Test
    public void twoDigestsOnTwoThreadsAtOnce() throws Exception {
        final String text = "12345678901234567890123456789012345678901234567890123456789012345678901234567890";
        final String[] wrong = new String[1];
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread() {
                public void run() {
                    for (int i = 0; i < 5000 && wrong[0] == null; i++) {
                        String hash = md5(text);
                        if (!hash.equals("57edf4a22be3c955ac49da2e2107b67a")) {
                            wrong[0] = hash;
                        }
                    }
                }
            };
            threads[t].start();
        }
        for (int t = 0; t < threads.length; t++) {
            threads[t].join();
        }
        assertEquals(null, wrong[0]);
    }

    @Test
    public void requestSignatureGivesTheKnownValue() {
        // ../shared/API.md 1.4: the sorted "k=v" strings, joined, then the app secret, MD5 in hex
        java.util.Hashtable params = new java.util.Hashtable();
        params.put("method", "Feed.getDetail");
        params.put("feedId", "42");
        params.put("session_key", "SK");
        params.put("api_key", "YOUR_API_KEY");
        params.put("v", "1.0");
        params.put("call_id", "1700000000000");
        assertEquals("280288352db886e0503f1776dc1341c6", new SessionHandler().signRequest(params, "YOUR_APP_SECRET"));
        // Vietnamese text: the MD5 of all the UTF-8 bytes, as the server hashes them
        params.remove("feedId");
        // The second case drops feedId and replaces method, reusing the other four entries.
        params.put("method", "Feed.addComment");
        params.put("content", "Chào bạn");
        assertEquals("2e2abb1b53e2e76d80023f0e51006c48", new SessionHandler().signRequest(params, "YOUR_APP_SECRET"));
    }

    @Test
    public void aesMatchesFips197() {
        // FIPS-197 appendix C.1, AES-128
        byte[] key = new byte[16];
        // Key bytes run 00 to 0f and plaintext 00, 11, up to ff; the output goes to offset 2 of a
        // 20-byte buffer so the output offset is checked, then its 16 bytes are copied out for the
        // hex compare.
        byte[] in = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) i;
            in[i] = (byte) (i * 0x11);
        }
        byte[] out = new byte[20];
        AesCipher cipher = new AesCipher();
        cipher.setKey(key);
        cipher.encryptBlock(in, 0, out, 2);
        byte[] block = new byte[16];
        System.arraycopy(out, 2, block, 0, 16);
        assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", TextUtils.toHex(block));
    }
}
