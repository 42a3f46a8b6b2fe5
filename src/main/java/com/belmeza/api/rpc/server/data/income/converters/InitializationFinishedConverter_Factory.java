/*
 * Builds InitializationFinishedConverter objects for a Dagger component through the Factory
 * interface. get() and the static newInstance() both end in the no-argument constructor, so each
 * call returns a distinct converter. create() returns a single shared factory, created lazily when
 * the InstanceHolder class is first loaded.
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
public final class InitializationFinishedConverter_Factory implements Factory<InitializationFinishedConverter> {
  @Override
  public InitializationFinishedConverter get() {
    return newInstance();
  }

  public static InitializationFinishedConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InitializationFinishedConverter newInstance() {
    return new InitializationFinishedConverter();
  }

  private static final class InstanceHolder {
    private static final InitializationFinishedConverter_Factory INSTANCE = new InitializationFinishedConverter_Factory();
  }
}
