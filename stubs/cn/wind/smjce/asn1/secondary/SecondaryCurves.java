package cn.wind.smjce.asn1.secondary;

import cn.wind.smjce.asn1.CurveTable;
import cn.wind.smjce.asn1.ObjectIdentifier;
import cn.wind.smjce.asn1.primary.CurveParameters;
import org.bouncycastle.asn1.sec.SECNamedCurves;

/** Stand-in for an outside named-curve table, on BouncyCastle's SECNamedCurves. */
public final class SecondaryCurves {

    private SecondaryCurves() {
    }

    public static ObjectIdentifier getOid(String name) {
        return CurveTable.oid(SECNamedCurves.getOID(name));
    }

    public static String getName(ObjectIdentifier oid) {
        return SECNamedCurves.getName(oid);
    }

    public static CurveParameters getByOid(ObjectIdentifier oid) {
        return CurveParameters.of(SECNamedCurves.getByOID(oid));
    }
}
