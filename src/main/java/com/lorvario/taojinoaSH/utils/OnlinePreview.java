/*
 * Declares an empty public class that has no fields or methods.
 */
package com.lorvario.taojinoaSH.utils;

public class OnlinePreview {
}
