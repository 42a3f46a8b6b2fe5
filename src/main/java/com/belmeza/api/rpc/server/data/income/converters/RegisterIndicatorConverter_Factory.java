/*
 * Lets a Dagger component obtain RegisterIndicatorConverter objects through Factory. create()
 * returns one shared, stateless factory from InstanceHolder, which is built lazily on first
 * access. get() goes through newInstance(), so repeated calls produce separate converters, and any
 * reuse must come from the caller.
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
public final class RegisterIndicatorConverter_Factory implements Factory<RegisterIndicatorConverter> {
  @Override
  public RegisterIndicatorConverter get() {
    return newInstance();
  }

  public static RegisterIndicatorConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RegisterIndicatorConverter newInstance() {
    return new RegisterIndicatorConverter();
  }

  private static final class InstanceHolder {
    private static final RegisterIndicatorConverter_Factory INSTANCE = new RegisterIndicatorConverter_Factory();
  }
}
