// Stand-in for codebutler android_websockets (never published): a header name/value pair.
package com.codebutler.android_websockets;

public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
