/*
 * Supplies AddFieldEventConverter instances for a Dagger component. create returns one shared
 * factory held in a nested class, while get and newInstance build a new converter on every call,
 * so any single-instance behaviour has to come from outside this factory.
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
public final class AddFieldEventConverter_Factory implements Factory<AddFieldEventConverter> {
  @Override
  public AddFieldEventConverter get() {
    return newInstance();
  }

  public static AddFieldEventConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AddFieldEventConverter newInstance() {
    return new AddFieldEventConverter();
  }

  private static final class InstanceHolder {
    /**
     * Initialized when InstanceHolder is first accessed, under the JVM's class-initialization
     * rules, so no explicit lock is needed.
     */
    private static final AddFieldEventConverter_Factory INSTANCE = new AddFieldEventConverter_Factory();
  }
}
