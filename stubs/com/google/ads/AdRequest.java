/*
 * Stand-in for the ad service SDK's AdRequest, not the real SDK: a generic request carries
 * nothing here.
 */
package com.google.ads;

public class AdRequest {
}
