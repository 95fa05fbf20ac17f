/*
 * Stand-in for the splash-ad SDK's SpotRequestListener (awty.enr.pweu.nm.sp): the result of
 * SpotManager.requestSpot.
 */
package awty.enr.pweu.nm.sp;

public interface SpotRequestListener {

    void onRequestSuccess();

    void onRequestFailed(int errorCode);
}
