/*
 * Hands ResizeOrderConverter objects to a Dagger component through Factory. The class is
 * stateless: get() forwards to newInstance(), constructing a fresh converter each time. create()
 * returns one shared factory held by InstanceHolder and built on that holder's first load.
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
public final class ResizeOrderConverter_Factory implements Factory<ResizeOrderConverter> {
  @Override
  public ResizeOrderConverter get() {
    return newInstance();
  }

  public static ResizeOrderConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ResizeOrderConverter newInstance() {
    return new ResizeOrderConverter();
  }

  private static final class InstanceHolder {
    private static final ResizeOrderConverter_Factory INSTANCE = new ResizeOrderConverter_Factory();
  }
}
