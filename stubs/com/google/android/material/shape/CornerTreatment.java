package com.google.android.material.shape;

/** Stand-in for material's corner treatment, known by id. */
public class CornerTreatment {
    public final int id;

    public CornerTreatment(int id) {
        this.id = id;
    }
}
