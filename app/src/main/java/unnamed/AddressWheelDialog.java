/*
 * Shows a two-wheel province and city picker in a dialog. During onCreate it reads city.json from
 * the app assets, decodes it as GBK, and builds a province name list plus a map from province to
 * its city names. It then sets up both wheels at the current selection. When the province wheel
 * changes, the shared city list is refilled from that map and the city wheel gets a new adapter.
 * The change listeners keep selectedProvince and selectedCity up to date, and the sure button
 * hands both to OnAddressSelectedListener. setSelectedAddress and setListener take effect only if
 * called before the dialog is first shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.wheel.widget.views.WheelView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AddressWheelDialog extends Dialog implements View.OnClickListener {
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private View outerLayout;
    private View innerLayout;
    private TextView sureButton;
    private TextView cancelButton;
    private WheelItemAdapter provinceAdapter;
    private WheelItemAdapter cityAdapter;
    /**
     * Filled by parseCityData and keyed by province name. A province whose entry has no "c" array
     * gets no key here, so get returns null for it, and populateCities handles that null.
     */
    private Map<String, String[]> citiesByProvince = new HashMap();
    /**
     * Parsed JSON root. It is held only between loadCityData and parseCityData; parseCityData
     * clears it afterwards.
     */
    private JSONObject cityData;
    private String[] provinces;
    /**
     * Province and city lists that the adapters hold by reference. cityNames is cleared and
     * refilled in place, so an adapter built on it sees the new contents.
     */
    private ArrayList<String> provinceNames = new ArrayList();
    private ArrayList<String> cityNames = new ArrayList();
    /**
     * Starting selection if setSelectedAddress is not called. getProvinceIndex and populateCities
     * may overwrite these when the names are not in the loaded data.
     */
    private String selectedProvince = "北京";
    private String selectedCity = "西城区";
    private OnAddressSelectedListener listener;
    private Context context;
    /**
     * Sizes passed to every adapter and applied by updateTextSizes: the selected row uses 18 and
     * all other rows use 14.
     */
    private int selectedTextSize = 18;
    private int normalTextSize = 14;

    public AddressWheelDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_wheelview_two);
        this.provinceWheel = (WheelView) this.findViewById(R.id.wv_address_province);
        this.cityWheel = (WheelView) this.findViewById(R.id.wv_address_city);
        this.outerLayout = this.findViewById(R.id.ly_myinfo_changeaddress);
        this.innerLayout = this.findViewById(R.id.ly_myinfo_changeaddress_child);
        this.sureButton = (TextView) this.findViewById(R.id.btn_myinfo_sure);
        this.cancelButton = (TextView) this.findViewById(R.id.btn_myinfo_cancel);
        this.outerLayout.setOnClickListener(this);
        this.innerLayout.setOnClickListener(this);
        this.sureButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        // Order matters: parseCityData reads the JSON that loadCityData stores, and
        // populateProvinces reads the array that parseCityData builds. getProvinceIndex then
        // searches provinceNames, so it only works after all three have run.
        this.loadCityData();
        this.parseCityData();
        this.populateProvinces();
        this.provinceAdapter = new WheelItemAdapter(this.context, this.provinceNames, this.getProvinceIndex(this.selectedProvince), this.selectedTextSize, this.normalTextSize);
        this.provinceWheel.setVisibleItems(5);
        this.provinceWheel.setViewAdapter(this.provinceAdapter);
        this.provinceWheel.setCurrentItem(this.getProvinceIndex(this.selectedProvince));
        // populateCities switches selectedCity to the first listed city when the current one is
        // missing, so the getCityIndex calls that follow normally find a match.
        this.populateCities(this.citiesByProvince.get(this.selectedProvince));
        this.cityAdapter = new WheelItemAdapter(this.context, this.cityNames, this.getCityIndex(this.selectedCity), this.selectedTextSize, this.normalTextSize);
        this.cityWheel.setVisibleItems(5);
        this.cityWheel.setViewAdapter(this.cityAdapter);
        this.cityWheel.setCurrentItem(this.getCityIndex(this.selectedCity));
        // Runs on every position change of the province wheel. It records the new province,
        // rebuilds cityNames for it, and replaces the city adapter so the wheel picks up the new
        // item count. The city wheel is reset to row 0.
        this.provinceWheel.addChangingListener(new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String province = (String) AddressWheelDialog.this.provinceAdapter.getItemText(wheel.getCurrentItem());
                AddressWheelDialog.this.selectedProvince = province;
                AddressWheelDialog.this.updateTextSizes(province, AddressWheelDialog.this.provinceAdapter);
                String[] cities = AddressWheelDialog.this.citiesByProvince.get(province);
                AddressWheelDialog.this.populateCities(cities);
                AddressWheelDialog.this.cityAdapter = AddressWheelDialog.this.new WheelItemAdapter(AddressWheelDialog.this.context, AddressWheelDialog.this.cityNames, 0, AddressWheelDialog.this.selectedTextSize, AddressWheelDialog.this.normalTextSize);
                AddressWheelDialog.this.cityWheel.setVisibleItems(5);
                AddressWheelDialog.this.cityWheel.setViewAdapter(AddressWheelDialog.this.cityAdapter);
                AddressWheelDialog.this.cityWheel.setCurrentItem(0);
            }
        });
        // When scrolling settles, the size highlight is re-applied to the row the wheel stopped
        // on. The selection fields are not changed here.
        this.provinceWheel.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String province = (String) AddressWheelDialog.this.provinceAdapter.getItemText(wheel.getCurrentItem());
                AddressWheelDialog.this.updateTextSizes(province, AddressWheelDialog.this.provinceAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
        // Only selectedCity and the highlight change here; the province and the city list stay as
        // they are.
        this.cityWheel.addChangingListener(new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String city = (String) AddressWheelDialog.this.cityAdapter.getItemText(wheel.getCurrentItem());
                AddressWheelDialog.this.selectedCity = city;
                AddressWheelDialog.this.updateTextSizes(city, AddressWheelDialog.this.cityAdapter);
            }
        });
        this.cityWheel.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String city = (String) AddressWheelDialog.this.cityAdapter.getItemText(wheel.getCurrentItem());
                AddressWheelDialog.this.updateTextSizes(city, AddressWheelDialog.this.cityAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
    }

    /**
     * Walks the item views the adapter currently holds and compares each view's text with item.
     * Every matching view gets the selected size and every other view gets the normal size, so
     * duplicate names would all be enlarged.
     */
    public void updateTextSizes(String item, AddressWheelDialog.WheelItemAdapter adapter) {
        ArrayList views = adapter.getItemViews();
        int vcount = views.size();

        for (int itemCount = 0; itemCount < vcount; ++itemCount) {
            TextView text = (TextView) views.get(itemCount);
            if (item.equals(text.getText().toString())) {
                text.setTextSize((float) this.selectedTextSize);
            } else {
                text.setTextSize((float) this.normalTextSize);
            }
        }

    }

    public void setListener(AddressWheelDialog.OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The sure button reports the stored selection and then dismisses. The cancel button skips the
     * else branch and reaches the dismiss at the end. A tap on the inner layout returns early and
     * the dialog stays open. Any other view, such as the outer layout, dismisses.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == this.sureButton) {
            if (this.listener != null) {
                this.listener.onAddressSelected(this.selectedProvince, this.selectedCity);
            }
        } else if (v != this.cancelButton) {
            // Clicks inside the content area keep the dialog open
            if (v == this.innerLayout) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            this.dismiss();
        }

        this.dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Copies the asset into memory in 1024-byte chunks, then decodes the whole byte array at once.
     * Decoding in one pass keeps multi-byte characters intact even when they fall across a chunk
     * boundary. On an IO or JSON error the stack trace is printed and cityData is left unassigned.
     */
    private void loadCityData() {
        try {
            StringBuffer content = new StringBuffer();
            InputStream is = this.context.getAssets().open("city.json");
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            int read;
            while ((read = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }

            is.close();
            // The file's bytes are interpreted as GBK. An asset saved in another encoding would
            // produce wrong province and city names.
            content.append(new String(bytes.toByteArray(), "gbk"));
            this.cityData = NBSJSONObjectInstrumentation.init(content.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects {"citylist":[{"p":province,"c":[{"n":city},...]},...]}. For example, with two
     * entries where the second lacks "c", provinces gets both names but the map holds cities for
     * the first only. A JSONException from a later entry stops the loop and leaves the remaining
     * array slots null.
     */
    private void parseCityData() {
        try {
            JSONArray cityList = this.cityData.getJSONArray("citylist");
            this.provinces = new String[cityList.length()];

            for (int i = 0; i < cityList.length(); ++i) {
                JSONObject p = cityList.getJSONObject(i);
                String key = p.getString("p");
                this.provinces[i] = key;

                JSONArray c;
                try {
                    c = p.getJSONArray("c");
                } catch (Exception ex) {
                    // Provinces without a city list get no map entry
                    continue;
                }

                String[] city = new String[c.length()];

                for (int j = 0; j < c.length(); ++j) {
                    city[j] = c.getJSONObject(j).getString("n");
                }

                this.citiesByProvince.put(key, city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Drops the parsed tree once its contents have been copied into provinces and
        // citiesByProvince.
        this.cityData = null;
    }

    /**
     * Copies the provinces array into provinceNames in order. Adapter positions therefore match
     * the order of citylist in the JSON.
     */
    public void populateProvinces() {
        int provinceSize = this.provinces.length;

        for (int i = 0; i < provinceSize; ++i) {
            this.provinceNames.add(this.provinces[i]);
        }

    }

    public void populateCities(String[] cities) {
        int i;
        if (cities != null) {
            this.cityNames.clear();

            for (i = 0; i < cities.length; ++i) {
                this.cityNames.add(cities[i]);
            }
        } else {
            cities = this.citiesByProvince.get("四川");
            this.cityNames.clear();

            for (i = 0; i < cities.length; ++i) {
                this.cityNames.add(cities[i]);
            }
        }

        // Keeps selectedCity valid for the new list. If the previous city is absent, the first
        // entry becomes the selection, so the sure button never reports a city from another
        // province after a refill.
        if (this.cityNames != null && this.cityNames.size() > 0 && !this.cityNames.contains(this.selectedCity)) {
            this.selectedCity = this.cityNames.get(0);
        }

    }

    /**
     * Null or empty arguments are ignored, so either field can be changed on its own. It has to be
     * called before show for onCreate to position the wheels from it.
     */
    public void setSelectedAddress(String province, String city) {
        if (province != null && province.length() > 0) {
            this.selectedProvince = province;
        }

        if (city != null && city.length() > 0) {
            this.selectedCity = city;
        }

    }

    /**
     * Linear search in which index always equals i, so a match returns its position in
     * provinceNames. For an unknown name it resets selectedProvince and returns the fixed index 22
     * without checking the list size.
     */
    public int getProvinceIndex(String province) {
        int index = 0;
        int size = this.provinceNames.size();

        for (int i = 0; i < size; ++i) {
            if (province.equals(this.provinceNames.get(i))) {
                return index;
            }

            ++index;
        }

        // Unknown province: fall back to Sichuan
        this.selectedProvince = "四川";
        return 22;
    }

    /**
     * Same search over cityNames; it also prints every name it visits to standard output. For an
     * unknown name it resets selectedCity and returns 0.
     */
    public int getCityIndex(String city) {
        int index = 0;
        int size = this.cityNames.size();

        for (int i = 0; i < size; ++i) {
            System.out.println(this.cityNames.get(i));
            if (city.equals(this.cityNames.get(i))) {
                return index;
            }

            ++index;
        }

        // Unknown city: fall back to Chengdu
        this.selectedCity = "成都";
        return 0;
    }

    /**
     * Holds the caller's list rather than a copy, so getItemCount and getItemText reflect any
     * later clear and refill of that list.
     */
    class WheelItemAdapter extends TextWheelAdapter {
        ArrayList<String> items;

        protected WheelItemAdapter(Context context, ArrayList<String> items, int emptyItemResourceId, int highLightTextSize, int normalTextSize) {
            // The third constructor argument receives the selected row index from the callers, and
            // it is forwarded with both text sizes to TextWheelAdapter.
            super(context, R.layout.item_birth_year, 0, emptyItemResourceId, highLightTextSize, normalTextSize);
            this.items = items;
            this.setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            return super.getItemView(index, convertView, parent);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with an empty string yields a String, which the listeners rely on when
            // they cast the result.
            return "" + this.items.get(index);
        }
    }

    /**
     * Receives the province and city names as stored when the sure button is pressed.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String city);
    }
}
