/*
 * Supplies MoveOrderToMarketConverter objects to a Dagger component through Factory. The factory
 * has no fields: get() delegates to newInstance() and so returns a new converter per call.
 * create() returns the lone factory stored in InstanceHolder, initialized once when that holder
 * class is first used.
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
public final class MoveOrderToMarketConverter_Factory implements Factory<MoveOrderToMarketConverter> {
  @Override
  public MoveOrderToMarketConverter get() {
    return newInstance();
  }

  public static MoveOrderToMarketConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MoveOrderToMarketConverter newInstance() {
    return new MoveOrderToMarketConverter();
  }

  private static final class InstanceHolder {
    private static final MoveOrderToMarketConverter_Factory INSTANCE = new MoveOrderToMarketConverter_Factory();
  }
}
