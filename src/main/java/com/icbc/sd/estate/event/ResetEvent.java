/*
 * Field-less Event subclass that signals by its type alone.
 */
package com.icbc.sd.estate.event;

public class ResetEvent extends Event {
}
