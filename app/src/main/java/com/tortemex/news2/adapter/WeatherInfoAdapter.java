/*
 * Lists weather entries in a dialog, each row showing week, date, description and temperature.
 * onBindViewHolder picks a style by the week text: the entry whose week equals "今天" gets 15dp
 * white text, every other entry 14dp text in color_80FFFFFF. Each row's container forwards taps,
 * with the bound position, to the ItemClickListener set through setItemClickListener. The list is
 * the one passed to the constructor and is read directly for the count and for binding.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.WeatherDialogBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class WeatherInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Kept by reference from the constructor; getItemCount reads its size directly.
     */
    private List<WeatherDialogBean.WeatherInfo> infos;

    /**
     * Set through setItemClickListener and invoked directly by each row's container click handler.
     */
    private ItemClickListener itemClickListener;

    public WeatherInfoAdapter(Context context, List<WeatherDialogBean.WeatherInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the parent's layout params apply to the
        // row root.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_weather_info, parent, false);
        return new WeatherInfoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WeatherDialogBean.WeatherInfo weatherInfo = infos.get(position);
        // Only an exact match on the week text selects the larger white style; any other value
        // uses the normal style.
        if (weatherInfo.getWeek().equals("今天")) {
            bindTodayItem(weatherInfo, (WeatherInfoViewHolder) holder, position);
        } else {
            bindNormalItem(weatherInfo, (WeatherInfoViewHolder) holder, position);
        }
        ((WeatherInfoViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                itemClickListener.onItemClick(v, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the adapter.
     */
    public class WeatherInfoViewHolder extends
            RecyclerView.ViewHolder {

        public RelativeLayout container;

        public TextView weekView;

        public TextView dateView;

        public TextView despView;

        public TextView temperatureView;

        public WeatherInfoViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            weekView = itemView.findViewById(R.id.week);
            dateView = itemView.findViewById(R.id.date);
            despView = itemView.findViewById(R.id.desp);
            temperatureView = itemView.findViewById(R.id.temperature);
        }
    }

    private void bindTodayItem(WeatherDialogBean.WeatherInfo weatherInfo, WeatherInfoViewHolder weatherInfoViewHolder, int position) {
        // A null entry leaves the row's views as they were.
        if (weatherInfo != null) {
            weatherInfoViewHolder.weekView.setText(weatherInfo.getWeek());
            weatherInfoViewHolder.weekView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            weatherInfoViewHolder.weekView.setTextColor(Color.WHITE);
            weatherInfoViewHolder.dateView.setText(weatherInfo.getDate());
            weatherInfoViewHolder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            weatherInfoViewHolder.dateView.setTextColor(Color.WHITE);
            weatherInfoViewHolder.despView.setText(weatherInfo.getDesp());
            weatherInfoViewHolder.despView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            weatherInfoViewHolder.despView.setTextColor(Color.WHITE);
            // The unit is appended to the raw value, so "25" is shown as "25℃"; an empty
            // temperature skips the update and the view keeps its earlier text and style.
            if (!TextUtils.isEmpty(weatherInfo.getTemperature())) {
                weatherInfoViewHolder.temperatureView.setText(weatherInfo.getTemperature() + "℃");
                weatherInfoViewHolder.temperatureView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                weatherInfoViewHolder.temperatureView.setTextColor(Color.WHITE);
            }
        }
    }

    private void bindNormalItem(WeatherDialogBean.WeatherInfo weatherInfo, WeatherInfoViewHolder weatherInfoViewHolder, int position) {
        // Same fields as bindTodayItem, but at 14dp and in the color_80FFFFFF resource color.
        if (weatherInfo != null) {
            weatherInfoViewHolder.weekView.setText(weatherInfo.getWeek());
            weatherInfoViewHolder.weekView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // The color is resolved from resources on every bind through Resources.getColor(int).
            weatherInfoViewHolder.weekView.setTextColor(context.getResources().getColor(R.color.color_80FFFFFF));
            weatherInfoViewHolder.dateView.setText(weatherInfo.getDate());
            weatherInfoViewHolder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            weatherInfoViewHolder.dateView.setTextColor(context.getResources().getColor(R.color.color_80FFFFFF));
            weatherInfoViewHolder.despView.setText(weatherInfo.getDesp());
            weatherInfoViewHolder.despView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            weatherInfoViewHolder.despView.setTextColor(context.getResources().getColor(R.color.color_80FFFFFF));
            if (!TextUtils.isEmpty(weatherInfo.getTemperature())) {
                weatherInfoViewHolder.temperatureView.setText(weatherInfo.getTemperature() + "℃");
                weatherInfoViewHolder.temperatureView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                weatherInfoViewHolder.temperatureView.setTextColor(context.getResources().getColor(R.color.color_80FFFFFF));
            }
        }
    }

    /**
     * Replaces any earlier listener; rows bound after this use it for container taps.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped container view and the row position captured when it was bound.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
