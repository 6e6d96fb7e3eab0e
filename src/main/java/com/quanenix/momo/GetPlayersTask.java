/*
 * Loads either a rank list (friend, nearby or area) or a friend list filtered by authorization,
 * and dumpUserData converts each MDKUser into a MomoUser. For rank types, executeTask returns the
 * MDKRankList. onTaskSuccess then stores a MomoRankData at index mType of the list given to
 * setRankData and notifies MainActivity.mView. For the friend type, executeTask itself stores a
 * MomoFriendsData at index mAuthType of the list given to setFriendsData, notifies the view, and
 * returns null.
 */
package com.quanenix.momo;

import android.content.Context;

import com.torbenix.dapili.momo.AndroidHelper;
import com.torbenix.dapili.momo.MainActivity;
import com.talvetra.gamesdk.api.MDKInfo;
import com.talvetra.gamesdk.api.MDKRank;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.BaseTask;
import com.talvetra.gamesdk.util.MDKAuthType;
import com.talvetra.gamesdk.util.MDKRankList;
import com.talvetra.gamesdk.util.MDKSexType;

import java.util.ArrayList;
import java.util.List;

//get players
public class GetPlayersTask extends BaseTask<Object, Object, MDKRankList> {

	private int mType = -1;
	/**
	 * This score type goes to every rank query, and neither the constructor nor any setter changes
	 * it.
	 */
	private int mScoreType = 1001;
	private int mCount = 20;
	private int mAuthType;
	private MDKInfo mdkInfo = null;
	private ArrayList<MomoRankData> mRankData;
	private ArrayList<MomoFriendsData> mFriendsData;

	public GetPlayersTask(Context context, int type, int count) {
		super(context);
		mType = type;
		mCount = count;
	}

	/**
	 * Selects the friend filter: 0 means All, 1 means Unauthorized, and any other value means
	 * Authorized. The value is also the slot index in the friends list, and it stays 0 (All) if
	 * this setter is never called.
	 */
	public void setAuthType(int type) {
		mAuthType = type;
	}

	public void setRankData(ArrayList<MomoRankData> rankData) {
		mRankData = rankData;
	}

	public void setFriendsData(ArrayList<MomoFriendsData> friendsData) {
		mFriendsData = friendsData;
	}

	@Override
	protected void onPreTask() {
	}

	@Override
	protected MDKRankList executeTask(Object... params) throws MDKException {
		MDKRankList rankList = null;
		switch (mType) {
		// friends rank
		case MomoHelper.TYPE_RANK_FRIEND:
			rankList = new MDKRank().getFriendRankList(mScoreType, mCount);
			break;
		// nearby rank
		case MomoHelper.TYPE_RANK_NEARBY:
			rankList = new MDKRank().getNearbyRankList(mScoreType, true, mCount, getContext());
			break;
		// area rank
		case MomoHelper.TYPE_RANK_AREA:
			rankList = new MDKRank().getAreaRankList(mScoreType, true, mCount, getContext());
			break;
		// friends list
		case MomoHelper.TYPE_FRIEND:
			mdkInfo = new MDKInfo();
			MDKAuthType authType;
			if(mAuthType == 0)
				authType = MDKAuthType.All;
			else if(mAuthType == 1)
				authType = MDKAuthType.Unauthorized;
			else
				authType = MDKAuthType.Authorized;
			ArrayList<MomoUser> users = new ArrayList<MomoUser>();
			List<MDKUser> friends = mdkInfo.getFriendList(authType);
			dumpUserData(users, friends);
			if(mType == MomoHelper.TYPE_FRIEND) {
				MomoFriendsData friendsData = new MomoFriendsData();
				friendsData.users = users;
				friendsData.type = mAuthType;
				// ArrayList.set only replaces an existing element, so mFriendsData must be set and
				// already hold at least mAuthType + 1 entries. For example, it needs size 3 for
				// type 2, or set throws IndexOutOfBoundsException.
				mFriendsData.set(mAuthType, friendsData);
				MainActivity.mView.onFriendsListSuccess(mAuthType);
			}
			break;
		default:
			break;
		}
		// This is null for the friend type and for any unmatched type, since only the rank cases
		// assign rankList.
		return rankList;
	}

	@Override
	protected void onTaskSuccess(MDKRankList param) {
		if (mType == MomoHelper.TYPE_RANK_AREA || mType == MomoHelper.TYPE_RANK_NEARBY || mType == MomoHelper.TYPE_RANK_FRIEND) {
			// An empty rank list is reported through onRankListFail for this type, and nothing is
			// stored.
			if (param.isEmpty()) {
				if(mType == MomoHelper.TYPE_FRIEND)
					MainActivity.mView.onFriendsListFail(mAuthType);
				else
					MainActivity.mView.onRankListFail(mType);
			} else {
				ArrayList<MomoUser> users = new ArrayList<MomoUser>();
				dumpUserData(users, param);

				if(mType == MomoHelper.TYPE_FRIEND) {
					MomoFriendsData friendsData = new MomoFriendsData();
					friendsData.users = users;
					friendsData.type = mAuthType;
					mFriendsData.set(mAuthType, friendsData);
					MainActivity.mView.onFriendsListSuccess(mAuthType);
				} else {
					MomoRankData rankData = new MomoRankData();
					rankData.users = users;
					rankData.city = param.getAreaName();
					rankData.selfRank = param.getMyRank();
					// The player's own score comes from AndroidHelper.sMomo, not from the returned
					// list.
					rankData.selfScore = AndroidHelper.sMomo.persional.getScore();
					rankData.type = mType;
					mRankData.set(mType, rankData);
					MainActivity.mView.onRankListSuccess(mType);
				}
			}
		}
	}

	@Override
	protected void onTaskFinish() {

	}

	private void dumpUserData(ArrayList<MomoUser> users, List<MDKUser> rankList)
	{
		for (MDKUser mdKUser : rankList) {
			MomoUser momoUser = new MomoUser();
			momoUser.id = mdKUser.getUserId();
			momoUser.name = mdKUser.getName().getBytes();
			momoUser.score = mdKUser.getScore();
			// Distance arrives as text, and the parse-then-cast truncates toward zero, so "12.9"
			// becomes 12. A non-numeric string throws NumberFormatException.
			momoUser.distance = (int) Float.parseFloat(mdKUser.getDistance());

			momoUser.is_player = mdKUser.isAuthorized()?1:0;
			MDKSexType sexType = mdKUser.getSexType();
			// Sex codes are Male 1, Female 2, and 0 for anything else, including null.
			if(sexType == MDKSexType.Male)
				momoUser.sex = 1;
			else if(sexType == MDKSexType.Female)
				momoUser.sex = 2;
			else
				momoUser.sex = 0;
			
			users.add(momoUser);
		}
	}

}
