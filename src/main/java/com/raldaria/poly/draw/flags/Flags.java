package com.raldaria.poly.draw.flags;

/**
 * One global switch, off by default; every reader shares the same mutable value.
 */
public class Flags {
    public static boolean enabled = false;
}
