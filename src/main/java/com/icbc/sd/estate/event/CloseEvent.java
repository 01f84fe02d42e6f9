package com.icbc.sd.estate.event;

public class CloseEvent extends Event {
}
