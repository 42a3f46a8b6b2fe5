/*
 * Carries historical data requests from consumer to provider and collects the replies by request
 * id. Replies arrive on the channel built in the constructor and are stored in a concurrent map,
 * and callers send with sendRequest and then poll that map with getResponse. sendRequest needs the
 * provider's reply channel, which setProviderToConsumerConnection sets. If the channel is missing,
 * it waits, asks for the connection again through the supplied runnable, and waits once more.
 * Replies are converted between versions only when they are read.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.historicaldata;

import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class RequestSender {

    private final String providerName;
    /**
     * Given to the provider in the connection message; it is the crash-wrapped mainConnection
     * built below.
     */
    private final Consumer<Object> consumerToProviderConnection;
    /**
     * Keyed by request id; written from the provider's channel and read by polling callers.
     */
    private final ConcurrentHashMap<String, Response> responses = new ConcurrentHashMap<>();
    private final VersionConversionLayer versionConversionLayer;
    private final ProviderConnection settings;
    private final MessageSender messageSender;
    private final Runnable sendHisConnectionRequest;

    /**
     * Starts true. When false, sendRequest does nothing and getResponse stops polling at once.
     */
    private boolean connectionStatus = true;

    /**
     * Null until the provider's handshake reply sets it; sendRequest waits on this value.
     */
    private Consumer<Object> providerToConsumerConnection;

    public RequestSender(String providerName,
                         VersionConversionLayer versionConversionLayer,
                         ProviderConnection settings,
                         Runnable sendHisConnectionRequest,
                         MessageSender messageSender) {
        this.providerName = providerName;
        this.versionConversionLayer = versionConversionLayer;
        this.settings = settings;
        this.sendHisConnectionRequest = sendHisConnectionRequest;
        this.messageSender = messageSender;

        // Responses come from another class loader, so their fields are read reflectively
        Consumer<Object> mainConnection = (obj) -> {
            try {
                String id = (String) obj.getClass().getDeclaredField("id").get(obj);
                List<Object> objectList = (List<Object>) obj.getClass().getDeclaredField("objectList").get(obj);
                List<Event> eventList = (List<Event>) obj.getClass().getDeclaredField("eventList").get(obj);
                List< Map<String, Object> > mapList = (List<Map<String, Object>>) obj.getClass().getDeclaredField("mapList").get(obj);
                Response response = new Response(id, objectList, eventList, mapList);
                // Replies failing isNotNull are dropped and leave any earlier entry for that id in
                // place.
                if (response.isNotNull()) {
                    responses.put(response.id, response);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // A reply object without one of the four fields fails here with an unchecked
                // exception.
                throw new RuntimeException(e);
            }
        };
        consumerToProviderConnection = CrashWrappingUtilities.wrapHistoricalDataConnection(this.settings, providerName, mainConnection);
    }

    public void setConnectionStatus(boolean connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public void setProviderToConsumerConnection(Consumer<Object> providerToConsumerConnection) {
        this.providerToConsumerConnection = providerToConsumerConnection;
    }

    public String getProviderName() {
        return providerName;
    }

    public Consumer<Object> getConsumerToProviderConnection() {
        return consumerToProviderConnection;
    }

    public void sendRequest(Request request) {
        // A closed connection drops the request, and the following getResponse then returns empty.
        if(connectionStatus) {
            // The first wait lets a handshake already under way finish before a new connection
            // request is sent.
            waitResponse();
            if (providerToConsumerConnection == null) {
                sendHisConnectionRequest.run();
            }

            waitResponse();
            if (providerToConsumerConnection == null) {
                // If there is still no channel after both waits, an entry with empty lists is
                // stored so getResponse returns empty results at once instead of polling.
                this.responses.put(request.id, new Response(request.id, new LinkedList<>(), new LinkedList<>(), new LinkedList<>()));

                String err = String.format("The add-on attempted to connect to the %s provider's historical data but received no response.", providerName);
                BrLogger.logInfo(settings.getName(), settings.getUuid(), err);
                BrLogger.sendAlert(settings.getName(), "The addon failed to connect to the historical data addon provider.", messageSender, settings.getAddonClass());
                return;
            }

            // A placeholder with null lists holds the id until the provider's reply replaces it
            // through mainConnection.
            this.responses.put(request.id, new Response(request.id, null, null, null));
            try {
                providerToConsumerConnection.accept(request);
            } catch(NoClassDefFoundError e) {
                String err = String.format("The add-on made a request to %s but this add-on is already unloaded from BM.", providerName);
                BrLogger.logInfo(settings.getName(), settings.getUuid(),  err);
            }
        }
    }

    /**
     * Polls up to 300 times with a 1 ms sleep each, so it gives up after at least about 300 ms if
     * the channel stays null, and returns early once the channel is set.
     */
    private void waitResponse() {
        int iterates = 0;
        while (providerToConsumerConnection == null && iterates < 300) {
            try {
                Thread.sleep(1);
                iterates++;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Polls the store for the id in the same way, up to 300 sleeps of 1 ms, stopping early when a
     * value appears or the connection is marked inactive. A found response is version-converted
     * before it is returned; otherwise the Optional is empty.
     */
    public Optional<Response> getResponse(String id) {
        Response response = null;
        int iterates = 0;
        while (response == null && iterates < 300 && connectionStatus) {
            response = this.responses.get(id);
            try {
                Thread.sleep(1);
                iterates++;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if(response != null) {
            response = convertVersion(response);
        }
        return Optional.ofNullable(response);
    }


    @SuppressWarnings("unchecked")
    private Response convertVersion(Response response) {
        if (versionConversionLayer.isNecessary()) {
            if (response.eventList != null) {
                List<Event> obj = response.eventList;
                List<Event> newList = new ArrayList<>();
                for (Event ev : obj) {
                    newList.add((Event) versionConversionLayer.convert(ev));
                }
                return new Response(response.id, null, newList, null);
            } else if (response.mapList != null) {
                List< Map<String, Object> > obj = response.mapList;
                List< Map<String, Object> > newList = new ArrayList<>();
                for (Map<String, Object> map : obj) {
                    Map<String, Object> newMap = new HashMap<>();
                    // In map replies only the values are converted; the keys stay as they are.
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        newMap.put(entry.getKey(), versionConversionLayer.convert(entry.getValue()));
                    }
                    newList.add(newMap);
                }
                return new Response(response.id, null, null, newList);
            } else if (response.objectList != null) {
                List<Object> obj = response.objectList;
                List<Object> newList = new ArrayList<>();
                for (Object ev : obj) {
                    newList.add(versionConversionLayer.convert(ev));
                }
                return new Response(response.id, newList, null, null);
            }
        }
        return response;
    }
}
