/*
 * Builds both columns from one fixed table: the first entry of each row fills the province list,
 * and the rest of that row fills the city list. showCities records the shown province in
 * mProvince. A city tap reads it back to pair the city with its province, then calls the listener
 * and dismisses the dialog.
 */
package cn.renvelor.social.ui.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.renvelor.social.R;

import java.util.Arrays;

/**
 * Province and city picker. Tapping a province lists its cities; tapping a city hands
 * "province city" to the listener and closes the dialog.
 */
public class CityDialog extends Dialog {

	/** Each row is a province followed by its cities. */
	private static final String[][] CITIES = {
			{ "北京", "东城", "西城", "朝阳", "海淀" },
			{ "上海", "黄浦", "徐汇", "静安", "浦东" },
			{ "天津", "和平", "河西", "南开" },
			{ "重庆", "渝中", "江北", "南岸" },
			{ "广东", "广州", "深圳", "珠海", "佛山", "东莞" },
			{ "浙江", "杭州", "宁波", "温州", "绍兴" },
			{ "江苏", "南京", "苏州", "无锡", "常州" },
			{ "四川", "成都", "绵阳", "乐山" },
			{ "湖北", "武汉", "宜昌", "襄阳" },
			{ "福建", "福州", "厦门", "泉州" },
			{ "山东", "济南", "青岛", "烟台" },
			{ "陕西", "西安", "宝鸡", "咸阳" } };
	private OnCustomDialogListener customDialogListener;
	private ListView mProvinceList;
	private ListView mCityList;
	/**
	 * Index into CITIES of the province whose cities are listed; only showCities sets it.
	 */
	private int mProvince;

	public CityDialog(Context context, OnCustomDialogListener onCustomDialogListener) {
		super(context);
		this.customDialogListener = onCustomDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择地区");
		setContentView(R.layout.dialog_city);
		mProvinceList = (ListView) findViewById(R.id.dialog_city_province);
		mCityList = (ListView) findViewById(R.id.dialog_city_city);
		String[] provinces = new String[CITIES.length];
		for (int i = 0; i < CITIES.length; i++) {
			provinces[i] = CITIES[i][0];
		}
		mProvinceList.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_activated_1, provinces));
		mProvinceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Province 0 is checked and its cities are listed at once, so the city list is never empty
		// when the dialog opens.
		mProvinceList.setItemChecked(0, true);
		showCities(0);
		mProvinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCities(position);
			}
		});
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// City position p maps to CITIES[mProvince][p + 1] because column 0 holds the
				// province. For example, tapping 深圳 under 广东 is position 1, which reads index 2
				// and returns "广东 深圳".
				customDialogListener.back(CITIES[mProvince][0] + " "
						+ CITIES[mProvince][position + 1]);
				dismiss();
			}
		});
	}

	private void showCities(int province) {
		mProvince = province;
		// Each province tap makes a new adapter from a copy of the row without its first entry.
		mCityList.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, Arrays.copyOfRange(
						CITIES[province], 1, CITIES[province].length)));
	}

	public interface OnCustomDialogListener {
		public void back(String backStr);
	}
}
