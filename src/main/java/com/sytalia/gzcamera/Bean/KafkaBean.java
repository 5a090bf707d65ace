/*
 * Plain holder for one pulled record; value stays null until it is set or filled from the record's
 * JSON.
 */
package com.sytalia.gzcamera.Bean;

/**
 * One record of the Kafka REST alarm pull: {"value":{deviceid, alarmtime, alarmtype}}.
 */
public class KafkaBean {
    private Value value;

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }
}
