/*
 * Logs a user in through the API and reports the outcome to the listener. execute builds the
 * request parameters, encrypts the password block by block with a key taken from a digest of the
 * salt and username, then sends the call. On success the session key and user id are read from the
 * reply's data object and kept for getSessionKey and getUid, which return null until execute has
 * got that far. Every listener call is made while holding lock.
 */
package unnamed;

import java.util.Hashtable;

public final class LoginRequest extends ApiRequest {
    private static String APP_ID;
    private static String secretSalt;
    private static String CIPHER;
    private String username;
    private String plainPassword;
    private String sessionKey;
    private String uid;

    static {
        APP_ID = "YOUR_APP_ID";
        secretSalt = "YOUR_SECRET_SALT";
        CIPHER = "aes128";
    }

    public LoginRequest(String username, String password, LineListener listener) {
        this.listener = listener;
        this.username = username;
        this.plainPassword = password;
        this.lock = new Object();
    }

    public final String getSessionKey() {
        return this.sessionKey;
    }

    public final String getUid() {
        return this.uid;
    }

    public final void execute() {
        Hashtable params = new Hashtable();
        params.put("appId", APP_ID);
        params.put("cipher", CIPHER);
        params.put("username", this.username);
        params.put("long_session", "1");
        params.put("method", "User.doSecureLogin");
        params.put("url", "session");

        Md5Digest digest = new Md5Digest();
        // The key material is the digest of the salt followed by the username, so each username
        // gets its own key.
        String data = secretSalt + this.username;
        byte[] passwordBytes = null;
        try {
            digest.reset();
            byte[] saltedNameBytes = data.getBytes("UTF-8");
            digest.update(saltedNameBytes, 0, saltedNameBytes.length);
            digest.finish();
            passwordBytes = this.plainPassword.getBytes("UTF-8");
        } catch (Exception e) {
            Logger2.logError("Could not find the requested message digest method: " + e.toString());
        }

        // Sixteen hex characters, indices 5 to 20, become the 16 key bytes passed to setKey.
        String secretKey = digest.toHex().substring(5, 21);
        AesCipher cipher = new AesCipher();
        cipher.setKey(secretKey.getBytes());

        byte[] temp = new byte[16];
        // There is always one more block than whole 16-byte blocks: a 20-byte password needs 2,
        // and a 16-byte one also gets 2, the second all zero bytes because the final copy length
        // is 0.
        int noBlocks = (passwordBytes.length / 16) + 1;
        String encryptedPassword = "";
        for (int i = 0; i < noBlocks; i++) {
            byte[] bb = new byte[16];
            if (i == noBlocks - 1) {
                System.arraycopy(passwordBytes, i * 16, bb, 0, passwordBytes.length - (i << 4));
            } else {
                System.arraycopy(passwordBytes, i * 16, bb, 0, 16);
            }
            // Each block is encrypted on its own into temp and appended in hex form, so the
            // parameter is the hex blocks joined in order.
            cipher.encryptBlock(bb, 0, temp, 0);
            encryptedPassword = encryptedPassword + TextUtils.toHex(temp);
        }
        params.put("password", encryptedPassword);

        // A non-zero code from callMethod means the call failed, so the listener gets onFailure
        // and no reply is read.
        this.errorCode = callMethod(params);
        if (this.errorCode != 0) {
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
            return;
        }
        try {
            JsonObject resObj = getResponse();
            // Both values are set to empty strings first, so if reading data throws they are empty
            // rather than null.
            this.sessionKey = "";
            this.uid = "";
            JsonObject dataObj = resObj.getObject("data");
            this.sessionKey = dataObj.has("skey") ? dataObj.getString("skey") : "";
            this.uid = dataObj.has("uid") ? dataObj.getString("uid") : "";
        } catch (Exception e2) {
            // no data object (an error reply): a failure, not a wrong password
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
            return;
        }
        synchronized (this.lock) {
            if (this.listener != null) {
                this.listener.onSuccess(this);
            }
        }
    }
}
