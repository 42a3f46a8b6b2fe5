/*
 * Provides ReqDataConverter objects to Dagger through Factory. Each get() builds a new converter
 * by calling newInstance(). create() returns the single factory from InstanceHolder, whose static
 * field the JVM initializes only once, the first time the holder is touched.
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
public final class ReqDataConverter_Factory implements Factory<ReqDataConverter> {
  @Override
  public ReqDataConverter get() {
    return newInstance();
  }

  public static ReqDataConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReqDataConverter newInstance() {
    return new ReqDataConverter();
  }

  private static final class InstanceHolder {
    private static final ReqDataConverter_Factory INSTANCE = new ReqDataConverter_Factory();
  }
}
