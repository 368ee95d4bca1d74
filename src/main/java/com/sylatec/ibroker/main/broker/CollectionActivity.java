/*
 * Lets the user pick a sale or rent mode and one of five property categories, then opens a web
 * page for the current choice in CollectionWebViewActivity. The mode toggle and category tabs only
 * change shared fields: type holds the mode, and url holds the page address. Nothing loads until
 * the entry row is tapped. That tap passes the url current at that moment as the "url" extra. Each
 * tab handler paints its own label and underline blue and resets the other four to gray, but
 * replaces url only while type is 0.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class CollectionActivity extends BaseActivity {

	/**
	 * Address handed to the web screen. initData gives it a starting value, category tabs
	 * overwrite it in sale mode, and the entry row reads it at tap time, so the last tab chosen in
	 * sale mode decides the page.
	 */
	private String url;
	/**
	 * Label beside the mode toggle; each toggle handler rewrites its text to match the chosen
	 * mode.
	 */
	private TextView collection2_type1;
	
	/**
	 * Check-mark icons for the two modes; each toggle tap swaps which one of the pair shows the
	 * checked image.
	 */
	private ImageView chushou_img;
	private ImageView chuzu_img;

	/**
	 * The layout is inflated before super.onCreate so that the findViewById calls in the init
	 * hooks can already find their views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collection2);
		super.onCreate(savedInstanceState);
	}

	private ImageView normalTittleBlueLeftIv;
	private TextView normalTittleBlueCenterTv;
	/**
	 * Wires the shared blue title bar: the left icon closes this screen and the center text shows
	 * the page heading.
	 */
	@Override
	protected void initTittle() {
		super.initTittle();
		normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
		normalTittleBlueCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
		normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		normalTittleBlueCenterTv.setText("房源采集");
	}
	
	/**
	 * The five category tabs each have a clickable layout, a label and an underline; they act as
	 * one single-choice group because every tap recolors all five.
	 */
	private LinearLayout layout_58;
	private LinearLayout projectManageResidenceLayout;
	private TextView projectManageResidenceText;
	private View projectManageResidenceLine;
	private LinearLayout projectManageOfficeLayout;
	private TextView projectManageOfficeText;
	private View projectManageOfficeLine;
	private LinearLayout projectManageApartmentLayout;
	private TextView projectManageApartmentText;
	private View projectManageApartmentLine;
	private LinearLayout projectManageShopsLayout;
	private TextView projectManageShopsText;
	private View projectManageShopsLine;
	private LinearLayout projectManageVillaLayout;
	private TextView projectManageVillaText;
	private View projectManageVillaLine;
	
	/**
	 * Read by every category handler. Only while it is 0 do they replace url, so in mode 1 a tab
	 * tap moves the highlight but leaves url as it was.
	 */
	private int type = 0; // type == 0 出售 type == 1 出租
	
	/**
	 * Only binds views. setListener attaches the listeners afterwards and relies on every one of
	 * these fields being found in the layout.
	 */
	@Override
	protected void initView() {
		layout_58 = (LinearLayout) findViewById(R.id.collection_58);
		projectManageResidenceLayout = (LinearLayout) findViewById(R.id.project_manage_residence_layout);
		projectManageResidenceText = (TextView) findViewById(R.id.project_manage_residence_text);
		projectManageResidenceLine = findViewById(R.id.project_manage_residence_line);
		projectManageOfficeLayout = (LinearLayout) findViewById(R.id.project_manage_office_layout);
		projectManageOfficeText = (TextView) findViewById(R.id.project_manage_office_text);
		projectManageOfficeLine = findViewById(R.id.project_manage_office_line);
		projectManageApartmentLayout = (LinearLayout) findViewById(R.id.project_manage_apartment_layout);
		projectManageApartmentText = (TextView) findViewById(R.id.project_manage_apartment_text);
		projectManageApartmentLine = findViewById(R.id.project_manage_apartment_line);
		projectManageShopsLayout = (LinearLayout) findViewById(R.id.project_manage_shops_layout);
		projectManageShopsText = (TextView) findViewById(R.id.project_manage_shops_text);
		projectManageShopsLine = findViewById(R.id.project_manage_shops_line);
		projectManageVillaLayout = (LinearLayout) findViewById(R.id.project_manage_villa_layout);
		projectManageVillaText = (TextView) findViewById(R.id.project_manage_villa_text);
		projectManageVillaLine = findViewById(R.id.project_manage_villa_line);
		
		chushou = (LinearLayout) findViewById(R.id.collection2_chushou);
		chuzu = (LinearLayout) findViewById(R.id.collection2_zu);
		
		chushou_img = (ImageView) findViewById(R.id.collection2_chushou_img);
		chuzu_img = (ImageView) findViewById(R.id.collection2_zu_img);
		
		collection2_type1 = (TextView) findViewById(R.id.collection2_type1);
	}
	
	/**
	 * Seeds url with the same address the residence tab sets, so tapping the entry row before any
	 * tab opens that page.
	 */
	@Override
	protected void initData() {
		super.initData();
		url = "http://cc.58.com/ershoufang/?utm_source=market&spm=b-31580022738699-me-f-824.bdpz_biaoti&PGTID=0d100000-0013-f762-cdf0-3fad3d160ac2&ClickID=7";
	}
	
	/**
	 * Toggle rows for the two modes, bound in initView together with their icons.
	 */
	private LinearLayout chushou;
	private LinearLayout chuzu;
	
	/**
	 * All handlers here share url, type and the tab views. Only the entry row starts anything; the
	 * rest just change highlight state and fields.
	 */
	@Override
	protected void setListener() {
		super.setListener();
		// url is read when the row is tapped, not when the listener is created, so the intent
		// carries the latest tab choice.
		layout_58.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						CollectionActivity.this,
						CollectionWebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		// Residence tab: its own label and line turn blue, while the other four get dark gray text
		// and divider-gray lines. Each following tab handler repeats this pattern with only the
		// highlighted pair changed.
		projectManageResidenceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				projectManageResidenceText.setTextColor(getResources().getColor(R.color.blue));
				projectManageResidenceLine.setBackgroundColor(getResources().getColor(R.color.blue));
				projectManageOfficeText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageOfficeLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageApartmentText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageApartmentLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageShopsText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageShopsLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageVillaText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageVillaLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				if (type == 0) {
					url = "http://cc.58.com/ershoufang/?utm_source=market&spm=b-31580022738699-me-f-824.bdpz_biaoti&PGTID=0d100000-0013-f762-cdf0-3fad3d160ac2&ClickID=7";
				}
			}
		});
		
		projectManageOfficeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				projectManageResidenceText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageResidenceLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageOfficeText.setTextColor(getResources().getColor(R.color.blue));
				projectManageOfficeLine.setBackgroundColor(getResources().getColor(R.color.blue));
				projectManageApartmentText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageApartmentLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageShopsText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageShopsLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageVillaText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageVillaLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				// This address differs from the residence one in its tracking id and in the
				// ClickID, key and sourcetype parameters. The key value is sent already
				// percent-encoded.
				if (type == 0) {
					url = "http://cc.58.com/ershoufang/?utm_source=market&spm=b-31580022738699-me-f-824.bdpz_biaoti&PGTID=0d100000-0013-fdc5-e52b-75424a3e4341&ClickID=1&key=%2525u5199%2525u5B57%2525u95F4%2525u51FA%2525u552E&sourcetype=5";
				}
			}
		});
		
		projectManageApartmentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				projectManageResidenceText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageResidenceLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageOfficeText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageOfficeLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageApartmentText.setTextColor(getResources().getColor(R.color.blue));
				projectManageApartmentLine.setBackgroundColor(getResources().getColor(R.color.blue));
				projectManageShopsText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageShopsLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageVillaText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageVillaLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				// Same query shape as the office address, differing only in the encoded key value.
				if (type == 0) {
					url = "http://cc.58.com/ershoufang/?utm_source=market&spm=b-31580022738699-me-f-824.bdpz_biaoti&PGTID=0d100000-0013-fdc5-e52b-75424a3e4341&ClickID=1&key=%2525u516C%2525u5BD3%2525u51FA%2525u552E&sourcetype=5";
				}
			}
		});
		
		projectManageShopsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				projectManageResidenceText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageResidenceLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageOfficeText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageOfficeLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageApartmentText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageApartmentLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageShopsText.setTextColor(getResources().getColor(R.color.blue));
				projectManageShopsLine.setBackgroundColor(getResources().getColor(R.color.blue));
				projectManageVillaText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageVillaLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				if (type == 0) {
					url = "http://cc.58.com/ershoufang/?utm_source=market&spm=b-31580022738699-me-f-824.bdpz_biaoti&PGTID=0d100000-0013-fdc5-e52b-75424a3e4341&ClickID=1&key=%2525u5546%2525u94FA%2525u51FA%2525u552E&sourcetype=5";
				}
			}
		});
		
		projectManageVillaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				projectManageResidenceText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageResidenceLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageOfficeText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageOfficeLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageApartmentText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageApartmentLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageShopsText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				projectManageShopsLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
				projectManageVillaText.setTextColor(getResources().getColor(R.color.blue));
				projectManageVillaLine.setBackgroundColor(getResources().getColor(R.color.blue));
				if (type == 0) {
					url = "http://cc.58.com/ershoufang/?utm_source=market&spm=b-31580022738699-me-f-824.bdpz_biaoti&PGTID=0d100000-0013-fdc5-e52b-75424a3e4341&ClickID=1&key=%2525u522B%2525u5885%2525u51FA%2525u552E&sourcetype=5";
				}
			}
		});
		
		// Selecting sale sets type to 0 but leaves url and the tab highlight untouched, so the
		// current url stays until a tab is tapped again.
		chushou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chushou_img.setImageResource(R.mipmap.caiji_duihao);
				chuzu_img.setImageResource(R.mipmap.caiji_duihao_2);
				collection2_type1.setText(".二手房");
				type = 0;
			}
		});
		
		// Selecting rent sets type to 1. From then on tab taps no longer change url, so the entry
		// row opens whatever address was last set in sale mode.
		chuzu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chushou_img.setImageResource(R.mipmap.caiji_duihao_2);
				chuzu_img.setImageResource(R.mipmap.caiji_duihao);
				collection2_type1.setText(".租房");
				type = 1;
			}
		});
	}
}
