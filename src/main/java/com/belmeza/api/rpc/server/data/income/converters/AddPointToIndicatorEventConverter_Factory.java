/*
 * Supplies AddPointToIndicatorEventConverter objects to a Dagger component through the Factory
 * interface. create() returns one shared factory, built lazily the first time InstanceHolder is
 * loaded. get() delegates to newInstance(), so each call yields a new converter, and nothing here
 * caches the converter itself.
 */
package com.belmeza.api.rpc.server.data.income.converters;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AddPointToIndicatorEventConverter_Factory implements Factory<AddPointToIndicatorEventConverter> {
  @Override
  public AddPointToIndicatorEventConverter get() {
    return newInstance();
  }

  public static AddPointToIndicatorEventConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AddPointToIndicatorEventConverter newInstance() {
    return new AddPointToIndicatorEventConverter();
  }

  private static final class InstanceHolder {
    private static final AddPointToIndicatorEventConverter_Factory INSTANCE = new AddPointToIndicatorEventConverter_Factory();
  }
}
