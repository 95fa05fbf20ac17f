/*
 * Stand-in for the splash-ad SDK's SpotListener (awty.enr.pweu.nm.sp): what happens to a splash
 * shown by SpotManager.showSplash.
 */
package awty.enr.pweu.nm.sp;

public interface SpotListener {

    void onShowSuccess();

    void onShowFailed(int errorCode);

    void onSpotClosed();

    void onSpotClicked(boolean isWebPage);
}
