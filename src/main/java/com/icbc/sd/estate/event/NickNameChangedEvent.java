/*
 * Field-less Event subclass; receiving the type is the whole signal.
 */
package com.icbc.sd.estate.event;

public class NickNameChangedEvent extends Event {
}
