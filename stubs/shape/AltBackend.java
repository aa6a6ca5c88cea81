package shape;

/** Stand-in for the outside alternative drawing backend. */
public class AltBackend extends Backend {

    public AltBackend() {
        super(1);
    }
}
