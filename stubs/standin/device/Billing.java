// Stands in for the in-app billing service behind IAPInterface: nothing is ever paid here.
package standin.device;

import com.tordarel.game.mania.pro.Device.IAPInterface;

public class Billing implements IAPInterface {
    @Override
    public void init(BuyCallback callback) {
    }

    @Override
    public void buyClick(BuyCallback callback) {
        callback.onFail();
    }
}
