package app.platform;

import delegate.Delegate;

import delegate.LegacyDelegate;

import modern.ModernDelegate;

/** Chooses the delegate by the device SDK version: LegacyDelegate below SDK 34,
 *  ModernDelegate from SDK 34 on or when no version is known. */
public class PlatformFactory extends base.BasePlatform {
    /**
     * A null sdk falls through to ModernDelegate, so an unset version is treated the same as SDK
     * 34 or later.
     */
    @Override
    public Delegate selectDelegate() {
        Integer sdk = SdkVersionHolder.sdkVersion;
        return (sdk != null && sdk < 34) ? new LegacyDelegate() : new ModernDelegate();
    }
}
