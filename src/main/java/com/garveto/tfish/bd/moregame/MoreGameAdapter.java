/*
 * Fills MoreGameActivity's list from a list of MoreGameDataInfo, binding one entry to each row and
 * reusing recycled rows. The download and update buttons open a confirmation dialog that passes
 * strApkUrl to the system viewer. The run button starts the installed game's launcher activity in
 * a new task.
 */
package com.garveto.tfish.bd.moregame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garveto.tfish.bd.R;

import java.util.ArrayList;

/**
 * One row a game: title, description, the icon and the download / update / run buttons as the
 * game's flags say.
 */
public class MoreGameAdapter extends BaseAdapter {

	/**
	 * The list is held by reference, and getCount reads its size each time, so changes to it
	 * appear after notifyDataSetChanged.
	 */
	public ArrayList<MoreGameDataInfo> objDataInfoList;
	private MoreGameActivity m_oActivity;

	public MoreGameAdapter(MoreGameActivity activity, ArrayList<MoreGameDataInfo> list) {
		m_oActivity = activity;
		objDataInfoList = list;
	}

	@Override
	public int getCount() {
		return objDataInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return objDataInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with a game when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the last game's data, so every text, visibility and listener
		// below is set again each time.
		if (convertView == null) {
			convertView = LayoutInflater.from(m_oActivity).inflate(R.layout.activity_hall_more_game_list_item, parent, false);
		}
		final MoreGameDataInfo objDataInfo = objDataInfoList.get(position);
		((TextView) convertView.findViewById(R.id.list_game_title)).setText(objDataInfo.strTitle);
		((TextView) convertView.findViewById(R.id.list_game_text)).setText(objDataInfo.strDescription);
		// INVISIBLE keeps the icon's space so that rows stay lined up; hidden buttons use GONE and
		// take no space.
		convertView.findViewById(R.id.list_game_icon).setVisibility(objDataInfo.bShowIcon ? View.VISIBLE : View.INVISIBLE);

		// One listener is shared by the download and update buttons, so both lead to the same
		// dialog.
		View.OnClickListener oDownloadListener = new View.OnClickListener() {
			public void onClick(View v) {
				popupDownloadDialog(objDataInfo);
			}
		};
		setButton(convertView.findViewById(R.id.list_game_download_btn), objDataInfo.bShowDownloadBtn, oDownloadListener);
		setButton(convertView.findViewById(R.id.list_game_update_btn), objDataInfo.bShowUpdateBtn, oDownloadListener);
		setButton(convertView.findViewById(R.id.list_game_run_btn), objDataInfo.bShowRunBtn, new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// The run button must only be shown for an installed game whose package and full
				// activity name are correct, or startActivity finds nothing to start.
				intent.setClassName(objDataInfo.strApkPackageName, objDataInfo.strMainActivityName);
				// NEW_TASK starts the game in its own task, apart from this app's stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				m_oActivity.startActivity(intent);
			}
		});
		return convertView;
	}

	private void setButton(View oButton, boolean bShow, View.OnClickListener oListener) {
		oButton.setVisibility(bShow ? View.VISIBLE : View.GONE);
		oButton.setOnClickListener(oListener);
	}

	/**
	 * Asks first, then hands the game's address to the system.
	 */
	private void popupDownloadDialog(final MoreGameDataInfo objDataInfo) {
		new AlertDialog.Builder(m_oActivity)
			.setTitle(R.string.more_game_download_game_title)
			.setMessage(R.string.more_game_download_game_content)
			.setPositiveButton(R.string.str_dialog_select_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					m_oActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(objDataInfo.strApkUrl)));
				}
			})
			.setNegativeButton(R.string.more_game_download_cancle, null)
			.show();
	}
}
