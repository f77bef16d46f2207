// Stand-in for Material's shrunk MaterialDatePicker (s_2): the header toggle between calendar (Z=0) and text input (Z=1).
package com.google.android.material.datepicker;

import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;

public class s_2 {
    public final Button m0;
    public final CompoundButton k0;
    public int Z;
    private final Selector selector = new Selector();
    /** How many times the picker's content was rebuilt. */
    public int rebuilds;

    public s_2(Button confirm, CompoundButton toggle) {
        m0 = confirm;
        k0 = toggle;
    }

    /** The date selection; a is the chosen day (null: none). */
    public static class Selector {
        public Long a;
    }

    public Selector g() {
        return selector;
    }

    /** Describes the toggle for accessibility by its state. */
    public void m(Checkable toggle) {
        k0.setContentDescription(toggle.isChecked() ? "Switch to calendar input mode" : "Switch to text input mode");
    }

    /** Rebuilds the picker's content for the current mode. */
    public void k() {
        rebuilds++;
    }
}
