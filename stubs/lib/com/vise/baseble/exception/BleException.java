// Stand-in for the ViseBle library: why a Bluetooth operation failed.
package com.vise.baseble.exception;

public class BleException extends Exception {

    private final String description;

    public BleException(String description) {
        super(description);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
