package cn.wind.smjce.asn1.quaternary;

import cn.wind.smjce.asn1.CurveTable;
import cn.wind.smjce.asn1.ObjectIdentifier;
import cn.wind.smjce.asn1.primary.CurveParameters;
import org.bouncycastle.asn1.teletrust.TeleTrusTNamedCurves;

/** Stand-in for an outside named-curve table, on BouncyCastle's TeleTrusTNamedCurves. */
public final class QuaternaryCurves {

    private QuaternaryCurves() {
    }

    public static ObjectIdentifier getOid(String name) {
        return CurveTable.oid(TeleTrusTNamedCurves.getOID(name));
    }

    public static String getName(ObjectIdentifier oid) {
        return TeleTrusTNamedCurves.getName(oid);
    }

    public static CurveParameters getByOid(ObjectIdentifier oid) {
        return CurveParameters.of(TeleTrusTNamedCurves.getByOID(oid));
    }
}
