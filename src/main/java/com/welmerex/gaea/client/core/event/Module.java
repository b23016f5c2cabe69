package com.welmerex.gaea.client.core.event;

/**
 * A receiver of the events meant for it (such as the close of a popup it opened).
 */
public abstract class Module implements EventModule {
}
