package com.as.delta.models;

import java.io.Serializable;

/**
 * One label and value pair of a form reminder notification.
 */
public class ReminderNotificationModel implements Serializable {

    String key;
    String value;

    public ReminderNotificationModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
