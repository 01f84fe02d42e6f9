/*
 * Event with no fields; subscribers react to its type alone.
 */
package com.icbc.sd.estate.event;

public class PointsChangedEvent extends Event {
}
