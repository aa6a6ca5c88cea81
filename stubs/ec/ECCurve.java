package ec;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECFieldElement;

/** Stand-in for the outside elliptic curve types, on BouncyCastle's math.ec. */
public abstract class ECCurve {
    public final org.bouncycastle.math.ec.ECCurve curve;
    public final ECFieldElement a;
    public final ECFieldElement b;

    protected ECCurve(org.bouncycastle.math.ec.ECCurve curve) {
        this.curve = curve;
        this.a = curve.getA();
        this.b = curve.getB();
    }

    public ECPointBase createPoint(BigInteger x, BigInteger y, boolean withCompression) {
        return new ECPointBase(curve.createPoint(x, y), withCompression);
    }

    public static class FpCurve extends ECCurve {
        public final BigInteger q;

        public FpCurve(BigInteger q, BigInteger a, BigInteger b) {
            super(new org.bouncycastle.math.ec.ECCurve.Fp(q, a, b, null, null));
            this.q = q;
        }
    }

    public static class F2mCurve extends ECCurve {
        public final int m;
        public final int k1;
        public final int k2;
        public final int k3;

        public F2mCurve(int m, int k1, int k2, int k3, BigInteger a, BigInteger b) {
            super(new org.bouncycastle.math.ec.ECCurve.F2m(m, k1, k2, k3, a, b, null, null));
            this.m = m;
            this.k1 = k1;
            this.k2 = k2;
            this.k3 = k3;
        }
    }
}
