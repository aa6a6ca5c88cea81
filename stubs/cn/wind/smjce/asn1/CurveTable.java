package cn.wind.smjce.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** Stand-in helper for the outside curve tables: turns BouncyCastle's identifiers into ours. */
public final class CurveTable {

    private CurveTable() {
    }

    public static ObjectIdentifier oid(ASN1ObjectIdentifier oid) {
        return oid == null ? null : new ObjectIdentifier(oid.getId());
    }
}
