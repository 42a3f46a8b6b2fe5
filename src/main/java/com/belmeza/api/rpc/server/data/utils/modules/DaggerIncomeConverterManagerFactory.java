/*
 * Assembles an IncomeConverterManager from a fixed table of event converters keyed by Type.
 * builder() or create() yields a new component, and its constructor calls initialize(), which
 * wraps each converter factory in a DoubleCheck provider. Every later incomeConverterManager()
 * call builds a fresh Type-to-converter map from those providers and hands it to a new manager.
 * Because the providers cache their results per component, managers from the same component share
 * the twelve provider-backed converters, while separate components each hold their own.
 */
package com.belmeza.api.rpc.server.data.utils.modules;

import com.belmeza.api.rpc.server.data.income.converters.AddFieldEventConverter;
import com.belmeza.api.rpc.server.data.income.converters.AddFieldEventConverter_Factory;
import com.belmeza.api.rpc.server.data.income.converters.AddPointToIndicatorEventConverter;
import com.belmeza.api.rpc.server.data.income.converters.AddPointToIndicatorEventConverter_Factory;
import com.belmeza.api.rpc.server.data.income.converters.CancelOrderConverter;
import com.belmeza.api.rpc.server.data.income.converters.CancelOrderConverter_Factory;
import com.belmeza.api.rpc.server.data.income.converters.ClientInitConverter;
import com.belmeza.api.rpc.server.data.income.converters.ClientInitConverter_Factory;
import com.belmeza.api.rpc.server.data.income.converters.ClientOffEventConverter;
import com.belmeza.api.rpc.server.data.income.converters.InitializationFinishedConverter;
import com.belmeza.api.rpc.server.data.income.converters.InitializationFinishedConverter_Factory;
import com.belmeza.api.rpc.server.data.income.converters.MoveOrderConverter;
import com.belmeza.api.rpc.server.data.income.converters.MoveOrderConverter_Factory;
import com.belmeza.api.rpc.server.data.income.converters.MoveOrderToMarketConverter;
import com.belmeza.api.rpc.server.data.income.converters.MoveOrderToMarketConverter_Factory;
import com.belmeza.api.rpc.server.data.income.converters.RegisterIndicatorConverter;
import com.belmeza.api.rpc.server.data.income.converters.RegisterIndicatorConverter_Factory;
import com.belmeza.api.rpc.server.data.income.converters.ReqDataConverter;
import com.belmeza.api.rpc.server.data.income.converters.ReqDataConverter_Factory;
import com.belmeza.api.rpc.server.data.income.converters.ResizeOrderConverter;
import com.belmeza.api.rpc.server.data.income.converters.ResizeOrderConverter_Factory;
import com.belmeza.api.rpc.server.data.income.converters.SendOrderConverter;
import com.belmeza.api.rpc.server.data.income.converters.SendOrderConverter_Factory;
import com.belmeza.api.rpc.server.data.income.converters.SubscribeToIndicatorConverter;
import com.belmeza.api.rpc.server.data.income.converters.SubscribeToIndicatorConverter_Factory;
import com.belmeza.api.rpc.server.data.utils.AbstractEvent;
import com.belmeza.api.rpc.server.data.utils.EventConverter;
import com.belmeza.api.rpc.server.data.utils.IncomeConverterManager;
import com.belmeza.api.rpc.server.data.utils.Type;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;

