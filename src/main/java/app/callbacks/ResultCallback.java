/*
 * Defines the callback for an operation that produces a ResponseData: onSuccess receives the
 * ResponseData and may throw the listed I/O, cryptographic key, cipher and JSON checked exceptions
 * to its caller, while onFailure takes a single Exception instead.
 */
package app.callbacks;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

public interface ResultCallback {
    void onSuccess(ResponseData responseData) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException;
    void onFailure(Exception exception);
}
