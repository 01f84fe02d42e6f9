package com.icbc.sd.estate.event;

public class LogoutEvent extends Event {
}
