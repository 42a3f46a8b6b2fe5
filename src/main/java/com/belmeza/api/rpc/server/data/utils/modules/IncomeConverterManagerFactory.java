package com.belmeza.api.rpc.server.data.utils.modules;

import com.belmeza.api.rpc.server.data.income.converters.modules.SubscribeToIndicatorConverterModule;
import com.belmeza.api.rpc.server.data.utils.IncomeConverterManager;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Dagger component that builds the IncomeConverterManager. DaggerIncomeConverterManagerFactory
 * implements it.
 */
@Singleton
@Component(modules = SubscribeToIndicatorConverterModule.class)
public interface IncomeConverterManagerFactory {

    /** Returns a new manager over this component's converters. */
    IncomeConverterManager incomeConverterManager();
}
