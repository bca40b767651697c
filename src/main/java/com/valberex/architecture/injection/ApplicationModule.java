/*
 * Dagger module whose constructor takes a Context and the ValberexApplication; it stores neither
 * and declares no @Provides methods.
 */
package com.valberex.architecture.injection;

import android.content.Context;

import com.valberex.architecture.ValberexApplication;

import dagger.Module;

@Module
public class ApplicationModule {

    public ApplicationModule(final Context context, final ValberexApplication application) {
    }
}
