package u;

import java.util.ArrayList;

/** Stand-in for the outside constraint container: minimum size, requested size and children. */
public class f_2 extends e_2 {
    /** Minimum width and height. */
    public int d0;
    public int e0;
    /** Requested width and height. */
    public int S;
    public int T;
    public final ArrayList<e_2> H0 = new ArrayList<>();
    public int layoutCount;
    public boolean hierarchyUpdated;

    public void Q(int minWidth) {
        d0 = minWidth;
    }

    public void P(int minHeight) {
        e0 = minHeight;
    }

    /** Lays the container out at its requested size. */
    public void V() {
        S(S);
        N(T);
        layoutCount++;
    }

    /** Marks the child hierarchy as updated. */
    public void c0() {
        hierarchyUpdated = true;
    }
}
