/*
 * Singleton-scoped Dagger component built from ApplicationModule; it declares no provision or
 * injection methods.
 */
package com.valberex.architecture.injection;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

}
