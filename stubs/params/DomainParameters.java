package params;

import java.math.BigInteger;

import ec.ECCurve;
import ec.ECPointBase;

/** Stand-in for the outside EC domain parameters: curve, base point, order, cofactor and seed. */
public class DomainParameters {
    public final ECCurve curve;
    public final ECPointBase g;
    public final BigInteger n;
    public final BigInteger h;
    public final byte[] seed;

    public DomainParameters(ECCurve curve, ECPointBase g, BigInteger n, BigInteger h, byte[] seed) {
        this.curve = curve;
        this.g = g;
        this.n = n;
        this.h = h;
        this.seed = seed;
    }
}
