package com.ml.searchview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Country picker. Lists the countries of the string-array hw_country_list ("Name,short name,calling
 * code" each) and narrows the list to the rows containing the typed text. Picking a row answers
 * result code 2004 with "countrynum" (the calling code), "namejx" (the short name) and "xlkstate"
 * true (the caller's country button shows closed again). The back button finishes with no result.
 */
public class SearchCountry extends Activity implements TextWatcher, AdapterView.OnItemClickListener {
	private final List<String[]> countries = new ArrayList<String[]>();
	private final List<String[]> shown = new ArrayList<String[]>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_search_country"));
		for (String entry : getResources().getStringArray(ResourceHelper.getIdentifier(this, "R.array.hw_country_list"))) {
			String[] parts = entry.split(",");
			if (parts.length == 3) {
				countries.add(new String[] { parts[0].trim(), parts[1].trim(), parts[2].trim() });
			}
		}
		EditText searchEditText = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_search_country_input"));
		ListView listView = (ListView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_search_country_list"));
		Button backButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_search_country_back"));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		searchEditText.addTextChangedListener(this);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		filter("");
	}

	/** Keeps the countries whose name, short name or calling code contains text (any case). */
	private void filter(String text) {
		String key = text.trim().toLowerCase(Locale.ROOT);
		shown.clear();
		adapter.clear();
		for (String[] country : countries) {
			if (key.length() == 0 || country[0].toLowerCase(Locale.ROOT).contains(key)
					|| country[1].toLowerCase(Locale.ROOT).contains(key) || country[2].contains(key)) {
				shown.add(country);
				adapter.add(country[0] + " (" + country[1] + ") +" + country[2]);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
		filter(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] country = shown.get(position);
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("countrynum", country[2]);
		bundle.putString("namejx", country[1]);
		bundle.putBoolean("xlkstate", true);
		data.putExtras(bundle);
		setResult(2004, data);
		finish();
	}
}
