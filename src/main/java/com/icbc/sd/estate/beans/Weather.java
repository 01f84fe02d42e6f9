/*
 * Holds a city name and its weather text as plain strings, both null until set.
 */
package com.icbc.sd.estate.beans;

public class Weather {

	private String city;
	private String weather;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

}
