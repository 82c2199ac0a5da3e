package com.evrotec.pp3.callback;

// Marker interface without methods
public interface Callback {
}
