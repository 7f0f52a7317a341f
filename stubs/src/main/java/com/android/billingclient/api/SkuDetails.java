// Stand-in for the Play Billing product details: the stand-in never returns any.
package com.android.billingclient.api;

public class SkuDetails {
}
