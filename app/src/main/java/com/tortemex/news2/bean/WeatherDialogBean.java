package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The weather of a local channel: today's weather, the next days, traffic control, the hot
 * news of the city and the page with more.
 */
public class WeatherDialogBean implements Serializable {

    private static final long serialVersionUID = -1343989330772104128L;

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * The weather data.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 4373936730209388878L;

        private CurrentWeather currentWeather;
        private List<WeatherInfo> weatherList;
        private String trafficControl;
        private HotNews hotNews;
        private HotNews.Link weatherLink;

        public CurrentWeather getCurrentWeather() {
            return currentWeather;
        }

        public List<WeatherInfo> getWeatherList() {
            return weatherList;
        }

        public String getTrafficControl() {
            return trafficControl;
        }

        public HotNews getHotNews() {
            return hotNews;
        }

        public HotNews.Link getWeatherLink() {
            return weatherLink;
        }
    }

    /**
     * Today's weather: temperature, text, its type (icon) and the air quality.
     */
    public static class CurrentWeather implements Serializable {

        private static final long serialVersionUID = -923270737256065059L;

        private String temperature;
        private String desp;
        private int despType;
        private String airQuality;

        public String getTemperature() {
            return temperature;
        }

        public String getDesp() {
            return desp;
        }

        public int getDespType() {
            return despType;
        }

        public String getAirQuality() {
            return airQuality;
        }
    }

    /**
     * The weather of one day.
     */
    public static class WeatherInfo implements Serializable {

        private static final long serialVersionUID = -2381087985725633983L;

        private String date;
        private String week;
        private String desp;
        private String temperature;

        public String getDate() {
            return date;
        }

        public String getWeek() {
            return week;
        }

        public String getDesp() {
            return desp;
        }

        public String getTemperature() {
            return temperature;
        }
    }

    /**
     * The hot news of the city.
     */
    public static class HotNews implements Serializable {

        private static final long serialVersionUID = -3991566151942702608L;

        private List<Item> item;

        public List<Item> getItem() {
            return item;
        }

        /**
         * One news: title, thumbnail, share url, document id and link.
         */
        public static class Item implements Serializable {

            private static final long serialVersionUID = -4596812994858534931L;

            private String documentId;
            private String title;
            private String thumbnail;
            private String shareurl;
            private Link link;

            public String getDocumentId() {
                return documentId;
            }

            public String getTitle() {
                return title;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getShareurl() {
                return shareurl;
            }

            public Link getLink() {
                return link;
            }
        }

        /**
         * Where a news or the weather page opens: type and url.
         */
        public static class Link implements Serializable {

            private static final long serialVersionUID = 3854750046073992429L;

            private String type;
            private String url;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
