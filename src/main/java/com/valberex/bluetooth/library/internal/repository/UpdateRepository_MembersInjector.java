/*
 * Fills the six dependency fields of an UpdateRepository from Dagger providers. The injector keeps
 * one Provider per field, and injectMembers pulls one value from each in turn and hands it to a
 * static setter. Each setter assigns the field directly, so those fields must stay reachable from
 * this package. The setters can also be called on their own to set a single field.
 */
package com.valberex.bluetooth.library.internal.repository;

import android.content.Context;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccess;
import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccess;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateRepository_MembersInjector implements MembersInjector<UpdateRepository> {
  private final Provider<UpdateFileAccess> downloaderProvider;

  private final Provider<DfuUpdaterAccess> updaterProvider;

  private final Provider<ConfigApiAccess> configApiAccessProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CMBTAccess> cmbtAccessProvider;

  private final Provider<CMBTLogger> loggerProvider;

  /**
   * The providers are stored, not called, so no dependency is resolved until injectMembers runs.
   */
  public UpdateRepository_MembersInjector(
      Provider<UpdateFileAccess> downloaderProvider,
      Provider<DfuUpdaterAccess> updaterProvider,
      Provider<ConfigApiAccess> configApiAccessProvider,
      Provider<Context> contextProvider,
      Provider<CMBTAccess> cmbtAccessProvider,
      Provider<CMBTLogger> loggerProvider) {
    this.downloaderProvider = downloaderProvider;
    this.updaterProvider = updaterProvider;
    this.configApiAccessProvider = configApiAccessProvider;
    this.contextProvider = contextProvider;
    this.cmbtAccessProvider = cmbtAccessProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * A static factory that does the same as the constructor, so callers can obtain the injector
   * through the MembersInjector interface.
   */
  public static MembersInjector<UpdateRepository> create(
      Provider<UpdateFileAccess> downloaderProvider,
      Provider<DfuUpdaterAccess> updaterProvider,
      Provider<ConfigApiAccess> configApiAccessProvider,
      Provider<Context> contextProvider,
      Provider<CMBTAccess> cmbtAccessProvider,
      Provider<CMBTLogger> loggerProvider) {
    return new UpdateRepository_MembersInjector(downloaderProvider, updaterProvider, configApiAccessProvider, contextProvider, cmbtAccessProvider, loggerProvider);
  }

  @Override
  public void injectMembers(UpdateRepository instance) {
    // Each get() runs once per injected instance, so whether instances share a value depends on
    // how that provider is scoped. No setter reads another field, so the order of these calls does
    // not matter.
    injectDownloader(instance, downloaderProvider.get());
    injectUpdater(instance, updaterProvider.get());
    injectConfigApiAccess(instance, configApiAccessProvider.get());
    injectContext(instance, contextProvider.get());
    injectCmbtAccess(instance, cmbtAccessProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Assigns the field as given, with no null check.
   */
  public static void injectDownloader(UpdateRepository instance, UpdateFileAccess downloader) {
    instance.downloader = downloader;
  }

  public static void injectUpdater(UpdateRepository instance, DfuUpdaterAccess updater) {
    instance.updater = updater;
  }

  public static void injectConfigApiAccess(UpdateRepository instance,
      ConfigApiAccess configApiAccess) {
    instance.configApiAccess = configApiAccess;
  }

  public static void injectContext(UpdateRepository instance, Context context) {
    instance.context = context;
  }

  public static void injectCmbtAccess(UpdateRepository instance, CMBTAccess cmbtAccess) {
    instance.cmbtAccess = cmbtAccess;
  }

  public static void injectLogger(UpdateRepository instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
