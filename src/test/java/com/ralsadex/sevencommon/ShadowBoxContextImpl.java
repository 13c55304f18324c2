package com.ralsadex.sevencommon;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android's own rule for implicit service intents, which Robolectric refuses whatever the app
 * targets: they are refused only from targetSdkVersion 21 on. The box apps target 19.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowBoxContextImpl extends ShadowContextImpl {

    @Implementation
    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
                >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
