/*
 * Supplies SubscribeToIndicatorConverter objects for injection: get() and newInstance() build a
 * new converter on every call, so keeping a single instance is left to the caller, such as a
 * DoubleCheck wrapper.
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
public final class SubscribeToIndicatorConverter_Factory implements Factory<SubscribeToIndicatorConverter> {
  @Override
  public SubscribeToIndicatorConverter get() {
    return newInstance();
  }

  public static SubscribeToIndicatorConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SubscribeToIndicatorConverter newInstance() {
    return new SubscribeToIndicatorConverter();
  }

  // Holds the one shared factory; the JVM creates it lazily and only once, on the first create()
  // call.
  private static final class InstanceHolder {
    private static final SubscribeToIndicatorConverter_Factory INSTANCE = new SubscribeToIndicatorConverter_Factory();
  }
}
