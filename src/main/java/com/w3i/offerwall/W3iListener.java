package com.w3i.offerwall;

/**
 * A listener that the publisher hands to the SDK.
 */
public interface W3iListener {
}
