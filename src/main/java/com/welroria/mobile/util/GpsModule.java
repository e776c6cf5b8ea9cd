package com.welroria.mobile.util;

/**
 * The location module a screen keeps a reference to; it has no members of its own yet.
 */
public class GpsModule {
}
