/*
 * Mutable holder for one int, set in the constructor and writable afterwards.
 */
package app.ui;

public class IntHolder{

    public int value = 0;
    public IntHolder(int value) {
        super();
        this.value = value;
    }

}
