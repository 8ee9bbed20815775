/*
 * Tests two pieces of the collage HTTP data code. The first is RSA encryption of a request too
 * long for one block, decrypted block by block with the matching private key. The second is the
 * disk cache: committed values persist across reopen, entries are evicted when the size limit is
 * passed, and stored entries are dropped when the version changes.
 */
package com.bramerel.suit.collage.httpdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class CollageHttpDataTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A request longer than one RSA block is split, and the server's private key reads it back. */
    @Test
    public void rsaEncryptsInBlocksTheServerCanDecrypt() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte ciphertext blocks, and with PKCS#1 v1.5 padding each block
        // carries at most 128 - 11 = 117 bytes of plaintext.
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        StringBuilder text = new StringBuilder("{\"statue\":2,\"package\":\"com.miribex.styleinstamirror\",\"ts\":");
        // Pads the ASCII text to 300 bytes, which needs ceil(300 / 117) = 3 blocks, so the size
        // check below expects 384 bytes.
        while (text.length() < 300) {
            text.append('1');
        }
        // The encrypted result comes back as Base64 text, so it is decoded to raw ciphertext
        // before its length is checked.
        byte[] enc = Base64.decode(OnlineRsaUtils.encrypt(text.toString(), key), Base64.DEFAULT);
        assertEquals(3 * 128, enc.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        StringBuilder out = new StringBuilder();
        // Each 128-byte block is decrypted on its own and the plaintext pieces are joined.
        // Decoding each piece separately as UTF-8 works here only because the text is pure ASCII,
        // so no character spans two blocks.
        for (int off = 0; off < enc.length; off += 128) {
            out.append(new String(cipher.doFinal(enc, off, 128), StandardCharsets.UTF_8));
        }
        assertEquals(text.toString(), out.toString());
        // A key string that cannot be parsed yields null rather than an exception.
        assertNull(OnlineRsaUtils.encrypt("x", "not a key"));
    }

    /** Committed values survive a reopen; another version clears them; an oversize cache drops the oldest. */
    @Test
    public void diskCacheKeepsCommittedValuesPerVersion() throws Exception {
        java.io.File dir = tmp.newFolder("json");
        // Opens with 1 in the version position, one value per entry and a 40-unit size limit; the
        // reopen with 2 at the end of the test is the version change.
        CollageDiskLruCache cache = CollageDiskLruCache.open(dir, 1, 1, 40);
        CollageDiskLruCache.Editor e = cache.edit("a");
        e.set(0, "0123456789");
        e.commit();
        // A second instance opened on the same folder sees the value, so a committed edit reaches
        // disk.
        assertEquals("0123456789", CollageDiskLruCache.open(dir, 1, 1, 40).get("a").getString(0));
        // Reading "a" through the first instance does not keep it: after "b" is written, "a" is
        // the least recently used entry.
        cache.get("a").getString(0);
        CollageDiskLruCache.Editor b = cache.edit("b");
        b.set(0, "abcdefghijklmnopqrstuvwxyz0123456789");
        b.commit();
        // The two values total 10 + 36 = 46, over the limit of 40, so the older entry "a" is
        // evicted while "b" (36) alone fits.
        assertNull(cache.get("a"));
        assertNull(CollageDiskLruCache.open(dir, 2, 1, 40).get("b"));
    }
}
