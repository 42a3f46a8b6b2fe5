/*
 * Serves the historical data API on the consumer side by turning each query into a Request sent to
 * the provider. Every method follows the same order: build a request of one of four types, send it
 * through RequestSender, then block on getResponse with that request's id. The reply list that
 * matches the query type is returned. When no reply arrives, an empty result is returned instead
 * of an error.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.historicaldata;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ProxyDataStructureInterface implements BrDataStructureInterface {

    private final RequestSender requestSender;
    private final VersionConversionLayer versionConversionLayer;

    public ProxyDataStructureInterface(RequestSender requestSender, VersionConversionLayer versionConversionLayer) {
        this.requestSender = requestSender;
        this.versionConversionLayer = versionConversionLayer;
    }

    /**
     * Interval query for N intervals of width step starting at t0, optionally limited to the given
     * event classes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<TreeResponseInterval> get(Class<?> clazz, String generatorName,
                                          long t0, long step, int N, String alias,
                                          Class<?>[] classesOfEvents) {
        Request request = Request.builder()
                .setRequestType(RequestType.FIRST)
                .setStrategyClass(requestSender.getProviderName())
                .setGeneratorName(generatorName)
                .setT0(t0)
                .setIntervalWidth(step)
                .setIntervalNumber(N)
                .setAlias(alias)
                .setCustomEvents(invertToClassName(classesOfEvents))
                .build();
        // Sending must come before getResponse, because getResponse only polls the store for this
        // id.
        requestSender.sendRequest(request);
        Optional<Response> op = requestSender.getResponse(request.id);
        if (op.isPresent()) {
            // Each map in the reply becomes one TreeResponseInterval, kept in the order of the
            // reply list.
            List< Map<String, Object> > response = op.get().mapList;
            List<TreeResponseInterval> out = new ArrayList<>();
            for (Map<String, Object> map : response) {
                TreeResponseInterval intervals = new TreeResponseInterval();
                intervals.events = map;
                out.add(intervals);
            }
            return out;
        } else {
            // A mutable empty list when no response came within the wait.
            return new ArrayList<>();
        }
    }

    /**
     * Range query from t0 to t1 that returns the reply's objectList unchanged.
     */
    @Override
    public List<Object> get(Class<?> clazz, String generatorName, long t0, long t1, String alias) throws IllegalArgumentException {
        Request request = Request.builder()
                .setRequestType(RequestType.SECOND)
                .setStrategyClass(requestSender.getProviderName())
                .setGeneratorName(generatorName)
                .setT0(t0)
                .setT1(t1)
                .setAlias(alias)
                .build();
        requestSender.sendRequest(request);
        Optional<Response> op = requestSender.getResponse(request.id);
        if (op.isPresent()) {
            return op.get().objectList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Point query at t1 for the given event classes; only the first map of the reply is used.
     */
    @Override
    public TreeResponseInterval get(Class<?> clazz, String generatorName, long t1, String alias, Class<?>[] classesOfEvents) {
        Request request = Request.builder()
                .setRequestType(RequestType.THIRD)
                .setStrategyClass(requestSender.getProviderName())
                .setGeneratorName(generatorName)
                .setT1(t1)
                .setAlias(alias)
                .setCustomEvents(invertToClassName(classesOfEvents))
                .build();
        requestSender.sendRequest(request);
        Optional<Response> op = requestSender.getResponse(request.id);
        TreeResponseInterval intervals = new TreeResponseInterval();
        if (op.isPresent()) {
            // Requires the reply's mapList to hold at least one map, since get(0) throws on an
            // empty list.
            intervals.events = (Map<String, Object>) op.get().mapList.get(0);
        } else {
            // Without a reply, the interval carries an empty event map rather than null.
            intervals.events = new HashMap<>();
        }
        return intervals;
    }

    /**
     * Event query at t1 that returns the reply's eventList.
     */
    @Override
    public List<? extends Event> get(Class<?> clazz, String generatorName, long t1, String alias) throws IllegalArgumentException {
        Request request = Request.builder()
                .setRequestType(RequestType.FOURTH)
                .setStrategyClass(requestSender.getProviderName())
                .setGeneratorName(generatorName)
                .setT1(t1)
                .setAlias(alias)
                .build();
        requestSender.sendRequest(request);
        Optional<Response> op = requestSender.getResponse(request.id);
        if (op.isPresent()) {
            return op.get().eventList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Turns event classes into class names for the provider. classesOfEvents must be non-null, and
     * the result keeps its length and order.
     */
    private String[] invertToClassName(Class<?>[] classesOfEvents) {
        String[] replacement = new String[classesOfEvents.length];
        for (int i = 0; i < classesOfEvents.length; i++) {
            // When the two sides need conversion, each name is mapped to the matching class name
            // for the provider's version; otherwise the plain name is used.
            if (versionConversionLayer.isNecessary()) {
                String className = classesOfEvents[i].getName();
                className = versionConversionLayer.getClassNameOfAppropriateVersion(className);
                replacement[i] = className;
            } else {
                replacement[i] = classesOfEvents[i].getName();
            }
        }
        return replacement;
    }

}
