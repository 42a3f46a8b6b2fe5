/*
 * Gives Dagger MoveOrderConverter objects through Factory. get() forwards to newInstance(), a new
 * converter each call, and create() returns the one factory that InstanceHolder builds on first
 * access. The singleton scope recorded in ScopeMetadata is not applied inside this class.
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
public final class MoveOrderConverter_Factory implements Factory<MoveOrderConverter> {
  @Override
  public MoveOrderConverter get() {
    return newInstance();
  }

  public static MoveOrderConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MoveOrderConverter newInstance() {
    return new MoveOrderConverter();
  }

  private static final class InstanceHolder {
    private static final MoveOrderConverter_Factory INSTANCE = new MoveOrderConverter_Factory();
  }
}
