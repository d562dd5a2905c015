package com.lenovo.lsf.gamesdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Lenovo game SDK's pay request (the vendor SDK can't be had): the order's
 * parameters by name.
 */
public class GamePayRequest {

    public final Map<String, Object> params = new LinkedHashMap<>();

    public void addParam(String name, Object value) {
        params.put(name, value);
    }
}
