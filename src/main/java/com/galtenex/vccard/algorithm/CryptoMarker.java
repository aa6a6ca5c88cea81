package com.galtenex.vccard.algorithm;

public abstract interface CryptoMarker {}
