/*
 * Encrypts single 16-byte blocks with AES. setKey must run before encryptBlock, because the engine
 * stays uninitialised until init is called.
 */
package unnamed;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * AES block encryption (AES-128 with a 16-byte key), one 16-byte block per call, with no
 * chaining. Hands on to Bouncy Castle's lightweight AESEngine.
 */
public final class AesCipher {

    private final AESEngine engine = new AESEngine();

    public void setKey(byte[] key) {
        // true selects encryption; the key array's length sets the AES key size.
        engine.init(true, new KeyParameter(key));
    }

    public void encryptBlock(byte[] in, int inOff, byte[] out, int outOff) {
        engine.processBlock(in, inOff, out, outOff);
    }
}
