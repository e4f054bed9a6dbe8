/*
 * Signs data with SHA1withRSA using a Base642-encoded PKCS#8 RSA private key, over the UTF-8 bytes
 * of data, and returns the signature Base642-encoded.
 */
package com.zallarix.plugin;

import com.evtevel.extend.Base642;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    public static String sign(String data, String privateKeyStr) {
        // Stays null if any step throws, such as a key that fails to decode or parse, so callers
        // must treat null as failure.
        String encodedData = null;
        try {
            byte[] key = Base642.decode(privateKeyStr);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateK);
            signature.update(data.getBytes("UTF-8"));//指定UTF-8编码方式
            byte[] signRet = signature.sign();
            encodedData = Base642.encode(signRet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedData;
    }
}
