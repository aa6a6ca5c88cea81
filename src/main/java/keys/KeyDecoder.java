package keys;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

import cn.wind.smjce.asn1.privatekey.PrivateKeyData;
import cn.wind.smjce.asn1.publickey.PublicKeyData;

/**
 * Turns parsed key info into JCA key objects; failures surface as IOException.
 */
public interface KeyDecoder
{
    PublicKey decodePublicKey(PublicKeyData keyInfo)
        throws IOException;

    PrivateKey decodePrivateKey(PrivateKeyData keyInfo)
        throws IOException;
}
