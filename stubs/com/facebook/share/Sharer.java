package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer: holds the result type of a finished share.
 */
public interface Sharer {
    /**
     * Empty here, unlike the SDK's Result, which carries a post id.
     */
    final class Result {
    }
}
