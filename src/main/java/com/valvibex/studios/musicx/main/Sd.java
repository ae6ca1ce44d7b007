/*
 * Shows the detail screen for the video now playing. It has a player area sized to the screen,
 * title and artist, a collapsible description panel, and two tabs (current queue and
 * recommendations) supplied by SdVa. Starting values come from the launching Intent. Many views
 * and values are static so the tab fragments and background tasks can update them, and isSdRunning
 * tells those callers whether the screen is in front. A local broadcast with action
 * com.valvibex.studios.musicx closes the screen, as does leaving by back or home.
 */
package com.valvibex.studios.musicx.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.studios.musicx.R;
import com.valvibex.studios.musicx.ad.sd.SdVa;
import com.valvibex.studios.musicx.d.Ra;
import com.valvibex.studios.musicx.sv.U;
import com.valvibex.studios.musicx.sv.Vp;

import java.io.File;

@SuppressLint("NewApi")
public class Sd extends AppCompatActivity  {

	private TabLayout tabLayout;
	public static ViewPager viewPager;
	private SdVa viewPagerAdapter;
	LinearLayout sd_vd_desc_quality,sd_vd_desc_fav,sd_vd_desc_share,vp_win_player_layout;
	public static TextView sd_vd_desc_d,sd_vd_des_720p_size,sd_vd_des_360p_size,sd_vd_des_240p_size,sd_vd_des_144p_size;
	static public TextView sd_title, sd_artist;
	/**
	 * Filled from the Intent extras in onCreate. getStringExtra returns null for a missing extra,
	 * so these can be null despite their empty defaults.
	 */
	public static String p_1080 = "", p_720 = "", p_540 = "", p_360 = "", title = "", artist = "", p_480 = "", p_240 = "", p_144 = "", mp3_128p = "";
	public static String got_id = "", got_url = "";
	ImageView sd_desc_arrow_down,sd_desc_arrow_up;
	View sd_vd_desc;
	public static ProgressBar sd_progressbar;
	public static LinearLayout sd_vd_des_qua_list,sd_vd_des_720p,sd_vd_des_360p,sd_vd_des_240p,sd_vd_des_144p;
	LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * True only between onResume and onPause; Cq and Rd check it before touching this screen's
	 * static views.
	 */
	public static boolean isSdRunning  = false;
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered in onCreate and removed in onDestroy, so a broadcast only
			// reaches this screen while it exists.
			if(intent.getAction().equals("com.valvibex.studios.musicx")){
				finish();
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sd);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.valvibex.studios.musicx");
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver,mIntentFilter);


		vp_win_player_layout=findViewById(R.id.vp_win_player_layout);
		sd_vd_desc =findViewById(R.id.sd_vd_desc);
        ViewGroup.LayoutParams params = vp_win_player_layout.getLayoutParams();
        // The player keeps roughly a 16:9 shape: the height is the screen width divided by 1.78.
        // For example, 1080 px wide gives 606 px tall.
        int x=(int)(U.getScreenWidth()/1.78);
        params.height = x;
        params.width =U.getScreenWidth();
        vp_win_player_layout.setLayoutParams(params);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		artist = intent.getStringExtra("artist");
		got_id = intent.getStringExtra("id");
        got_url = intent.getStringExtra("url");
        p_1080 = intent.getStringExtra("1080p");
        p_720 = intent.getStringExtra("720p");
        p_540 = intent.getStringExtra("540p");
        p_480 = intent.getStringExtra("480p");
        p_360 = intent.getStringExtra("360p");
        p_240 = intent.getStringExtra("240p");
        p_144 = intent.getStringExtra("144p");
        mp3_128p = intent.getStringExtra("mp3_128");
		sd_title = findViewById(R.id.sd_title);
		sd_title.setText(title);
		sd_artist = findViewById(R.id.sd_artist);
		sd_artist.setText(artist);
		sd_progressbar=findViewById(R.id.sd_progressbar);



		tabLayout = findViewById(R.id.tabs);
		viewPager = findViewById(R.id.viewpager);
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.current_queue)));
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.recommendations)));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// SdVa is given the tab count, two here. The page listener moves the tab on a swipe, and
		// the tab listener moves the page on a tap, keeping the two in step.
		viewPagerAdapter = new SdVa(getSupportFragmentManager(), tabLayout.getTabCount());
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		sd_desc_arrow_up=findViewById(R.id.sd_desc_arrow_up);
		sd_desc_arrow_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sd_vd_desc.setVisibility(View.GONE);
				sd_desc_arrow_down.setVisibility(View.VISIBLE);
				sd_desc_arrow_up.setVisibility(View.GONE);
			}
		});
		sd_desc_arrow_down=findViewById(R.id.sd_desc_arrow_down);
		sd_desc_arrow_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sd_vd_desc.setVisibility(View.VISIBLE);
				sd_vd_desc.bringToFront();
				sd_desc_arrow_down.setVisibility(View.GONE);
				sd_desc_arrow_up.setVisibility(View.VISIBLE);

			}
		});
		sd_vd_desc_d= findViewById(R.id.sd_vd_desc_d);
		sd_vd_des_qua_list=findViewById(R.id.sd_vd_des_qua_list);
		sd_vd_des_720p=findViewById(R.id.sd_vd_des_720p);
		sd_vd_des_360p=findViewById(R.id.sd_vd_des_360p);
		sd_vd_des_240p=findViewById(R.id.sd_vd_des_240p);
		sd_vd_des_144p=findViewById(R.id.sd_vd_des_144p);
		sd_vd_des_720p_size= findViewById(R.id.sd_vd_des_720p_size);
		sd_vd_des_360p_size= findViewById(R.id.sd_vd_des_360p_size);
		sd_vd_des_240p_size= findViewById(R.id.sd_vd_des_240p_size);
		sd_vd_des_144p_size= findViewById(R.id.sd_vd_des_144p_size);

		sd_vd_desc_share=findViewById(R.id.sd_vd_desc_share);
		sd_vd_desc_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// The shared text joins a fixed store address, the first share message, got_url
				// and the second message, in that order.
				sendIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=YOUR_APP_ID&hl=en" +getResources().getString(R.string.share_vid_mess1)+got_url+getResources().getString(R.string.share_vid_mess2));
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
		});
		sd_vd_desc_quality=findViewById(R.id.sd_vd_desc_quality);
		sd_vd_desc_quality.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quality list is shown first; up_qual then reveals each available row and
				// starts its size lookup.
				sd_vd_des_qua_list.setVisibility(View.VISIBLE);
				up_qual();
			}
		});
		sd_vd_desc_fav=findViewById(R.id.sd_vd_desc_fav);
		sd_vd_desc_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Ra db;
				db = new Ra(MusicX.context);
				db.open(true);
				// Toggles the favourite: a saved got_url is removed, otherwise a new row is built
				// from Vp's current values.
				if(db.checkFavourite(got_url)){
					db.deleteFavourite(got_url);
					Toast.makeText(MusicX.context, sd_title.getText().toString()+" "+getResources().getString(R.string.remove_favourite), Toast.LENGTH_LONG).show();
				}else {
					// Vp.got_id must be a decimal number, because Long.parseLong throws
					// NumberFormatException otherwise; its value is passed twice as a number.
					File file = new File(MusicX.context.getExternalFilesDir("") + Vp.got_id);
					db.addFavourite(new com.valvibex.studios.musicx.d.R(Vp.got_name,Vp.got_artist,Vp.got_url,Long.parseLong(Vp.got_id),file.getAbsolutePath(),Long.parseLong(Vp.got_id),"youtube",Vp.vp_win_total.getText().toString(),Vp.p_1080,Vp.p_720,Vp.p_540,Vp.p_480,Vp.p_360,Vp.p_240,Vp.p_144,Vp.mp3_128));
					Toast.makeText(MusicX.context, sd_title.getText().toString()+" "+getResources().getString(R.string.added_favourite), Toast.LENGTH_LONG).show();

				}
				db.close();
			}
		});



	}
	@Override
	public void onPause() {
		super.onPause();
		isSdRunning =false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isSdRunning =true;
	}

	/**
	 * Covers only 720, 360, 240 and 144. For each non-empty Vp address it shows that row and
	 * starts one GetSize task, so every click starts up to four lookups again.
	 */
	public void up_qual(){

				if(!Vp.p_720.isEmpty()){
					sd_vd_des_720p.setVisibility(View.VISIBLE);
					new GetSize().execute(Vp.p_720,"720");
				}
				if(!Vp.p_360.isEmpty()){
					sd_vd_des_360p.setVisibility(View.VISIBLE);
					new GetSize().execute(Vp.p_360,"360");
				}
				if(!Vp.p_240.isEmpty()){
					sd_vd_des_240p.setVisibility(View.VISIBLE);
					new GetSize().execute(Vp.p_240,"240");
				}
				if(!Vp.p_144.isEmpty()){
					sd_vd_des_144p.setVisibility(View.VISIBLE);
					new GetSize().execute(Vp.p_144,"144");
				}
			}

	/**
	 * Takes an address and a quality label. The label picks which size text view gets the result,
	 * and a label other than 720, 360, 240 or 144 sets no text.
	 */
	static public class GetSize extends AsyncTask<String, String, String> {
			String size;
        String type;
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... url) {
			type=url[1];
			size = U.getVideoFileSize(url[0]);
			// one retry when the first size lookup failed
			if(size.equals("-")){
				size = U.getVideoFileSize(url[0]);
			}
				// If both lookups give "-", that dash is what the row shows.
				return size;

			}

			@Override
			protected void onPostExecute(String result) {
            if(type.contentEquals("720")) {
					sd_vd_des_720p_size.setText(size);
				}
            if(type.contentEquals("360")) {
					sd_vd_des_360p_size.setText(size);
				}
            if(type.contentEquals("240")) {
					sd_vd_des_240p_size.setText(size);
				}
            if(type.contentEquals("144")) {
					sd_vd_des_144p_size.setText(size);
				}
					}
				}
	/**
	 * Unescapes the raw description: \n becomes a newline, the escaped ampersand becomes &, and an
	 * escaped quote becomes a plain quote. For example, Intro\nA and B splits into two lines. It
	 * writes to static views, so onCreate must have run first.
	 */
	public static void up_desc(String title,String artist, String desc,String p720,String p360,String p240,String p144){
		String new_desc= desc.replace("\\n","\n").replace("\\u0026","&").replace("\\\"","\"");
		Log.i("new_desc", new_desc);

		sd_vd_desc_d.setText(new_desc);
		sd_title.setText(title);
		sd_artist.setText(artist);
	}
    @Override
    protected void onDestroy(){
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back is consumed here: Vp.close_sd runs before the screen finishes, and
				// returning true skips the default back handling.
				Vp.close_sd();
				finish();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onUserLeaveHint() {
		Log.d("onUserLeaveHint", "Home button pressed");
			// Leaving through home does the same as back.
			Vp.close_sd();
			finish();
		super.onUserLeaveHint();
	}


}
