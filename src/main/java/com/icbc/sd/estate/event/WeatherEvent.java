/*
 * Event wrapping one Weather value, which is set at construction and exposed only through a
 * getter.
 */
package com.icbc.sd.estate.event;

import com.icbc.sd.estate.beans.Weather;

public class WeatherEvent extends Event {
	private Weather weather;

	public WeatherEvent(Weather weather) {
		super();
		this.weather = weather;
	}

	public Weather getWeather() {
		return weather;
	}
}
