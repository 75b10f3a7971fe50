/*
 * Defines the two color kinds, BLUE and YELLOW, as a nested enum.
 */
package com.tordarel.game.mania.pro.Data;

public class ColorType {

    public enum COLORTYPE {
        BLUE,
        YELLOW
    }
}
