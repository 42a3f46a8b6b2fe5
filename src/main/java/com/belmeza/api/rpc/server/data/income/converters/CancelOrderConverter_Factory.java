/*
 * Hands CancelOrderConverter objects to Dagger through Factory. get() calls newInstance() and so
 * builds a new converter every time. create() always returns the single factory in InstanceHolder,
 * which the JVM initializes once, on first access.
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
public final class CancelOrderConverter_Factory implements Factory<CancelOrderConverter> {
  @Override
  public CancelOrderConverter get() {
    return newInstance();
  }

  public static CancelOrderConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CancelOrderConverter newInstance() {
    return new CancelOrderConverter();
  }

  private static final class InstanceHolder {
    private static final CancelOrderConverter_Factory INSTANCE = new CancelOrderConverter_Factory();
  }
}
