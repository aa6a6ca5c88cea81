package shape;

/** Stand-in for the outside default drawing backend. */
public class DefaultBackend extends Backend {

    public DefaultBackend() {
        super(0);
    }
}
