/*
 * Bundles a topic page's arguments into one object. group and topic are fixed at construction,
 * while from can change later through setFrom or the public field.
 */
package com.elnoren.mobile.group.bean;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;

/**
 * What a topic page opens on: the group, the topic and where it was opened from.
 */
public class TopicArgsBean {

    public final Group group;
    public final Topic topic;
    public int from;

    public TopicArgsBean(Group group, Topic topic, int from) {
        this.group = group;
        this.topic = topic;
        this.from = from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
