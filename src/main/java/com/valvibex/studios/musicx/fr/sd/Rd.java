/*
 * Shows the recommendations tab, a vertical list of related videos. The list lives in the shared
 * Vp.rd_object and is shown through an Rda adapter. Rd_get in mode "1" just hands that list back.
 * In mode "0" it clears the list, downloads the page with Jsoup and parses related items out of
 * the page's script text with regular expressions. Either way onPostExecute swaps the progress bar
 * for the list and, while Sd is running, pushes the title, artist and description to it.
 */
package com.valvibex.studios.musicx.fr.sd;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valvibex.studios.musicx.R;
import com.valvibex.studios.musicx.ad.sd.Rda;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.main.Sd;
import com.valvibex.studios.musicx.o.sd.Rdo;
import com.valvibex.studios.musicx.sv.Vp;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

 public class Rd extends Fragment {
	public static RecyclerView c_q_recycler_view;
	public static ProgressBar c_q_progressbar;
	public static Rda rda;
	public static String userAgentOriginal="Mozilla/5.0 (Linux; Android 5.0; Micromax Q380 Build/LRX21M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.93 Mobile Safari/537.36";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.c_q, container, false);
        return rootview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		c_q_recycler_view= view.findViewById(R.id.c_q_recycler_view);
		c_q_progressbar=view.findViewById(R.id.c_q_progressbar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MusicX.context, LinearLayoutManager.VERTICAL, false);
        c_q_recycler_view.setLayoutManager(linearLayoutManager);
		// rda wraps Vp.rd_object, which Rd_get fills in place. It must exist before any Rd_get
		// finishes, because onPostExecute attaches it as it is. Tasks run one at a time, so this
		// one hands back Vp.rd_object after the player's own fetch, if load_recc starts one.
		rda= new Rda(MusicX.context,Vp.rd_object, c_q_recycler_view);
		Vp.load_recc();
		// Mode "1" parses nothing; the list shows whatever Vp.rd_object holds when the task
		// finishes.
		new Rd_get().execute(Vp.got_url, "1");
    }

	 /**
	  * Takes two strings: a page address and a mode. Mode "0" fetches and parses, mode "1" reuses
	  * the list, and any other mode returns null. onPostExecute ignores the returned value, so
	  * items reach the screen only through the shared Vp.rd_object.
	  */
	 public static class Rd_get extends AsyncTask<String, Integer, List<Rdo>> {
		 String fresh_add="yes";
		private Pattern patUrl = Pattern.compile("videoId\":\"(.+?)\"");
		private Pattern patTitle = Pattern.compile("simpleText\":\"(.+?)\"\\}[,]\"longBylineText");
		 private Pattern patArtist = Pattern.compile("canonicalBaseUrl\":\"\\/user\\/(.+?)\"");
		 private Pattern parTime = Pattern.compile("\":\"(.+?)\"");
		 private String useragent="Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.79 Safari/537.36";
		 private Pattern patTitle_new = Pattern.compile("title(.+?)(\"\\}[,])");
		 private Pattern patTitle_new1 = Pattern.compile("simpleText\":\"(.+?)(\\z)");
		 private Pattern patartist_new = Pattern.compile("shortBylineText(.+?)\\}");
		 private Pattern patartist_new1 = Pattern.compile("text\":\"(.+?)\"");
		 private Pattern patdesc = Pattern.compile("shortDescription\":\"(.+?)\"");


		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 // Runs on the UI thread before the work starts; the list stays hidden until
			 // onPostExecute shows it again.
			 c_q_progressbar.setVisibility(View.VISIBLE);
			 c_q_recycler_view.setVisibility(View.GONE);
		 }

		 @Override
		 protected List<Rdo> doInBackground(String... url) {
		 Log.i("userAgentOriginal",url[0]);
			 if(url[1].contentEquals("0")) {
                 // The list is emptied before the download, so a failed fetch leaves it empty
                 // rather than holding the previous video's items.
                 Vp.rd_object.clear();
                 try {
                     Document d = Jsoup.connect(url[0]).userAgent(useragent).timeout(50000).get();
                     Elements script = d.select("script");
                     // The contents of all script elements are joined into one string, and every
                     // pattern below runs on that text.
                     String scr = script.html();
                     // Only the first match is kept. Vp.desc still holds JSON escapes at this
                     // point; Sd.up_desc turns them back into plain text.
                     Matcher mat = patdesc.matcher(scr);
                     if (mat.find()) {
                         Log.i("desc", mat.group(1));
                         Vp.desc=mat.group(1);
                     }
                     // each related video sits in its own compactVideoRenderer block
                     String[] chunks = scr.split("compactVideoRenderer");
                     int x = 0;
                     for(x = 0; x < chunks.length; x++) {
                         // Only chunks that contain videoId are parsed, and for each pattern the
                         // first match in the chunk wins.
                         if(chunks[x].contains("videoId")){
                             String title = "";
                             String url1 = "";
                             String artist = "";
                             String times = "";
                             mat = patUrl.matcher(chunks[x]);
                             if (mat.find()) {
                                 Log.i("paturl", mat.group(1));
                                 url1=(mat.group(1));
                             }

                             String pat_title_new="";
                             // The title is found in two steps. For title":{"simpleText":"Song
                             // A"}, the first pattern captures ":{"simpleText":"Song A, and the
                             // second takes what follows simpleText":" up to the end, giving Song
                             // A.
                             mat = patTitle_new.matcher(chunks[x]);
                             if (mat.find()) {
                                 Log.i("pat_title", mat.group(1));
                                 pat_title_new=(mat.group(1));
                             }
                             if(pat_title_new!=""){
                                 mat = patTitle_new1.matcher(pat_title_new);
                                 if (mat.find()) {
                                     Log.i("pat_title", mat.group(1));
                                     title=(mat.group(1));
                                 }
                             }

                             String pat_artist_new="";
                             // Same two-step lookup for the artist. For
                             // shortBylineText":{"runs":[{"text":"Band X"}, the first capture
                             // stops before the first closing brace, and the second gives Band X.
                             mat = patartist_new.matcher(chunks[x]);
                             if (mat.find()) {
                                 Log.i("pat_artist", mat.group(1));
                                 pat_artist_new=(mat.group(1));
                             }
                             if(pat_artist_new!=""){
                                 mat = patartist_new1.matcher(pat_artist_new);
                                 if (mat.find()) {
                                     Log.i("pat_artist", mat.group(1));
                                     artist=(mat.group(1));
                                 }

                             }

                             String pat_time="";
                             // Matches m:ss, mm:ss and h:mm:ss, for example 3:45 or 1:02:03, and
                             // takes the first such time anywhere in the chunk.
                             Pattern patDuration = Pattern.compile("([0-9]?[0-9]:)?[0-9]?[0-9]:[0-9]{2}");
                             mat = patDuration.matcher(chunks[x]);
                             if (mat.find()) {
                                 pat_time = mat.group(0);
                                 Log.i("pat_time", pat_time);
                                 times = pat_time;
                             }

                             Rdo newObject = new Rdo();
                             newObject.setUrl(url1);
                             // The escaped ampersand becomes & first, then every remaining
                             // backslash is dropped.
                             newObject.setTitle(title.replace("\\u0026","&").replace("\\",""));
                             newObject.setArtist(artist);
                             newObject.setTime(times);
                             newObject.setImagepath("https://i.ytimg.com/vi/"+url1+"/hqdefault.jpg");
                             newObject.setSite("youtube");
                             Boolean itemcont = true;
                             // An item is kept only when both a duration and a title were found.
                             if (times == "" | title == "") {
                                 itemcont = false;
                             }
                             if (itemcont) {
                                 Vp.rd_object.add(newObject);
                             }
                         }
                     }

                     // Returns the shared list itself, so the adapter built on Vp.rd_object sees
                     // these items.
                     return Vp.rd_object;

                 } catch (IOException e) {

                 }
                 return null;
             }else if(url[1].contentEquals("1")){
                 return Vp.rd_object;
             }
			 return null;
		 }

		 @Override
		 protected void onPostExecute(List<Rdo> result) {
			// rda is attached whatever the result was, including null.
			c_q_recycler_view.setAdapter(rda);
			 c_q_recycler_view.setVisibility(View.VISIBLE);
			 c_q_recycler_view.bringToFront();
			 c_q_progressbar.setVisibility(View.GONE);
			 // isSdRunning is true only between Sd's onResume and onPause, so the header is left
			 // alone while that screen is paused.
			 if(Sd.isSdRunning) {
				 Sd.up_desc(Vp.got_name, Vp.got_artist, Vp.desc, Vp.p_720, Vp.p_360, Vp.p_240, Vp.p_144);

			 }
		 }
	 }
    }
