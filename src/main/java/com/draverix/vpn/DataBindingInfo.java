/*
 * Declares an empty public class with no fields or methods.
 */
package com.draverix.vpn;

public class DataBindingInfo {
}
