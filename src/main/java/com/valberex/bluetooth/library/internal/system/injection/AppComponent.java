/*
 * Declares the singleton-scoped object graph of the library, built from AppModule, and lists the
 * concrete classes whose members it can fill in after they have been constructed elsewhere.
 * AppModule passes this component, fetched from its ComponentOwner, to CreateAndInjectHelper when
 * it builds most of its cached objects, so the module and the graph refer to each other at
 * creation time.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.CMBTFactoryImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccess;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.interactor.connectInteractor;
import com.valberex.bluetooth.library.internal.presentation.CMBTScannerImp;
import com.valberex.bluetooth.library.internal.presentation.CMBTServiceImp;
import com.valberex.bluetooth.library.internal.repository.ConfigRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ConnectRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.PropertyRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ScanRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope here applies to the Context binding, the only scoped provider in AppModule;
 * every other binding is unscoped and keeps one instance only through the module's own cache
 * fields.
 */
@Singleton
@Component (modules = {AppModule.class})
public interface AppComponent {

    // Each inject method is a members-injection entry: passing an already constructed object fills
    // its injected fields and methods from this graph. Dagger injects members of the declared
    // parameter type and its supertypes, so an instance of a subclass passed here gets no
    // injection of members the subclass adds.
    void inject(CMBTFactoryImp cmbtFactoryImp);

    void inject(CMBTAccessImp cmbtAccessImp);

    void inject(ConfigApiAccess configApiAccess);

    void inject(DfuUpdaterAccess dfuUpdaterAccess);

    void inject(DataToCloudInteractor dataToCloudInteractor);

    void inject(PropertyInteractor propertyInteractor);

    void inject(ScanInteractor scanInteractor);

    void inject(UpdateInteractor updateInteractor);

    void inject(connectInteractor connectInteractor);

    void inject(CMBTScannerImp cmbtScanner);

    void inject(CMBTServiceImp cmbtServiceImp);

    void inject(ConfigRepositoryImp configRepositoryImp);

    void inject(ConnectRepositoryImp connectRepositoryImp);

    void inject(DataToCloudRepositoryImp dataToCloudRepositoryImp);

    void inject(PropertyRepositoryImp propertyRepositoryImp);

    // Takes the concrete ScanRepository class; AppModule's scanRepository provider returns this
    // same type, so no interface binding sits between them.
    void inject(ScanRepository scanRepositoryImp);

    void inject(UpdateRepository updateRepositoryImp);
}
