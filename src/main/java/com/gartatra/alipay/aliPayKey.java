/*
 * Declares an empty class with no fields or methods.
 */
package com.gartatra.alipay;

public class aliPayKey {
}
