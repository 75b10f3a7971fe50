/*
 * Declares purchase setup and buying, each taking a success-or-fail BuyCallback.
 */
package com.tordarel.game.mania.pro.Device;

public interface IAPInterface {

    interface BuyCallback{
        void onSuccess();
        void onFail();
    }
    void init(BuyCallback callback);

    void buyClick(BuyCallback callback);

}
