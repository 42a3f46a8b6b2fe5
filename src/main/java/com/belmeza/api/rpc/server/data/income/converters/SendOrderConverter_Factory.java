/*
 * Supplies SendOrderConverter objects to Dagger through Factory. get() returns newInstance(),
 * which calls the no-argument constructor, so no two calls share a converter. create() always
 * returns the same factory, made lazily when InstanceHolder is first initialized.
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
public final class SendOrderConverter_Factory implements Factory<SendOrderConverter> {
  @Override
  public SendOrderConverter get() {
    return newInstance();
  }

  public static SendOrderConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SendOrderConverter newInstance() {
    return new SendOrderConverter();
  }

  private static final class InstanceHolder {
    private static final SendOrderConverter_Factory INSTANCE = new SendOrderConverter_Factory();
  }
}
