package com.google.android.material.shape;

/** Stand-in for material's rounded corner treatment. */
public class RoundedCornerTreatment extends CornerTreatment {

    public RoundedCornerTreatment() {
        super(0);
    }
}
