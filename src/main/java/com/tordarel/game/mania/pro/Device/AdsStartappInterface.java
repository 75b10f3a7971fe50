/*
 * An empty marker type that declares no methods or constants.
 */
package com.tordarel.game.mania.pro.Device;

public interface AdsStartappInterface {
}
