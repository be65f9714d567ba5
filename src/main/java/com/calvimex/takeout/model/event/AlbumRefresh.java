package com.calvimex.takeout.model.event;

/**
 * EventBus event: The current user's album changed.
 */
public class AlbumRefresh {
}
