package com.welmerex.gaea.client.core.event;

/**
 * Two or more fingers on a view (pinch).
 */
public class MultiTouchEvent extends EventObj {
}
