/*
 * Holds one section's item responses and offers them as a lookup by item id.
 */
package com.weldemex.itemcard.bean;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.List;

public class SectionResponseBean implements Serializable {

    private String section_id;
    private List<ItemResponse> item_responses;

    public String getSectionId() {
        return section_id;
    }

    public void setSectionId(String section_id) {
        this.section_id = section_id;
    }

    /**
     * May return null when nothing was set, unlike the map below.
     */
    public List<ItemResponse> getItemResponses() {
        return item_responses;
    }

    public void setItemResponses(List<ItemResponse> item_responses) {
        this.item_responses = item_responses;
    }

    /**
     * Builds a new map on each call, keyed by item id in list order. No list gives an empty map,
     * and a repeated id keeps the later response.
     */
    public LinkedTreeMap<String, ItemResponse> getItemResponsesMap() {
        LinkedTreeMap<String, ItemResponse> itemResponsesMap = new LinkedTreeMap<>();

        if (item_responses != null) {
            for (ItemResponse itemResponse : item_responses) {
                itemResponsesMap.put(itemResponse.getItemId(), itemResponse);
            }
        }

        return itemResponsesMap;
    }
}
