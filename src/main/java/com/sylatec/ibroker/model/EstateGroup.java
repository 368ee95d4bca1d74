package com.sylatec.ibroker.model;

import java.util.List;

/**
 * A district of the map with the estates in it.
 */
public class EstateGroup {
    List<Estate> realtyBaseInfoModels;
    String name;

    public List<Estate> getRealtyBaseInfoModels() {
        return realtyBaseInfoModels;
    }

    public String getName() {
        return name;
    }
}
