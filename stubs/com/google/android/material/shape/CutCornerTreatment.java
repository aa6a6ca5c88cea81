package com.google.android.material.shape;

/** Stand-in for material's cut corner treatment. */
public class CutCornerTreatment extends CornerTreatment {

    public CutCornerTreatment() {
        super(1);
    }
}
