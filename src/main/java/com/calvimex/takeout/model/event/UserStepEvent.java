package com.calvimex.takeout.model.event;

/**
 * EventBus event: The user has to complete the registration steps.
 */
public class UserStepEvent {
}
