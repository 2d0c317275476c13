package com.lormebex.sdk.bean;

public class PurchaseResult {
}
