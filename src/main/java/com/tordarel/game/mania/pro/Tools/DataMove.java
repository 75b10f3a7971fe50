/*
 * Carries a destination point and an optional index. The two-argument constructor leaves index at
 * 0.
 */
package com.tordarel.game.mania.pro.Tools;

public class DataMove {

    public float destx;
    public float desty;
    public int index;

    public DataMove(float x, float y){
        this.destx = x;
        this.desty = y;
    }

    public DataMove(float x, float y, int index){
        this.destx = x;
        this.desty = y;
        this.index = index;
    }
}
