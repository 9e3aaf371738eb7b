/*
 * Declares one public int constant, _all, whose value is zero.
 */
package ca.fenrinix.messagecenterplus;

public class BR {
    public static final int _all = 0;
}
