package cn.wind.smjce.asn1.fallback;

import cn.wind.smjce.asn1.CurveTable;
import cn.wind.smjce.asn1.ObjectIdentifier;

import org.bouncycastle.asn1.gm.GMNamedCurves;

/** Stand-in for an outside named-curve table, on BouncyCastle's GMNamedCurves. */
public final class FallbackCurves {

    private FallbackCurves() {
    }

    public static ObjectIdentifier getOid(String name) {
        return CurveTable.oid(GMNamedCurves.getOID(name));
    }

    public static String getName(ObjectIdentifier oid) {
        return GMNamedCurves.getName(oid);
    }
}
