package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the outside lifecycle registry: its state in b and the observers added. */
public class h_2 extends d_2 {
    public d_2.b_2 b = d_2.b_2.INITIALIZED;
    public final List<Object> observers = new ArrayList<>();

    @Override
    public void a(Object observer) {
        observers.add(observer);
    }
}
