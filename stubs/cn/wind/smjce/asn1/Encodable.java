package cn.wind.smjce.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

/** Stand-in for the outside ASN.1 encodable type, on BouncyCastle's. */
public interface Encodable extends ASN1Encodable {
}
