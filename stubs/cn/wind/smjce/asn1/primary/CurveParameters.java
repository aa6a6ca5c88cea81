package cn.wind.smjce.asn1.primary;

import org.bouncycastle.asn1.x9.X9ECParameters;

/** Stand-in for the outside named-curve parameters, holding BouncyCastle's. */
public class CurveParameters {
    public final X9ECParameters parameters;

    public CurveParameters(X9ECParameters parameters) {
        this.parameters = parameters;
    }

    public static CurveParameters of(X9ECParameters parameters) {
        return parameters == null ? null : new CurveParameters(parameters);
    }
}
