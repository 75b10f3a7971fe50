package com.tordarel.game.mania.pro.Tools;

/**
 * The board's measures, set by the level when it lays out its grid: the side of a cell and the
 * board's x and y offsets on the stage. They stay 0 until assigned.
 */
public class BoardMetrics {

    public static float side;
    public static float decalx;
    public static float decaly;

}
