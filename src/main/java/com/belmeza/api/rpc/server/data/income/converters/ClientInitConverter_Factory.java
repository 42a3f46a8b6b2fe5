/*
 * Provides ClientInitConverter objects to Dagger through Factory and keeps no state of its own.
 * Every get() constructs a new converter by way of newInstance(). create() gives back the one
 * factory held in InstanceHolder, whose field is set when that nested class is first loaded.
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
public final class ClientInitConverter_Factory implements Factory<ClientInitConverter> {
  @Override
  public ClientInitConverter get() {
    return newInstance();
  }

  public static ClientInitConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClientInitConverter newInstance() {
    return new ClientInitConverter();
  }

  private static final class InstanceHolder {
    private static final ClientInitConverter_Factory INSTANCE = new ClientInitConverter_Factory();
  }
}
