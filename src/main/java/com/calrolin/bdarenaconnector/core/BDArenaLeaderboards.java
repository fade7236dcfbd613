/*
 * Sends leaderboard requests for the authenticated local player to the Arena REST service and
 * reports each outcome to one BDArenaLeaderboardsListener. Each public method checks
 * authentication through the BDArenaConnectorCore singleton, builds an inner BDParams of
 * credentials and request fields, wraps it with a method name, and starts a dedicated Thread
 * subclass. That thread posts the Base64-encoded JSON of the inner map to a URL built from the
 * method name. It then Base64-decodes and parses the reply and, based on error_code, calls either
 * a success or a failure callback. createEntity and stream2String are shared helpers used by all
 * six worker threads, and the listener is the only state the workers share.
 */
package com.calrolin.bdarenaconnector.core;

import android.content.Context;

import com.calrolin.bdarenaconnector.data.BDArenaLeaderboardData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.data.BDArenaScoreData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.utils.BDBase64;
import com.calrolin.bdarenaconnector.utils.BDHashing;
import com.calrolin.bdarenaconnector.utils.BDParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are created only from package or subclass code, because the constructor is protected.
 * Every call builds fresh parameter maps and starts a fresh thread, so several requests can be in
 * flight at once and their callbacks may arrive in any order relative to each other.
 */
public class BDArenaLeaderboards 
{
	//Methods
	private static final String POSTSCORE = "post_score";
	/**
	 * Each method name also selects the server script, because the worker appends ".php" to it.
	 * For example, SETSCORE posts to the REST base URL followed by set_score.php, so changing one
	 * of these values changes which endpoint is called.
	 */
	private static final String SETSCORE = "set_score";
	private static final String SETHIGHSCORE = "set_highscore";
	private static final String GETLEADERBOARDS = "get_leaderboards";
	private static final String GETSCOREFORLEADERBOARD = "get_score_for_leaderboard";
	private static final String GETSCOREFORPLAYER = "get_score_for_player";
	
	/**
	 * Receives every success and failure callback. Callbacks from the worker threads run on those
	 * threads, not on the thread that called the public method, so a listener that needs a
	 * particular thread must hand the work over itself.
	 */
	private BDArenaLeaderboardsListener listener;
	
