package com.tortemex.news2.plutus.core.utils;

import com.tortemex.news2.plutus.core.model.bean.AdMaterial;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AdMaterialCache;

/**
 * Map of ad materials that drops its eldest entry once it holds more than 45 entries.
 */
public class CarouselAdSession$1 extends LinkedHashMap<String, ArrayList<AdMaterial>> {
    final AdMaterialCache session;

    public CarouselAdSession$1(AdMaterialCache session, int i, float f, boolean z) {
        super(i, f, z);
        this.session = session;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, ArrayList<AdMaterial>> eldest) {
        // Returning true after each insert that pushes the size past 45 evicts the head entry, so
        // the map never holds more than 45; with access order set, the head is the least recently
        // used.
        return size() > 45;
    }
}
