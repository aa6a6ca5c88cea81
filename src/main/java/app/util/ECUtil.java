/*
 * Converts elliptic curve descriptions between the java.security.spec classes and this program's
 * ECCurve and ECPointBase types. convertCurve does the core work, and convertSpec and
 * createPointFromSpec build on it, while toJceCurve maps a curve back. For binary fields the
 * middle exponents of the reduction polynomial are sorted ascending into k1, k2, k3 going in, and
 * emitted as k3, k2, k1 going out.
 */
package app.util;

import ec.ECPointBase;
import ec.ECCurve;

import java.math.BigInteger;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.EllipticCurve;

import strings.StringLookup;

public class ECUtil
{
    /**
     * The curve is converted once and reused for the generator point. The int cofactor is widened
     * to BigInteger, and the curve seed is passed through as given.
     */
    public static params.DomainParameters convertSpec(
        ECParameterSpec ecSpec,
        boolean withCompression)
    {
        ECCurve curve = convertCurve(ecSpec.getCurve());

        return new params.DomainParameters(
            curve,
            createPoint(curve, ecSpec.getGenerator(), withCompression),
            ecSpec.getOrder(),
            BigInteger.valueOf(ecSpec.getCofactor()),
            ecSpec.getCurve().getSeed());
    }
    
    public static ECCurve convertCurve(
        EllipticCurve  ec)
    {
        ECField  f = ec.getField();
        BigInteger a = ec.getA();
        BigInteger b = ec.getB();

        // Prime fields map straight to an FpCurve built from p, a and b. Every other field type is
        // cast to ECFieldF2m, so a field that is neither throws ClassCastException.
        if (f instanceof ECFieldFp)
        {
            return new ECCurve.FpCurve(((ECFieldFp)f).getP(), a, b);
        }
        else
        {
            ECFieldF2m fieldF2m = (ECFieldF2m)f;
            int m = fieldF2m.getM();
            int[] ks = fieldF2m.getMidTermsOfReductionPolynomial();
            
            // Slots that are not filled stay 0, so a trinomial yields k2 = k3 = 0, which is the
            // form toJceCurve tests for.
            int[] ksReversed = new int[3];

            if (ks.length == 1)
            {
                ksReversed[0] = ks[0];
            }
            else
            {
                // Only one middle term (trinomial) or three (pentanomial) is accepted; any other
                // count throws.
                if (ks.length != 3)
                {
                    throw new IllegalArgumentException(StringLookup.get(498));
                }

                // Sorts the three terms ascending: the branch picks the smallest first, then
                // orders the other two. For {10, 5, 2}, 10 is not below 5 and 5 is not below 2, so
                // the last branch puts 2 first, and since 10 is not below 5 the result is {2, 5,
                // 10}.
                if (ks[0] < ks[1] && ks[0] < ks[2])
                {
                    ksReversed[0] = ks[0];

                    if (ks[1] < ks[2])
                    {
                        ksReversed[1] = ks[1];
                        ksReversed[2] = ks[2];
                    }
                    else
                    {
                        ksReversed[1] = ks[2];
                        ksReversed[2] = ks[1];
                    }
                }
                else if (ks[1] < ks[2])
                {
                    ksReversed[0] = ks[1];

                    if (ks[0] < ks[2])
                    {
                        ksReversed[1] = ks[0];
                        ksReversed[2] = ks[2];
                    }
                    else
                    {
                        ksReversed[1] = ks[2];
                        ksReversed[2] = ks[0];
                    }
                }
                else
                {
                    ksReversed[0] = ks[2];

                    if (ks[0] < ks[1])
                    {
                        ksReversed[1] = ks[0];
                        ksReversed[2] = ks[1];
                    }
                    else
                    {
                        ksReversed[1] = ks[1];
                        ksReversed[2] = ks[0];
                    }
                }
            }

            return new ECCurve.F2mCurve(m, ksReversed[0], ksReversed[1], ksReversed[2], a, b);
        }
    }

    public static ECPointBase createPoint(
        ECCurve ecCurve,
        java.security.spec.ECPoint point,
        boolean withCompression)
    {
        return ecCurve.createPoint(
            point.getAffineX(),
            point.getAffineY(), 
            withCompression);
    }

    /**
     * Converts the spec's curve again on every call; when the ECCurve is already at hand,
     * createPoint avoids that work.
     */
    public static ECPointBase createPointFromSpec(
        ECParameterSpec ecSpec,
        java.security.spec.ECPoint point,
        boolean withCompression)
    {
        return convertCurve(ecSpec.getCurve()).createPoint(
            point.getAffineX(),
            point.getAffineY(),
            withCompression);
    }



    public static EllipticCurve toJceCurve(ECCurve curve, byte[] seed)
    {
        if (curve instanceof ECCurve.FpCurve)
        {
            ECCurve.FpCurve dc = (ECCurve.FpCurve)curve;
            return new EllipticCurve(new ECFieldFp(dc.q), curve.a.toBigInteger(), curve.b.toBigInteger(), null);
        }
        else
        {
            ECCurve.F2mCurve dc = (ECCurve.F2mCurve)curve;
            int[] ks;
            // k2 and k3 both zero marks a trinomial and gives a single middle term; otherwise the
            // terms go out largest first. For example, k1 = 2, k2 = 5, k3 = 10 gives {10, 5, 2},
            // which convertCurve sorts back to 2, 5, 10.
            if (!(dc.k2 == 0 && dc.k3 == 0))
            {
                ks = new int[]{dc.k3, dc.k2, dc.k1};
            }
            else
            {
                ks = new int[]{dc.k1};
            }

            return new EllipticCurve(new ECFieldF2m(dc.m, ks), curve.a.toBigInteger(), curve.b.toBigInteger(), null);
        }
    }

}
