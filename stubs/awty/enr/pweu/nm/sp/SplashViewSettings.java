/*
 * Stand-in for the splash-ad SDK's SplashViewSettings (awty.enr.pweu.nm.sp): the activity to open
 * after the splash and the container the splash is drawn in.
 */
package awty.enr.pweu.nm.sp;

import android.view.ViewGroup;

public final class SplashViewSettings {

    private Class<?> targetClass;
    private ViewGroup splashViewContainer;

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public void setSplashViewContainer(ViewGroup splashViewContainer) {
        this.splashViewContainer = splashViewContainer;
    }

    Class<?> getTargetClass() {
        return targetClass;
    }
}
