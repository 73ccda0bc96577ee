/*
 * Stand-in for Daum AD@M's AdError: only the type of a failure callback's first argument.
 */
package net.daum.adam.publisher.impl;

public class AdError {
}