	/**
	 * Keeps the listener for all later requests. It is not null-checked, so a null listener
	 * surfaces as a NullPointerException only when the first callback fires.
	 */
	protected BDArenaLeaderboards (Context context, BDArenaLeaderboardsListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Posts score to the leaderboard with the given id. Without an authenticated local player, the
	 * failure callback fires synchronously on the caller's thread with ArenaErrorDomain code 504.
	 * Otherwise the method returns at once and the result arrives later from
	 * PerformPostScoreToLeaderboardInBackground.
	 */
	public void postScore (int score, int toLeaderboardWithId)
	{
		if (!BDArenaConnectorCore.getInstance().isLocalPlayerAuthenticated())
		{
			// Code 504 with the description Authentication required is the shared rejection for
			// every public method here, so a listener can tell a local refusal apart from server
			// codes.
			BDArenaError error = new BDArenaError ("ArenaErrorDomain", 504);
			error.addParam ("description", "Authentication required");
			this.listener.arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(toLeaderboardWithId, error);
		}
		else
		{
			// This inner map is the only thing sent in the request body. The outer map exists just
			// to carry the method name, which the worker uses for the URL, together with this map
			// under the key params.
			BDParams innerparams = new BDParams ();
			innerparams.put("auid", BDArenaConnectorCore.getInstance().getLocalPlayerData().getAuid());
			innerparams.put("accessToken", BDArenaConnectorCore.getInstance().getAccessToken());
			innerparams.put("appKey", BDArenaConnectorCore.getInstance().getAppKey());
			innerparams.put("leaderboardId", toLeaderboardWithId);
			innerparams.put("score", score);
			// The language is taken from the device default locale, for example "en" for an
			// English locale, and is read anew on each call.
			innerparams.put("language", Locale.getDefault().getLanguage());
			String environment;
			// isRunInSandbox() true sends "sandbox", false sends "live". The environment is added
			// before the hash, so it is part of the map the hashing call receives.
			if (BDArenaSettings.isRunInSandbox())
				environment = "sandbox";
			else
				environment = "live";
			innerparams.put("environment", environment);

			// The hash is computed synchronously from innerparams as filled so far, so it must
			// stay after all other puts. A field added after this line would not be available to
			// the hashing call.
			innerparams.put("hash", BDHashing.hashForPostScore(innerparams));
			
			BDParams params = new BDParams ();
			params.put("method", POSTSCORE);
			params.put("params", innerparams);
	
	        // The constructor calls start(), so creating the object is what launches the request.
	        // No reference is kept, so the request can be neither awaited nor cancelled from here.
	        new PerformPostScoreToLeaderboardInBackground(params);
		}
	}
	
	/**
	 * Sends the same fields and hash as postScore but under the set_score method. On success the
	 * listener receives score and placement, with no new_score value.
	 */
	public void setScore (int score, int toLeaderboardWithId)
	{
		if (!BDArenaConnectorCore.getInstance().isLocalPlayerAuthenticated())
		{
			BDArenaError error = new BDArenaError ("ArenaErrorDomain", 504);
			error.addParam ("description", "Authentication required");
			this.listener.arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(toLeaderboardWithId, error);
		}
		else
		{
			BDParams innerparams = new BDParams ();
			innerparams.put("auid", BDArenaConnectorCore.getInstance().getLocalPlayerData().getAuid());
			innerparams.put("accessToken", BDArenaConnectorCore.getInstance().getAccessToken());
			innerparams.put("appKey", BDArenaConnectorCore.getInstance().getAppKey());
			innerparams.put("leaderboardId", toLeaderboardWithId);
			innerparams.put("score", score);
			innerparams.put("language", Locale.getDefault().getLanguage());
			String environment;
			if (BDArenaSettings.isRunInSandbox())
				environment = "sandbox";
			else
				environment = "live";
			innerparams.put("environment", environment);
	
			// setScore signs its fields with the same hashForPostScore helper as postScore,
			// applied to the same set of fields.
			innerparams.put("hash", BDHashing.hashForPostScore(innerparams));
			
			BDParams params = new BDParams ();
			params.put("method", SETSCORE);
			params.put("params", innerparams);
			
	        // Returns immediately; the outcome is delivered only through the listener, from the
	        // worker thread.
	        new PerformSetScoreToLeaderboardInBackground(params);
		}
	}
	
	/**
	 * Sends the same fields and hash as postScore under set_highscore. Its success callback
	 * differs: it reports the previous high score and whether the stored value was overwritten.
	 */
	public void setHighscore (int score, int toLeaderboardWithId)
	{
		if (!BDArenaConnectorCore.getInstance().isLocalPlayerAuthenticated())
		{
			BDArenaError error = new BDArenaError ("ArenaErrorDomain", 504);
			error.addParam ("description", "Authentication required");
			this.listener.arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(toLeaderboardWithId, error);
		}
		else
		{
			BDParams innerparams = new BDParams ();
			innerparams.put("auid", BDArenaConnectorCore.getInstance().getLocalPlayerData().getAuid());
			innerparams.put("accessToken", BDArenaConnectorCore.getInstance().getAccessToken());
			innerparams.put("appKey", BDArenaConnectorCore.getInstance().getAppKey());
			innerparams.put("leaderboardId", toLeaderboardWithId);
			innerparams.put("score", score);
			innerparams.put("language", Locale.getDefault().getLanguage());
			String environment;
			if (BDArenaSettings.isRunInSandbox())
				environment = "sandbox";
			else
				environment = "live";
			innerparams.put("environment", environment);
	
			// Same hashing helper and field order as the other two score writes, so the three
			// requests differ only in their method name.
			innerparams.put("hash", BDHashing.hashForPostScore(innerparams));
			
			BDParams params = new BDParams ();
			params.put("method", SETHIGHSCORE);
			params.put("params", innerparams);
			
	        new PerformSetHighscoreToLeaderboardInBackground(params);
		}
	}
	
	/**
	 * Fetches the list of leaderboards. Unlike the score writes, this request carries only
	 * credentials and language, with no environment field and no hash.
	 */
	public void getLeaderboards ()
	{
		if (!BDArenaConnectorCore.getInstance().isLocalPlayerAuthenticated())
		{
			BDArenaError error = new BDArenaError ("ArenaErrorDomain", 504);
			error.addParam ("description", "Authentication required");
			// The failure callback here takes no id, because the request is not tied to a single
			// leaderboard.
			this.listener.arenaLeaderboardsGetLeaderboardsDidFailWithError(error);
		}
		else
		{
			BDParams innerparams = new BDParams ();
			innerparams.put("auid", BDArenaConnectorCore.getInstance().getLocalPlayerData().getAuid());
			innerparams.put("accessToken", BDArenaConnectorCore.getInstance().getAccessToken());
			innerparams.put("appKey", BDArenaConnectorCore.getInstance().getAppKey());
			innerparams.put("language", Locale.getDefault().getLanguage());
			
			BDParams params = new BDParams ();
			params.put("method", GETLEADERBOARDS);
			params.put("params", innerparams);
	
	        new PerformGetLeaderboardsInBackground(params);
		}
	}
	
	/**
	 * Requests a page of scores for one leaderboard. start and limit are forwarded unchanged with
	 * no range check, so zero or negative values reach the server as given.
	 */
	public void getScoreForLeaderboardWithId (int leaderboardId, int start, int limit)
	{
		if (!BDArenaConnectorCore.getInstance().isLocalPlayerAuthenticated())
		{
			BDArenaError error = new BDArenaError ("ArenaErrorDomain", 504);
			error.addParam ("description", "Authentication required");
			this.listener.arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(leaderboardId, error);
		}
		else
		{
			BDParams innerparams = new BDParams ();
			innerparams.put("auid", BDArenaConnectorCore.getInstance().getLocalPlayerData().getAuid());
			innerparams.put("accessToken", BDArenaConnectorCore.getInstance().getAccessToken());
			innerparams.put("appKey", BDArenaConnectorCore.getInstance().getAppKey());
			innerparams.put("leaderboardId", leaderboardId);
			innerparams.put("start", start);
			innerparams.put("limit", limit);
			innerparams.put("language", Locale.getDefault().getLanguage());
			
			BDParams params = new BDParams ();
			params.put("method", GETSCOREFORLEADERBOARD);
			params.put("params", innerparams);
	
	        new PerformGetScoreForLeaderboardInBackground(params);
		}
	}
	
	/**
	 * auid names the player to look up and is sent as requestedAuid. The auid field still holds
	 * the local player's id, matching the credentials sent with every request.
	 */
	public void getScoreForPlayerWithAuid (int auid, int leaderboardId)
	{
		if (!BDArenaConnectorCore.getInstance().isLocalPlayerAuthenticated())
		{
			BDArenaError error = new BDArenaError ("ArenaErrorDomain", 504);
			error.addParam ("description", "Authentication required");
			// The failure callback echoes the caller's auid and leaderboardId, so the listener can
			// match it to the request.
			this.listener.arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(auid, leaderboardId, error);
		}
		else
		{
			BDParams innerparams = new BDParams ();
			innerparams.put("auid", BDArenaConnectorCore.getInstance().getLocalPlayerData().getAuid());
			innerparams.put("accessToken", BDArenaConnectorCore.getInstance().getAccessToken());
			innerparams.put("appKey", BDArenaConnectorCore.getInstance().getAppKey());
			innerparams.put("requestedAuid", auid);
			innerparams.put("leaderboardId", leaderboardId);
			innerparams.put("language", Locale.getDefault().getLanguage());
			
			BDParams params = new BDParams ();
			params.put("method", GETSCOREFORPLAYER);
			params.put("params", innerparams);
	
	        new PerformGetScoreForPlayerInBackground(params);
		}
	}
	
	//Utils
	private class PerformPostScoreToLeaderboardInBackground extends Thread
	{
		/**
		 * The outer map built by the public method: method holds the endpoint name and params
		 * holds the body fields.
		 */
		private BDParams params;
		
		/**
		 * Starting the thread inside the constructor means params is fully assigned before run()
		 * can read it.
		 */
		public PerformPostScoreToLeaderboardInBackground (BDParams params)
		{
			this.params = params;
			this.start();
		}
		
		public void run()
		{
			// Read before the try block so every failure path can report the id. If leaderboardId
			// were missing, the unboxing would throw outside all handlers and no callback would
			// fire; postScore always puts it.
			int leaderboardId = (Integer)((BDParams)params.get("params")).get("leaderboardId");
			try 
			{
				// Only the inner params become the body; the method name travels in the URL
				// instead.
				StringEntity entity = createEntity((BDParams)params.get("params"));
				DefaultHttpClient client = new DefaultHttpClient();
				// For example, method post_score with base URL B gives B + "post_score.php". A
				// fresh DefaultHttpClient is created for each request.
				HttpPost httpPost = new HttpPost(BDArenaSettings.getArenaRestApiURL() + (String) params.get("method") + ".php");
				httpPost.setEntity(entity);
				HttpResponse response = client.execute(httpPost);
	
				HttpEntity entityres = response.getEntity();
				
				// A response without an entity becomes ArenaErrorDomain code 500 with the
				// description Internal Error.
				if (entityres != null)
				{
					InputStream instream = entityres.getContent();
					String result = stream2String(instream);
					// The reply body is Base64 text. It is decoded to bytes and turned into a
					// String with the platform default charset before JSON parsing.
					String result64 = new String(BDBase64.decode(result));
				
					try
					{
						JSONObject obj;
						// If the decoded text is not a JSON object, the outer handler reports code
						// 500 with the description JSONException.
						obj = new JSONObject (result64);
					
						try
						{
							// Any missing or non-integer field from here on, including error_code,
							// falls to the inner handler as code 500 Internal Error. The two 500
							// cases therefore differ only in their description.
							int error_code = obj.getInt("error_code");
							// error_code 0 means success. Any other value is passed through
							// unchanged as the code of the ArenaErrorDomain error.
							if (error_code == 0)
							{
								// score, new_score and placement are all read before any callback.
								// A reply missing one of them therefore produces only a failure,
								// never a partial success.
								int score = obj.getInt("score");
								int newScore = obj.getInt("new_score");
								int placement = obj.getInt("placement");
								// The listener is told twice, on this worker thread: first with
								// the id only, then with score, new_score and placement.
								listener.arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId (leaderboardId);
								listener.arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId (leaderboardId, score, newScore, placement);
							}
							else
							{
								String error_description;
							    // A missing error_description falls back to Undefined Error, so
							    // the reported error always carries some description text.
							    try
							    {
							    	error_description = obj.getString("error_description");
							    }
							    catch (JSONException jsone)
							    {
							    	error_description = "Undefined Error";
							    }
							    	
								if (error_description == null)
									error_description = "Undefined Error";
							    // The server's own error_code becomes the error code here, so
							    // listeners see server codes unchanged.
							    BDArenaError error = new BDArenaError ("ArenaErrorDomain", error_code);
						  	  	error.addParam ("description", error_description);
					  		  	listener.arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
							}
						}
						catch (JSONException jsone)
						{
							BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
						    error.addParam ("description", "Internal Error");
					    	listener.arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
						}
					}
					catch (JSONException jsone)
					{
						BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
					    error.addParam ("description", "JSONException");
						listener.arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
					}
	            } 
	            else
	            {
		        	BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
				    error.addParam ("description", "Internal Error");
			    	listener.arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
	            }
			}
			catch (UnsupportedEncodingException e)
			{
	    		// Transport and encoding failures use the exception class name as the domain and
	    		// -1 as the code, keeping them apart from ArenaErrorDomain codes. Their
	    		// description is the exception message, which may be null.
	    		BDArenaError error = new BDArenaError ("UnsupportedEncodingException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
			catch (ClientProtocolException e)
			{

	    		BDArenaError error = new BDArenaError ("ClientProtocolException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
	        catch (IOException e)
	        {
	    		// Covers failures of client.execute and of reading the response content. A read
	    		// error inside stream2String is handled there and does not reach this handler.
	    		BDArenaError error = new BDArenaError ("IOException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
	        catch (JSONException jsone)
	        {
	    		// Among the shown calls, only createEntity can throw JSONException at this level;
	    		// reads of the reply have their own handlers above.
	    		BDArenaError error = new BDArenaError ("JSONException", -1);
	    	  	error.addParam ("description", jsone.getMessage());
	    		listener.arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
		}
	}
	
	/**
	 * Worker for set_score. It follows the post_score flow and differs only in the success fields
	 * it reads and the callbacks it calls.
	 */
	private class PerformSetScoreToLeaderboardInBackground extends Thread
	{
		private BDParams params;
		
		public PerformSetScoreToLeaderboardInBackground (BDParams params)
		{
			this.params = params;
			this.start();
		}
		
		public void run()
		{
			// Extracted before the request so every failure path can report which leaderboard was
			// targeted.
			int leaderboardId = (Integer)((BDParams)params.get("params")).get("leaderboardId");
			try 
			{
				StringEntity entity = createEntity((BDParams)params.get("params"));
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(BDArenaSettings.getArenaRestApiURL() + (String) params.get("method") + ".php");
				httpPost.setEntity(entity);
				HttpResponse response = client.execute(httpPost);
	
				HttpEntity entityres = response.getEntity();
				
				if (entityres != null)
				{
					InputStream instream = entityres.getContent();
					String result = stream2String(instream);
					String result64 = new String(BDBase64.decode(result));
				
					try
					{
						JSONObject obj;
						obj = new JSONObject (result64);
					
						try
						{
							int error_code = obj.getInt("error_code");
							if (error_code == 0)
							{
								// score and placement are both read before either callback. A
								// reply missing one of them produces only the 500 Internal Error
								// failure.
								int score = obj.getInt("score");
								int placement = obj.getInt("placement");

								// As with post_score, the short callback with the id alone comes
								// first, then the detailed one with score and placement.
								listener.arenaLeaderboardsSetScoreSuccessfullyCompletedToLeaderboardWithId (leaderboardId);
								listener.arenaLeaderboardsSetScoreSuccessfullyCompletedToLeaderboardWithId (leaderboardId, score, placement);
							}
							else
							{
								String error_description;
							    try
							    {
							    	error_description = obj.getString("error_description");
							    }
							    catch (JSONException jsone)
							    {
							    	error_description = "Undefined Error";
							    }
							    	
								if (error_description == null)
									error_description = "Undefined Error";
							    BDArenaError error = new BDArenaError ("ArenaErrorDomain", error_code);
						  	  	error.addParam ("description", error_description);
					  		  	listener.arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
							}
						}
						catch (JSONException jsone)
						{
							BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
						    error.addParam ("description", "Internal Error");
					    	listener.arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
						}
					}
					catch (JSONException jsone)
					{
						BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
					    error.addParam ("description", "JSONException");
						listener.arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
					}
	            } 
	            else
	            {
		        	BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
				    error.addParam ("description", "Internal Error");
			    	listener.arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
	            }
			}
			catch (UnsupportedEncodingException e)
			{
	    		BDArenaError error = new BDArenaError ("UnsupportedEncodingException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
			catch (ClientProtocolException e)
			{

	    		BDArenaError error = new BDArenaError ("ClientProtocolException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
	        catch (IOException e)
	        {
	    		BDArenaError error = new BDArenaError ("IOException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
	        catch (JSONException jsone)
	        {
	    		BDArenaError error = new BDArenaError ("JSONException", -1);
	    	  	error.addParam ("description", jsone.getMessage());
	    		listener.arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
		}
	}
	
	/**
	 * Worker for set_highscore. It follows the same request and error flow but ends in a single
	 * detailed success callback.
	 */
	private class PerformSetHighscoreToLeaderboardInBackground extends Thread
	{
		private BDParams params;
		
		public PerformSetHighscoreToLeaderboardInBackground (BDParams params)
		{
			this.params = params;
			this.start();
		}
		
		public void run()
		{
			int leaderboardId = (Integer)((BDParams)params.get("params")).get("leaderboardId");
			try 
			{
				StringEntity entity = createEntity((BDParams)params.get("params"));
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(BDArenaSettings.getArenaRestApiURL() + (String) params.get("method") + ".php");
				httpPost.setEntity(entity);
				HttpResponse response = client.execute(httpPost);
	
				HttpEntity entityres = response.getEntity();
				
				if (entityres != null)
				{
					InputStream instream = entityres.getContent();
					String result = stream2String(instream);
					String result64 = new String(BDBase64.decode(result));
				
					try
					{
						JSONObject obj;
						obj = new JSONObject (result64);
					
						try
						{
							int error_code = obj.getInt("error_code");
							if (error_code == 0)
							{
								int score = obj.getInt("score");
								int oldHighscore = obj.getInt("old_high_score");
								int placement = obj.getInt("placement");
								// getBoolean in org.json accepts a JSON boolean or the strings
								// true and false, so either form from the server is accepted.
								boolean didOverwrite =  obj.getBoolean("did_overwrite_previous_value");

								// Only one success callback is made. The argument order puts
								// old_high_score before the new score, then placement and the
								// overwrite flag.
								listener.arenaLeaderboardsSetHighscoreSuccessfullyCompletedToLeaderboardWithId (leaderboardId, oldHighscore, score, placement, didOverwrite);
							}
							else
							{
								String error_description;
								try
								{
									error_description = obj.getString("error_description");
								}
								catch (JSONException jsone)
								{
									error_description = "Undefined Error";
								}
								    	
								if (error_description == null)
									error_description = "Undefined Error";
								BDArenaError error = new BDArenaError ("ArenaErrorDomain", error_code);
								error.addParam ("description", error_description);
						  	  	listener.arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
							}
						}
						catch (JSONException jsone)
						{
							BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
						    error.addParam ("description", "Internal Error");
					    	listener.arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
						}
					}
					catch (JSONException jsone)
					{
						BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
					    error.addParam ("description", "JSONException");
						listener.arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
					}
	            } 
	            else
	            {
		        	BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
				    error.addParam ("description", "Internal Error");
			    	listener.arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
	            }
			}
			catch (UnsupportedEncodingException e)
			{
	    		BDArenaError error = new BDArenaError ("UnsupportedEncodingException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
			catch (ClientProtocolException e)
			{

	    		BDArenaError error = new BDArenaError ("ClientProtocolException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
	        catch (IOException e)
	        {
	    		BDArenaError error = new BDArenaError ("IOException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
	        catch (JSONException jsone)
	        {
	    		BDArenaError error = new BDArenaError ("JSONException", -1);
	    	  	error.addParam ("description", jsone.getMessage());
	    		listener.arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
		}
	}
	
	
	/**
	 * Worker for get_leaderboards. No id is extracted, because its callbacks carry only the list
	 * or the error.
	 */
	private class PerformGetLeaderboardsInBackground extends Thread
	{
		private BDParams params;
		
		public PerformGetLeaderboardsInBackground (BDParams params)
		{
			this.params = params;
			this.start();
		}
		
		public void run()
		{
			try 
			{
				StringEntity entity = createEntity((BDParams)params.get("params"));
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(BDArenaSettings.getArenaRestApiURL() + (String) params.get("method") + ".php");
				httpPost.setEntity(entity);
				HttpResponse response = client.execute(httpPost);
	
				HttpEntity entityres = response.getEntity();
				
				if (entityres != null)
				{
					InputStream instream = entityres.getContent();
					String result = stream2String(instream);
					String result64 = new String(BDBase64.decode(result));
				
					try
					{
						JSONObject obj;
						obj = new JSONObject (result64);
					
						try
						{
							int error_code = obj.getInt("error_code");
							if (error_code == 0)
							{
								// An empty leaderboards array yields an empty list and still
								// counts as success. A missing key, or an element getJSONObject
								// rejects, sends the whole request to the 500 Internal Error path,
								// so no partial list is delivered.
								JSONArray leaderboard_objs = obj.getJSONArray("leaderboards");
								    
								List <BDArenaLeaderboardData> leaderboardsArray = new ArrayList <BDArenaLeaderboardData> ();
								BDArenaLeaderboardData node;
								// The list keeps the server's array order, one
								// BDArenaLeaderboardData per element.
								for (int i=0; i<leaderboard_objs.length(); i++)
								{
									node = BDArenaLeaderboardData.initWithParams(leaderboard_objs.getJSONObject(i));
									leaderboardsArray.add(node);
								}
				
								listener.arenaLeaderboardsGetLeaderboardsSuccessfullyCompletedWithArray (leaderboardsArray);
							}
							else
							{
								String error_description;
							    try
							    {
							    	error_description = obj.getString("error_description");
							    }
							    catch (JSONException jsone)
							    {
							    	error_description = "Undefined Error";
							    }
							    	
								if (error_description == null)
									error_description = "Undefined Error";
							    BDArenaError error = new BDArenaError ("ArenaErrorDomain", error_code);
						  	  	error.addParam ("description", error_description);
					  		  	listener.arenaLeaderboardsGetLeaderboardsDidFailWithError(error);
							}
						}
						catch (JSONException jsone)
						{
							BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
						    error.addParam ("description", "Internal Error");
					    	listener.arenaLeaderboardsGetLeaderboardsDidFailWithError(error);
						}
					}
					catch (JSONException jsone)
					{
						BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
					    error.addParam ("description", "JSONException");
						listener.arenaLeaderboardsGetLeaderboardsDidFailWithError(error);
					}
	            } 
	            else
	            {
		        	BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
				    error.addParam ("description", "Internal Error");
			    	listener.arenaLeaderboardsGetLeaderboardsDidFailWithError(error);
	            }
			}
			catch (UnsupportedEncodingException e)
			{
	    		BDArenaError error = new BDArenaError ("UnsupportedEncodingException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsGetLeaderboardsDidFailWithError(error);
			}
			catch (ClientProtocolException e)
			{

	    		BDArenaError error = new BDArenaError ("ClientProtocolException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsGetLeaderboardsDidFailWithError(error);
			}
	        catch (IOException e)
	        {
	    		BDArenaError error = new BDArenaError ("IOException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsGetLeaderboardsDidFailWithError(error);
			}
	        catch (JSONException jsone)
	        {
	    		BDArenaError error = new BDArenaError ("JSONException", -1);
	    	  	error.addParam ("description", jsone.getMessage());
	    		listener.arenaLeaderboardsGetLeaderboardsDidFailWithError(error);
			}
		}
	}
	
	/**
	 * Worker for get_score_for_leaderboard. It returns the scores as a list of BDArenaScoreData
	 * tagged with the leaderboard id.
	 */
	private class PerformGetScoreForLeaderboardInBackground extends Thread
	{
		private BDParams params;
		
		public PerformGetScoreForLeaderboardInBackground (BDParams params)
		{
			this.params = params;
			this.start();
		}
		
		public void run()
		{
			// inner is fetched once to read the id; createEntity below reads the same map again
			// through params.
			BDParams inner = ((BDParams)params.get("params"));
			int leaderboardId = (Integer)inner.get("leaderboardId");
			try 
			{
				StringEntity entity = createEntity((BDParams)params.get("params"));
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(BDArenaSettings.getArenaRestApiURL() + (String) params.get("method") + ".php");
				httpPost.setEntity(entity);
				HttpResponse response = client.execute(httpPost);
	
				HttpEntity entityres = response.getEntity();
				
				if (entityres != null)
				{
					InputStream instream = entityres.getContent();
					String result = stream2String(instream);
					String result64 = new String(BDBase64.decode(result));
				
					try
					{
						JSONObject obj;
						obj = new JSONObject (result64);
					
						try
						{
							int error_code = obj.getInt("error_code");
							if (error_code == 0)
							{
								// As with the leaderboard list, an empty scores array is a
								// successful empty result, while one bad element fails the whole
								// request with code 500.
								JSONArray score_objs = obj.getJSONArray("scores");
								    
								List <BDArenaScoreData> scoresArray = new ArrayList <BDArenaScoreData> ();
								BDArenaScoreData node;
								for (int i=0; i<score_objs.length(); i++)
								{
									node = BDArenaScoreData.initWithParams(score_objs.getJSONObject(i));
									scoresArray.add(node);
								}
				
								// The id passed back is the one from the request, not a value read
								// from the reply.
								listener.arenaLeaderboardsGetScoreForLeaderboardWithIdSuccessfullyCompletedWithArray (leaderboardId, scoresArray);
							}
							else
							{
								String error_description;
							    try
							    {
							    	error_description = obj.getString("error_description");
							    }
							    catch (JSONException jsone)
							    {
							    	error_description = "Undefined Error";
							    }
							    	
								if (error_description == null)
									error_description = "Undefined Error";
							    BDArenaError error = new BDArenaError ("ArenaErrorDomain", error_code);
						  	  	error.addParam ("description", error_description);
					  		  	listener.arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(leaderboardId, error);
							}
						}
						catch (JSONException jsone)
						{
							BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
						    error.addParam ("description", "Internal Error");
					    	listener.arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(leaderboardId, error);
						}
					}
					catch (JSONException jsone)
					{
						BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
					    error.addParam ("description", "JSONException");
						listener.arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(leaderboardId, error);
					}
	            } 
	            else
	            {
		        	BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
				    error.addParam ("description", "Internal Error");
			    	listener.arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(leaderboardId, error);
	            }
			}
			catch (UnsupportedEncodingException e)
			{
	    		BDArenaError error = new BDArenaError ("UnsupportedEncodingException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
			catch (ClientProtocolException e)
			{

	    		BDArenaError error = new BDArenaError ("ClientProtocolException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
	        catch (IOException e)
	        {
	    		BDArenaError error = new BDArenaError ("IOException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
	        catch (JSONException jsone)
	        {
	    		BDArenaError error = new BDArenaError ("JSONException", -1);
	    	  	error.addParam ("description", jsone.getMessage());
	    		listener.arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
		}
	}
	
	/**
	 * Worker for get_score_for_player. Its failure callbacks identify the request by the requested
	 * player and the leaderboard.
	 */
	private class PerformGetScoreForPlayerInBackground extends Thread
	{
		private BDParams params;
		
		public PerformGetScoreForPlayerInBackground (BDParams params)
		{
			this.params = params;
			this.start();
		}
		
		public void run()
		{
			int leaderboardId = (Integer)((BDParams)params.get("params")).get("leaderboardId");
			// requestedAuid is read up front because every failure callback reports it; the
			// success callback instead reports the id found in player_data.
			int requestedAuid = (Integer)((BDParams)params.get("params")).get("requestedAuid");
			try 
			{
				StringEntity entity = createEntity((BDParams)params.get("params"));
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(BDArenaSettings.getArenaRestApiURL() + (String) params.get("method") + ".php");
				httpPost.setEntity(entity);
				HttpResponse response = client.execute(httpPost);
	
				HttpEntity entityres = response.getEntity();
				
				if (entityres != null)
				{
					InputStream instream = entityres.getContent();
					String result = stream2String(instream);
					String result64 = new String(BDBase64.decode(result));
				
					try
					{
						JSONObject obj;
						obj = new JSONObject (result64);
					
						try
						{
							int error_code = obj.getInt("error_code");
							if (error_code == 0)
							{
								int score = obj.getInt("score");
								int placement = obj.getInt("placement");
								// player_data must be a nested JSON object. The player built from
								// it supplies the auid passed to the success callback, which
								// therefore comes from the server rather than from requestedAuid.
								BDArenaPlayerData playerData = BDArenaPlayerData.initWith64(obj.getJSONObject("player_data"));
								int auid = playerData.getAuid();
			
								listener.arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted(auid, score, placement, playerData, leaderboardId);
							}
							else
							{
								String error_description;
							    try
							    {
							    	error_description = obj.getString("error_description");
							    }
							    catch (JSONException jsone)
							    {
							    	error_description = "Undefined Error";
							    }
							    	
								if (error_description == null)
									error_description = "Undefined Error";
							    BDArenaError error = new BDArenaError ("ArenaErrorDomain", error_code);
						  	  	error.addParam ("description", error_description);
					  		  	listener.arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(requestedAuid, leaderboardId, error);
							}
						}
						catch (JSONException jsone)
						{
							BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
						    error.addParam ("description", "Internal Error");
					    	listener.arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(requestedAuid, leaderboardId, error);
						}
					}
					catch (JSONException jsone)
					{
						BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
					    error.addParam ("description", "JSONException");
						listener.arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(requestedAuid, leaderboardId, error);
					}
	            } 
	            else
	            {
		        	BDArenaError error = new BDArenaError ("ArenaErrorDomain", 500);
				    error.addParam ("description", "Internal Error");
			    	listener.arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(requestedAuid, leaderboardId, error);
	            }
			}
			catch (UnsupportedEncodingException e)
			{
	    		BDArenaError error = new BDArenaError ("UnsupportedEncodingException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(requestedAuid, leaderboardId, error);
			}
			catch (ClientProtocolException e)
			{

	    		BDArenaError error = new BDArenaError ("ClientProtocolException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(requestedAuid, leaderboardId, error);
			}
	        catch (IOException e)
	        {
	    		BDArenaError error = new BDArenaError ("IOException", -1);
	    	  	error.addParam ("description", e.getMessage());
	    		listener.arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(requestedAuid, leaderboardId, error);
			}
	        catch (JSONException jsone)
	        {
	    		BDArenaError error = new BDArenaError ("JSONException", -1);
	    	  	error.addParam ("description", jsone.getMessage());
	    		listener.arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(requestedAuid, leaderboardId, error);
			}
		}
	}
	
	
	/**
	 * Serialises the inner params to JSON text, takes its bytes in the platform default charset
	 * and Base64-encodes them as the POST body. It throws JSONException if BDParams cannot produce
	 * the JSON object, and UnsupportedEncodingException from the StringEntity constructor.
	 */
	@SuppressWarnings("deprecation")
	private StringEntity createEntity (BDParams params) throws JSONException, UnsupportedEncodingException
	{
		JSONObject obj = params.getJSONObject();
		return new StringEntity(BDBase64.encodeBytes(obj.toString().getBytes()));
    }
	
	
	/**
	 * Reads the whole stream line by line and appends a newline after each line, so a body "abc"
	 * comes back as "abc\n" and CRLF endings become LF. The reader uses the platform default
	 * charset.
	 */
	private String stream2String(InputStream instream)
	{
		BufferedReader reader = new BufferedReader (new InputStreamReader (instream));
		StringBuilder sb = new StringBuilder();
		String line;
		try
		{
			while ((line = reader.readLine()) != null)
				sb.append(line + "\n");	
		}
		catch (IOException e)
		{
			// A read error is printed and whatever was read so far is returned. The caller then
			// decodes a possibly truncated body instead of receiving an IOException.
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// Runs on every path, so the response content stream is closed whether reading
				// succeeded or failed.
				instream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}	
		return sb.toString();
	}
}
