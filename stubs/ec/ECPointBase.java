package ec;

import org.bouncycastle.math.ec.ECPoint;

/** Stand-in for the outside elliptic curve point, holding BouncyCastle's. */
public class ECPointBase {
    public final ECPoint point;
    public final boolean withCompression;

    public ECPointBase(ECPoint point, boolean withCompression) {
        this.point = point;
        this.withCompression = withCompression;
    }

    public byte[] getEncoded() {
        return point.getEncoded(withCompression);
    }
}
