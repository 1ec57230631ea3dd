/*
 * Catalog holding a version number and lists of extras and topics, both starting empty and filled
 * through the add methods.
 */
package com.raldaria.poly.draw.model;

import java.util.ArrayList;
import java.util.List;

public class GameResConfigInfo {

    public int version = 0;

    public List<ExtrasInfo> extras = new ArrayList<>();

    public List<TopicsInfo> topics = new ArrayList<>();

    public void addExtra(ExtrasInfo info) {
        extras.add(info);
    }

    public void addTopic(TopicsInfo info) {
        topics.add(info);
    }
}
