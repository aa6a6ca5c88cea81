package u;

/** Stand-in for the outside constraint widget: behaviours, sizes, ratio and baseline. */
public class e_2 {
    public a_2 horizontalBehaviour = a_2.FIXED;
    public a_2 verticalBehaviour = a_2.FIXED;
    public int width;
    public int height;
    /** Dimension ratio. */
    public float U;
    /** Match-constraint defaults, horizontal then vertical. */
    public int[] n = new int[2];
    /** Has a baseline. */
    public boolean A;
    public int baseline;

    public a_2 r() {
        return horizontalBehaviour;
    }

    public a_2 v() {
        return verticalBehaviour;
    }

    public int w() {
        return width;
    }

    public int q() {
        return height;
    }

    public void S(int width) {
        this.width = width;
    }

    public void N(int height) {
        this.height = height;
    }

    public void K(int baseline) {
        this.baseline = baseline;
    }

    public enum a_2 {
        FIXED,
        WRAP_CONTENT,
        MATCH_CONSTRAINT,
        MATCH_PARENT
    }
}
