package cn.wind.smjce.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** Stand-in for the outside ASN.1 object identifier, on BouncyCastle's. */
public class ObjectIdentifier extends ASN1ObjectIdentifier {

    public ObjectIdentifier(String identifier) {
        super(identifier);
    }
}
