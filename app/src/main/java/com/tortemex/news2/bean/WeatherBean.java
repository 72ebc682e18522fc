package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The weather of a city on the head slider: time, temperatures, weather, wind, air quality and
 * pictures.
 */
public class WeatherBean implements Serializable {

    private static final long serialVersionUID = 3244307119659759321L;

    private String time;
    private String weather;
    private String weatherPic;
    private String weatherBg;
    private String temperature;
    private String dayTemper;
    private String nightTemper;
    private String windInfo;
    private String airInfo;

    public String getTime() {
        return time;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeatherPic() {
        return weatherPic;
    }

    public String getWeatherBg() {
        return weatherBg;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getDayTemper() {
        return dayTemper;
    }

    public String getNightTemper() {
        return nightTemper;
    }

    public String getWindInfo() {
        return windInfo;
    }

    public String getAirInfo() {
        return airInfo;
    }

    /**
     * The color resource of the air quality: the AQI number in airInfo picks green (up to 50),
     * yellow (100), orange (150) or red (above).
     */
    public int getAQIColor() {
        int aqi = 0;
        if (airInfo != null) {
            Matcher matcher = Pattern.compile("\\d+").matcher(airInfo);
            if (matcher.find()) {
                aqi = Integer.parseInt(matcher.group());
            }
        }
        if (aqi <= 50) {
            return android.R.color.holo_green_light;
        } else if (aqi <= 100) {
            return android.R.color.holo_orange_light;
        } else if (aqi <= 150) {
            return android.R.color.holo_orange_dark;
        }
        return android.R.color.holo_red_dark;
    }
}