import java.util.Map;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerIncomeConverterManagerFactory {
  private DaggerIncomeConverterManagerFactory() {
  }

  public static Builder builder() {
    return new Builder();
  }

  // Same as builder().build(): each call returns a separate component with its own converter
  // cache, since the Builder takes no settings.
  public static IncomeConverterManagerFactory create() {
    return new Builder().build();
  }

  public static final class Builder {
    private Builder() {
    }

    /**
     * No module instances are needed because every factory used in initialize() is obtained with a
     * no-argument create(), so build() only constructs the component.
     */
    public IncomeConverterManagerFactory build() {
      return new IncomeConverterManagerFactoryImpl();
    }
  }

  private static final class IncomeConverterManagerFactoryImpl implements IncomeConverterManagerFactory {
    private final IncomeConverterManagerFactoryImpl incomeConverterManagerFactoryImpl = this;

    /**
     * Each provider below is set once by initialize() and caches its converter, so repeated
     * incomeConverterManager() calls reuse the same instance.
     */
    private Provider<AddPointToIndicatorEventConverter> addPointToIndicatorEventConverterProvider;

    private Provider<AddFieldEventConverter> addFieldEventConverterProvider;

    private Provider<CancelOrderConverter> cancelOrderConverterProvider;

    private Provider<ClientInitConverter> clientInitConverterProvider;

    private Provider<InitializationFinishedConverter> initializationFinishedConverterProvider;

    private Provider<MoveOrderConverter> moveOrderConverterProvider;

    private Provider<MoveOrderToMarketConverter> moveOrderToMarketConverterProvider;

    private Provider<RegisterIndicatorConverter> registerIndicatorConverterProvider;

    private Provider<ReqDataConverter> reqDataConverterProvider;

    private Provider<ResizeOrderConverter> resizeOrderConverterProvider;

    private Provider<SendOrderConverter> sendOrderConverterProvider;

    private Provider<SubscribeToIndicatorConverter> subscribeToIndicatorConverterProvider;

    /**
     * initialize() must run here, before any converterMap() call; otherwise the provider fields
     * are still null and the first get() in converterMap() would throw a NullPointerException.
     */
    private IncomeConverterManagerFactoryImpl() {
      initialize();
    }

    @SuppressWarnings("unchecked")
    private Map<Type, EventConverter<String, ? extends AbstractEvent>> converterMap() {
      // Builds a new map on every call: each provider-backed entry returns the cached converter,
      // but CLIENT_OFF gets a new ClientOffEventConverter each time because it has no cached
      // provider. The size hint 13 matches the thirteen put calls; adding a Type means adding a
      // put here, and a Type without one has no entry in the map the manager receives.
      return MapBuilder.<Type, EventConverter<String, ? extends AbstractEvent>>newMapBuilder(13).put(Type.ADD_POINT_TO_INDICATOR, addPointToIndicatorEventConverterProvider.get()).put(Type.ADD_SETTING_FIELD, addFieldEventConverterProvider.get()).put(Type.CANCEL_ORDER, cancelOrderConverterProvider.get()).put(Type.CLIENT_INIT, clientInitConverterProvider.get()).put(Type.CLIENT_OFF, new ClientOffEventConverter()).put(Type.INITIALIZATION_FINISHED, initializationFinishedConverterProvider.get()).put(Type.MOVE_ORDER, moveOrderConverterProvider.get()).put(Type.MOVE_ORDER_TO_MARKET, moveOrderToMarketConverterProvider.get()).put(Type.REGISTER_INDICATOR, registerIndicatorConverterProvider.get()).put(Type.REQ_DATA, reqDataConverterProvider.get()).put(Type.RESIZE_ORDER, resizeOrderConverterProvider.get()).put(Type.SEND_ORDER, sendOrderConverterProvider.get()).put(Type.REGISTER_BROADCASTING_PROVIDER, subscribeToIndicatorConverterProvider.get()).build();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck.provider wraps each factory so the first get() creates the converter under a
      // lock and later calls return that same object, which gives singleton behavior within one
      // component.
      this.addPointToIndicatorEventConverterProvider = DoubleCheck.provider(AddPointToIndicatorEventConverter_Factory.create());
      this.addFieldEventConverterProvider = DoubleCheck.provider(AddFieldEventConverter_Factory.create());
      this.cancelOrderConverterProvider = DoubleCheck.provider(CancelOrderConverter_Factory.create());
      this.clientInitConverterProvider = DoubleCheck.provider(ClientInitConverter_Factory.create());
      this.initializationFinishedConverterProvider = DoubleCheck.provider(InitializationFinishedConverter_Factory.create());
      this.moveOrderConverterProvider = DoubleCheck.provider(MoveOrderConverter_Factory.create());
      this.moveOrderToMarketConverterProvider = DoubleCheck.provider(MoveOrderToMarketConverter_Factory.create());
      this.registerIndicatorConverterProvider = DoubleCheck.provider(RegisterIndicatorConverter_Factory.create());
      this.reqDataConverterProvider = DoubleCheck.provider(ReqDataConverter_Factory.create());
      this.resizeOrderConverterProvider = DoubleCheck.provider(ResizeOrderConverter_Factory.create());
      this.sendOrderConverterProvider = DoubleCheck.provider(SendOrderConverter_Factory.create());
      // REGISTER_BROADCASTING_PROVIDER events resolve to this SubscribeToIndicatorConverter,
      // matching the binding declared in SubscribeToIndicatorConverterModule.
      this.subscribeToIndicatorConverterProvider = DoubleCheck.provider(SubscribeToIndicatorConverter_Factory.create());
    }

    @Override
    public IncomeConverterManager incomeConverterManager() {
      // Each call returns a new IncomeConverterManager over a new map, so managers never share the
      // map object even when they share converters.
      return new IncomeConverterManager(converterMap());
    }
  }
}
