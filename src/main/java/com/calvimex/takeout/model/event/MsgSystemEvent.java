package com.calvimex.takeout.model.event;

/**
 * EventBus event: System messages were read.
 */
public class MsgSystemEvent {
}
