/*
 * Enum of purchase codes, each tied to a key string, with lookup by key and a list of all keys.
 */
package com.mibetro.schedule.services.api_services.billing.model;

import com.mibetro.schedule.utils.CUtils;

import java.util.ArrayList;

public enum CodesPurchase {
    ENDLESS_BOOKS("unlimited_books");

    private String key;

    CodesPurchase(String key){
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * The match ignores case, so "UNLIMITED_BOOKS" finds ENDLESS_BOOKS; keys that CUtils.isEmpty
     * rejects and unknown keys give null.
     */
    public static CodesPurchase getItem(final String key){
        if(!CUtils.isEmpty(key)){
            CodesPurchase[] list = values();
            if (list != null && list.length > 0) {
                for (CodesPurchase c : list) {
                    if (c.getKey().equalsIgnoreCase(key)) return c;
                }
            }
        }
        return null;
    }

    public static ArrayList<String> getKeys(){
        CodesPurchase[] list = values();
        // Keys come in declaration order, so with the single constant the result is a one-element
        // list.
        ArrayList<String> keys = null;
        if (list != null && list.length > 0) {
            keys = new ArrayList<>();
            for(CodesPurchase a : list){
                keys.add(a.getKey());
            }
        }
        return keys;
    }
}
