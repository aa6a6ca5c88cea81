package cn.wind.smjce.asn1.primary;

import cn.wind.smjce.asn1.CurveTable;
import cn.wind.smjce.asn1.ObjectIdentifier;

import org.bouncycastle.asn1.x9.X962NamedCurves;

/** Stand-in for an outside named-curve table, on BouncyCastle's X962NamedCurves. */
public final class PrimaryCurves {

    private PrimaryCurves() {
    }

    public static ObjectIdentifier getOid(String name) {
        return CurveTable.oid(X962NamedCurves.getOID(name));
    }

    public static String getName(ObjectIdentifier oid) {
        return X962NamedCurves.getName(oid);
    }

    public static CurveParameters getByOid(ObjectIdentifier oid) {
        return CurveParameters.of(X962NamedCurves.getByOID(oid));
    }
}
