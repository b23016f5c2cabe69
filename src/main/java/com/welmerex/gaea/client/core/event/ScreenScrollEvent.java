package com.welmerex.gaea.client.core.event;

/**
 * The screen (a sliding container of screens) is being scrolled sideways.
 */
public class ScreenScrollEvent extends EventObj {
}
