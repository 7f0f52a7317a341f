// Stand-in for the Audience Network error type.
package com.facebook.ads;

public class AdError {
}
