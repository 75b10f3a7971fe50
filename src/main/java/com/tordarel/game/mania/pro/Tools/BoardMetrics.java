package com.tordarel.game.mania.pro.Tools;

/**
 * Shared static values read and written elsewhere; they stay 0 until assigned.
 */
public class M {

    public static float side;
    public static float decalx;
    public static float decaly;

}
