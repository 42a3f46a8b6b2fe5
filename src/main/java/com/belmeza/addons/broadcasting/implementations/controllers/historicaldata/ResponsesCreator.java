/*
 * Builds the Response to a historical-data Request by querying the data structure from the
 * provider's generator registry and turning its raw results into Event objects with the registry's
 * event adapter. create picks one of four handlers by the request type, and each handler fills one
 * of the Response's three payload lists: a list of raw objects or events, an event list, or a list
 * of class-name-to-event maps. When the version conversion layer reports that conversion is
 * needed, the filled list is rebuilt with each element converted. With no data structure, or with
 * an unmatched type, the result carries only the request id.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.historicaldata;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.api.view.EventAdapter;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ResponsesCreator {

  private final ProviderConnection settings;
  private final VersionConversionLayer versionConversionLayer;
  /**
   * Can be null, and create checks it before any query is made.
   */
  private final BrDataStructureInterface dataStructureInterface;
  private final EventAdapter eventAdapter;

  public ResponsesCreator(ProviderConnection settings,
      VersionConversionLayer versionConversionLayer) {
    this.settings = settings;
    this.versionConversionLayer = versionConversionLayer;

    // Both are read from the registry once, here, so every later call uses these instances.
    dataStructureInterface = settings.getGeneratorRegistry().getDataStructure();
    eventAdapter = settings.getGeneratorRegistry().getEventAdapter();
  }

  public Response create(Request request) {
    Response response = null;

    // Without a data structure, the handlers and the version conversion are skipped, and the empty
    // response below is returned.
    if (dataStructureInterface != null) {
      Class<?> addonClass = settings.getAddonClass();
      // This is computed for every request type, although only the first and third handlers pass
      // it on.
      Class<?>[] eventsClasses = getEventsClasses(request);
      switch (request.type) {
        case FIRST: {
          response = handleFirstRequest(addonClass, request, eventsClasses);
          break;
        }
        case SECOND: {
          response = handleSecondRequest(addonClass, request);
          break;
        }
        case THIRD:
          response = handleThirdRequest(addonClass, request, eventsClasses);
          break;
        case FOURTH:
          response = handleFourthRequest(addonClass, request);
          break;
        // An unmatched type leaves response null, and that case reaches the fallback below.
        default:
          break;
      }

      if (versionConversionLayer.isNecessary()) {
        response = convertVersion(response);
      }
    }

    // The caller always gets a Response, holding just the id when nothing was produced.
    if (response == null) {
      response = new Response(request.id, null, null, null);
    }
    return response;
  }

  private Response handleFirstRequest(Class<?> addonClass, Request request,
      Class<?>[] eventsClasses) {
    List<BrDataStructureInterface.TreeResponseInterval> result =
        dataStructureInterface.get(addonClass, request.generatorName, request.t0, request.intervalWidth, request.intervalNumber, request.alias,eventsClasses);

    List<Map<String, Event>> eventList = new ArrayList<>();
    for (BrDataStructureInterface.TreeResponseInterval interval : result) {
      Map<String, Event> map = new HashMap<>();
      interval.events.forEach((k, v) -> {
        Event event = eventAdapter.convert(v);
        // Entries are keyed by the converted event's class name and the original key is dropped,
        // so two events of the same class in one interval keep only the last one put.
        map.put(event.getClass().getName(), event);
      });
      eventList.add(map);
    }

    return new Response(request.id, null, null, eventList);
  }

  private Response handleSecondRequest(Class<?> addonClass, Request request) {

    // Queries the range from t0 to t1 rather than a fixed number of intervals.
    List<?> result = dataStructureInterface.get(addonClass, request.generatorName, request.t0,  request.t1, request.alias);

    // If the adapter throws for any element, the partly built event list is thrown away and the
    // unconverted results are returned in the same slot instead.
    try {
      LinkedList<Event> eventList = new LinkedList<>();
      result.forEach(e -> eventList.add(eventAdapter.convert(e)));
      return new Response(request.id, eventList, null, null);
    } catch (Exception ignore) {
      // conversion failed, return the raw objects
      return new Response(request.id, result, null, null);
    }
  }

  private Response handleThirdRequest(Class<?> addonClass, Request request,
      Class<?>[] eventsClasses) {
    BrDataStructureInterface.TreeResponseInterval result =
        dataStructureInterface.get(addonClass, request.generatorName, request.t1, request.alias, eventsClasses);

    List<Map<String, Event>> eventList = new ArrayList<>();

    Map<String, Event> map = new HashMap<>();
    // This uses the same class-name keying as the first handler, but for the single interval at
    // t1, so the list always holds exactly one map.
    result.events.forEach((k, v) -> {
      Event event = eventAdapter.convert(v);
      map.put(event.getClass().getName(), event);
    });
    eventList.add(map);

    return new Response(request.id, null, null, eventList);
  }

  private Response handleFourthRequest(Class<?> addonClass, Request request) {
    List<?> list =
        dataStructureInterface.get(addonClass, request.generatorName, request.t1, request.alias);
    LinkedList<Event> eventLinkedList = new LinkedList<>();
    // Each element is cast to Event before conversion, and a non-Event element throws here,
    // because no catch surrounds this loop.
    list.forEach(object -> eventLinkedList.add(eventAdapter.convert((Event) object)));
    return new Response(request.id, null, eventLinkedList, null);
  }

  /**
   * Returns an empty array when no custom events are named. Otherwise it keeps every generator
   * event class whose fully qualified name is in the list. For example, names {"a.B"} and
   * generators declaring [a.B, a.C] and [a.D] give [a.B], and a class declared by two generators
   * appears twice.
   */
  private Class<?>[] getEventsClasses(Request request) {
    Class<?>[] classes = {};
    if (request.customEvents != null) {
      List<String> names = List.of(request.customEvents);
      List<GeneratorInfo> generatorInfoList = settings.getGeneratorRegistry().getGenerators();
      List<Class<?>> filteredClasses = new ArrayList<>();
      for (GeneratorInfo g : generatorInfoList) {
        Class<?>[] eventsClasses = g.getEvents();
        for (Class<?> eventsClass : eventsClasses) {
          if (names.contains(eventsClass.getName())) {
            filteredClasses.add(eventsClass);
          }
        }
      }
      classes = filteredClasses.toArray(new Class<?>[0]);
    }
    return classes;
  }

  /**
   * The slots are checked in a fixed order, event list, then map list, then object list, and only
   * the first non-null one is converted, with the other slots set to null in the new Response.
   */
  private Response convertVersion(Response response) {

    if (response.eventList != null) {
      List<Event> inputList = response.eventList;
      List<Event> outputList = new ArrayList<>();

      for (Event event : inputList) {
        outputList.add(versionConversionLayer.convert(event));
      }
      return new Response(response.id, null, outputList, null);
    } else if (response.mapList != null) {
      List<Map<String, Event>> inputList = response.mapList;
      List<Map<String, Event>> outputList = new ArrayList<>();

      for (Map<String, Event> map : inputList) {
        Map<String, Event> tmpMap = new HashMap<>();
        for (Map.Entry<String, Event> entry : map.entrySet()) {
          // Keys are copied as they are, and only the values go through the version layer.
          tmpMap.put(entry.getKey(), versionConversionLayer.convert(entry.getValue()));
        }
        outputList.add(tmpMap);
      }
      return new Response(response.id, null, null, outputList);
    } else if (response.objectList != null) {

      List<Object> inputList = response.objectList;
      List<Object> outputList = new ArrayList<>();
      for (Object map : inputList) {

        // Items here can be raw objects left by the second handler's fallback, and they are passed
        // to the layer the same way as events.
        outputList.add(versionConversionLayer.convert(map));
      }
      return new Response(response.id, outputList, null, null);
    }
    return response;
  }
}
