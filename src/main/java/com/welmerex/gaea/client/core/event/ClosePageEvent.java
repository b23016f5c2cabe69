package com.welmerex.gaea.client.core.event;

/**
 * Closes the shown popup, or else goes back from the shown page to the one before it.
 */
public class ClosePageEvent extends EventObj {
}
