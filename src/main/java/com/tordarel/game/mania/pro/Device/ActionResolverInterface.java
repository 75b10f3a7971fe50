/*
 * Declares the device services the game calls through one object: toasts, connectivity checks,
 * text sharing, opening a URI, an alarm, an alert box, the client version and identifiers.
 */
package com.tordarel.game.mania.pro.Device;

public interface ActionResolverInterface {
    void showShortToast(final CharSequence text);

    void showLongToast(final CharSequence text);

    Boolean isConnected();

    void checkConnection(Callback callback);

    void shareOnFacebook(String text);

    void shareOnTwitter(String text);

    void shareOnAnything(String mimetype, String text);

    void setAlarm();

    void openUri(String uri);

    String getClientVersion();

    void showAlertBox(String title, String message, String okString);

    String getIdThread();

    String getID();

    interface Callback{
         void onSuccess();

         void onFailed();
    }
}
