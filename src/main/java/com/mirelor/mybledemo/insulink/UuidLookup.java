/*
 * Static table from UUID to a readable name, filled once when the class loads and only read after
 * that.
 */
package com.mirelor.mybledemo.insulink;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Names of the GATT services and characteristics that the pen and its bootloader offer, for logs.
 */
public class UuidLookup {

    private static final Map<UUID, String> NAMES = new HashMap<UUID, String>();

    static {
        NAMES.put(UUID.fromString("0000d000-0000-1000-8000-00805f9b34fb"), "Insulin pen service");
        NAMES.put(UUID.fromString("0000d001-0000-1000-8000-00805f9b34fb"), "Record sequence");
        NAMES.put(UUID.fromString("0000d003-0000-1000-8000-00805f9b34fb"), "Pen time");
        NAMES.put(UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb"), "Software Revision String");
        NAMES.put(UUID.fromString("00060000-f8ce-11e4-abf4-0002a5d5c51b"), "Bootloader service");
        NAMES.put(UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"), "Generic Access");
        NAMES.put(UUID.fromString("00001801-0000-1000-8000-00805f9b34fb"), "Generic Attribute");
    }

    /**
     * Returns defaultName for any UUID not in the table. A null uuid also gives defaultName,
     * because HashMap allows a null key and none is stored. For example, 00002a28-… gives
     * "Software Revision String", and an unlisted UUID falls back to defaultName.
     */
    public static String lookupUUID(UUID uuid, String defaultName) {
        String name = NAMES.get(uuid);
        return name == null ? defaultName : name;
    }
}
