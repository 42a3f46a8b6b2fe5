/*
 * Tests the Dagger-generated component that builds IncomeConverterManager instances. Each manager
 * must give a non-null converter for every Type value, thirteen distinct instances in all, with
 * REGISTER_BROADCASTING_PROVIDER served by SubscribeToIndicatorConverter. Two managers from the
 * same component share every converter except the one for CLIENT_OFF, which differs between them.
 */
package com.belmeza.api.rpc.server.data.utils.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import com.belmeza.api.rpc.server.data.income.converters.SubscribeToIndicatorConverter;
import com.belmeza.api.rpc.server.data.utils.IncomeConverterManager;
import com.belmeza.api.rpc.server.data.utils.Type;

import org.junit.jupiter.api.Test;

class DaggerIncomeConverterManagerFactoryTest {

    private final IncomeConverterManagerFactory component = DaggerIncomeConverterManagerFactory.create();

    @Test
    void buildsOneDistinctConverterForEachOfTheThirteenTypes() {
        IncomeConverterManager manager = component.incomeConverterManager();
        // An identity-based set counts converters by instance rather than by equals, so 13 means
        // thirteen separate objects; that count also requires Type to have thirteen values.
        Set<Object> converters = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Type type : Type.values()) {
            assertNotNull(manager.getConverter(type), type.name());
            converters.add(manager.getConverter(type));
        }
        assertEquals(13, converters.size());
        assertInstanceOf(SubscribeToIndicatorConverter.class,
                manager.getConverter(Type.REGISTER_BROADCASTING_PROVIDER));
    }

    @Test
    void managersOfOneComponentShareConvertersExceptClientOff() {
        IncomeConverterManager first = component.incomeConverterManager();
        IncomeConverterManager second = component.incomeConverterManager();
        for (Type type : Type.values()) {
            // Sharing is checked only between two managers of one component instance; CLIENT_OFF
            // is the one type whose converter differs between them.
            if (type == Type.CLIENT_OFF) {
                assertNotSame(first.getConverter(type), second.getConverter(type));
            } else {
                assertSame(first.getConverter(type), second.getConverter(type), type.name());
            }
        }
    }
}
