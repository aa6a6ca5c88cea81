package shape;

/** Stand-in for the outside drawing backend, chosen by id. */
public class Backend {
    public final int id;

    public Backend(int id) {
        this.id = id;
    }
}
