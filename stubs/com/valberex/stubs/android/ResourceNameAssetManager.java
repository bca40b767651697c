package com.valberex.stubs.android;

// Stand-in for Android's resource-name lookup (libs/androidfw ResourceUtils ExtractResourceName):
// Android takes "@string/name" in Resources.getIdentifier as it takes "string/name", while
// Robolectric 4.18.1's port of it keeps the '@' and finds nothing. BaseView looks labels and icons
// up as "@string/%s" and "@drawable/%s". This is Robolectric's AssetManager shadow with the '@'
// dropped as Android drops it; robolectric.properties names it.

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

@Implements(value = AssetManager.class, minSdk = 34)
public class ResourceNameAssetManager extends ShadowArscAssetManager14 {

    @Implementation
    protected static int nativeGetResourceIdentifier(long ptr, String name, String defType, String defPackage) {
        return ShadowArscAssetManager10.nativeGetResourceIdentifier(ptr,
                name != null && name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
    }
}
