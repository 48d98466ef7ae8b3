/*
 * Stand-in for Google Play services' Scope (Play services are not rebuilt): an OAuth scope name.
 */
package com.google.android.gms.common.api;

public final class Scope {
    private final String scope;

    public Scope(String scope) {
        this.scope = scope;
    }

    @Override
    public String toString() {
        return scope;
    }
}
