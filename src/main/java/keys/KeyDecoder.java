/*
 * Declares the contract for turning parsed Bouncy Castle key-info structures into JCA public and
 * private keys, reporting failures as IOException.
 */
package keys;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public interface KeyDecoder
{
    PublicKey decodePublicKey(SubjectPublicKeyInfo keyInfo)
        throws IOException;

    PrivateKey decodePrivateKey(PrivateKeyInfo keyInfo)
        throws IOException;
}
