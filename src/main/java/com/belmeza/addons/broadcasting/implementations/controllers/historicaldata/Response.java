package com.belmeza.addons.broadcasting.implementations.controllers.historicaldata;

import java.util.List;

/**
 * The answer to one Request. It has four slots: the request id, then an object list, an event list
 * and a list of event maps, of which a response fills one. The slots are read by name on the
 * other side, so they stay public.
 */
@SuppressWarnings("rawtypes")
public class Response {

    public final String id;
    public final List objectList;
    public final List eventList;
    public final List mapList;

    public Response(String id, List objectList, List eventList, List mapList) {
        this.id = id;
        this.objectList = objectList;
        this.eventList = eventList;
        this.mapList = mapList;
    }

    /**
     * True when at least one slot carries data.
     */
    public boolean isNotNull() {
        return objectList != null || eventList != null || mapList != null;
    }

    @Override
    public String toString() {
        return "Response{" + id + ", objects=" + objectList + ", events=" + eventList + ", maps=" + mapList + '}';
    }
}
