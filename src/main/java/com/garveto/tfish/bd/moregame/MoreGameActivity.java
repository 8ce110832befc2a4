/*
 * Shows a list of other games fetched from a server, and marks each one with a download, update or
 * run action based on what is installed on the device. onCreate posts a start message to
 * m_oRequestHandler, which shows a spinner and starts a worker thread. That thread POSTs the
 * request, parses the JSON into objDataInfoList and reports through m_oResultHandler. When the
 * fresh response fails, it parses the last cached response instead. The result handler dismisses
 * the spinner, sets per-entry flags with createOrderDataInfoList and builds the list view.
 * onResume recomputes the flags once the list exists, and restarts the request after a failed
 * load.
 */
package com.garveto.tfish.bd.moregame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.garveto.tfish.bd.GameApplication;
import com.garveto.tfish.bd.R;
import com.dallerix.api.NSFileSystem;
import com.dallerix.api.NSMisc;
import com.dallerix.api.NSNetwork;
import com.dallerix.api.NSSharedPreferencesInfo;

import common.lib.com.CommonEvent;
import common.lib.com.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreGameActivity extends Activity{

    private static String STR_POST_URL = "http://moregame.example:8118/moregame/moregame.ashx";
	/**
	 * Positional arguments are channel id, then package name; e.g. channel c1 and package p give
	 * ...ChannelId=c1&PageIndex=1&PageSize=100&PackageName=p, so at most 100 entries are requested
	 * on one page.
	 */
	private static String STR_POST_PARA_FORMAT = "Action=FetchAllGameInfo&ChannelId=%1$s&PageIndex=1&PageSize=100&PackageName=%2$s";
	
	private MoreGameAdapter m_oMoreGameAdapter;
	private ListView m_oMoreGameListview;
    public ProgressDialog m_oProgressDialog;
    
    /**
     * Activity reference kept for the ProgressDialog, which needs an activity context; m_oContext
     * holds the application context used for toasts, preferences and package queries.
     */
    public MoreGameActivity m_oThis;
    public Context m_oContext;
    /**
     * Set by the result handler; while true, onResume posts a fresh request.
     */
    public boolean m_bDataFailed = false;

    /**
     * Filled by the worker thread, then filtered and flagged by createOrderDataInfoList, then
     * handed to MoreGameAdapter.
     */
    public ArrayList<MoreGameDataInfo> objDataInfoList = new ArrayList<MoreGameDataInfo>();
    
    public static final int MSG_GET_DATA_PROGRESS_START = 1;    
    public static final int MSG_GET_DATA_PROGRESS_SUCCESS = 2;  
    public static final int MSG_GET_DATA_PROGRESS_FAILED = 3;   	
    
    /**
     * Created on the UI thread, so the start case runs there; the dialog is shown before the
     * thread starts because the result handler dismisses it.
     */
    Handler m_oRequestHandler = new Handler(){
        @Override    
        public void handleMessage(Message msg) {    
            switch(msg.what) {     
                case MSG_GET_DATA_PROGRESS_START:     
        			m_oProgressDialog = new ProgressDialog(m_oThis);
        			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        			m_oProgressDialog.setMessage(getResources().getString(R.string.more_game_loading_tips));
        			m_oProgressDialog.setIndeterminate(false);
        			m_oProgressDialog.setCancelable(false);
        			m_oProgressDialog.show();

            		// Network and parsing run off the UI thread, and results return through
            		// m_oResultHandler so that UI work stays on the main thread.
            		Thread oThread = new Thread() {
        				@Override
        				public void run() {
        	    			String strRet;
        	    	        int nJsonLen = 0;
        	    	        boolean bJsonOK = false;
        	    	        
        	    	        String strChannel   = NSFileSystem.readAssetsChannelId(m_oContext);
        	    	        String strPackageName  = NSMisc.getAppPackageName(m_oContext);

        					String strPost = String.format(STR_POST_PARA_FORMAT, strChannel, strPackageName);
        					
        					NSMisc.debug("MSG_GET_DATA_PROGRESS_START Request: " + strPost + " \n");
        					strRet = NSNetwork.getUrlPostResponse(STR_POST_URL, strPost);
        					NSMisc.debug("MSG_GET_DATA_PROGRESS_START Response: " + strRet + " \n");

	        	            //解析Json数据
	        	            objDataInfoList.clear();
	        	            // The body runs once; the break at its end leaves the loop.
	        	            do {
	    	            		try {
	    	            			JSONObject retJson = new JSONObject(strRet);
	    	            			// A response whose success field is not true counts as
	    	            			// failure, as does any parse error, which lands in the catch
	    	            			// below.
	    	            			bJsonOK = retJson.getBoolean("success");
		        	            	if (bJsonOK == true) {
		    	            			JSONArray jsonArrayData = retJson.getJSONArray("data");
			    	            		if (jsonArrayData != null && jsonArrayData.length() > 0) {
			    	            			nJsonLen = jsonArrayData.length();
			    	            			
			    	            			for (int i = 0; i < nJsonLen; i ++) {
			    	            				MoreGameDataInfo objDataInfo = new MoreGameDataInfo();
			    	            				try {
													objDataInfo.parseFromJson(jsonArrayData.getJSONObject(i));
												} catch (JSONException e) {
													bJsonOK = false;
													e.printStackTrace();
												}
			    	            				if (objDataInfo != null) {
			    	            					objDataInfoList.add(objDataInfo);
			    	            				}
			    	            			}
			    	            		}
		        	            	}
	            				} catch (JSONException e1) {
	            					bJsonOK = false;
	            				}
	    	            		
        	    	        	NSMisc.debug("Response Json Parse : " + bJsonOK);
        	    	        	
        						// Only a response that parsed with success true is cached, so the
        						// fallback below always reads the last good response.
        						if (bJsonOK == true) {
                					//保存数据到文件，方便下次读取！
                					NSSharedPreferencesInfo.setMoreGameResp(m_oContext, strRet);
                					m_oResultHandler.sendEmptyMessageDelayed(MSG_GET_DATA_PROGRESS_SUCCESS, 0);
        						} else {
        							// Discards entries added before the failure so they are not
        							// mixed with the cached data.
        							objDataInfoList.clear();

        	            			// Falls back to the cached response; if that does not parse
        	            			// with success true either, FAILED is sent.
        	            			strRet = NSSharedPreferencesInfo.getMoreGameResp(m_oContext);
        	            			
        	            			try {
	        	            			JSONObject retJson = new JSONObject(strRet);
	        	            			bJsonOK = retJson.getBoolean("success");
		        	            		if (bJsonOK == true) {
				    	            		JSONArray jsonArrayData = retJson.getJSONArray("data");
				    	            		if (jsonArrayData != null && jsonArrayData.length() > 0) {
				    	            			nJsonLen = jsonArrayData.length();
				    	            			
				    	            			for (int i = 0; i < nJsonLen; i ++) {
				    	            				MoreGameDataInfo objDataInfo = new MoreGameDataInfo();
				    	            				try {
														objDataInfo.parseFromJson(jsonArrayData.getJSONObject(i));
													} catch (JSONException e) {
														bJsonOK = false;
														e.printStackTrace();
													}
				    	            				if (objDataInfo != null) {
				    	            					objDataInfoList.add(objDataInfo);
				    	            				}
				    	            			}
				    	            		}
		        	            		}
	            					} catch (JSONException e) {
	            						bJsonOK = false;
	            					}
        	            			
        	            			if (bJsonOK) {
        	            				m_oResultHandler.sendEmptyMessageDelayed(MSG_GET_DATA_PROGRESS_SUCCESS, 0);
        	            			} else {
            							m_oResultHandler.sendEmptyMessageDelayed(MSG_GET_DATA_PROGRESS_FAILED, 0);
        	            			}
        						}
                			  
                			  break;
	        	            }while (true);
        				}
        			};
        			oThread.start();
            	break;    
       		// Results are handled by m_oResultHandler, not here.
       		case MSG_GET_DATA_PROGRESS_SUCCESS:
       		case MSG_GET_DATA_PROGRESS_FAILED:
       			break;
            default:     
            	break;     
            }      
        }     
    };
    
	@SuppressLint("HandlerLeak") 
	Handler m_oResultHandler = new Handler(){
		@SuppressLint("ShowToast") @Override    
		public void handleMessage(Message msg) {    
			switch(msg.what) {               
			case MSG_GET_DATA_PROGRESS_SUCCESS:    
				m_bDataFailed = false;
				m_oProgressDialog.dismiss();
				Toast.makeText(m_oContext, m_oContext.getResources().getString(R.string.more_game_loading_success), Toast.LENGTH_SHORT).show();			

				// Flags must be set before the adapter is built so the first draw shows the right
				// buttons.
				createOrderDataInfoList();
				createMoreGameListView();
				break;
			case MSG_GET_DATA_PROGRESS_FAILED:
				m_bDataFailed = true;
				m_oProgressDialog.dismiss();
				Toast.makeText(m_oContext, m_oContext.getResources().getString(R.string.more_game_loading_failed), Toast.LENGTH_SHORT).show();
				break;
			default:     
				break;
			}
		}
	};   

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_oThis = this;
		m_oContext = getApplicationContext();
		// Zero delay queues the start until after onCreate returns, by which point the layout
		// below is set.
		m_oRequestHandler.sendEmptyMessageDelayed(MSG_GET_DATA_PROGRESS_START, 0);		
		setContentView(R.layout.activity_hall_more_game);
		
		Button buttonsReturn = (Button)findViewById(R.id.btn_return);
		buttonsReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoreGameActivity.this.finish();
				MoreGameActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
		});
	}
	
	/**
	 * Drops this app's own entry unless the server offers a newer version, then sets the buttons
	 * of each remaining entry by comparing it with the installed non-system apps.
	 */
	public void createOrderDataInfoList() {
		ArrayList<MobileAppInfo> appList = GameApplication.getInstance().getAllNonSystemAppsInfo();
    	String strSelfPackageName = NSMisc.getAppPackageName(m_oContext);
    	int nVersionCode = NSMisc.getAppVersionCode(m_oContext);
    	
    	int nIndex = 0;
    	// The index advances only when nothing is removed, because remove shifts the next item
    	// into the same slot; e.g. with [self v3, A] and installed self v5, self is removed and A
    	// is then checked at index 0.
    	while (nIndex < objDataInfoList.size())
    	{
    		if (objDataInfoList.get(nIndex).strApkPackageName.equalsIgnoreCase(strSelfPackageName) &&
    			objDataInfoList.get(nIndex).nApkVersion <= nVersionCode)
    		{
    			objDataInfoList.remove(nIndex);
    		}
    		else
    		{
    			nIndex++;
    		}
    	}
    	    	
    	for (int i = 0; i < objDataInfoList.size(); i++)
    	{
    		if (!objDataInfoList.get(i).strApkPackageName.equalsIgnoreCase(strSelfPackageName))
    		{
    			boolean bFind = false;
    			for (int j = 0; j < appList.size(); j++)
    			{
    				// Package names compare case-insensitively; e.g. server version 7 against
    				// installed 6 shows Update, while 6 against 6 hides it, and Run shows in both
    				// cases.
    				if (objDataInfoList.get(i).strApkPackageName.equalsIgnoreCase(appList.get(j).packageName))
    				{
    					bFind = true;
    					if (objDataInfoList.get(i).nApkVersion > appList.get(j).versionCode)
    					{
        					objDataInfoList.get(i).bShowUpdateBtn = true;
    					}
    					else
    					{
        					objDataInfoList.get(i).bShowUpdateBtn = false;
    					}    					
    					objDataInfoList.get(i).bShowDownloadBtn = false;
    					objDataInfoList.get(i).bShowRunBtn = true;
    					objDataInfoList.get(i).bShowIcon = false;
    				}
    			}
    			// Not installed: only Download shows.
    			if (bFind == false)
    			{
					objDataInfoList.get(i).bShowUpdateBtn = false;
					objDataInfoList.get(i).bShowDownloadBtn = true;
					objDataInfoList.get(i).bShowRunBtn = false;
					objDataInfoList.get(i).bShowIcon = false;
    			}
    		}
    		else
    		{
    			// Only this app's own entry reaches here, and only when it is newer than the
    			// running version, so it offers Update and the icon.
    			objDataInfoList.get(i).bShowUpdateBtn = true;
    			objDataInfoList.get(i).bShowDownloadBtn = false;
    			objDataInfoList.get(i).bShowRunBtn = false;
    			objDataInfoList.get(i).bShowIcon = true;
    		}
    	}	    	
	}
	
	/**
	 * Runs on each successful load; builds a new adapter over the current list and sets m_bFlash
	 * so that later resumes refresh the flags.
	 */
	public void createMoreGameListView() {
		m_oMoreGameListview = (ListView) findViewById(R.id.more_game_list);
		m_oMoreGameListview.setVerticalScrollBarEnabled(false);
		m_oMoreGameListview.setClickable(false);
		m_oMoreGameListview.setItemsCanFocus(false);
		m_oMoreGameAdapter = new MoreGameAdapter(this, objDataInfoList);
		m_oMoreGameListview.setAdapter(m_oMoreGameAdapter);
		m_oMoreGameListview.setOnScrollListener(mScrollListener);
		
		m_bFlash = true;
	}
	
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		// Redraws the rows whenever scrolling starts or stops.
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			m_oMoreGameAdapter.notifyDataSetChanged();
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	};
	
    /**
     * Back closes the screen with the fade animation; the key is still passed on to the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {    
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	MoreGameActivity.this.finish();
        	MoreGameActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
        return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * Stays false until the list view exists, so onResume does not use the adapter before the
	 * first successful load.
	 */
	public boolean m_bFlash = false;
	@Override
	protected void onResume() {
		super.onResume();
		
        CommonUtils.sendCommand(CommonEvent.USEMETHOD, GameApplication.dbDate, 5, this);
        
		// Recomputes the flags on return, so installs or updates made while the screen was hidden
		// are reflected in the buttons.
		if (m_bFlash) {
			createOrderDataInfoList();			
			m_oMoreGameAdapter.objDataInfoList = objDataInfoList;
			m_oMoreGameAdapter.notifyDataSetChanged();
		}
		
		// On the first resume after onCreate this is false, so the request is not posted twice.
		if (m_bDataFailed == true) {
	        m_oRequestHandler.sendEmptyMessageDelayed(MSG_GET_DATA_PROGRESS_START, 0);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
        CommonUtils.sendCommand(CommonEvent.USEMETHOD, GameApplication.dbDate, 6, this);
	}
	
}
