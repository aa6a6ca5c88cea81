package cn.wind.smjce.asn1.tertiary;

import cn.wind.smjce.asn1.CurveTable;
import cn.wind.smjce.asn1.ObjectIdentifier;
import cn.wind.smjce.asn1.primary.CurveParameters;
import org.bouncycastle.asn1.nist.NISTNamedCurves;

/** Stand-in for an outside named-curve table, on BouncyCastle's NISTNamedCurves. */
public final class TertiaryCurves {

    private TertiaryCurves() {
    }

    public static ObjectIdentifier getOid(String name) {
        return CurveTable.oid(NISTNamedCurves.getOID(name));
    }

    public static String getName(ObjectIdentifier oid) {
        return NISTNamedCurves.getName(oid);
    }

    public static CurveParameters getByOid(ObjectIdentifier oid) {
        return CurveParameters.of(NISTNamedCurves.getByOID(oid));
    }
}
