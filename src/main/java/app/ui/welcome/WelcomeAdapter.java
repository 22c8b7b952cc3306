package app.ui.welcome;

import b.m.a.j_2;
import b.m.a.r;

/**
 * Only passes the manager to the superclass and adds no behavior of its own.
 */
public class WelcomeAdapter extends r {
    public WelcomeAdapter(j_2 fm) {
        super(fm);
    }
}
